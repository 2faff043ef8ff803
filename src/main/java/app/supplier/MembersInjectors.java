package app.supplier;

import dagger.MembersInjector;

/** Static helpers returning {@link MembersInjector} instances. */
public final class MembersInjectors {
  private enum NoOpMembersInjector implements MembersInjector<Object> {
    INSTANCE;

    @Override
    public void injectMembers(Object o) {
      // Throws NullPointerException for a null instance.
      o.getClass();
    }
  }

  /**
   * One shared instance serves every type argument; the unchecked cast holds because it only
   * null-checks.
   */
  @SuppressWarnings("unchecked")
  public static <T> MembersInjector<T> noOp() {
    return (MembersInjector<T>) NoOpMembersInjector.INSTANCE;
  }
  
  @SuppressWarnings("unchecked")
  public static <T> MembersInjector<T> delegatingTo(MembersInjector<? super T> consumer) {
    return (MembersInjector<T>)consumer;
  }
}
