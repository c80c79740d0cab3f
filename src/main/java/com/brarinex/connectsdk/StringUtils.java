package com.brarinex.connectsdk;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Utilities to manipulate strings.
 */

class StringUtils {

    /**
     * Indicates if a string is null or empty.
     */
    public static boolean isNullOrEmpty(String string){

        // Only the exact empty string counts as empty; whitespace does not.
        return string == null || string.equals("");
    }

    /**
     * Prints a sequence of bytes on hexadecimal format.
     *
     * @return A string in hexadecimal format corresponding to the passed in byte array.
     */
    public static String getHexadecimal(byte[] bytes){

        String result;
        final char[] hexArray = "0123456789abcdef".toCharArray();

        if(bytes != null) {

            StringBuilder sb = new StringBuilder(bytes.length * 2);

            for (byte b : bytes) {

                // Masking removes sign extension, so byte -1 becomes "ff" rather than an
                // out-of-range index.
                sb.append(hexArray[(b & 0xF0) >> 4]).append(hexArray[b & 0x0F]);
            }

            result = sb.toString();

        } else {

            result = null;
        }

        return result;
    }

    public static String getBase64(String string) throws UnsupportedEncodingException {

        // Base64.DEFAULT inserts line breaks and a trailing newline into the output.
        return Base64.encodeToString(string.getBytes("UTF-8"), Base64.DEFAULT);
    }
}
