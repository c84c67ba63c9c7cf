/*
 * Holds one ID resource constant; the private constructor blocks instantiation.
 */
package coil.base;

public final class R$id {
    public static final int coil_request_manager = 2131361974;

    private R$id() {
    }
}
