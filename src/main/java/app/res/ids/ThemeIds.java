/*
 * Four int values assigned in a static initializer; being non-constant, they cannot appear in
 * switch case labels or annotations.
 */
package app.res.ids;

public final class ThemeIds {
    public static final int themeIdA;
    public static final int themeIdB;
    public static final int themeIdC;
    public static final int themeIdD;

    static {
        themeIdA = 2130968576;
        themeIdB = 2130968577;
        themeIdC = 2130968581;
        themeIdD = 2130968583;
    }
}
