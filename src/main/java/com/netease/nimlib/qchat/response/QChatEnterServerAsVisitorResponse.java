/*
 * Parses the reply to entering servers as a visitor on service 25, command 10. The body is a
 * single string holding a JSON array of failed ids. It is logged as received, then each element is
 * converted to a Long and collected into the list that getFailedIds returns.
 */
package com.netease.nimlib.qchat.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.ResponseInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ResponseInfo(
        serviceId = 25,
        commandId = "10"
)
public class QChatEnterServerAsVisitorResponse extends BaseResponse {
    private List<Long> failedIds;

    public QChatEnterServerAsVisitorResponse() {
    }

    @Override
    public PacketReader parseBody(PacketReader reader) throws Exception {
        String arrayString = reader.readString();
        PacketHeader header = this.getHeader();
        if (header != null) {
            Logger.printLine("************ QChatEnterServerAsVisitorResponse begin ****************");
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "code = " + this.getStatusCode());
            Logger.logPacket(header.getServiceId(), header.getCommandId(), "failedIds = " + arrayString);
            Logger.printLine("************ QChatEnterServerAsVisitorResponse end ****************");
        }

        // The list is created before the emptiness check, so a null or empty string yields an
        // empty list rather than null. For example, "[3,5]" yields [3, 5].
        this.failedIds = new ArrayList();
        if (!TextUtils.isEmpty(arrayString)) {
            JSONArray jsonArray = new JSONArray(arrayString);

            for (int i = 0; i < jsonArray.length(); ++i) {
                // A non-numeric element makes getLong throw a JSONException, which propagates out
                // of parseBody and leaves the list holding only the earlier elements.
                this.failedIds.add(jsonArray.getLong(i));
            }
        }

        return null;
    }

    public List<Long> getFailedIds() {
        return this.failedIds;
    }

}
