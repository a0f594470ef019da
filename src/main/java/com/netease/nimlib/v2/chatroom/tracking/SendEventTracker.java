/*
 * Measures the timing of each chatroom message send and reports it as a "msgSend" APM event. A
 * single shared instance keeps three maps: events keyed by message client id, upload start times
 * keyed by client id, and packet serial numbers mapped to client ids. The expected order of calls
 * is as follows. startTrackEvent creates the event and attaches a ClientExtension, and the
 * optional upload start and stop calls measure attachment upload. getProtocolSerialId then links
 * the outgoing packet's serial to the message. recordSendProtocolUi uses that link to stamp the
 * send time and rewrite the packet's client extension, and stopTrackEvent removes and reports the
 * event. Every public entry point catches Throwable and logs it, so tracking failures never reach
 * the send path.
 */
package com.netease.nimlib.v2.chatroom.tracking;

import android.os.SystemClock;
import android.util.Pair;

import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.biz.BizState;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.invocation.Invocation;
import com.netease.nimlib.ipc.message.IpcRequest;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.report.error.ErrorMessages;
import com.netease.nimlib.report.model.MessageSendEventModel;
import com.netease.nimlib.report.type.SessionType;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.session.ClientExtension;
import com.netease.nimlib.v2.chatroom.model.ChatroomMessageImpl;

import java.util.HashMap;
import java.util.Map;

public class SendEventTracker {

    /**
     * 事件
     */
    private final Map<String, MessageSendEventModel> trackEvents = new HashMap<>();

    /**
     * 上传文件开始时间
     */
    private final Map<String, Long> uploadStartTimes = new HashMap<>();

    /**
     * 数据包序列号和消息（用于建立序列号和uuid的对应关系）
     */
    private final Map<Short, String> serialIdToClientId = new HashMap<>();


    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation creates the instance exactly once.
     */
    private static class InstanceHolder {

        private static final SendEventTracker instance = new SendEventTracker();
    }

    public static SendEventTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 开启消息发送事件埋点
     *
     * @param message     消息
     * @param currSysTime 当前sdk时间
     */
    public void startTrackEvent(ChatroomMessageImpl message, long currSysTime) {
        try {
            MessageSendEventModel event = MessageSendEventModel.obtain();
            event.setV2Mode(true);
            // The NTP-ready flag is stored on the event. Later timestamps (send, callback and
            // stop) are computed with the same clock basis as the start time.
            boolean isNtpTime = ClockUtil.isServerTimeReady();
            event.setNtpTime(isNtpTime);

            long offsetTime = ClockUtil.getWallTime(isNtpTime, currSysTime);
            event.setStartTime(offsetTime);
            event.setMessageId(message.getMessageClientId());

            // 埋点保持创建时间
            event.setMessageTime(message.getCreateTime());
            event.setSenderId(message.getSenderId());

            String roomId = message.getRoomId();
            // A room id that cannot be parsed is logged and left unset, and the rest of the event
            // is still recorded.
            try {
                event.setRoomId(Long.parseLong(roomId));
            } catch (Exception e) {
                Logger.e("V2ChatroomMessageSendEventManager", String.format("failed to convert room id(%s) to long", roomId), e);
            }
            event.setSessionType(SessionType.ChatRoom.getValue());
            event.setConnectionInfo(SdkConfig.getConnectionInfo());
            event.setBizState(BizState.getState());

            Logger.info("V2ChatroomMessageSendEventManager startTrackEvent model = " + event.toMap());
            // The event is keyed by client id, so starting again with the same id replaces the
            // earlier event.
            trackEvents.put(message.getMessageClientId(), event);

            // This replaces the message's client extension with a fresh one. The start time is set
            // on it only under NTP time, and insertSendTimeToPacketData later relies on that start
            // time being positive before it adds a send time.
            attachNtpTime(message, offsetTime, isNtpTime);
        } catch (Throwable e) {
            Logger.e("V2ChatroomMessageSendEventManager", " startTrackEvent Exception", e);
        }
    }

    private void attachNtpTime(ChatroomMessageImpl message, long offsetTime, boolean isNtpTime) {
        ClientExtension ext = new ClientExtension();
        if (isNtpTime) {
            ext.setStartTime(offsetTime);
        }
        message.setClientExtension(ext);
    }


    /**
     * 开始记录附件上传耗时
     */
    public void recordStartUpload(ChatroomMessageImpl message) {
        try {
            String uuid = message.getMessageClientId();
            Logger.info("V2ChatroomMessageSendEventManager recordStartUpload uuid = " + uuid);
            if (NimUtils.isEmpty(uuid)) {
                return;
            }
            // elapsedRealtime is monotonic, so the upload duration is not affected by wall-clock
            // changes made between start and stop.
            long timestamp = SystemClock.elapsedRealtime();
            uploadStartTimes.put(uuid, timestamp);
        } catch (Throwable e) {
            Logger.e("V2ChatroomMessageSendEventManager", " recordStartUpload Exception", e);
        }
    }

