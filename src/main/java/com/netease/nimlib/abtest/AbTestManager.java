/*
 * Keeps the device's A/B region and the experiment tree; setConfig replaces both together under
 * the instance lock. A lookup walks experiment, then region, then parameter, and returns false or
 * 0 at the first missing level. One lazily created instance is shared through the holder class.
 */
package com.netease.nimlib.abtest;

import org.json.JSONObject;

/**
 * AB 测试的参数：本端所属分组（region）与各实验在各分组下的参数，
 * 配置形如 {实验: {分组: {参数: 值}}}。没有配置时分组为 null。
 */
public class AbTestManager {

    private String region;
    private JSONObject experiments = new JSONObject();

    private static class InstanceHolder {
        private static final AbTestManager instance = new AbTestManager();
    }

    public static AbTestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 是否走高可用（FCS NEXT）上传下载：实验 "high_available" 中本端分组的 "open"
     */
    public static boolean isHighAvailableEnabled() {
        AbTestManager manager = getInstance();
        return manager.getBoolean("high_available", manager.getRegion(), "open");
    }

    public synchronized void setConfig(String region, JSONObject experiments) {
        this.region = region;
        // A null tree is replaced by an empty object, so params never dereferences null.
        this.experiments = experiments == null ? new JSONObject() : experiments;
    }

    public synchronized String getRegion() {
        return region;
    }

    /**
     * 没有该实验、分组或参数时为 false
     */
    public synchronized boolean getBoolean(String experiment, String region, String key) {
        // For example, experiments {"quic_link":{"r1":{"open":true}}} give true for region "r1"
        // and false for region "r2".
        JSONObject params = params(experiment, region);
        return params != null && params.optBoolean(key);
    }

    /**
     * 没有该实验、分组或参数时为 0
     */
    public synchronized int getInt(String experiment, String region, String key) {
        // A parameter that is not a number also yields 0.
        JSONObject params = params(experiment, region);
        return params == null ? 0 : params.optInt(key);
    }

    private JSONObject params(String experiment, String region) {
        JSONObject regions = experiments.optJSONObject(experiment);
        // A null region short-circuits to null, which is how a missing config makes every lookup
        // return false or 0.
        return regions == null || region == null ? null : regions.optJSONObject(region);
    }
}
