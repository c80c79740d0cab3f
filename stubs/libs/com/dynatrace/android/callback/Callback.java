// Stand-in for Dynatrace's instrumentation callbacks (not served): the enter/exit hooks record nothing.
package com.dynatrace.android.callback;

import android.app.Application;
import android.view.MenuItem;
import android.view.View;

import java.net.URLConnection;

public final class Callback {
    private Callback() {
    }

    public static void onCreate(Application application) {
    }

    public static void onClick_enter(View view) {
    }

    public static void onClick_exit() {
    }

    public static void onClick_ENTER(View view) {
    }

    public static void onClick_EXIT() {
    }

    public static void onOptionsItemSelected_enter(MenuItem item) {
    }

    public static void onOptionsItemSelected_exit() {
    }

    public static void onOptionsItemSelected_ENTER(MenuItem item) {
    }

    public static void onOptionsItemSelected_EXIT() {
    }

    public static void onPageSelected_enter(int position) {
    }

    public static void onPageSelected_exit() {
    }

    /**
     * Hands the connection back unchanged, so no request is tagged or timed, whereas the Dynatrace
     * agent's hook instruments it.
     */
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
