/*
 * An immutable error value holding a numeric code, a description and an optional detail map. An
 * empty description is filled from the known error-code table for that code, or left as an empty
 * string when the code is unknown.
 */
package com.netease.nimlib.v2.error;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 必要错误信息
 */
public class V2NIMErrorImpl implements V2NIMError {

    private final int code;
    private final String desc;
    private final Map<String, Object> detail;

    /**
     * Passes an empty description so the main constructor looks up the text; the detail stays
     * null.
     */
    public V2NIMErrorImpl(int code) {
        this(code, "", null);
    }

    public V2NIMErrorImpl(int code, String reason) {
        // The reason is wrapped into a one-entry map under the key "reason", and the description
        // again comes from the code table.
        this(code, "", createReasonDetail(reason));
    }

    public V2NIMErrorImpl(int code, String desc, Map<String, Object> detail) {
        this.code = code;
        this.detail = detail;
        // TextUtils.isEmpty treats null and "" alike, so either one triggers the table lookup.
        if (TextUtils.isEmpty(desc)) {
            V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(code);
            if (errorCode != null) {
                this.desc = errorCode.getDescription();
            } else {
                this.desc = "";
            }
        } else {
            this.desc = desc;
        }
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public Map<String, Object> getDetail() {
        return detail;
    }

    private static Map<String, Object> createReasonDetail(String reason) {
        Map<String, Object> detail = new HashMap<>();
        detail.put("reason", reason);
        return detail;
    }

    @Override
    public String toString() {
        return "V2NIMError{" +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                ", detail=" + detail +
                '}';
    }
}
