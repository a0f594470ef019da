/*
 * Singleton that queries the high-availability LBS service and hands out TCP connection addresses.
 * fetchLinkAddress takes an address under the instance lock; if none is known, it queues the
 * callback and calls refreshLbs. refreshLbs is skipped while a query is in flight unless forced.
 * Every reply, success or failure, goes through onLbsResponse. It replaces the list on code 200 or
 * 0, picks one address (falling back to the configured default), broadcasts the raw reply to
 * registered listeners and then completes every queued fetch.
 */
package com.netease.nimlib.push.net.lbs;

import com.netease.nim.highavailable.HighAvailableLBSService;
import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.callback.LbsCallback;
import com.netease.nimlib.highavailable.HighAvailableConfig;
import com.netease.nimlib.highavailable.HighAvailableManager;
import com.netease.nimlib.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 长连接 LBS：经高可用库向 LBS 查询连接地址。
 * <p>
 * 应答形如 {"common": {"link": ["host:port", ...], "weblink": [...], "quiclink": [...]}}，原样交给所有登记的回调
 * （各连接缓存自己取所需的列表）；TCP 地址（"link"）由这里按顺序分配。登录成功的地址被标记，之后优先使用；
 * 没有可用地址时使用设置中的默认地址。
 */
public class LbsManager {

    private static final String TAG = "LbsManager";

    private static final LbsManager instance = new LbsManager();

    /**
     * Copy-on-write, so onLbsResponse can iterate without the lock while listeners are added or
     * removed on other threads.
     */
    private final List<NativeHighAvailableGetLbsResponseCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * links, linkIndex, markedLink, requesting and pendingFetches are guarded by the instance
     * lock. links is replaced only by updateLinks.
     */
    private final List<WebLinkAddress> links = new ArrayList<>();
    private int linkIndex;
    private WebLinkAddress markedLink;
    /**
     * True from the start of a query until onLbsResponse runs. It collapses overlapping non-forced
     * refreshes into one query.
     */
    private boolean requesting;
    /**
     * Callbacks waiting for a reply because no address was known. They are all drained together in
     * onLbsResponse.
     */
    private final List<LbsCallback<WebLinkAddress>> pendingFetches = new ArrayList<>();

    public static LbsManager getInstance() {
        return instance;
    }

