/*
 * Gives HTTP methods fixed integer codes for reports and maps a code back to its method.
 */
package com.netease.nimlib.report.type;

public enum HttpMethod {

    // GET
    kGet(0),

    // POST
    kPost(1),

    // PUT
    kPut(2),

    // DELETE
    kDelete(3);

    /**
     * The constructor assigns value, whose field is declared below it, so the order of declaration
     * does not matter.
     */
    HttpMethod(int value)
    {
        this.value = value;
    }

    private int value;


    public int getValue() {
        return value;
    }

    /**
     * Returns null for a code outside 0 to 3.
     */
    public static HttpMethod valueOf(int value) {

        for (HttpMethod method : HttpMethod.values()) {
            if(method.getValue() == value) {
                return method;
            }
        }

        return null;
    }
}
