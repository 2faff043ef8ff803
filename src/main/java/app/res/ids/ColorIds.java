/*
 * Holds four int values set once in a static initializer, so they are read at runtime rather than
 * inlined by callers.
 */
package app.res.ids;

public final class ColorIds {
    public static final int colorIdA;
    public static final int colorIdB;
    public static final int colorIdC;
    public static final int colorIdD;

    static {
        colorIdA = 2131099656;
        colorIdB = 2131099657;
        colorIdC = 2131099668;
        colorIdD = 2131099692;
    }
}