    /**
     * 结束记录附件上传耗时
     */
    public void recordStopUpload(ChatroomMessageImpl message) {
        try {
            long currTime = SystemClock.elapsedRealtime();
            String uuid = message.getMessageClientId();
            Logger.info("V2ChatroomMessageSendEventManager recordStopUpload uuid = " + uuid);
            if (NimUtils.isEmpty(uuid)) {
                return;
            }

            // Removing the start time pairs each start with a single stop. A stop with no recorded
            // start, or with a non-positive start, is ignored.
            Long startTime = uploadStartTimes.remove(uuid);
            if (startTime == null || startTime <= 0) {
                return;
            }

            MessageSendEventModel event = trackEvents.get(uuid);
            if (event == null) {
                return;
            }

            // For example, a start at 10000 and a stop at 12500 give an upload duration of 2500
            // ms.
            long v = currTime - startTime;
            event.setUploadDuration(v);

            recordUploadDuration(message, v, event.isNtpTime());

        } catch (Throwable e) {
            Logger.e("V2ChatroomMessageSendEventManager", " recordStopUpload Exception", e);
        }
    }

    /**
     * The duration is copied onto the message's extension only in NTP mode, matching
     * attachNtpTime, which sets a start time only in that mode.
     */
    private void recordUploadDuration(ChatroomMessageImpl message, long v, boolean isNtpTime) {
        if (!isNtpTime) {
            return;
        }
        ClientExtension ext = getOrCreateExtension(message);
        ext.setUploadDuration(v);
    }

    /**
     * 记录协议所对应的序列号
     *
     * @param request 协议请求
     */
    public void getProtocolSerialId(ProtocolRequest request) {
        if (request == null) {
            return;
        }
        try {
            // The serial-to-client-id link is stored only when the packet is trackable, the
            // invocation's first argument is a ChatroomMessageImpl with a non-empty client id, and
            // the serial is positive.
            Pair<String, Short> value = extractClientIdAndSerial(request);
            if (value == null || NimUtils.isEmpty(value.first) || value.second <= 0) {
                return;
            }
            serialIdToClientId.put(value.second, value.first);
        } catch (Throwable e) {
            Logger.e("V2ChatroomMessageSendEventManager", " recordSerialIdOfProtocol Exception", e);
        }

    }

    /**
     * 记录发送协议时的时间戳（同时把相关时间戳写入发送协议）
     */
    public void recordSendProtocolUi(IpcRequest request) {
        try {
            if (request != null && request.isValid() && isTrackable(request)) {
                Logger.info("V2ChatroomMessageSendEventManager recordSendProtocolUi");
                // The lookup consumes the serial mapping, so each packet serial is matched to an
                // event at most once.
                MessageSendEventModel event = findTrackEvent(request);
                if (event == null) {
                    return;
                }
                // The event's send time is set only when the clock reading is positive. The same
                // value is still passed on, and insertSendTimeToPacketData returns early on its
                // own when the value is not positive.
                long v = ClockUtil.getCurrentTime(event.isNtpTime());
                if (v > 0) {
                    event.setSendTime(v);
                }
                insertSendTimeToPacketData(request, v);
            }
        } catch (Throwable e) {
            Logger.e("V2ChatroomMessageSendEventManager", " recordSendProtocolUi Exception", e);
        }

    }

    /**
     * 将时间戳记录到request对应的数据包
     */
    public void insertSendTimeToPacketData(IpcRequest request, long value) {
        try {
            if (value <= 0 || request.getHeader() == null || !isTrackable(request)) { //必要参数检查
                return;
            }

            // The body is decoded into a Property, key 39 is updated, and the whole Property is
            // re-encoded to replace the request body.
            PacketReader packet = new PacketReader(request.getBody());
            Property pr = new Property();
            packet.readInto(pr);
            String clientExt = pr.getString(39); // 39: clientExt

            ClientExtension extension = ClientExtension.parse(clientExt);
            // A send time is written only if the extension already carries a start time, which
            // happens only when tracking began under NTP time. Otherwise the original clientExt
            // string is written back unchanged.
            long t0 = extension.getStartTime();
            if (t0 > 0) {
                extension.setSendTime(value);
                clientExt = extension.toJson().toString();
            }

            Logger.info("V2ChatroomMessageSendEventManager after insertSendTimeToPacketData. clientExt is " + clientExt);

            if (clientExt != null) {
                pr.put(39, clientExt);
            }
            PacketWriter pw = new PacketWriter();
            pw.write(pr);
            request.setBody(pw);
        } catch (Throwable e) {
            Logger.e("V2ChatroomMessageSendEventManager", " insertSendTimeToPacketData Exception", e);
        }
    }

