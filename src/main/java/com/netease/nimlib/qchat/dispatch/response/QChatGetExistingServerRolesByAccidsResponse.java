/*
 * Builds a map from account to server roles out of the reply to service 24, command 77. The body
 * is one property table, and each of its values is a JSON object that carries an account and a
 * roles array. Each role object goes through QChatServerRoleImpl.parseJson, and callers read the
 * result through getItems.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一组账号所在的服务器身份组：属性表，tag 为序号，值为 JSON：{"accid": 账号, "roles": [身份组属性表的 JSON]}
 */
@ResponseInfo(serviceId = 24, commandId = "77")
public class QChatGetExistingServerRolesByAccidsResponse extends BaseResponse {

    /**
     * Keyed by the "accid" string of each entry. It is filled only by parseBody and returned as is
     * by getItems.
     */
    private final Map<String, List<QChatServerRole>> items = new HashMap<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        Property property = reader.readProperty();
        // Only the values are read and their tags are ignored, so the order in which getValues
        // iterates has no effect on the resulting map.
        for (String value : property.getValues().values()) {
            // A value that is not valid JSON makes the constructor throw a JSONException, and that
            // exception leaves parseBody.
            JSONObject json = new JSONObject(value);
            List<QChatServerRole> roles = new ArrayList<>();
            JSONArray array = json.optJSONArray("roles");
            // If "roles" is missing or is not an array, optJSONArray gives null, and the account
            // is mapped to an empty list.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    roles.add(QChatServerRoleImpl.parseJson(array.getJSONObject(i)));
                }
            }
            // If two entries carry the same account, the later entry replaces the roles of the
            // earlier one.
            items.put(json.optString("accid"), roles);
        }
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetExistingServerRolesByAccidsResponse code = " + getStatusCode());
        }
        return null;
    }

    public Map<String, List<QChatServerRole>> getItems() {
        return items;
    }
}
