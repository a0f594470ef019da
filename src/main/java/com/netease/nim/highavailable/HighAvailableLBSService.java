package com.netease.nim.highavailable;

/**
 * Fetches the LBS answer (the link addresses) over the library's HTTP requests.
 */
public class HighAvailableLBSService {

    /**
     * Address family of the lookups; the ordinal is the family number that HighAvailableTool's
     * requests take (1 IPv4, 2 IPv6, any other both).
     */
    public enum AddressFamily {
        kAuto,
        kIPV4,
        kIPV6
    }

    private final HighAvailableTool tool;

    HighAvailableLBSService(HighAvailableTool tool) {
        this.tool = tool;
    }

    /**
     * Asks lbsUrl for the link addresses. The callback gets the HTTP status and the body of the first
     * address of the host that answers 2xx, or a negative code and no body when none does.
     *
     * @return false when the request could not be started
     */
    public boolean getLbs(String lbsUrl, AddressFamily family, final NativeHighAvailableGetLbsResponseCallback callback) {
        HighAvailableTool.HavHttpRequest request = new HighAvailableTool.HavHttpRequest();
        request.setUrl(lbsUrl);
        // The ordinal is sent as the family number, so kAuto is 0, kIPV4 1 and kIPV6 2; reordering
        // the constants changes what is asked for.
        request.setAddrFamily(family.ordinal());
        request.setCompleteCallback(new HighAvailableTool.HttpRequestCompleteCallback() {
            @Override
            public void onHttpRequestComplete(HighAvailableTool.HttpRequestCompleteParam result) {
                callback.onGetLbsResponse(result.getCode().getErrorCode(), result.getBody());
            }
        });
        // The callback is set before posting, so it is in place even if the request completes at
        // once.
        return tool.postHttpRequest(request);
    }
}
