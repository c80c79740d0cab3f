/*
 * Stand-in for the data binding adapters library's CompoundButtonBindingAdapter (not served on
 * Maven Central).
 */
package androidx.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
  /** Changes the state only when it differs, so no needless checked-change event fires. */
  public static void setChecked(CompoundButton view, boolean checked) {
    if (view.isChecked() != checked) {
      view.setChecked(checked);
    }
  }
}
