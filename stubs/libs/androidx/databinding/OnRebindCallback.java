/*
 * Stand-in for the data binding runtime's OnRebindCallback (the runtime is not served on Maven
 * Central). ViewDataBinding calls onPreBind before a pending rebind; a false answer cancels it and
 * onCanceled follows, otherwise onBound follows executeBindings.
 */
package androidx.databinding;

public abstract class OnRebindCallback<T extends ViewDataBinding> {

  public boolean onPreBind(T binding) {
    return true;
  }

  public void onCanceled(T binding) {
  }

  public void onBound(T binding) {
  }
}