    /** 登记 LBS 应答回调，每次应答都会通知，直到移除 */
    public void addLbsResponseCallback(NativeHighAvailableGetLbsResponseCallback callback) {
        // Duplicates are skipped, so a listener is notified once per reply.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeLbsResponseCallback(NativeHighAvailableGetLbsResponseCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * 查询 LBS
     *
     * @param force true 时即使有查询在进行也重新查询，并取消已标记的地址（之后按新的列表轮换）
     */
    public void refreshLbs(boolean force) {
        synchronized (this) {
            // A non-forced refresh during a query returns here. Its waiting callers are served by
            // the reply already pending.
            if (requesting && !force) {
                return;
            }
            requesting = true;
            // Dropping the mark makes nextLink fall through to the rotating list.
            if (force) {
                markedLink = null;
            }
        }
        if (!HighAvailableObject.loadLibrary()) {
            // 高可用库不可用时没有 LBS 应答，等待的请求得到默认地址
            onLbsResponse(-1, null);
            return;
        }
        final String lbsUrl = ServerConfig.getInstance().getLbsUrl();
        final HighAvailableConfig config = HighAvailableManager.getInstance().getHighAvailableConfig();
        // The query runs once the high-availability config is ready, and the instance lock is not
        // held. Replies can therefore arrive while fetches are running.
        config.runWhenReady(new HighAvailableVoidCallback() {
            @Override
            public void onCallBack() {
                HighAvailableObject object = config.getHighAvailableObject();
                HighAvailableLBSService service = object == null ? null : object.getHighAvailableLBSService();
                boolean started = service != null && service.getLbs(lbsUrl, LbsSettings.current().toAddressFamily(),
                        new NativeHighAvailableGetLbsResponseCallback() {
                            @Override
                            public void onGetLbsResponse(int code, String response) {
                                onLbsResponse(code, response);
                            }
                        });
                // With no service object, or when getLbs reports it did not start, a synthetic
                // failure reply is produced. This clears requesting, and queued fetches still
                // complete with the default address.
                if (!started) {
                    onLbsResponse(-1, null);
                }
            }
        });
    }

    /**
     * 取一个 TCP 连接地址：已标记的地址优先，否则按 LBS 列表顺序轮换；没有列表时先查询 LBS。
     * 回调总会得到一个地址（LBS 没有给出时为默认地址）。
     */
    public void fetchLinkAddress(LbsCallback<WebLinkAddress> callback) {
        WebLinkAddress address;
        synchronized (this) {
            // The callback is queued in the same locked block as the lookup, so a reply landing in
            // between cannot miss it.
            address = nextLink();
            if (address == null) {
                pendingFetches.add(callback);
            }
        }
        // Callbacks are invoked only after the lock is released.
        if (address != null) {
            callback.onCallback(address);
        } else {
            refreshLbs(false);
        }
    }

    /** 标记可用的地址（服务端已应答登录），之后优先使用；null 取消标记 */
    public synchronized void markLinkAddress(WebLinkAddress address) {
        Logger.d(TAG, "markLinkAddress " + address);
        markedLink = address;
    }

    private WebLinkAddress nextLink() {
        // A marked address always wins. It is returned as a copy, so callers can set fields on it
        // without changing the mark.
        if (markedLink != null) {
            return new WebLinkAddress(markedLink);
        }
        if (links.isEmpty()) {
            return null;
        }
        // The modulo keeps the index in range. With three links and linkIndex 4 this returns
        // links[1], and linkIndex becomes 5.
        WebLinkAddress link = new WebLinkAddress(links.get(linkIndex % links.size()));
        linkIndex++;
        return link;
    }

    private void onLbsResponse(int code, String response) {
        Logger.d(TAG, "onGetLbsResponse " + code + " " + response);
        List<LbsCallback<WebLinkAddress>> fetches;
        WebLinkAddress address;
        synchronized (this) {
            // Cleared first, so the next refresh can start even if this reply failed.
            requesting = false;
            // Only codes 200 and 0 replace the list. On any other code the previous list and
            // rotation position are kept.
            if (code == 200 || code == 0) {
                updateLinks(response);
            }
            address = nextLink();
            // With no mark and no list, a default address flagged as default is built. The same
            // object is passed to every queued fetch.
            if (address == null) {
                address = new WebLinkAddress(ServerConfig.getInstance().getLinkConfig());
                address.setDefaultLink(true);
            }
            fetches = new ArrayList<>(pendingFetches);
            pendingFetches.clear();
        }
        // Listeners run before queued fetches, both outside the lock. Listeners get the raw reply
        // even on failure, with a null response for synthetic failures.
        for (NativeHighAvailableGetLbsResponseCallback callback : callbacks) {
            callback.onGetLbsResponse(code, response);
        }
        for (LbsCallback<WebLinkAddress> fetch : fetches) {
            fetch.onCallback(address);
        }
    }

    private void updateLinks(String response) {
        try {
            JSONObject common = new JSONObject(response).optJSONObject("common");
            // Only the TCP list ("link") is parsed here. The other lists reach consumers only
            // through the raw reply.
            JSONArray array = common == null ? null : common.optJSONArray(WebLinkAddress.LinkType.TCP.getLbsLinkKey());
            List<WebLinkAddress> parsed = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    parsed.add(new WebLinkAddress(array.getString(i)));
                }
            }
            // The list is swapped only after every entry has parsed. Bad JSON or one malformed
            // entry leaves the old list and index untouched.
            links.clear();
            links.addAll(parsed);
            // Rotation restarts at the first new address.
            linkIndex = 0;
        } catch (Exception e) {
            Logger.e(TAG, "parse lbs response failed: " + response, e);
        }
    }
}
