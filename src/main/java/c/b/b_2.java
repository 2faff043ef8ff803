package c.b;

/** Static helpers returning {@link c.a_2} instances. */
public final class b_2 {
  private enum a_2 implements c.a_2<Object> {
    INSTANCE;

    @Override
    public void a(Object o) {
      // Throws NullPointerException for a null instance.
      o.getClass();
    }
  }

  /**
   * One shared instance serves every type argument; the unchecked cast holds because it only
   * null-checks.
   */
  @SuppressWarnings("unchecked")
  public static <T> c.a_2<T> b() {
    return (c.a_2<T>) a_2.INSTANCE;
  }
  
  @SuppressWarnings("unchecked")
  public static <T> c.a_2<T> a(c.a_2<? super T> consumer) {
    return (c.a_2<T>)consumer;
  }
}
