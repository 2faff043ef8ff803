/*
 * Exposes one int, assigned at class initialization rather than as a constant expression.
 */
package app.res.ids;

public final class ScreenIds {
  public static final int screenIdA;

  static {
    screenIdA = 2131034115;
  }
}
