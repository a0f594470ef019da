/*
 * Reads the account config saved on the device for one chatroom account, and returns the three
 * stored fields together as one AccountConfig.
 */
package com.netease.nimlib.v2.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.config.AccountConfig;

/**
 * 聊天室中某账号保存在本地的配置（每个账号一个 SharedPreferences 文件）
 */
public class RoomAccount {

    private static final String KEY_CONFIG_KEY = "k_account_config_key";

    private static final String KEY_CONFIG_VALUE = "k_account_config_value";

    private static final String KEY_CONFIG_VERSION = "k_account_config_version";

    private final SharedPreferences preferences;

    public RoomAccount(Context context, String accountId) {
        // Each account id gets its own private preferences file, so the configs of two accounts
        // never mix.
        this.preferences = context.getSharedPreferences("V2Chatroom_Account_" + accountId, Context.MODE_PRIVATE);
    }

    /**
     * 本地保存的账号配置；没有保存过时键、值为空串，版本为 0
     */
    public AccountConfig getConfig() {
        // Each field falls back to its own default, so an empty file yields empty strings and
        // version 0.
        return new AccountConfig(preferences.getString(KEY_CONFIG_KEY, ""),
                preferences.getString(KEY_CONFIG_VALUE, ""),
                preferences.getLong(KEY_CONFIG_VERSION, 0));
    }
}
