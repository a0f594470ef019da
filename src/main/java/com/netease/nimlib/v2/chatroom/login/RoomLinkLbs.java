/*
 * Fetches and rotates the connection addresses a chat-room client uses to reach a room.
 * requestRoomToken sends an HTTP query to one of the device's LBS URLs. If that request or its
 * parsing fails, the same URL is retried through the high-availability tool. A parsed response is
 * split into TCP, WebSocket and QUIC lists, merged by weights and stored for nextAddress to hand
 * out one at a time. Addresses can also come from a link provider in the enter params. All reads
 * and writes of the list and its cursor synchronize on this instance.
 */
package com.netease.nimlib.v2.chatroom.login;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.chatroom.ChatRoomLinkUtils;
import com.netease.nimlib.util.DeviceInfo;
import com.netease.nimlib.highavailable.HighAvailableConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.plugin.PluginManager;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.report.error.ErrorMessages;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLinkProvider;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomLinkLbs {

    /**
     * Set by nextAddress before a background refresh and cleared by both outcome handlers, so only
     * one refresh started by nextAddress is in flight at a time.
     */
    private volatile boolean prefetching = false;

    /**
     * Network type at the last successful fetch; -1 until then, so the first nextAddress call
     * always sees a change.
     */
    private int networkType;

    /**
     * Counts failed fetches and picks the next LBS URL, so each failure moves later requests to
     * another entry in the URL list.
     */
    private int failCount;

    /**
     * Time in milliseconds of the last successful fetch; 0 until then, so the list counts as
     * expired on first use.
     */
    private long lastFetchTime;

    /**
     * Current rotation list read by nextAddress; replaced whole on each successful fetch or
     * provider load.
     */
    private final List<WebLinkAddress> addresses;

    /**
     * Addresses last returned by the link provider, kept so later loadLinksFromProvider calls
     * reuse them without asking the provider again.
     */
    private final List<WebLinkAddress> providerAddresses;

    private final ChatRoomAuthInfo loginInfo;

    /**
     * Cursor into addresses for the next nextAddress call; reset to 0 whenever the list is
     * replaced.
     */
    private int index;

    private boolean shutdownFlag = false;

    public RoomLinkLbs(ChatRoomAuthInfo loginInfo) {
        this.lastFetchTime = 0;
        this.networkType = -1;
        this.failCount = 0;
        this.addresses = new CopyOnWriteArrayList<>();
        this.providerAddresses = new CopyOnWriteArrayList<>();
        this.loginInfo = loginInfo;
        this.index = 0;
    }

    /**
     * Records the start of a link request for reporting, then queries one LBS URL; the outcome
     * reaches the callback through onTokenFromLbsSucceed or onTokenFromLbsFailed.
     */
    public synchronized void requestRoomToken(ChatRoomLinkUtils.TokenCallback callback, ChatRoomAuthInfo loginInfo) {
        ReportManager.getInstance().startRequestLink(this.loginInfo.getRoomId());
        List<String> urlList = DeviceInfo.getLbsUrls();
        // Rotates by failure count: with two URLs, the first attempt uses entry 0, and after one
        // failure the next attempt uses entry 1.
        String lbsUrl = urlList.get(failCount % urlList.size());
        requestTokenFromLbs(lbsUrl, callback);
    }

    /**
     * First attempt, over NimHttpClient. The query is built from the room's app key (falling back
     * to the SDK-wide key when empty), account and room id.
     */
    private synchronized void requestTokenFromLbs(String lbsUrl, final ChatRoomLinkUtils.TokenCallback callback) {
        Map<String, String> params = new HashMap<>();
        String key = loginInfo.getAppKey();
        params.put("k", TextUtils.isEmpty(key) ? SdkConfig.getAppKey() : key);
        params.put("id", loginInfo.getAccount());
        params.put("rid", loginInfo.getRoomId());
        params.put("sv", String.valueOf(100952));
        params.put("tp", "1");
        params.put("dt", "0");
        int netType = SdkConfig.getNetworkType().getValue();
        // Network type values above 2 are capped at 2, so a reported value of 4 is sent as 2.
        params.put("nt", String.valueOf(netType > 2 ? 2 : netType));
        final String url = ChatRoomLinkUtils.buildUrl(lbsUrl, params);
        Logger.d("V2RoomLinkLbs", String.format("getRoomTokenFromLbsByHttpClient: %s->%s %s", lbsUrl, url, loginInfo));
        try {
            com.netease.nimlib.net.http.client.NimHttpClient.getInstance().init(SdkConfig.getContext());
            com.netease.nimlib.net.http.client.NimHttpClient.getInstance().request(url, null, "", true, new com.netease.nimlib.net.http.client.NimHttpClient.ResponseCallback() {
                @Override
                public void onResponse(String response, int statusCode, Throwable throwable) {
                    // Runs on the client's callback thread, so it takes the instance lock to avoid
                    // racing with nextAddress or another response.
                    synchronized (RoomLinkLbs.this) {
                        Logger.d("V2RoomLinkLbs", String.format("getRoomTokenFromLbs %s onResponse: %s %s %s", loginInfo, response, statusCode, throwable));
                        // Only the success code leads to parsing, with fallback mode on. Any other
                        // status, and also an unparsable or empty body in handleLbsResponse, sends
                        // the same URL through the high-availability tool.
                        if (statusCode == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
                            handleLbsResponse(response, url, true, callback, "NimHttpClient");
                        } else {
                            requestTokenFromHighAvailable(url, callback);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            Logger.e("V2RoomLinkLbs", "get room token from NimHttpClient exception, loginInfo=" + loginInfo + ", error=" + e.getMessage() + ", maybe the callback throws exception!", e);
            // Also covers exceptions thrown while starting the request, so every path out of this
            // method either parses a response or falls back.
            requestTokenFromHighAvailable(url, callback);
        }
    }

    /**
     * Second attempt for the same URL. There is no further fallback here: every failure ends in
     * onTokenFromLbsFailed.
     */
    private synchronized void requestTokenFromHighAvailable(final String url, final ChatRoomLinkUtils.TokenCallback callback) {
        Logger.d("V2RoomLinkLbs", String.format("getRoomTokenFromLbsByHighAvailableTool: %s %s", url, loginInfo));
        try {
            final HighAvailableTool.HavHttpRequest request = new HighAvailableTool.HavHttpRequest();
            request.setUrl(url);

            // Judges a body valid only when it parses as JSON and has all three arrays, link,
            // weblink and quiclink, even if they are empty. A parse error returns false.
            request.setCheckCallback(new HighAvailableTool.HttpRequestCheckCallback() {
                @Override
                public boolean onHttpRequestCheck(HighAvailableTool.HttpRequestCheckParam param, boolean success) {
                    synchronized (RoomLinkLbs.this) {
                        Log.i("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestCheck: %s, %s", param, success));
                        boolean check = false;
                        try {
                            JSONObject body = new JSONObject(param.getBody());
                            JSONArray linkArray = body.optJSONArray("link");
                            JSONArray linkWebArray = body.optJSONArray("weblink");
                            JSONArray linkQuicArray = body.optJSONArray("quiclink");
                            check = linkArray != null && linkWebArray != null && linkQuicArray != null;
                            if (check) {
                                Log.i("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestCheck true: %s %s %s", body, param, success));
                            } else {
                                Log.w("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestCheck link array null false: %s %s %s", body, param, success));
                            }
                        } catch (Throwable e) {
                            Log.e("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestCheck false: %s %s %s", e, param, success), e);
                        }
                        return check;
                    }
                }
            });

            request.setCompleteCallback(new HighAvailableTool.HttpRequestCompleteCallback() {
                @Override
                public void onHttpRequestComplete(HighAvailableTool.HttpRequestCompleteParam completeParam) {
                    synchronized (RoomLinkLbs.this) {
                        Log.i("V2RoomLinkLbs", String.format("HavHttpRequest onHttpRequestComplete: %s", completeParam));
                        // A null result or a non-success code is reported as a disconnected error,
                        // with the result text as the message.
                        if (completeParam == null) {
                            onTokenFromLbsFailed(ErrorMessages.ServiceType.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), "HavHttpRequest by HighAvailableTool onHttpRequestComplete null", callback);
                        } else {
                            if (completeParam.getCode() != null && completeParam.getCode().getErrorCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
                                // Parsed with fallback mode off, so an empty or malformed body
                                // fails here instead of starting another high-availability
                                // request.
                                handleLbsResponse(completeParam.getBody(), url, false, callback, "HighAvailableTool");
                            } else {
                                onTokenFromLbsFailed(ErrorMessages.ServiceType.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), String.format("HavHttpRequest by HighAvailableTool onHttpRequestComplete: %s", completeParam), callback);
                            }
                        }
                    }
                }
            });

            final HighAvailableConfig highAvailableConfig = PluginManager.getInstance().getCore().getHighAvailableConfig();
            // Posting is deferred until the high-availability config signals ready, so the request
            // may go out after this method returns.
            highAvailableConfig.runWhenReady(new HighAvailableVoidCallback() {
                @Override
                public void onCallBack() {
                    highAvailableConfig.getHighAvailableObject().getHighAvailableTool().postHttpRequest(request);
                }
            });
        } catch (Throwable e) {
            Logger.e("V2RoomLinkLbs", "get room token from HavHttpRequest exception, loginInfo=" + loginInfo + ", error=" + e.getMessage() + ", maybe the callback throws exception!", e);
            onTokenFromLbsFailed(ErrorMessages.ServiceType.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), "HavHttpRequest by HighAvailableTool exception: " + e, callback);
        }
    }

    /**
     * Turns a response body into the rotation list. The fallbackMode flag decides whether a bad
     * body escalates to the high-availability tool or ends as a failure.
     */
    private synchronized void handleLbsResponse(String response, final String url, boolean fallbackMode, final ChatRoomLinkUtils.TokenCallback callback, String logModuleName) {
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONArray linkArray = responseJson.optJSONArray("link");
            JSONArray linkWebArray = responseJson.optJSONArray("weblink");
            JSONArray linkQuicArray = responseJson.optJSONArray("quiclink");

            List<WebLinkAddress> tcpLinkAddresses = new ArrayList<>();
            List<WebLinkAddress> websocketLinkAddresses = new ArrayList<>();
            List<WebLinkAddress> quicLinkAddresses = new ArrayList<>();

            // Each array element becomes an address tagged with its transport. Missing arrays
            // simply leave that list empty.
            if (linkArray != null && linkArray.length() > 0) {
                for (int i = 0; i < linkArray.length(); i++) {
                    WebLinkAddress pref = new WebLinkAddress(linkArray.getString(i));
                    pref.setProtocol(WebLinkAddress.Protocol.TCP);
                    tcpLinkAddresses.add(pref);
                }
            }

            if (linkWebArray != null && linkWebArray.length() > 0) {
                for (int i = 0; i < linkWebArray.length(); i++) {
                    WebLinkAddress pref = new WebLinkAddress(linkWebArray.getString(i));
                    pref.setProtocol(WebLinkAddress.Protocol.WEBSOCKET);
                    websocketLinkAddresses.add(pref);
                }
            }

            if (linkQuicArray != null && linkQuicArray.length() > 0) {
                for (int i = 0; i < linkQuicArray.length(); i++) {
                    WebLinkAddress pref = new WebLinkAddress(linkQuicArray.getString(i));
                    pref.setProtocol(WebLinkAddress.Protocol.QUIC);
                    quicLinkAddresses.add(pref);
                }
            }

            List<WebLinkAddress> result = new ArrayList<>();
            // The weight config comes from an A/B test. A protocol missing from the parsed weights
            // gets weight 0.
            String config = ABTestConfig.getRoomLinkWeightConfig();
            if (!TextUtils.isEmpty(config)) {
                Map<String, Integer> weights = ChatRoomLinkUtils.parseWeights(config);
                Integer tcpW = weights.get("tcp");
                int tcp = tcpW == null ? 0 : tcpW;
                Integer websocketW = weights.get("websocket");
                int websocket = websocketW == null ? 0 : websocketW;
                Integer quicW = weights.get("quic");
                int quic = quicW == null ? 0 : quicW;
                // Interleaves the three lists cyclically according to their weights. If the result
                // is empty, for example when every weight is 0, the TCP-only fallback below
                // applies.
                result = ChatRoomLinkUtils.combineLinksCyclic(tcpLinkAddresses, websocketLinkAddresses, quicLinkAddresses, tcp, websocket, quic);
                Logger.d("V2RoomLinkLbs", String.format("combineLinksCyclic: tcp(%s) websocket(%s) quic(%s)\n%s", tcpW, websocketW, quicW, CollectionUtils.join(result, ",", new CollectionUtils.Transformer() {
                    @Override
                    public Object transform(Object element) {
                        WebLinkAddress address = (WebLinkAddress) element;
                        return String.format("%s(%s)", address.getAddress(), address.getProtocol());
                    }
                })));
            }

            // Without a usable weight config, only TCP addresses are kept and any WebSocket or
            // QUIC entries are dropped.
            if (result.isEmpty()) {
                result = new ArrayList<>(tcpLinkAddresses);
                Logger.d("V2RoomLinkLbs", String.format("fallback to tcpLinkAddresses: config(%s) %s", config, CollectionUtils.join(result, ",", new CollectionUtils.Transformer() {
                    @Override
                    public Object transform(Object element) {
                        WebLinkAddress address = (WebLinkAddress) element;
                        return String.format("%s(%s)", address.getAddress(), address.getProtocol());
                    }
                })));
            }

            // Reached when even the TCP list is empty.
            if (result.isEmpty()) {
                if (fallbackMode) {
                    requestTokenFromHighAvailable(url, callback);
                } else {
                    onTokenFromLbsFailed(ErrorMessages.ServiceType.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), String.format("no addressed in response by %s: %s", logModuleName, response), callback);
                }
            } else {
                onTokenFromLbsSucceed(ErrorMessages.ServiceType.LBS, url, result, callback);
            }
        } catch (Throwable e) {
            Logger.e("V2RoomLinkLbs", "handleLbsResponse " + e, e);
            if (fallbackMode) {
                requestTokenFromHighAvailable(url, callback);
            } else {
                onTokenFromLbsFailed(ErrorMessages.ServiceType.LBS, url, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), String.format("ex when handle response by %s: %s %s", logModuleName, response, e), callback);
            }
        }
    }



    /**
     * Swaps in the new list and resets the cursor. It also stamps the network type and time that
     * nextAddress compares against to decide when to refresh.
     */
    private void onTokenFromLbsSucceed(ErrorMessages.ServiceType serviceType, String url, List<WebLinkAddress> result, ChatRoomLinkUtils.TokenCallback callback) {
        synchronized (this) {
            clearAddresses();
            addresses.addAll(result);
            this.prefetching = false;
            this.networkType = NetworkUtils.getNetworkType(SdkConfig.getContext());
            this.lastFetchTime = System.currentTimeMillis();
            Logger.d("V2RoomLinkLbs", String.format("onGetRoomTokenFromLbsSucceed %s %s %s", CollectionUtils.describe(result), networkType, lastFetchTime));
        }
        // A null callback marks a background refresh started by nextAddress: the list is still
        // updated, but no report is sent and nobody is notified.
        if (callback != null) {
            ReportManager.getInstance().endRequestLink(loginInfo.getRoomId(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), serviceType, url);
            // Checked after reporting, so a fetch that finishes after shutdown is still reported
            // and stored, but the caller is not called back.
            if (shutdownFlag) {
                Logger.e("V2RoomLinkLbs", "onGetRoomTokenFromLbsSucceed when shutdown");
                return;
            }
            callback.onGetRoomToken(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());
        }
    }

    /**
     * Clears the prefetch guard so a later nextAddress can retry. Incrementing failCount moves the
     * next requestRoomToken to another LBS URL.
     */
    private void onTokenFromLbsFailed(ErrorMessages.ServiceType serviceType, String url, int errorCode, String errorMsg, ChatRoomLinkUtils.TokenCallback callback) {
        synchronized (this) {
            Logger.e("V2RoomLinkLbs", String.format("onGetRoomTokenFromLbsFailed %s %s %s %s %s %s", serviceType, url, loginInfo, errorCode, errorMsg, failCount));
            prefetching = false;
            failCount++;
        }
        if (callback != null) {
            ReportManager.getInstance().endRequestLink(loginInfo.getRoomId(), errorCode, serviceType, String.format("%s %s", url, errorMsg));
            if (shutdownFlag) {
                Logger.e("V2RoomLinkLbs", "onGetRoomTokenFromLbsFailed when shutdown");
                return;
            }
            callback.onGetRoomToken(errorCode);
        }
    }

    /**
     * Only suppresses the token callbacks. In-flight requests still run and still update the
     * address list.
     */
    public void markShutdown() {
        shutdownFlag = true;
    }


    /**
     * Returns true when the rotation list now holds provider addresses. Once cached, these are
     * reused on later calls without asking the provider again.
     */
    public synchronized boolean loadLinksFromProvider() {
        if (!providerAddresses.isEmpty()) {
            clearAddresses();
            addresses.addAll(providerAddresses);
            return true;
        } else {
            List<WebLinkAddress> connectAddrs = new ArrayList<>();
            List<String> addrStr = null;

            // Provider exceptions are logged and treated like an empty answer. Blank strings are
            // skipped, and the protocol is left as WebLinkAddress sets it by default.
            V2NIMChatroomLinkProvider provider = loginInfo.getEnterParams().getLinkProvider();
            if (provider != null) {
                try {
                    addrStr = loginInfo.getEnterParams().getLinkProvider().getLinkAddress(loginInfo.getRoomId(), loginInfo.getAccount());
                } catch (Throwable throwable) {
                    Logger.e("V2RoomLinkLbs", "getLinkAddress", throwable);
                }
                if (addrStr != null) {
                    for (String strAddr : addrStr) {
                        if (!TextUtils.isEmpty(strAddr)) {
                            WebLinkAddress address = new WebLinkAddress(strAddr);
                            connectAddrs.add(address);
                        }
                    }
                }
            } else {
                Logger.e("V2RoomLinkLbs", "getLinkFromProvider skip as getLinkProvider is null");
            }

            // Returns false without touching the current list or cache, so LBS addresses already
            // loaded stay in use.
            if (connectAddrs.isEmpty()) {
                Logger.d("V2RoomLinkLbs", String.format("getLinkFromProvider isEmpty:" + CollectionUtils.describe(addrStr)));
                return false;
            }
            providerAddresses.clear();
            providerAddresses.addAll(connectAddrs);
            addresses.clear();
            addresses.addAll(connectAddrs);
            // lastFetchTime and networkType are not updated here. The first nextAddress call after
            // a provider load therefore usually starts an LBS refresh, whose success replaces
            // these addresses.
            index = 0;
            return true;
        }
    }

    /**
     * Returns the address at the cursor and advances it, or null when the list is empty. It starts
     * a background LBS refresh when the network type changed, the list is older than 600000 ms
     * (ten minutes), or the cursor is at or past the last entry.
     */
    public synchronized WebLinkAddress nextAddress() {
        if (addresses.isEmpty()) {
            return null;
        } else {
            int networkType = NetworkUtils.getNetworkType(SdkConfig.getContext());
            boolean networkChanged = this.networkType != networkType;
            if (networkChanged) {
                Logger.d("V2RoomLinkLbs", String.format("Network type changed: %s -> %s", this.networkType, networkType));
            }
            long now = System.currentTimeMillis();
            boolean expired = now - lastFetchTime > 600000L;
            if (expired) {
                Logger.d("V2RoomLinkLbs", String.format("TTL expired: %s - %s > %s", now, lastFetchTime, 600000L));
            }
            // The refresh starts one step before the list runs out, so new addresses can arrive
            // before the cursor wraps.
            boolean reachTheEnd = index >= addresses.size() - 1;
            if (networkChanged || expired || reachTheEnd) {
                Logger.d("V2RoomLinkLbs", String.format("Prefetching new addresses: %s %s %s", loginInfo, index, addresses.size()));
                // The refresh runs asynchronously with a null callback. The current list keeps
                // serving this call even while a refresh is in flight.
                if (!prefetching) {
                    prefetching = true;
                    requestRoomToken(null, loginInfo);
                }
                // Wraps only after the end. With three addresses, index 2 returns the last entry
                // and moves to 3; the next call resets to 0 and returns the first.
                if (index >= addresses.size()) {
                    index = 0;
                }
            }
            return addresses.get(index++);
        }
    }

    /**
     * Also used by onTokenFromLbsSucceed, so each replaced list starts from its first entry.
     */
    public synchronized void clearAddresses() {
        addresses.clear();
        index = 0;
    }

    public synchronized int addressCount() {
        return addresses.size();
    }
}
