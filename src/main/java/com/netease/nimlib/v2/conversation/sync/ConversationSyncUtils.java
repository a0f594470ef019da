/*
 * Rebuilds online sync notifications, which arrive as JSON strings inside a message property, into
 * a binary packet body and passes it on to conversation sync handling. buildSyncBody does the
 * shared work. It checks the V2 flags and the header, turns the JSON at tag 51 into one Property
 * and the JSON at tag 52 into a property list, and writes both into a PacketWriter.
 * dispatchOnlineSyncNotify sends that body through ResponseDispatcher under a new header.
 * processOnlineSyncNotify parses it straight into an OnlineSyncConversationNotify and calls the
 * handler directly.
 */
package com.netease.nimlib.v2.conversation.sync;

import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.process.handler.OnlineSyncConversationNotifyHandler;
import com.netease.nimlib.v2.response.OnlineSyncConversationNotify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 会话同步工具类
 */
public class ConversationSyncUtils {

    /**
     * Nothing is logged when buildSyncBody returns null, so a disabled feature or an unaccepted
     * header produces no output at all.
     */
    public static void dispatchOnlineSyncNotify(PacketHeader header, Property msgProperty) {
        PacketWriter pack = buildSyncBody(header, msgProperty);
        if (pack == null) {
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("V2ConversationUtils", "dispatchOnlineSyncNotify msgProperty = " + msgProperty);
        } else {
            Logger.info("V2ConversationUtils", "dispatchOnlineSyncNotify header = " + header);
        }

        BaseResponse.RawResponse response = new BaseResponse.RawResponse();
        // The rebuilt packet carries its own header, service 28 and command 21, whichever accepted
        // source command it came from.
        PacketHeader syncHeader = new PacketHeader((byte) 28, (byte) 21, true);
        response.header = syncHeader;
        response.body = new PacketReader(pack.getBuffer());
        ResponseDispatcher.getInstance().dispatch(response, false);
    }

    /**
     * Unlike dispatchOnlineSyncNotify, this logs before the body is built and runs the handler on
     * the caller's thread, bypassing the dispatcher.
     */
    public static void processOnlineSyncNotify(PacketHeader header, Property msgProperty) {
        if (Logger.isDebugEnabled()) {
            Logger.debug("V2ConversationUtils", "processOnlineSyncNotify header = " + header + ",msgProperty = " + msgProperty);
        } else {
            Logger.info("V2ConversationUtils", "processOnlineSyncNotify header = " + header);
        }

        PacketWriter pack = buildSyncBody(header, msgProperty);
        if (pack == null) {
            Logger.info("V2ConversationUtils", "processOnlineSyncNotify pack == null");
            return;
        }

        OnlineSyncConversationNotify notify = new OnlineSyncConversationNotify();
        // A parse failure is logged and the method returns, so the handler never gets a partly
        // read notify.
        try {
            notify.parseBody(new PacketReader(pack.getBuffer()));
        } catch (Throwable t) {
            Logger.error("V2ConversationUtils", "processOnlineSyncNotify unpackBody error", t);
            return;
        }

        OnlineSyncConversationNotifyHandler.handleOnlineSync(notify);

    }

    // 同步数据包体重建
    // header、properties、sub properties 只需要选择需要封包的字段
    // body 需要重新封包、解包为可识别的结构
    private static PacketWriter buildSyncBody(PacketHeader header, Property msgProperty) {
        // Returns null when either V2 flag is off, the property is null, the header is not
        // accepted, or tag 51 is empty; callers treat null as nothing to do.
        if (!SdkConfig.isV2Enabled()) {
            return null;
        }

        if (!SdkConfig.isV2ConversationEnabled()) {
            return null;
        }

        if (msgProperty == null) {
            return null;
        }

        if (!isOnlineSyncHeader(header)) {
            return null;
        }

        String conversationOnlineSyncNotify = msgProperty.getString(51);
        if (TextUtils.isEmpty(conversationOnlineSyncNotify)) {
            return null;
        }

        Property p = new Property();

        // Each JSON key must be a decimal tag and each value is stored as a string. Bad JSON or a
        // non-numeric key is caught below, and tags already put stay in p, which is still written.
        try {
            JSONObject notifyJsonObject = new JSONObject(conversationOnlineSyncNotify);
            Iterator<String> notifyKeys = notifyJsonObject.keys();
            while (notifyKeys.hasNext()) {
                String key = notifyKeys.next();
                String value = notifyJsonObject.getString(key);
                p.put(Integer.parseInt(key), value);
            }
        } catch (Throwable throwable) {
            Logger.error("V2ConversationUtils", "dispatchOnlineSyncNotify parse conversationOnlineSyncNotify error,msgProperty = " + msgProperty, throwable);
        }

        // An empty tag 52 leaves subProperties empty, so an empty list follows p.
        String conversationOnlineSyncData = msgProperty.getString(52);
        List<Property> subProperties = new ArrayList<>();
        if (!TextUtils.isEmpty(conversationOnlineSyncData)) {
            Property subP = new Property();
            subProperties.add(subP);
            try {
                JSONObject dataJsonObject = new JSONObject(conversationOnlineSyncData);
                Iterator<String> dataKeys = dataJsonObject.keys();
                while (dataKeys.hasNext()) {
                    String key = dataKeys.next();
                    String value = dataJsonObject.getString(key);
                    subP.put(Integer.parseInt(key), value);
                }

                // Tag 5 is replaced by msgProperty's time only when the JSON already had it; it is
                // never added.
                if (subP.contains(5)) {
                    subP.put(5, msgProperty.getTime());
                }
            } catch (Throwable throwable) {
                Logger.error("V2ConversationUtils", "dispatchOnlineSyncNotify parse conversationOnlineSyncData error,msgProperty = " + msgProperty, throwable);
            }
        }

        PacketWriter pack = new PacketWriter();
        pack.put(p);
        PacketUtils.putPropertyList(pack, subProperties);
        return pack;
    }

    // 判断包头是否属于需要处理的在线同步命令
    private static boolean isOnlineSyncHeader(PacketHeader header) {
        if (header == null) {
            return false;
        }

        // Six service and command pairs pass: 7/2, 7/14, 8/3, 8/4, 21/3 and 21/18. For example,
        // service 8 with command 5 reaches the last test and gives false.
        if (header.getServiceId() == 7 && header.getCommandId() == 2) {
            return true;
        } else if (header.getServiceId() == 7 && header.getCommandId() == 14) {
            return true;
        } else if (header.getServiceId() == 8 && header.getCommandId() == 3) {
            return true;
        } else if (header.getServiceId() == 8 && header.getCommandId() == 4) {
            return true;
        } else if (header.getServiceId() == 21 && header.getCommandId() == 3) {
            return true;
        } else {
            return header.getServiceId() == 21 && header.getCommandId() == 18;
        }
    }
}
