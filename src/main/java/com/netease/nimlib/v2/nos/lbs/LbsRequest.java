/*
 * Resolves the ordered list of upload servers for a bucket. getUploadServers checks whether LBS is
 * enabled and whether the cached answer is still valid, and queries LBS synchronously if it is
 * not. It then reads the primary servers from NosLbsStorage and appends the configured default
 * server through ServerList. A query tries the LBS address remembered from the last answer before
 * the configured one, and only an HTTP 200 answer is saved.
 */
package com.netease.nimlib.v2.nos.lbs;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.util.ConnectionUtils;
import com.netease.nimlib.v2.config2.ServerEndpoints;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 查询文件上传服务（NOS）的地址。
 * <p>
 * LBS 应答形如 {"lbs": "下次查询用的 LBS 地址", "upload": ["http://上传服务", ...]}，缓存 24 小时（{@link NosLbsStorage}）。
 * 上传服务依次为：LBS 给出的服务（https 在前），最后是设置中的默认上传服务。LBS 关闭或查询失败时只用默认服务。
 */
public class LbsRequest {

    private static final String TAG = "V2NosLbsRequest";

    /**
     * 10 seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;

    private final Context context;
    private final NosLbsStorage storage;

    /**
     * @param suffix 区分缓存的后缀（例如 AppKey）
     */
    public LbsRequest(Context context, String suffix) {
        this.context = context;
        this.storage = new NosLbsStorage(suffix);
    }

    /**
     * 上传服务地址，主服务在前、默认服务在后；在调用线程上查询 LBS
     *
     * @param bucket 上传的桶
     */
    public String[] getUploadServers(String bucket) {
        ServerEndpoints endpoints = ServerConfig.getInstance().getNosEndpoints();
        // The scheme of the default upload URL decides whether the cached https or http servers
        // are preferred.
        boolean https = endpoints.getNosUrl().startsWith("https");
        String[] primary = null;
        if (endpoints.isEnabled()) {
            if (!storage.isLbsCacheValid(context)) {
                queryLbs(endpoints, bucket);
            }
            // Read even when the query just failed, so whatever the storage still holds is used.
            primary = storage.getUploadServers(context, https);
        }
        return new ServerList(primary, new String[]{endpoints.getNosUrl()}).concat();
    }

    /** 先查上次应答给出的 LBS 地址，失败再查设置中的 LBS 地址 */
    private void queryLbs(ServerEndpoints endpoints, String bucket) {
        String cachedLbs = storage.getLbsKey(context);
        // An empty cached address skips straight to the configured LBS URL; the configured URL is
        // also used when the cached query fails.
        if (!TextUtils.isEmpty(cachedLbs) && queryLbs(cachedLbs, bucket)) {
            return;
        }
        queryLbs(endpoints.getLbsUrl(), bucket);
    }

    private boolean queryLbs(String lbsUrl, String bucket) {
        HttpURLConnection conn = null;
        try {
            String url = lbsUrl + (lbsUrl.contains("?") ? "&" : "?") + "version=1.0&bucketname="
                    + URLEncoder.encode(bucket == null ? "" : bucket, "UTF-8");
            conn = ConnectionUtils.openConnection(url, "GET");
            ConnectionUtils.configure(conn, TIMEOUT, TIMEOUT, null, null);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.w(TAG, "query lbs " + lbsUrl + " failed: " + code);
                return false;
            }
            // A body that is not JSON throws and is caught as a failure, so nothing is saved.
            storage.saveLbsResponse(context, new JSONObject(ConnectionUtils.readString(conn.getInputStream())));
            return true;
        } catch (Exception e) {
            Logger.w(TAG, "query lbs " + lbsUrl + " error: " + e);
            return false;
        } finally {
            // Runs on every path, including non-200 codes and exceptions.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
