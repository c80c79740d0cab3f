// Stand-in for AppDynamics' instrumentation callbacks (not served): attaches the click listener it is given, records nothing.
package com.appdynamics.eumagent.runtime;

import android.view.View;

public final class InstrumentationCallbacks {
    private InstrumentationCallbacks() {
    }

    /** Stands where the view's own setOnClickListener was, so it sets the listener. */
    public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
