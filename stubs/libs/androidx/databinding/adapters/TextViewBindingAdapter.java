/*
 * Stand-in for the data binding adapters library's TextViewBindingAdapter (not served on Maven
 * Central): the two setters the binding classes call.
 */
package androidx.databinding.adapters;

import android.text.Spanned;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewBindingAdapter {

  /** Sets the text unless it is already shown, so a rebind does not move the cursor. */
  public static void setText(TextView view, CharSequence text) {
    final CharSequence oldText = view.getText();
    if (text == oldText || (text == null && oldText.length() == 0)) {
      return;
    }
    if (text instanceof Spanned) {
      if (text.equals(oldText)) {
        return;
      }
    } else if (text != null && oldText != null && text.toString().contentEquals(oldText)) {
      return;
    }
    view.setText(text);
  }

  /** android:textSize in a binding expression is a pixel size. */
  public static void setTextSize(TextView view, float size) {
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }
}
