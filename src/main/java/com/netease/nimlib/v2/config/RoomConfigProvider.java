package com.netease.nimlib.v2.config;

import com.netease.nimlib.biz.config.RoomConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 按账号与聊天室客户端 id 取聊天室配置：同一账号、同一客户端始终得到同一个对象
 */
public class RoomConfigProvider {

    private static final Map<String, RoomConfig> configs = new HashMap<>();

    public static synchronized RoomConfig get(String accountId, int roomClientId) {
        String key = accountId + "#" + roomClientId;
        RoomConfig config = configs.get(key);
        if (config == null) {
            config = new RoomConfig();
            configs.put(key, config);
        }
        return config;
    }
}
