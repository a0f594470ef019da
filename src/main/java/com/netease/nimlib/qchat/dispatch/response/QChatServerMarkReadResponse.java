/*
 * Parses the reply to service 25, command 5 from one property table. Tags 1 and 2 hold JSON arrays
 * of server IDs, which toIds turns into lists of succeeded and failed IDs, and tag 3 holds the
 * mark-read time. Callers read all three through the getters once parseBody has run.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器标记已读的回包：属性表 tag 1 成功的服务器 ID（JSON 数组），2 失败的服务器 ID（JSON 数组），3 标记已读的时间
 * （与其他端同步的 {@link com.netease.nimlib.qchat.response.QChatServerMarkReadNotify} 同一布局）
 */
@ResponseInfo(serviceId = 25, commandId = "5")
public class QChatServerMarkReadResponse extends BaseResponse {

    /**
     * Replaced as a whole by parseBody. toIds never returns null, so this list is never null,
     * either before or after parsing.
     */
    private List<Long> successServerIds = new ArrayList<>();

    private List<Long> failedServerIds = new ArrayList<>();

    private long markReadTime;

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = reader.readProperty();
        successServerIds = toIds(property.getString(1));
        failedServerIds = toIds(property.getString(2));
        markReadTime = property.getLong(3);
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatServerMarkReadResponse code = " + getStatusCode());
        }
        return null;
    }

    /**
     * Converts a JSON array string into longs. Null or empty input gives an empty list. Malformed
     * JSON is logged and also gives an empty list, because the constructor throws before anything
     * is added.
     */
    private static List<Long> toIds(String json) {
        List<Long> ids = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optLong does not throw. Numeric strings are coerced, so ["7"] gives 7, and
                // elements that cannot be read as a number become 0, so [1,"x"] gives [1, 0].
                ids.add(array.optLong(i));
            }
        } catch (Exception e) {
            Logger.e("QChatServerMarkReadResponse", "parse server ids error: " + json, e);
        }
        return ids;
    }

    public List<Long> getSuccessServerIds() {
        return successServerIds;
    }

    public List<Long> getFailedServerIds() {
        return failedServerIds;
    }

    public long getMarkReadTime() {
        return markReadTime;
    }
}
