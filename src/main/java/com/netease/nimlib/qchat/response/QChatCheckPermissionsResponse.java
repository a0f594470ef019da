/*
 * Turns a counted list of properties on service 24, command 126 into a map from role resource to
 * role option. Each property carries the resource value under tag 1 and the option value under tag
 * 2, and both are converted through the enum lookups. The raw properties are also collected so the
 * whole list can be logged.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ResponseInfo(
        serviceId = 24,
        commandId = "126"
)
public class QChatCheckPermissionsResponse extends BaseResponse {
    private Map<QChatRoleResource, QChatRoleOption> permissions;
    private final String responseName = "QChatCheckPermissionsResponse";

    public QChatCheckPermissionsResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        // A fresh map is built on every parse, so a second call does not carry entries over from
        // the first.
        this.permissions = new HashMap();
        int size = reader.readInt();
        List<Property> properties = new ArrayList(size);

        for (int i = 0; i < size; ++i) {
            Property propertyItem = PacketUtils.readProperty(reader);
            properties.add(propertyItem);
            int resource = propertyItem.getInteger(1);
            QChatRoleResource roleResource = QChatRoleResource.getByValue(resource);
            // A resource value the enum does not recognise is skipped. For example, with two items
            // where only one resource maps, the map ends with one entry while the log still lists
            // both properties. If two items map to the same resource, the later one replaces the
            // earlier.
            if (roleResource != null) {
                int roleOption = propertyItem.getInteger(2);
                QChatRoleOption option = QChatRoleOption.typeOfValue(roleOption);
                this.permissions.put(roleResource, option);
            }
        }

        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatCheckPermissionsResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPropertyList(header.getServiceId(), header.getCommandId(), "properties", properties);
            Logger.printLine("************ QChatCheckPermissionsResponse end ****************");
        }

        return null;
    }

    public Map<QChatRoleResource, QChatRoleOption> getPermissions() {
        return this.permissions;
    }
}
