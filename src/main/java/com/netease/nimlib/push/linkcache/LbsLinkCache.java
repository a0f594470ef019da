/*
 * Keeps an ordered list of server addresses of one link type, parsed from an LBS response, and
 * hands them to connection attempts one at a time. The constructor loads the last response saved
 * in preferences. It then registers a callback, so each later LBS response with code 200 or 0 goes
 * through updateLinks, which replaces the list, saves the response and resets the position.
 * getCurrentLink returns the address at the current index, and onLinkNextConnectFailed moves the
 * index past a failed address. Once the index passes the end, getCurrentLink returns null and
 * flags a TCP fail-count reset for the next update.
 */
package com.netease.nimlib.push.linkcache;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.network.NetworkStatus;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.lbs.LbsManager;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LbsLinkCache {

    private final String cacheTag;

    private final List<WebLinkAddress> cachedLinks;

    /**
     * Position in cachedLinks; only increases until updateLinks sets it back to 0, so a value at
     * or past the size means every address has been tried.
     */
    private int linkIndex;

    /**
     * Set when getCurrentLink runs out of addresses and cleared by the next updateLinks, which
     * first resets the TCP link fail count.
     */
    private boolean tcpResetPending;

    private Pair<Pair<String, Integer>, Long> lastSucceedLink;

    private final Set<Pair<String, Integer>> reportedSucceedLinks;

    private final Set<Pair<String, Integer>> linkHistory;

    protected LbsLinkCache() {
        // getLinkType runs here before the subclass constructor body, which works because both
        // subclasses return a constant.
        this.cacheTag = "LinkNextCache_" + getLinkType();
        this.cachedLinks = new ArrayList<>();
        this.linkIndex = 0;
        this.tcpResetPending = false;
        // A null host and port means no success has been recorded yet, so the equals check in
        // onLinkNextConnectSucceed cannot match.
        this.lastSucceedLink = new Pair<>(null, 0L);
        this.reportedSucceedLinks = new HashSet<>();
        this.linkHistory = new HashSet<>();
        // An empty default means nothing was saved, and updateLinks is skipped.
        String cacheJson = SdkConfig.getPreferences().getString(getCacheKey(), "");
        Logger.d(cacheTag, "onGetLbsResponse from cache:" + cacheJson);
        if (!TextUtils.isEmpty(cacheJson)) {
            updateLinks(cacheJson);
        }
        LbsManager.getInstance().addLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
            @Override
            public void onGetLbsResponse(int code, String data) {
                Logger.d(cacheTag, String.format("onGetLbsResponse: %s %s", code, data));
                // Any other code keeps the current list and index.
                if (code != 200 && code != 0) {
                    return;
                }
                LbsLinkCache.this.updateLinks(data);
            }
        });
    }

    protected abstract WebLinkAddress.LinkType getLinkType();

    public synchronized WebLinkAddress getCurrentLink() {
        try {
            while (!CollectionUtils.isEmpty(cachedLinks)) {
                // With 3 addresses and three reported failures, linkIndex is 3, so this returns
                // null and flags the reset.
                if (linkIndex >= cachedLinks.size()) {
                    Logger.e(cacheTag, String.format("getCurrentLink cachedLinks null: %s", linkIndex));
                    tcpResetPending = true;
                    return null;
                }
                WebLinkAddress link = cachedLinks.get(linkIndex % cachedLinks.size());
                // A rejected address advances the index, and the loop checks the end bound again.
                if (!isLinkAvailable(link, makeLinkKey(link.host, link.port), false)) {
                    Logger.e(cacheTag, String.format("getCurrentLink skip: %s %s", link, linkIndex));
                    linkIndex++;
                    continue;
                }
                // These setters change the cached entry itself, not a copy.
                link.setLinkType(getLinkType());
                link.setDefaultLink(false);
                link.setAbTestValue(com.netease.nimlib.abtest.ABTestConfig.getLinkAbTestValue());
                Logger.d(cacheTag, String.format("getCurrentLink: %s %s", link, linkIndex));
                return link;
            }
            Logger.e(cacheTag, String.format("getCurrentLink: %s %s", null, linkIndex));
            return null;
        } catch (Exception e) {
            Logger.e(cacheTag, "getCurrentLink", e);
            return null;
        }
    }

    public synchronized void updateLinks(String response) {
        Logger.d(cacheTag, "onGetLbsResponse before update:" + CollectionUtils.toLogString(cachedLinks));
        try {
            List<WebLinkAddress> resolvedLinks = new ArrayList<>();
            // Malformed JSON throws before the save and reset, so the old list, index and saved
            // response are kept.
            JSONObject json = new JSONObject(response);
            JSONObject common = json.optJSONObject("common");
            if (common != null) {
                // If "common" or this type's key is missing, the result is an empty list, which is
                // still saved and replaces the current addresses.
                JSONArray linkArray = common.optJSONArray(getLinkType().getLbsLinkKey());
                if (linkArray != null) {
                    for (int index = 0; index < linkArray.length(); index++) {
                        resolvedLinks.add(new WebLinkAddress(linkArray.getString(index)));
                    }
                }
            }
            SdkConfig.getPreferences().edit().putString(getCacheKey(), response).commit();
            if (tcpResetPending) {
                PushSettings.getInstance().resetTcpLinkFailCount();
                Logger.d(cacheTag, String.format("onGetLbsResponse to resetTcpLinkFailCount: %s", tcpResetPending));
            }
            tcpResetPending = false;
            linkIndex = 0;
            cachedLinks.clear();
            cachedLinks.addAll(resolvedLinks);
            lastSucceedLink = new Pair<>(null, 0L);
        } catch (Throwable e) {
            Logger.e(cacheTag, "onGetLbsResponse:" + response, e);
        }
        Logger.d(cacheTag, "onGetLbsResponse after update:" + CollectionUtils.toLogString(cachedLinks));
    }

    private String getCacheKey() {
        // The key includes the link type and app key, so the QUIC and WebSocket caches keep
        // separate saved responses.
        return getLinkType() + "_CachedLbsResponse_" + com.netease.nimlib.SdkConfig.getAppKey();
    }

    public synchronized void onLinkNextConnectSucceed(String link, int port) {
        Logger.d(cacheTag, String.format("onLinkNextConnectSucceed: %s %s", link, port));
        Pair<String, Integer> connectedLink = makeLinkKey(link, port);
        long now = Clock.now();
        // Repeated successes on the same host and port keep the earlier timestamp, so the time
        // stays that of the first success in the run.
        if (connectedLink.equals(lastSucceedLink.first)) {
            Logger.d(cacheTag, String.format("onLinkNextConnectSucceed: %s %s -> %s", connectedLink, lastSucceedLink.second, now));
        } else {
            lastSucceedLink = new Pair<Pair<String, Integer>, Long>(connectedLink, now);
        }
    }

    public synchronized void onLinkNextConnectFailed(WebLinkAddress link) {
        Logger.d(cacheTag, "onLinkNextConnectFailed:" + link);
        // Only a failure of the address the index points at advances it, so a stale report about
        // an earlier address cannot skip the next one.
        if (CollectionUtils.isEmpty(cachedLinks) || !cachedLinks.get(linkIndex % cachedLinks.size()).isSameLink((link))) {
            Logger.e(cacheTag, String.format("failedLink mismatch: %s %s", WebLinkAddress.describe(link), CollectionUtils.toLogString(cachedLinks)));
            return;
        }
        // Without network the failure is not held against the address, and the same address is
        // retried.
        if (NetworkStatus.isNetworkAvailable(SdkConfig.getContext())) {
            linkIndex++;
            Logger.d(cacheTag, "onLinkNextConnectFailed: linkIndex " + linkIndex);
        }
    }

    public void reportConnectSucceed(String link, int port) {
        Logger.d(cacheTag, String.format("reportConnectSucceed: %s %s", link, port));
        // Pairs compare by host and port, so each endpoint is held once.
        reportedSucceedLinks.add(makeLinkKey(link, port));
    }

    // Every cached link is currently treated as usable.
    private synchronized boolean isLinkAvailable(WebLinkAddress link, Pair<String, Integer> key, boolean log) {
        return true;
    }

    private static Pair<String, Integer> makeLinkKey(String link, int port) {
        return new Pair<>(link, port);
    }


}
