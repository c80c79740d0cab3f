/*
 * The URL rewriter type the app's HurlStack is built with.
 */
package com.evretro.mobile.network.volley;

import com.android.volley.toolbox.HurlStack;

public interface UrlRewriter extends HurlStack.UrlRewriter {
}
