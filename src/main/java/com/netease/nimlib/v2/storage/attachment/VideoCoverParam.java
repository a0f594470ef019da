/*
 * Same shape as the image thumbnail param, but for a video attachment's cover: the URL comes from
 * the video attachment itself, and both dimensions default to 150 when no size is given. Any other
 * attachment type gives a null URL and fails isValid.
 */
package com.netease.nimlib.v2.storage.attachment;

import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.model.V2NIMSize;

public class VideoCoverParam {
    private final V2NIMMessageAttachment attachment;
    private final V2NIMSize size;

    public VideoCoverParam(V2NIMMessageAttachment v2NIMMessageAttachment, V2NIMSize v2NIMSize) {
        this.attachment = v2NIMMessageAttachment;
        this.size = v2NIMSize;
    }

    public String getUrl() {
        V2NIMMessageAttachment v2NIMMessageAttachment = this.attachment;
        if (!(v2NIMMessageAttachment instanceof V2NIMMessageVideoAttachment)) {
            return null;
        }
        return ((V2NIMMessageVideoAttachment) v2NIMMessageAttachment).getUrl();
    }

    // Falls back to 150 when no size is given or both dimensions are non-positive
    public int getWidth() {
        V2NIMSize v2NIMSize = this.size;
        if (v2NIMSize == null) {
            return 150;
        }
        int width = (int) v2NIMSize.getWidth();
        if (((int) this.size.getHeight()) > 0 || width > 0) {
            return width;
        }
        return 150;
    }

    /**
     * Differs from the image thumbnail param: a missing size gives 150 here, so the default cover
     * request is 150x150. A supplied size returns its height unchanged, even 0.
     */
    public int getHeight() {
        V2NIMSize v2NIMSize = this.size;
        if (v2NIMSize == null) {
            return 150;
        }
        return (int) v2NIMSize.getHeight();
    }

    /**
     * A size such as 0x-1 fails here, since the width falls back to 150 but the height stays -1,
     * while a null size always passes the dimension check.
     */
    public boolean isValid() {
        if (!(this.attachment instanceof V2NIMMessageVideoAttachment)) {
            return false;
        }
        if (NimUtils.isEmpty((CharSequence) getUrl())) {
            return false;
        }
        if (this.size != null) {
            int width = getWidth();
            int height = getHeight();
            if (width < 0 || height < 0) {
                return false;
            }
        }
        return true;
    }
}
