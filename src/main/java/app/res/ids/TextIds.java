/*
 * A single int value, set when the class is first initialized, so it cannot be a switch case
 * label.
 */
package app.res.ids;

public final class TextIds {
    public static final int textIdA;

    static {
        textIdA = 2131296258;
    }
}
