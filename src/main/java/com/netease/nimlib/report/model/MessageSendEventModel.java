/*
 * Builds the report event for one message send. obtain() creates the model with the action
 * "msgSend", and the setters store fields under fixed keys through the inherited put. The result
 * code and the description instead go into the base event's code, success flag and description.
 * Object-typed values, connection info and business state, are stored as their toString() text, or
 * as null when null. The event key and the Parcelable creator tie the model to EventExtension.
 */
package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.report.extension.EventExtension;

/**
 * 消息发送事件：从发送开始到结果回调，记录附件上传、发包与回调各时刻
 */
public class MessageSendEventModel extends EventModel<EventExtension> {

    public static MessageSendEventModel obtain() {
        MessageSendEventModel event = new MessageSendEventModel();
        // The action set here matches the key returned by getEventKey().
        event.setAction("msgSend");
        return event;
    }

    public void setMessageId(String messageId) {
        put("msg_id", messageId);
    }

    public void setMessageTime(long messageTime) {
        put("msg_time", messageTime);
    }

    public void setSenderId(String senderId) {
        put("from", senderId);
    }

    public void setRoomId(long roomId) {
        put("room_id", roomId);
    }

    public void setSessionType(int sessionType) {
        put("session_type", sessionType);
    }

    public void setConnectionInfo(Object connectionInfo) {
        put("connection_info", connectionInfo == null ? null : connectionInfo.toString());
    }

    public void setBizState(Object bizState) {
        put("biz_state", bizState == null ? null : bizState.toString());
    }

    public void setUploadDuration(long uploadDuration) {
        put("upload_duration", uploadDuration);
    }

    public void setSendTime(long sendTime) {
        put("send_time", sendTime);
    }

    public void setApiCallbackTime(long apiCallbackTime) {
        put("api_callback_time", apiCallbackTime);
    }

    /**
     * 结果码 200 为成功
     */
    public void setResultCode(int resultCode) {
        setCode(resultCode);
        // Only exactly 200 marks success; for example 201 or 0 records the code but leaves the
        // event failed.
        setSucceed(resultCode == 200);
    }

    public void setFailReason(String failReason) {
        setDescription(failReason);
    }

    public void setResultDescription(String resultDescription) {
        // Writes the same description slot as setFailReason, so whichever of the two runs last
        // wins.
        setDescription(resultDescription);
    }

    @Override
    public String getEventKey() {
        return "msgSend";
    }

    @Override
    public Parcelable.Creator<EventExtension> getCreator() {
        return EventExtension.CREATOR;
    }
}
