/*
 * Describes HTTP requests and host IP lookups and hands them to a native layer through native
 * methods. A caller fills a HavHttpRequest, optionally with a check callback and a complete
 * callback, and passes it to postHttpRequest; cancelHttpRequest and queryHostIP likewise forward
 * their arguments unchanged, and each boolean result comes straight from the native call. Optional
 * numeric and boolean request settings are stored boxed, so a getter can report -1 when a setting
 * was never given. The check and completion parameter classes offer only getters and toString, and
 * no code here writes their fields.
 */
package com.netease.nim.highavailable;

public class HighAvailableTool {
    /**
     * Receives a check parameter together with an isReq flag and must answer with a boolean.
     */
    public interface HttpRequestCheckCallback {
        boolean onHttpRequestCheck(HttpRequestCheckParam param, boolean isReq);
    }

    public interface HttpRequestCompleteCallback {
        void onHttpRequestComplete(HttpRequestCompleteParam result);
    }

    /**
     * Reports a lookup as domain, an int type and an ip string; it is the callback that
     * queryHostIP hands to the native side.
     */
    public interface QueryHostIPCallback {
        void onQueryHostIPResult(String domain, int type, String ip);
    }

    /**
     * Mutable request description in which a null boxed field means "not set"; each int getter
     * turns that null into -1.
     */
    public static class HavHttpRequest {
        private long id;
        /**
         * Boxed so that null can stand for "no method chosen"; getMethod reports that case as -1.
         */
        private Integer method;
        private String url;
        private String body;
        private String head;
        private String host;
        private Integer timeout;
        private Boolean useHttpDnsIfFail;
        private Integer multipleTimeout;
        private Integer addrFamily;
        private HttpRequestCheckCallback checkCallback;
        private HttpRequestCompleteCallback completeCallback;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * A fresh request returns -1, after setMethod(2) returns 2, and setMethod(null) brings it
         * back to -1.
         */
        public int getMethod() {
            if (null == method)
                return -1;
            else
                return method;
        }

        /**
         * This is the only setter that takes a boxed value, so it is the only one able to reset
         * its field to unset.
         */
        public void setMethod(Integer method) {
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getTimeout() {
            if (null == timeout)
                return -1;
            else
                return timeout;
        }

        /**
         * Takes a primitive, so once called the timeout can never be null again; passing -1 still
         * reads the same as unset.
         */
        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public int getMultipleTimeout() {
            if (null == multipleTimeout)
                return -1;
            else
                return multipleTimeout;
        }

        public void setMultipleTimeout(int multipleTimeout) {
            this.multipleTimeout = multipleTimeout;
        }

        /**
         * Returns a three-state int rather than a boolean: -1 unset, 1 true, 0 false; after
         * setUseHttpDnsIfFail(false) it returns 0, not -1.
         */
        public int isUseHttpDnsIfFail() {
            if (null == useHttpDnsIfFail)
                return -1;
            else
                return useHttpDnsIfFail ? 1 : 0;
        }

        public void setUseHttpDnsIfFail(boolean useHttpDnsIfFail) {
            this.useHttpDnsIfFail = useHttpDnsIfFail;
        }

        public int getAddrFamily() {
            if (null == addrFamily)
                return -1;
            else
                return addrFamily;
        }

        public void setAddrFamily(int addrFamily) {
            this.addrFamily = addrFamily;
        }

        public HttpRequestCheckCallback getCheckCallback() {
            return checkCallback;
        }

        public void setCheckCallback(HttpRequestCheckCallback checkCallback) {
            this.checkCallback = checkCallback;
        }

        public HttpRequestCompleteCallback getCompleteCallback() {
            return completeCallback;
        }

        public void setCompleteCallback(HttpRequestCompleteCallback completeCallback) {
            this.completeCallback = completeCallback;
        }
    }

    /**
     * Carries url, id, index, code, head and body for a check callback and exposes only getters,
     * so Java callers can read it but not change it.
     */
    public static class HttpRequestCheckParam {
        private String url;
        private long id;
        private int index;
        private int code;
        private String head;
        private String body;

        public String getUrl() {
            return url;
        }

        public long getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public int getCode() {
            return code;
        }

        public String getHead() {
            return head;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "HttpRequestCheckParam{" +
                    "url='" + url + '\'' +
                    ", id=" + id +
                    ", index=" + index +
                    ", code=" + code +
                    ", head='" + head + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        }
    }

    /**
     * Result handed to a complete callback; the status is a nested HttpResponseCode object instead
     * of a plain int.
     */
    public static class HttpRequestCompleteParam {
        private long id;
        private HttpResponseCode code;
        private String head;
        private String body;

        public long getId() {
            return id;
        }

        public HttpResponseCode getCode() {
            return code;
        }

        public String getHead() {
            return head;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "HttpRequestCompleteParam{" +
                    "id=" + id +
                    ", code=" + code +
                    ", head='" + head + '\'' +
                    ", body='" + body + '\'' +
                    '}';
        }

        /**
         * Pairs a numeric error code with its message; it has getters only.
         */
        public static class HttpResponseCode {
            private int errorCode;
            private String errorMessage;

            public int getErrorCode() {
                return errorCode;
            }

            public String getErrorMessage() {
                return errorMessage;
            }

            @Override
            public String toString() {
                return "HttpResponseCode{" +
                        "errorCode=" + errorCode +
                        ", errorMessage='" + errorMessage + '\'' +
                        '}';
            }
        }
    }

    /**
     * Does no checking of its own and passes the request through as is, including null.
     */
    public boolean postHttpRequest(HavHttpRequest havHttpRequest) {
        return nativePostHttpRequest(havHttpRequest);
    }

    /**
     * As a native method it needs its native library loaded before the first call, or Java throws
     * UnsatisfiedLinkError.
     */
    private native boolean nativePostHttpRequest(HavHttpRequest havHttpRequest);

    public void cancelHttpRequest(long id) {
        nativeCancelHttpRequest(id);
    }

    private native void nativeCancelHttpRequest(long id);

    /**
     * The returned boolean is the native call's result; the lookup answer itself arrives through
     * the callback's onQueryHostIPResult.
     */
    public boolean queryHostIP(String domain, int addrFamily, QueryHostIPCallback callback) {
        return nativeQueryHostIP(domain, addrFamily, callback);
    }

    private native boolean nativeQueryHostIP(String domain, int addrFamily, QueryHostIPCallback callback);
}
