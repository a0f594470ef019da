/*
 * Keeps one AntiSpamConfig per account in a private SharedPreferences file, stored as a JSON
 * string with version, md5 and url under the key k_client_antispam. loadConfig reads that string
 * back into a new config. When nothing is stored, or the JSON cannot be parsed, it writes the
 * default config so the key is filled afterwards. saveConfig builds the JSON and writes it through
 * the private helpers.
 */
package com.netease.nimlib.v2.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.antispam.AntiSpamConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiSpamConfigStore {

    private final SharedPreferences preferences;

    private final String accountId;

    public AntiSpamConfigStore(Context context, String accountId) {
        this.accountId = accountId;
        // The file name ends with the account id, so each account reads and writes its own copy.
        this.preferences = context.getSharedPreferences("NIMSDK_Config_UI" + accountId, Context.MODE_PRIVATE);
    }

    public AntiSpamConfig loadConfig() {
        AntiSpamConfig config = new AntiSpamConfig();
        String json = this.readString("k_client_antispam");
        if (TextUtils.isEmpty(json)) {
            this.saveConfig(config);
        } else {
            try {
                JSONObject object = new JSONObject(json);
                config.setVersion(object.optInt("version"));
                config.setMd5(object.optString("md5"));
                config.setUrl(object.optString("url"));
            } catch (Exception e) {
                e.printStackTrace();
                // A stored string that is not valid JSON is overwritten, so the next load reads
                // back the saved config instead of failing again.
                this.saveConfig(config);
            }
        }
        return config;
    }

    public void saveConfig(AntiSpamConfig config) {
        if (null == config) {
            return;
        }
        JSONObject root = new JSONObject();
        try {
            root.put("version", config.getVersion());
            root.put("md5", config.getMd5());
            root.put("url", config.getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.writeString("k_client_antispam", root.toString());
    }

    private void writeString(String key, String val) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, val);
        editor.apply();
    }

    private String readString(String key) {
        return getPreferences().getString(key, null);
    }

    SharedPreferences getPreferences() {
        return preferences;
    }
}
