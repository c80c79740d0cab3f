/*
 * The progress dialog shown while an order is moved to another restaurant: a spinner with a
 * loading text. The caller sizes its window and shows or dismisses it as the move starts and ends.
 */
package com.evretro.mobile.presentation.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.evretro.mobile.R;

public class MovingOrderProgressDialog extends Dialog {

    public MovingOrderProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_moving_order_progress);
    }
}
