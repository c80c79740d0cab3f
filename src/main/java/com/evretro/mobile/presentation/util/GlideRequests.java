/*
 * Request manager view of the app's Glide API: starts GlideRequest builders on the RequestManager
 * that Glide keeps for the host, so loads follow the host's lifecycle.
 */
package com.evretro.mobile.presentation.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every load(...) here decodes to a Drawable; call asBitmap() or as(Class) first for another
 * result type.
 */
public class GlideRequests {
  private final RequestManager requestManager;

  private final Context context;

  /**
   * GlideApp.with supplies the manager that Glide keeps for the host, and a context for that host.
   */
  GlideRequests(RequestManager requestManager, Context context) {
    this.requestManager = requestManager;
    this.context = context;
  }

  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    // Glide.get returns the process-wide Glide instance; each call makes a new builder, so
    // requests share no options.
    return new GlideRequest<>(Glide.get(context), requestManager, resourceClass, context);
  }

  public GlideRequest<Drawable> asDrawable() {
    return as(Drawable.class);
  }

  public GlideRequest<Bitmap> asBitmap() {
    // decodeTypeOf makes Glide decode straight to a Bitmap; the cast relies on apply returning
    // this same builder.
    return (GlideRequest<Bitmap>) as(Bitmap.class).apply(RequestOptions.decodeTypeOf(Bitmap.class));
  }

  public GlideRequest<Drawable> load(String string) {
    return asDrawable().load(string);
  }

  public GlideRequest<Drawable> load(Integer resourceId) {
    return asDrawable().load(resourceId);
  }

  public GlideRequest<Drawable> load(Uri uri) {
    return asDrawable().load(uri);
  }

  public GlideRequest<Drawable> load(Drawable drawable) {
    return asDrawable().load(drawable);
  }

  public GlideRequest<Drawable> load(Object model) {
    return asDrawable().load(model);
  }
}
