/*
 * Signs text with HMAC-SHA256 over the UTF-8 bytes of both key and text, and returns the digest as
 * hex through StringUtils.
 */
package com.brarinex.connectsdk;

import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 signatures written as lower-case hex.
 */
class HmacUtils {
    private static final String ALGORITHM = "HmacSHA256";

    static String hashHmacText(String key, String text) throws SignatureException {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
            return StringUtils.getHexadecimal(mac.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            // Any failure, such as a null key or text, comes out as a SignatureException that
            // keeps only the message, not the cause.
            throw new SignatureException("Failed to generate HMAC: " + e.getMessage());
        }
    }
}