    /**
     * 应用层回调消息发送的时间戳
     */
    public void recordCallbackApi(ChatroomMessageImpl message) {
        try {
            // The callback time is read from elapsedRealtime and converted with getWallTime and
            // the event's NTP flag, the same conversion used for the start time.
            long time = SystemClock.elapsedRealtime();
            Logger.info("V2ChatroomMessageSendEventManager recordCallbackApi time = " + time);
            MessageSendEventModel event = trackEvents.get(message.getMessageClientId());
            if (event != null) {
                event.setApiCallbackTime(ClockUtil.getWallTime(event.isNtpTime(), time));
            }
        } catch (Throwable e) {
            Logger.e("V2ChatroomMessageSendEventManager", " recordCallbackApi Exception", e);
        }
    }


    /**
     * 结束消息发送事件埋点
     *
     * @param resultCode 消息发送结果码
     */
    public void stopTrackEvent(ChatroomMessageImpl message, int resultCode) {
        try {

            Logger.info("V2ChatroomMessageSendEventManager stopTrackEvent resultCode = " + resultCode);

            // Removing the event ends tracking for this message, so later calls with the same
            // client id find nothing.
            MessageSendEventModel event = trackEvents.remove(message.getMessageClientId());
            if (event != null) {
                event.setResultCode(resultCode);

                long s = ClockUtil.getCurrentTime(event.isNtpTime());
                if (s > 0) {
                    event.setStopTime(s);
                }
                //保持创建时间一致
                event.setMessageTime(message.getCreateTime());
                // Any code other than 200 is treated as a failure. The reason is looked up in this
                // order: the ErrorMessages table, then the V2NIMErrorCode description, then the
                // default message. For example, a code found in neither table reports the default
                // message.
                if (resultCode != 200) {
                    if (ErrorMessages.errorMessages.containsKey(resultCode)) {
                        event.setFailReason(ErrorMessages.errorMessages.get(resultCode));
                    } else {
                        V2NIMErrorCode errorCode = V2NIMErrorCode.fromCode(resultCode);
                        if (errorCode != null) {
                            event.setFailReason(errorCode.getDescription());
                        } else {
                            event.setFailReason(ErrorMessages.defaultErrorMessage);
                        }
                    }
                } else {
                    event.setResultDescription("");
                }
                ApmEventReporter.report("msgSend", event);
            }
        } catch (Throwable e) {
            Logger.e("V2ChatroomMessageSendEventManager", " stopTrackEvent Exception", e);
        }
    }

    /**
     * Trackability depends only on the service id and command id in the request header.
     */
    public boolean isTrackable(IpcRequest request) {
        if (request == null) {
            return false;
        }
        boolean result = isTrackablePacket(request.getHeader());
        return result;
    }

    private MessageSendEventModel findTrackEvent(IpcRequest request) {
        if (!isTrackable(request)) {
            return null;
        }
        short serialId = getSerialId(request);
        // The serial is read from the IPC request header and must equal the serial that
        // getProtocolSerialId recorded from the protocol request's header.
        String uuid = serialIdToClientId.remove(serialId);
        if (NimUtils.isEmpty(uuid)) {
            return null;
        }
        return trackEvents.get(uuid);
    }

    private short getSerialId(IpcRequest request) {
        if (request == null) {
            // A null request gives serial 0. Zero is never stored, because getProtocolSerialId
            // rejects serials at or below 0, so the lookup returns null.
            return 0;
        }
        short serial = getPacketSerialId(request.getHeader());
        return serial;
    }

    private Pair<String, Short> extractClientIdAndSerial(ProtocolRequest protocol) {
        if (protocol == null) {
            return null;
        }
        PacketHeader packet = protocol.getPacketHeader();
        if (packet == null) {
            return null;
        }
        if (!isTrackablePacket(packet)) {
            return null;
        }

        Object o = protocol.getCallContext();
        if (!(o instanceof Invocation)) {
            return null;
        }
        Object[] params = ((Invocation) o).getArgs();
        if (params == null || params.length <= 0 || !(params[0] instanceof ChatroomMessageImpl)) {
            return null;
        }
        ChatroomMessageImpl msg = (ChatroomMessageImpl) params[0];

        String uuid = msg.getMessageClientId();
        if (NimUtils.isEmpty(uuid)) {
            return null;
        }
        short serial = packet.getSerialId();
        return new Pair<>(uuid, serial);
    }

    private short getPacketSerialId(PacketHeader packet) {
        if (packet == null) {
            return 0;
        }
        short sid = packet.getSerialId();
        return sid;
    }

    private boolean isTrackablePacket(PacketHeader packet) {
        if (packet == null) {
            return false;
        }
        byte sid = packet.getServiceId();
        byte cid = packet.getCommandId();
        // Only two header combinations pass: service id 13 with command id 6, and service id 36
        // with command id 6.
        if ((sid != 13 || cid != 6) && (sid != 36 || cid != 6)) {
            return false;
        }
        return true;
    }

    /**
     * An existing extension is reused, so the upload duration is added to the extension created in
     * startTrackEvent rather than replacing it.
     */
    private ClientExtension getOrCreateExtension(ChatroomMessageImpl message) {
        ClientExtension extension = message.getClientExtension();
        if (extension == null) {
            extension = new ClientExtension();
            message.setClientExtension(extension);
        }
        return extension;
    }

}
