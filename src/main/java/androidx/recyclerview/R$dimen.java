/*
 * Holds integer resource IDs for three fast-scroll dimensions; the private constructor prevents
 * instances.
 */
package androidx.recyclerview;

public final class R$dimen {
    public static final int fastscroll_default_thickness = 2131165393;
    public static final int fastscroll_margin = 2131165394;
    public static final int fastscroll_minimum_range = 2131165395;

    private R$dimen() {
    }
}
