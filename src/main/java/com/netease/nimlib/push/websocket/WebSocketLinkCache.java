/*
 * Holds the ordered weblink addresses from the common.weblink array of an LBS response, plus a
 * rotating index that selects the current one. The list is seeded from the response saved in
 * preferences for this app key. It is refreshed whenever the LBS manager delivers a 200 response,
 * which is then saved again. Probe results flow back in: a failure on the current address advances
 * the index, and a success records the address with the time it first succeeded. Public methods
 * synchronize on the singleton, so reads and updates of the list and index do not interleave.
 */
package com.netease.nimlib.push.websocket;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nim.highavailable.HighAvailableLBSService;
import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.push.net.lbs.LbsSettings;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.net.channel.pipeline.IpValidator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSocketLinkCache {

    private static WebSocketLinkCache instance;
    private final List<WebLinkAddress> links = new ArrayList<>();
    /**
     * Never reduced when stored; each read takes currentIndex % links.size(), so it wraps: with 3
     * links and index 4, links.get(1) is current.
     */
    private int currentIndex = 0;
    /**
     * Host/port of the last successful probe and the Clock.now() time it first succeeded; (null,
     * 0) means none since the last list update.
     */
    private Pair<Pair<String, Integer>, Long> lastConnected = new Pair<>(null, 0L);

    private final Set<Pair<String, Integer>> seenLinks = new HashSet<>();
    private final Set<Pair<String, Integer>> failedLinks = new HashSet<>();

    private WebSocketLinkCache() {
        // 从缓存加载
        final String cached = SdkConfig.getPreferences().getString(cacheKey(), "");
        Logger.d("WebSocketLinkCache", "onGetLbsResponse from cache:" + cached);
        if (!TextUtils.isEmpty(cached)) {
            updateLinks(cached);
        }
        // Later responses replace the list only for statusCode 200; other statuses keep the
        // current list.
        LbsManager.getInstance().addLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
            @Override
            public void onGetLbsResponse(int statusCode, String response) {
                Logger.d("WebSocketLinkCache", String.format("onGetLbsResponse: %s %s", statusCode, response));
                if (statusCode == 200) {
                    updateLinks(response);
                }
            }
        });
    }

    public static synchronized WebSocketLinkCache getInstance() {
        if (instance == null) {
            instance = new WebSocketLinkCache();
        }
        return instance;
    }

    public synchronized WebLinkAddress getCurrentLink() {
        // Advances past addresses whose host/port is in failedLinks; reserveIpv4 is false here, so
        // no address-family check applies. The loop returns null only once the list is empty.
        while (!CollectionUtils.isEmpty(this.links)) {
            final WebLinkAddress linkAddress = this.links.get(currentIndex % this.links.size());
            final Pair<String, Integer> addressSpec = toAddressPair(linkAddress.host, linkAddress.port);
            if (!isLinkUsable(linkAddress, addressSpec, false)) {
                currentIndex++;
                continue;
            }
            // The cached instance itself is handed out, so its used flag and link config are reset
            // on it each time.
            linkAddress.setUsed(false);
            linkAddress.setLinkConfig(SdkConfig.getServerConfig().getLinkConfig());
            Logger.d("WebSocketLinkCache", "getCurrentLink: " + linkAddress);
            return linkAddress;
        }
        Logger.d("WebSocketLinkCache", "getCurrentLink null");
        return null;
    }

    public synchronized void updateLinks(String lbsRes) {
        Logger.d("WebSocketLinkCache", "onGetLbsResponse:" + lbsRes);
        Logger.d("WebSocketLinkCache", "onGetLbsResponse before update:" + CollectionUtils.toString(this.links));
        try {
            final JSONObject respJson = new JSONObject(lbsRes);
            final JSONObject commonJson = respJson.optJSONObject("common");
            if (commonJson == null) {
                return;
            }
            final JSONArray webLinks = commonJson.optJSONArray("weblink");
            if (webLinks == null) {
                return;
            }
            // Addresses are built into a separate list first: a parse error is caught before the
            // live list is cleared, leaving the old links, index and saved response unchanged.
            final List<WebLinkAddress> addresses = new ArrayList<>();
            for (int i = 0; i < webLinks.length(); i++) {
                addresses.add(new WebLinkAddress(webLinks.getString(i)));
            }
            // A new list restarts at its first entry; the raw response is saved so the next start
            // seeds the same list.
            this.currentIndex = 0;
            this.links.clear();
            this.links.addAll(addresses);
            SdkConfig.getPreferences().edit().putString(cacheKey(), lbsRes).commit();
            this.lastConnected = new Pair<>(null, 0L);
        } catch (Throwable e) {
            Logger.e("WebSocketLinkCache", "onGetLbsResponse:" + lbsRes, e);
        }
        Logger.d("WebSocketLinkCache", "onGetLbsResponse after update:" + CollectionUtils.toString(this.links));
    }

    private static String cacheKey() {
        return "CachedLbsResponse_" + SdkConfig.getAppKey();
    }

    public synchronized void onWebLinkConnectSucceed(String host, int port) {
        Logger.d("WebSocketLinkCache", String.format("onWebLinkConnectSucceed: %s %s", host, port));
        final Pair<String, Integer> addressSpec = toAddressPair(host, port);
        final long now = Clock.now();
        // A repeated success on the same host/port keeps the original timestamp, so
        // lastConnected.second marks the first success in this run.
        if (addressSpec.equals(this.lastConnected.first)) {
            Logger.d("WebSocketLinkCache", String.format("onWebLinkConnectSucceed: %s %s -> %s", addressSpec, this.lastConnected.second, now));
        } else {
            this.lastConnected = new Pair<>(addressSpec, now);
        }
    }

    public synchronized void onWebLinkConnectFailed(WebLinkAddress linkAddress) {
        Logger.d("WebSocketLinkCache", "onWebLinkConnectFailed:" + linkAddress);
        // Advances only when the failed address is still current; a late failure for an address
        // already rotated past, or from a replaced list, is logged and ignored so it cannot skip
        // another link.
        if (!CollectionUtils.isEmpty(this.links) && this.links.get(currentIndex % this.links.size()).isSameAddress(linkAddress)) {
            currentIndex++;
            return;
        }
        Logger.e("WebSocketLinkCache", String.format("failedLink mismatch: %s %s", WebLinkAddress.toLogString(linkAddress), CollectionUtils.toString(this.links)));
    }

    private synchronized boolean isLinkUsable(WebLinkAddress linkAddress, Pair<String, Integer> addressSpec, boolean reserveIpv4) {
        if (this.failedLinks.contains(addressSpec)) {
            Logger.e("WebSocketLinkCache", "getCurrentLink skip: " + linkAddress);
            return false;
        }
        // With reserveIpv4 true, the host must be an IPv4 literal under kIPV4 or an IPv6 literal
        // under kIPV6; other families accept any host.
        if (reserveIpv4) {
            final String host = addressSpec.first;
            final HighAvailableLBSService.AddressFamily lbsAddressFamily = LbsSettings.current().toAddressFamily();
            if (lbsAddressFamily == HighAvailableLBSService.AddressFamily.kIPV4) {
                if (!IpValidator.getInstance().isIpv4(host)) {
                    return false;
                }
            } else if (lbsAddressFamily == HighAvailableLBSService.AddressFamily.kIPV6) {
                if (!IpValidator.getInstance().isIpv6(host)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Pair<String, Integer> toAddressPair(String host, int port) {
        return new Pair<>(host, port);
    }
}
