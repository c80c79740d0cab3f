/*
 * Converts beacon identifiers between text and raw bytes, and the bytes are the only state, so
 * equals and hashCode compare content. parse tries the hex form first, then the UUID form, then
 * decimal. toString picks the text form from the byte length alone, so a hex identifier of exactly
 * 2 or 16 bytes prints as decimal or UUID; "0x0102" comes back as "258".
 */
package com.foursquare.internal.beacon.parser;

import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * One beacon identifier: a UUID (16 bytes), a number from 0 to 65535 (2 bytes) or any other byte
 * string written as 0x-prefixed hex. parse and toString turn each form into the other.
 */
public class Identifier {
    private static final Pattern HEX = Pattern.compile("^0x[0-9A-Fa-f]*$");
    private static final Pattern DECIMAL = Pattern.compile("^[0-9]+$");
    private static final Pattern UUID_FORM = Pattern.compile(
            "^[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}$");
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private final byte[] mValue;

    private Identifier(byte[] value) {
        mValue = value;
    }

    /**
     * Returns null for null text; text in none of the three forms throws IllegalArgumentException.
     */
    public static Identifier parse(String text) {
        if (text == null) {
            return null;
        }
        if (HEX.matcher(text).matches()) {
            String digits = text.substring(2);
            // An odd digit count gets a leading zero, so "0xabc" becomes bytes 0x0a, 0xbc, and a
            // bare "0x" gives an empty array that prints as "0x".
            if (digits.length() % 2 != 0) {
                digits = "0" + digits;
            }
            byte[] bytes = new byte[digits.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // Two hex digits parse to 0 to 255, and the cast keeps the low 8 bits, so "ff" is
                // stored as byte -1.
                bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
            }
            return new Identifier(bytes);
        }
        if (UUID_FORM.matcher(text).matches()) {
            UUID uuid = UUID.fromString(text);
            byte[] bytes = new byte[16];
            long msb = uuid.getMostSignificantBits();
            long lsb = uuid.getLeastSignificantBits();
            // Bytes 0 to 7 come from the most significant long and 8 to 15 from the least, each
            // most significant byte first, matching the order of the UUID's text.
            for (int i = 0; i < 8; i++) {
                bytes[i] = (byte) (msb >>> (8 * (7 - i)));
                bytes[8 + i] = (byte) (lsb >>> (8 * (7 - i)));
            }
            return new Identifier(bytes);
        }
        if (DECIMAL.matcher(text).matches()) {
            // A digit string too long for an int makes parseInt throw NumberFormatException, which
            // is itself an IllegalArgumentException.
            int value = Integer.parseInt(text);
            if (value > 65535) {
                throw new IllegalArgumentException("Identifier out of range: " + text);
            }
            // High byte first: 258 is stored as 0x01, 0x02.
            return new Identifier(new byte[]{(byte) (value >> 8), (byte) value});
        }
        throw new IllegalArgumentException("Unable to parse identifier: " + text);
    }

    @Override
    public String toString() {
        if (mValue.length == 2) {
            return Integer.toString(((mValue[0] & 0xFF) << 8) | (mValue[1] & 0xFF));
        }
        StringBuilder hex = new StringBuilder(mValue.length * 2);
        for (byte b : mValue) {
            // Masking before the shift keeps a negative byte's sign bits out of the index.
            hex.append(HEX_DIGITS[(b & 0xF0) >> 4]).append(HEX_DIGITS[b & 0x0F]);
        }
        if (mValue.length == 16) {
            return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                    + hex.substring(16, 20) + "-" + hex.substring(20, 32);
        }
        return "0x" + hex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && Arrays.equals(mValue, ((Identifier) o).mValue);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mValue);
    }
}
