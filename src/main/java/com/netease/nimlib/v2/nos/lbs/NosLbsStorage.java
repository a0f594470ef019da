/*
 * Caches the result of an NOS LBS lookup: the lbs address, the upload server list and an https
 * variant of that list, each Base64-encoded in a SharedPreferences file named "NOS_LBS_" plus the
 * suffix. saveLbsResponse parses the response, writes the three values and then the save time;
 * isLbsCacheValid checks that time against a 24-hour window, and getUploadServers reads the lists
 * back as one array with https entries first. Writes here use apply, so they are asynchronous and
 * their outcome is not reported.
 */
package com.netease.nimlib.v2.nos.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.util.AddressUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NosLbsStorage {

    private static final String UPLOAD_SP_SAVE_TIME_TAG = "nos_last_save_time_tag";
    private static final String UPLOAD_SP_LBS_KEY = "nos_lbs_key";
    private static final String UPLOAD_SP_SERVER_KEY = "nos_server_key";
    private static final String UPLOAD_SP_HTTPS_SERVER_KEY = "nos_https_server_key";

    private SharedPreferences prefs;
    private final String suffix;

    public NosLbsStorage(String suffix) {
        this.suffix = suffix;
    }

    public boolean isLbsCacheValid(Context context) {
        long last_time = getLongValue(context, UPLOAD_SP_SAVE_TIME_TAG);
        // A missing timestamp reads as 0, so a store that was never filled counts as invalid.
        if (last_time <= 0) {
            return false;
        }
        // 24 * 3600 * 1000 = 86,400,000 ms; a save made 25 hours ago gives a larger difference, so
        // valid is false.
        boolean valid = System.currentTimeMillis() - last_time <= 24 * 3600 * 1000;
        if (!valid) {
            // expired cache: drop the stored lbs address
            clearLbsKey(context);
        }
        return valid;
    }

    public void saveLbsResponse(Context context, JSONObject response) {
        try {
            // getString and getJSONArray throw when "lbs" or "upload" is absent, and the catch
            // then skips every write below, including the timestamp, so the previous cache stays
            // as it was.
            String lbsIp = response.getString("lbs");
            Logger.info("V2NosLbsStorage", "get nos lbs ip: " + lbsIp);

            JSONArray nosArray = response.getJSONArray("upload");
            String mNosServerIp = joinServers(nosArray);
            Logger.info("V2NosLbsStorage", "get nos upload server ip string: " + mNosServerIp);

            // Only entries that AddressUtil.isIpAddress rejects go into this list; they are joined
            // the same way and rewritten to https below.
            String mNosHttpsServerIp = joinServers(filterValidServers(nosArray));

            if (!TextUtils.isEmpty(lbsIp)) {
                saveBase64Value(context, UPLOAD_SP_LBS_KEY, lbsIp);
            }

            if (!TextUtils.isEmpty(mNosServerIp)) {
                saveBase64Value(context, UPLOAD_SP_SERVER_KEY, mNosServerIp);
                Logger.d("V2NosLbsStorage", "save http upload server ip: " + mNosServerIp);
            }

            if (!TextUtils.isEmpty(mNosHttpsServerIp)) {
                String https = toHttps(mNosHttpsServerIp);
                saveBase64Value(context, UPLOAD_SP_HTTPS_SERVER_KEY, https);
                Logger.info("V2NosLbsStorage", "save https upload server ip: " + https);
            } else {
                // Writing null clears an https list left by an earlier response, so
                // getUploadServers will not mix old https hosts with the new http list.
                saveBase64Value(context, UPLOAD_SP_HTTPS_SERVER_KEY, null);
            }

            // Written last, so the cache is only marked fresh after the values above are queued.
            saveLongValue(context, UPLOAD_SP_SAVE_TIME_TAG, System.currentTimeMillis());
            Logger.info("V2NosLbsStorage", "save nos lbs response data");
        } catch (JSONException e) {
            Logger.e("V2NosLbsStorage", "get json array exception", e);
        }
    }

    /**
     * Returns a new array of the entries that are not IP addresses, in their original order; a
     * null input gives an empty array, and entries that cannot be read as strings are skipped.
     */
    public JSONArray filterValidServers(JSONArray nosArray) {
        JSONArray httpsServers = new JSONArray();
        if (nosArray == null) {
            return httpsServers;
        }

        final int length = nosArray.length();
        if (length > 0) {
            httpsServers = new JSONArray();
            for (int i = 0; i < length; i++) {
                try {
                    String url = nosArray.getString(i);
                    if (!AddressUtil.isIpAddress(url)) {
                        httpsServers.put(url);
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
        }
        return httpsServers;
    }

    public String getLbsKey(Context context) {
        return getBase64Value(context, UPLOAD_SP_LBS_KEY);
    }

    public void clearLbsKey(Context context) {
        saveBase64Value(context, UPLOAD_SP_LBS_KEY, null);
    }

    public String[] getUploadServers(Context context, boolean https) {
        String[] httpsServers = new String[0];
        if (https) {
            String httpsUrl = getBase64Value(context, UPLOAD_SP_HTTPS_SERVER_KEY);
            if (httpsUrl != null && !httpsUrl.isEmpty()) {
                httpsServers = httpsUrl.split(";");
            }
        }

        String httpServers[] = new String[0];
        String httpUrl = getBase64Value(context, UPLOAD_SP_SERVER_KEY);
        if (httpUrl != null && !httpUrl.isEmpty()) {
            httpServers = httpUrl.split(";");
        }

        String[] servers = new String[httpsServers.length + httpServers.length];
        System.arraycopy(httpsServers, 0, servers, 0, httpsServers.length);
        System.arraycopy(httpServers, 0, servers, httpsServers.length, httpServers.length);
        return servers;
    }

    private String joinServers(JSONArray nosArray) {
        if (nosArray == null || nosArray.length() == 0) {
            return null;
        }

        StringBuilder mNosServerIps = new StringBuilder();
        try {
            for (int i = 0; i < nosArray.length(); i++) {
                mNosServerIps.append(nosArray.getString(i));
                if (i != nosArray.length() - 1) {
                    mNosServerIps.append(";");
                }
            }
        } catch (JSONException e) {
            Logger.e("V2NosLbsStorage", "get json string exception", e);
        }
        return mNosServerIps.toString();
    }

    private String toHttps(String mNosHttpsServerIp) {
        if (mNosHttpsServerIp == null) {
            return null;
        }
        return mNosHttpsServerIp.replace("http://", "https://");
    }

    private void saveLongValue(Context context, String key, long value) {
        SharedPreferences.Editor localEditor = getPrefs(context).edit();
        localEditor.putLong(key, value);
        localEditor.apply();
    }

    private long getLongValue(Context context, String key) {
        return getPrefs(context).getLong(key, 0);
    }

    private void saveBase64Value(Context context, String key, String value) {
        try {
            SharedPreferences.Editor localEditor = getPrefs(context).edit();
            // null is stored as an empty encoded value, which getBase64Value turns back into null;
            // encoding and decoding both use the platform default charset.
            localEditor.putString(key, Base64.encodeToString((value == null ? "" : value).getBytes(), Base64.NO_WRAP));
            localEditor.apply();
        } catch (Exception e) {
            Logger.e("V2NosLbsStorage", "error base 64", e);
        }
    }

    private String getBase64Value(Context context, String key) {
        try {
            String base64Str = getPrefs(context).getString(key, null);
            if (TextUtils.isEmpty(base64Str)) {
                return null;
            }
            byte[] bytes = Base64.decode(base64Str, Base64.NO_WRAP);
            return new String(bytes);
        } catch (Exception e) {
            Logger.e("V2NosLbsStorage", "error base 64", e);
            return null;
        }
    }

    private SharedPreferences getPrefs(Context context) {
        // The first Context passed opens the file and is kept; later calls reuse that instance
        // regardless of the context they pass.
        return prefs != null ? prefs : (prefs = context.getSharedPreferences("NOS_LBS_" + suffix, Context.MODE_PRIVATE));
    }

}
