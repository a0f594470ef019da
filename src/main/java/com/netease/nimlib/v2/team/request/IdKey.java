/*
 * Key that holds either a string or an int, plus a prefixed text form: "C" before a string value,
 * or "L" before an int value. parse turns that text back into a key, and returns null for null
 * input, for any other first character, or when the digits after "L" cannot be parsed as an int.
 */
package com.netease.nimlib.v2.team.request;

public class IdKey {
    private final boolean stringKeyed;
    /**
     * Stays 0 for string keys, while stringValue stays null for int keys, so check isStringKeyed
     * before reading either value.
     */
    private int intValue;
    private final String encoded;
    private String stringValue;

    public IdKey(String value) {
        this.stringKeyed = true;
        this.stringValue = value;
        // For example, "abc" is encoded as "Cabc", and a null value becomes "Cnull" through string
        // concatenation.
        this.encoded = "C" + this.stringValue;
    }

    public IdKey(int value) {
        this.stringKeyed = false;
        this.intValue = value;
        this.encoded = "L" + this.intValue;
    }

    public boolean isStringKeyed() {
        return this.stringKeyed;
    }

    public int getIntValue() {
        return this.intValue;
    }

    public String getEncoded() {
        return this.encoded;
    }

    public String getStringValue() {
        return this.stringValue;
    }

    // Encoded form: "C" + string value, or "L" + int value
    public static IdKey parse(String encoded) {
        if (encoded == null) {
            return null;
        } else {
            try {
                if (!encoded.startsWith("C") && !encoded.startsWith("L")) {
                    return null;
                } else if (encoded.startsWith("C")) {
                    String value = encoded.substring(1);
                    return new IdKey(value);
                } else {
                    // For example, "L42" gives an int key of 42, while "L", "Lx" or a number
                    // outside the int range throw and fall to the catch, which returns null.
                    int value = Integer.parseInt(encoded.substring(1));
                    return new IdKey(value);
                }
            } catch (Exception e) {
                return null;
            }
        }
    }
}
