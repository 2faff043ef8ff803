/*
 * Holds one int set in a static block, so it is not a compile-time constant.
 */
package app.res.ids;

public final class LayoutIds {
  public static final int layoutIdA;

  static {
    layoutIdA = 2131558403;
  }
}
