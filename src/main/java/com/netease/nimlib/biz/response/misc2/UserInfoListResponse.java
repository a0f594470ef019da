/*
 * Decodes a reply listing user card properties: a count, then that many Property records kept in
 * order for getItems. After parsing, it logs the status code and the whole list between begin and
 * end banners when a header is present.
 */
package com.netease.nimlib.biz.response.misc2;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户名片信息回复
 */
@ResponseInfo(services = {3, 34}, command = "7")
public class UserInfoListResponse extends BaseResponse {

    private List<Property> items;

    @Override
    public PacketReader parseBody(PacketReader r) throws Exception {
        // A count of zero or below leaves the list empty, but the empty list is still logged.
        int num = r.readInt();
        items = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            items.add(PacketUtils.readProperty(r));
        }

        // Logging needs the header's service and command ids, so it is skipped when there is no
        // header, while the items are parsed in either case.
        PacketHeader header = getHeader();
        if (header != null) {
            Logger.info("************ GetUserInfoResponse begin ****************");
            Logger.logField(header.getServiceId(), header.getCommandId(), "code = " + getStatusCode());
            // The full list is logged, so a large reply produces a large log entry.
            Logger.logList(header.getServiceId(), header.getCommandId(), "properties", items);
            Logger.info("************ GetUserInfoResponse end ****************");
        }
        return null;
    }

    public List<Property> getItems() {
        return items;
    }
}
