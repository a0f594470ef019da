/*
 * Decodes the reply to adding members to a server role. Two entries of the body's property set,
 * keys 1 and 2, each carry JSON array text. Each text is expanded into its own list of account
 * strings. Logging happens first, then both lists are built, and the getters return them once
 * parseBody has run.
 */
package com.netease.nimlib.qchat.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 向服务器身份组添加成员回应
 */

@ResponseInfo(serviceType = 24, cmd = "73")
public class QChatAddMembersToServerRoleResponse extends BaseResponse {

    /**
     * Filled from key 1. It is never null after parseBody and is empty when that key is absent or
     * blank.
     */
    private List<String> accounts;

    /**
     * Filled from key 2 under the same rules as accounts, but independently of them.
     */
    private List<String> extraAccounts;

    @Override
    public PacketReader parseBody(PacketReader packetReader) throws Exception {

        Property property = PacketUtils.readProperty(packetReader);
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.log("************ QChatAddMembersToServerRoleResponse begin ****************");
            Logger.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            Logger.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            Logger.log("************ QChatAddMembersToServerRoleResponse end ****************");
        }

        // Both keys are read before either list is built, so each list depends only on its own
        // key.
        String accountsValue = property.getString(1);
        String extraAccountsValue = property.getString(2);
        accounts = new ArrayList<>();
        // TextUtils.isEmpty treats both null and "" as empty, so a missing key gives an empty list
        // instead of a parse attempt. Text that is not a JSON array makes the JSONArray
        // constructor throw JSONException out of parseBody. Example: ["u1","u2"] yields a two-item
        // list in the same order.
        if (!TextUtils.isEmpty(accountsValue)) {
            JSONArray jsonArray = new JSONArray(accountsValue);
            for (int i=0; i<jsonArray.length(); ++i) {
                accounts.add(jsonArray.getString(i));
            }
        }
        extraAccounts = new ArrayList<>();
        // A blank key 2 still gives an empty list, even when key 1 held accounts.
        if (!TextUtils.isEmpty(extraAccountsValue)) {
            JSONArray jsonArray = new JSONArray(extraAccountsValue);
            for (int i=0; i<jsonArray.length(); ++i) {
                extraAccounts.add(jsonArray.getString(i));
            }
        }
        return null;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public List<String> getExtraAccounts() {
        return extraAccounts;
    }
}
