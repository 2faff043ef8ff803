/*
 * Three int values assigned in a static block; readers fetch them at runtime instead of inlining
 * them.
 */
package app.res.ids;

public final class StringIds {
    public static final int stringIdA;
    public static final int stringIdB;
    public static final int stringIdC;

    static {
        stringIdA = 2131624051;
        stringIdB = 2131624182;
        stringIdC = 2131624194;
    }
}
