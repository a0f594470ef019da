/*
 * Immutable result that pairs a media resource URL with the auth headers to send when requesting
 * it. The header map is stored as given, so serializing this object works only if that map is
 * itself serializable.
 */
package com.netease.nimlib.v2.storage.media;

import com.netease.nimlib.sdk.v2.storage.result.V2NIMGetMediaResourceInfoResult;

import java.io.Serializable;
import java.util.Map;

public class MediaUrlResult implements V2NIMGetMediaResourceInfoResult, Serializable {
    private final Map<String, String> authHeaders;
    private final String url;

    public MediaUrlResult(String url, Map<String, String> authHeaders) {
        this.url = url;
        this.authHeaders = authHeaders;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public Map<String, String> getAuthHeaders() {
        return this.authHeaders;
    }

    @Override
    public String toString() {
        // Prints the header map whole, including every header value.
        return "V2NIMGetMediaResourceInfoResultImpl{url='" + this.url + "', authHeaders=" + this.authHeaders + '}';
    }
}
