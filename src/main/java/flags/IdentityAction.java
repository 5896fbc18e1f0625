package flags;

/** A call that may be refused for the caller's binder identity (see ColorUtils.callClearingIdentity). */
public interface IdentityAction {
   Object call();
}
