/*
 * Stand-in for the data binding runtime's DataBinderMapper (the runtime is not served on Maven
 * Central). A mapper turns an inflated layout's root view into the binding class of that layout.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

  public abstract int getLayoutId(String tag);

  public abstract String convertBrIdToString(int id);

  /** Mappers this one depends on; MergedDataBinderMapper adds them after it. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
