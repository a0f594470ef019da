/*
 * Audio form of FileAttachment. It adds a duration stored under "dur" through the putExtras and
 * readExtras hooks, and it selects the audio storage directory, so saved files are kept apart from
 * other attachment types.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.util.storage.StorageType;

import org.json.JSONObject;

/**
 * 语音附件（V1）：文件字段外加时长 dur（毫秒）
 */
public class AudioAttachment extends FileAttachment {

    private long duration;

    public AudioAttachment() {
    }

    public AudioAttachment(String attach) {
        super(attach);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected StorageType storageType() {
        return StorageType.TYPE_AUDIO;
    }

    @Override
    protected void putExtras(JSONObject object) throws Exception {
        object.put("dur", duration);
    }

    @Override
    protected void readExtras(JSONObject object) {
        // optLong yields 0 when "dur" is absent or not numeric.
        duration = object.optLong("dur");
    }
}
