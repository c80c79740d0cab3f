/*
 * Turns text that may hold simple HTML formatting into styled text; toString() gives the plain
 * text.
 */
package com.evretro.mobile.network.util;

import android.text.Html;
import android.text.Spanned;

public final class HtmlUtil {

    private HtmlUtil() {
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
