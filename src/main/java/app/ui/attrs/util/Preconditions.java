/*
 * Holds only static methods and cannot be instantiated.
 */
package app.ui.attrs.util;

/**
 * The null check that the whole app uses.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns {@code reference}, or throws a NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        // Returns its argument, so a check can sit inside an assignment; the exception it throws
        // carries no message.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
