/*
 * Mutable set of per-message anti-spam options. Every field is a Boolean or String reference that
 * the no-arg constructor leaves null, so an option that was never set stays distinct from an
 * explicit false or empty value. The fields form a custom-content pair, a business id, and a yidun
 * group made up of a flag plus callback, anti-cheating and extension strings.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * 消息的反垃圾选项
 */
public class QChatMessageAntiSpamOption implements Serializable {

    /**
     * 是否使用自定义反垃圾内容
     */
    private Boolean customAntiSpamEnable;

    private String customAntiSpamContent;

    private String antiSpamBusinessId;

    /**
     * 是否使用易盾反垃圾
     */
    private Boolean antiSpamUsingYidun;

    private String yidunCallback;

    private String yidunAntiCheating;

    private String yidunAntiSpamExt;

    public QChatMessageAntiSpamOption() {
    }

    /**
     * Returns Boolean, not boolean; unboxing a null result into a primitive throws
     * NullPointerException.
     */
    public Boolean getCustomAntiSpamEnable() {
        return customAntiSpamEnable;
    }

    public void setCustomAntiSpamEnable(Boolean customAntiSpamEnable) {
        this.customAntiSpamEnable = customAntiSpamEnable;
    }

    public String getCustomAntiSpamContent() {
        return customAntiSpamContent;
    }

    public void setCustomAntiSpamContent(String customAntiSpamContent) {
        this.customAntiSpamContent = customAntiSpamContent;
    }

    public String getAntiSpamBusinessId() {
        return antiSpamBusinessId;
    }

    public void setAntiSpamBusinessId(String antiSpamBusinessId) {
        this.antiSpamBusinessId = antiSpamBusinessId;
    }

    /**
     * The same nullable Boolean as getCustomAntiSpamEnable, so test for null before using it in a
     * condition.
     */
    public Boolean getAntiSpamUsingYidun() {
        return antiSpamUsingYidun;
    }

    public void setAntiSpamUsingYidun(Boolean antiSpamUsingYidun) {
        this.antiSpamUsingYidun = antiSpamUsingYidun;
    }

    public String getYidunCallback() {
        return yidunCallback;
    }

    public void setYidunCallback(String yidunCallback) {
        this.yidunCallback = yidunCallback;
    }

    public String getYidunAntiCheating() {
        return yidunAntiCheating;
    }

    public void setYidunAntiCheating(String yidunAntiCheating) {
        this.yidunAntiCheating = yidunAntiCheating;
    }

    public String getYidunAntiSpamExt() {
        return yidunAntiSpamExt;
    }

    public void setYidunAntiSpamExt(String yidunAntiSpamExt) {
        this.yidunAntiSpamExt = yidunAntiSpamExt;
    }

    /**
     * Prints every field, with unset ones shown as null and the custom content and extension
     * strings shown in full.
     */
    @Override
    public String toString() {
        return "QChatMessageAntiSpamOption{" +
                "customAntiSpamEnable=" + customAntiSpamEnable +
                ", customAntiSpamContent=" + customAntiSpamContent +
                ", antiSpamBusinessId=" + antiSpamBusinessId +
                ", antiSpamUsingYidun=" + antiSpamUsingYidun +
                ", yidunCallback=" + yidunCallback +
                ", yidunAntiCheating=" + yidunAntiCheating +
                ", yidunAntiSpamExt=" + yidunAntiSpamExt +
                '}';
    }
}
