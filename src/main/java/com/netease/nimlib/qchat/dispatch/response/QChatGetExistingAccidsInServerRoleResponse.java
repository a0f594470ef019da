/*
 * Reads a reply that says, for each account asked about, whether it belongs to a server role
 * (24/81). parseBody reads one property table and passes it to readAccidMap, which fills items.
 * The member-roles reply reuses the same helper.
 */
package com.netease.nimlib.qchat.dispatch.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;

import java.util.HashMap;
import java.util.Map;

/**
 * 一组账号是否在服务器身份组中：属性表，tag 为序号，值为 “账号、竖线、0 或 1”
 */
@ResponseInfo(serviceId = 24, commandId = "81")
public class QChatGetExistingAccidsInServerRoleResponse extends BaseResponse {

    private final Map<String, Boolean> items = new HashMap<>();

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // The whole body is one property table, and no count comes before it.
        readAccidMap(reader.readProperty(), items);
        if (header != null) {
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "QChatGetExistingAccidsInServerRoleResponse code = " + getStatusCode());
        }
        return null;
    }

    public Map<String, Boolean> getItems() {
        return items;
    }

    /**
     * 把 "账号|0或1" 形式的值读入 map，值为 1 时为 true
     */
    static void readAccidMap(Property property, Map<String, Boolean> map) {
        // Only the values are used; the tags serve only as keys in the table and are ignored.
        for (String value : property.getValues().values()) {
            // lastIndexOf splits at the last bar. For example, "a|b|1" gives the account "a|b" and
            // true, and "u1|0" gives u1 and false.
            int bar = value.lastIndexOf('|');
            // A value with no bar (-1) or with the bar first (0, as in "|1") is skipped. "u2|" is
            // kept, and its empty flag becomes false.
            if (bar > 0) {
                // Only the exact text "1" gives true. If two values name the same account, the one
                // read last wins.
                map.put(value.substring(0, bar), "1".equals(value.substring(bar + 1)));
            }
        }
    }
}
