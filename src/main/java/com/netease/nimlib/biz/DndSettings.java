/*
 * Holds one user's do-not-disturb setup and converts it both ways with the V2NIMDndConfig model
 * and with a JSON string used for storage. The enabled field is exposed through isFlagged rather
 * than an isEnabled getter. Times are kept as separate hour and minute ints with no range checks,
 * so any values passed in are kept as they are.
 */
package com.netease.nimlib.biz;

import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.setting.V2NIMDndConfig;

import org.json.JSONObject;

/**
 * 免打扰设置：是否推送详情（enabled），是否开启免打扰（open），免打扰的起止时刻（时、分）
 */
public class DndSettings {

    private static final String TAG = "DndSettings";

    private boolean enabled;

    private boolean open;

    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 即 enabled：推送是否显示详情
     */
    public boolean isFlagged() {
        return enabled;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    /**
     * A null config throws NullPointerException; each field is copied one to one.
     */
    public static DndSettings fromConfig(V2NIMDndConfig config) {
        DndSettings settings = new DndSettings();
        settings.enabled = config.isShowDetail();
        settings.open = config.isDndOn();
        settings.startHour = config.getFromH();
        settings.startMinute = config.getFromM();
        settings.endHour = config.getToH();
        settings.endMinute = config.getToM();
        return settings;
    }

    /**
     * Start and end times go to the builder's factory method, and the two flags go through its
     * with-methods.
     */
    public V2NIMDndConfig toConfig() {
        return V2NIMDndConfig.V2NIMDndConfigBuilder.builder(startHour, startMinute, endHour, endMinute)
                .withShowDetail(enabled)
                .withDndOn(open)
                .build();
    }

    /**
     * 存储形式：{"enabled":..,"open":..,"startHour":..,"startMinute":..,"endHour":..,"endMinute":..}
     */
    public String toJson() {
        // The keys match the ones fromJson reads, so a toJson result read back gives equal field
        // values.
        try {
            JSONObject json = new JSONObject();
            json.put("enabled", enabled);
            json.put("open", open);
            json.put("startHour", startHour);
            json.put("startMinute", startMinute);
            json.put("endHour", endHour);
            json.put("endMinute", endMinute);
            return json.toString();
        } catch (Exception e) {
            // On failure, the error is logged and null is returned instead of a string.
            Logger.e(TAG, "toJson error", e);
            return null;
        }
    }

    /**
     * 空串或无法解析时为 null
     */
    public static DndSettings fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            DndSettings settings = new DndSettings();
            // optBoolean and optInt give false and 0 for missing keys, so {"open":true} yields
            // open true, enabled false and every time field 0.
            settings.enabled = json.optBoolean("enabled");
            settings.open = json.optBoolean("open");
            settings.startHour = json.optInt("startHour");
            settings.startMinute = json.optInt("startMinute");
            settings.endHour = json.optInt("endHour");
            settings.endMinute = json.optInt("endMinute");
            return settings;
        } catch (Exception e) {
            Logger.e(TAG, "fromJson error", e);
            return null;
        }
    }

    @Override
    public String toString() {
        // Numbers are not zero-padded: 22, 0, 7, 30 prints as 22:0 - 7:30.
        return "DndSettings{enabled=" + enabled + ", open=" + open + ", " + startHour + ":" + startMinute
                + " - " + endHour + ":" + endMinute + "}";
    }
}
