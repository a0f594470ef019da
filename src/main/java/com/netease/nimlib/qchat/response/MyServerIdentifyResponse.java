/*
 * Decodes the reply to a query of the user's server identities in two parts, read in order. The
 * first part is a counted list of property records, each converted with
 * QChatServerRoles.fromProperty. The second is a single string holding a JSON array of failed ids.
 * Each id is read on its own, so a bad entry is logged and dropped instead of aborting the reply.
 * The raw records and the failure string are logged when a header is present.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.qchat.model.QChatServerRoles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 查询我的服务器标识
 */
@ResponseInfo(serviceId = 25 ,commandId = "8")
public class MyServerIdentifyResponse extends BaseResponse {
    /**
     * Converted records in received order; null until parseBody runs.
     */
    private List<QChatServerRoles> unreadInfos;
    private List<Long> failedIds;
    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        int size = reader.readInt();
        unreadInfos = new ArrayList<>();
        List<Property> unreadInfoJsons = new ArrayList<>();
        Property jsonObject;
        for (int i = 0; i < size; i++) {
            jsonObject = PacketUtils.readProperty(reader);
            unreadInfoJsons.add(jsonObject);
            QChatServerRoles unreadInfo = QChatServerRoles.fromProperty(jsonObject);
            unreadInfos.add(unreadInfo);
        }
        failedIds = new ArrayList<>();
        // The failure string follows the records in the stream, so it can only be read after the
        // loop has consumed every record.
        final String failArrs = reader.readString();
        // org.json throws JSONException here if the string is not a valid JSON array. Nothing
        // catches it, so it leaves parseBody.
        JSONArray jsonArray = new JSONArray(failArrs);
        for (int i=0; i<jsonArray.length(); i++) {
            // For the string [1,"x",3], getLong fails on "x", so failedIds ends as [1, 3] and the
            // error is logged with index 1.
            try {
                failedIds.add(jsonArray.getLong(i));
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.logError("QChatGetMyServerIdentifyResponse", String.format("%s %s %s", i, failedIds, jsonArray.opt(i)), ex);
            }
        }

        PacketHeader header = getHeader();
        if (header != null) {
            com.netease.nimlib.log.Logger.logSection("************ QChatGetMyServerIdentifyResponse begin ****************");
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "unreadInfoList", unreadInfoJsons);
            com.netease.nimlib.log.Logger.logInfo(header.getServiceId(), header.getCommandId(), "failedList" + failArrs);
            com.netease.nimlib.log.Logger.logSection("************ QChatGetMyServerIdentifyResponse end ****************");
        }
        return null;
    }

    // 返回未读信息
    public List<QChatServerRoles> getUnreadInfos() {
        return unreadInfos;
    }

    // 返回失败的id
    public List<Long> getFailedIds() {
        return failedIds;
    }
}
