/*
 * Told of each code the scanner decodes. Called on the scanner's decoding thread.
 */
package com.evretro.mobile.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
