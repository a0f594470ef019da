/*
 * Helpers for chat room links: query-string URLs, per-type weights parsed from a JSON config, and
 * a weighted round-robin merge of TCP, WebSocket and QUIC addresses.
 */
package com.netease.nimlib.chatroom;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 取聊天室连接地址的工具：LBS 请求地址、A/B 测试给出的各连接类型权重，以及按权重合并各类型的地址
 */
public class ChatRoomLinkUtils {

    private static final String TAG = "ChatRoomLinkUtils";

    /**
     * 取连接地址（房间 token）的结果，code 为结果码（200 成功）
     */
    public interface TokenCallback {
        void onGetRoomToken(int code);
    }

    /**
     * 在地址后追加查询参数（参数值经 URL 编码）
     */
    public static String buildUrl(String baseUrl, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        // With null params, the base URL comes back after being parsed and rebuilt.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * 权重配置为 JSON 对象，如 {"tcp":2,"websocket":1,"quic":0}；无法解析的配置得到空表
     */
    public static Map<String, Integer> parseWeights(String config) {
        Map<String, Integer> weights = new HashMap<>();
        if (TextUtils.isEmpty(config)) {
            return weights;
        }
        try {
            // A malformed string throws in the constructor before anything is added, so the
            // returned map stays empty; values that are not numbers become 0.
            JSONObject json = new JSONObject(config);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                weights.put(key, json.optInt(key, 0));
            }
        } catch (Exception e) {
            Logger.e(TAG, "parse link weights error: " + config, e);
        }
        return weights;
    }

    /**
     * 按权重轮流从各类型的地址中取：每一轮依次取 tcpWeight 个 TCP 地址、websocketWeight 个 WebSocket 地址、
     * quicWeight 个 QUIC 地址，直到各类型都取完或权重为 0。例如权重 2、1、0 时得到 tcp1, tcp2, ws1, tcp3, ws2 ...
     */
    public static List<WebLinkAddress> combineLinksCyclic(List<WebLinkAddress> tcp, List<WebLinkAddress> websocket, List<WebLinkAddress> quic,
                                                          int tcpWeight, int websocketWeight, int quicWeight) {
        List<WebLinkAddress> result = new ArrayList<>();
        int[] indexes = new int[3];
        List<List<WebLinkAddress>> lists = new ArrayList<>();
        lists.add(tcp);
        lists.add(websocket);
        lists.add(quic);
        // Negative weights count as 0, and a type with weight 0 contributes nothing.
        int[] weights = {Math.max(tcpWeight, 0), Math.max(websocketWeight, 0), Math.max(quicWeight, 0)};
        boolean added = true;
        // Indexes carry over between rounds, and the loop stops after a round that adds nothing.
        // With 3 TCP and 2 WebSocket addresses at weights 2, 1, 0, round one adds two TCP and one
        // WebSocket address, round two adds the last TCP and the last WebSocket address, and round
        // three adds none. If all weights are 0, the result is an empty list.
        while (added) {
            added = false;
            for (int type = 0; type < 3; type++) {
                // A list is only read when its weight is positive, and in that case it must not be
                // null.
                List<WebLinkAddress> list = lists.get(type);
                for (int n = 0; n < weights[type] && indexes[type] < list.size(); n++) {
                    result.add(list.get(indexes[type]++));
                    added = true;
                }
            }
        }
        return result;
    }
}
