/*
 * Entry point of the app's Glide API, in the form Glide's annotation processor gives it: with(...)
 * returns the request manager for the given host, whose requests are typed as GlideRequest.
 */
package com.evretro.mobile.presentation.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideApp {
  private GlideApp() {
  }

  public static GlideRequests with(Context context) {
    return new GlideRequests(Glide.with(context), context);
  }

  public static GlideRequests with(Activity activity) {
    return new GlideRequests(Glide.with(activity), activity);
  }

  public static GlideRequests with(FragmentActivity activity) {
    return new GlideRequests(Glide.with(activity), activity);
  }

  public static GlideRequests with(Fragment fragment) {
    return new GlideRequests(Glide.with(fragment), fragment.requireContext());
  }

  public static GlideRequests with(View view) {
    return new GlideRequests(Glide.with(view), view.getContext());
  }
}
