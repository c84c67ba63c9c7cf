/*
 * Holds one integer resource ID; the private constructor blocks instantiation.
 */
package androidx.recyclerview;

public final class R$attr {
    public static final int recyclerViewStyle = 2130969647;

    private R$attr() {
    }
}
