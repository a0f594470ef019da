/*
 * Flags auto-login events whose network connectivity was reported as false, returning true for
 * them and false otherwise. The model overload checks the event's own flag and each extension. The
 * map overload checks only the entries of its extension array, not a top-level flag.
 */
package com.netease.nimlib.report.filter;

import com.netease.nimlib.report.extension.LoginExtension;
import com.netease.nimlib.report.filter.rule.NetConnectEventFilter;
import com.netease.nimlib.report.model.LoginEventModel;

import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动登录事件中，net_connect 或任一 extension 的 net_connect 为 false 时返回 true
 *
 */
public class AutoLoginRule implements NetConnectEventFilter {
    @Override
    public boolean accept(LoginEventModel loginEventModel) {
        if (loginEventModel == null) {
            // A null event counts as matching.
            return true;
        }
        if (loginEventModel.isAutoLogin()) {
            // Boolean.FALSE.equals keeps a null flag from matching; only an explicit false does.
            if (Boolean.FALSE.equals(loginEventModel.getNetConnect())) {
                return true;
            }
            for (LoginExtension item : loginEventModel.getExtension()) {
                if (Boolean.FALSE.equals(item.getNetConnect())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean accept(Map<String, Object> map) {
        try {
            // action="auto_login"
            if (Objects.equals(map.get("action"), "auto_login")) {
                // A missing or non-array extension means no match in the map form.
                Object extension = map.get("extension");
                if (!(extension instanceof JSONArray)) {
                    return false;
                }
                JSONArray jsonArray = (JSONArray) extension;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (Boolean.FALSE.equals(jsonObject.opt("net_connect"))) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any parsing failure is logged, and the event is then treated as not matching.
            e.printStackTrace();
        }
        return false;
    }
}
