package c.b;

import dagger.internal.Factory;
import javax.inject.Provider;

/** Provider that obtains its value from a factory once and caches it. */
public final class c_2<T> implements Provider<T> {
  public static <T> Provider<T> a(Factory<T> delegate) {
    // Throws NullPointerException for a null factory.
    delegate.getClass();
    return new c_2<T>(delegate);
  }

  /**
   * Sentinel for "not yet fetched", so a null from the factory is cached too.
   */
  private static final Object a = new Object();
  private final Factory<T> b;
  private volatile Object c = a;

  private c_2(Factory<T> delegate) {
    this.b = delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object result = c;
    if (result == a) {
      // Checked again under the lock so the factory runs at most once; c must stay volatile.
      synchronized (this) {
        result = c;
        if (result == a) {
          result = b.get();
          c = result;
        }
      }
    }
    return (T) result;
  }
}
