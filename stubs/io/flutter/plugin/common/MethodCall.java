// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodCall (not served by any registry).
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under a key of a map argument; null when the arguments are no map or lack it. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        // Unlike Flutter, a JSONObject argument throws here.
        if (!(arguments instanceof Map)) {
            throw new ClassCastException("arguments are not a map: " + arguments);
        }
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}
