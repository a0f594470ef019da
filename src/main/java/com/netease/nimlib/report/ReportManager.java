/*
 * Collects APM events for chatroom login, message sending and receiving, transactions and
 * downloads. Chatroom logins are kept per room ID, each with at most one open step, so a step's
 * start and end can be matched. Sends are kept per message client ID until the send transaction
 * reports its result. Download calls are forwarded to TransferReporter, and transactions to
 * TransactionReporter. Each map is guarded by this object's lock, and the actual reporting runs
 * outside it.
 */
package com.netease.nimlib.report;

import android.os.SystemClock;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.apm.ApmEventReporter;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.report.error.ErrorMessages;
import com.netease.nimlib.report.extension.LoginExtension;
import com.netease.nimlib.report.model.ActionEventModel;
import com.netease.nimlib.report.model.LoginEventModel;
import com.netease.nimlib.report.model.MessageSendEventModel;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.transaction.Transaction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务事件的埋点：聊天室登录、消息收发、资源下载、接口调用。
 * <ul>
 * <li>聊天室登录按房间记一个登录事件，LBS、连接、进入请求各为一个步骤，步骤以 addLoginStep 结束，endLogin 上报。</li>
 * <li>消息发送从 recordSendStart 开始，发送接口的结果（{@link TransactionReporter#report}）结束并上报。</li>
 * </ul>
 */
public class ReportManager {

    /**
     * One open login event per room. It is added by startLogin and removed by endLogin.
     */
    private final Map<String, LoginEventModel> roomLogins = new HashMap<>();
    /**
     * The single step in progress for each room. The step has already been added to that room's
     * event, so ending it only fills in its fields.
     */
    private final Map<String, LoginExtension> roomSteps = new HashMap<>();
    /**
     * Send events keyed by message client ID. onTransactionResult removes them.
     */
    private final Map<String, MessageSendEventModel> sends = new HashMap<>();
    /**
     * Boot-clock times in milliseconds, keyed by message client ID, for measuring upload time.
     */
    private final Map<String, Long> uploadStartTimes = new HashMap<>();

    private static class InstanceHolder {
        private static final ReportManager instance = new ReportManager();
    }

    public static ReportManager getInstance() {
        return InstanceHolder.instance;
    }

    /* ---------------- 聊天室登录 ---------------- */

    /**
     * @param needRequest 是否先向 LBS 请求地址
     */
    public synchronized void startLogin(String roomId, String account, boolean needRequest) {
        // Any earlier event for the same room is replaced here and is never reported.
        LoginEventModel event = EventTimes.start(new LoginEventModel());
        event.setAction("chatroom_login");
        event.setUserId(account);
        event.put("room_id", roomId);
        event.put("need_request", needRequest);
        event.attachCurrentNetworkInfo();
        roomLogins.put(roomId, event);
        // Drops any step left from an earlier attempt, so it cannot be ended against the new
        // event.
        roomSteps.remove(roomId);
    }

    /**
     * Opens an "lbs" step. This does nothing if startLogin has not been called for the room.
     */
    public void startRequestLink(String roomId) {
        startStep(roomId, "lbs", null);
    }

    /**
     * @param serviceType 请求的服务
     * @param target      请求的地址或失败说明
     */
    public synchronized void endRequestLink(String roomId, int code, ErrorMessages.ServiceType serviceType, String target) {
        // The step is removed from the map but stays inside the event, so it is reported with the
        // event.
        LoginExtension step = roomSteps.remove(roomId);
        if (step == null) {
            // Without an open step there is nothing to time, so the call is ignored.
            return;
        }
        step.setOperationType(serviceType.getName());
        step.setTarget(target);
        // Duration is now minus the start on the local clock, the same clock newStep used. For
        // example, 1200 − 1000 gives 200 ms.
        endStep(step, code, ClockUtil.getCurrentTime(false) - step.getStartTime(), null);
    }

    /**
     * Opens a "connect" step and records the link as its target.
     */
    public void startConnect(String roomId, String link) {
        startStep(roomId, "connect", link);
    }

    /**
     * Opens an "enter" step with no target.
     */
    public void startEnterRequest(String roomId) {
        startStep(roomId, "enter", null);
    }

    /**
     * 结束当前步骤；没有进行中的步骤时记一个新步骤
     *
     * @param costTime 步骤耗时
     * @param v2       是否 V2 接口的登录
     */
    public synchronized void addLoginStep(String roomId, int code, long costTime, String description, boolean v2) {
        // Calls for a room with no open login event are ignored.
        LoginEventModel event = roomLogins.get(roomId);
        if (event == null) {
            return;
        }
        event.setV2Mode(v2);
        // When a step is open, it is closed with the cost time the caller measured, not a computed
        // one.
        LoginExtension step = roomSteps.remove(roomId);
        if (step == null) {
            // Otherwise a "login" step is created and closed at once, and its start time is now.
            step = newStep(event, "login", null);
        }
        endStep(step, code, costTime, description);
    }

    /**
     * Reports the room's login and removes everything kept for that room.
     */
    public void endLogin(String roomId, int code) {
        LoginEventModel event;
        synchronized (this) {
            event = roomLogins.remove(roomId);
            // The step is cleared with the event, so a late step call does nothing.
            roomSteps.remove(roomId);
        }
        if (event == null) {
            return;
        }
        event.setCode(code);
        // Succeeds only when code is exactly 200.
        event.setSucceed(code == 200);
        event.attachCurrentNetworkInfo();
        ApmEventReporter.report("login", EventTimes.stop(event));
    }

    /**
     * Calls for a room that has no open login are ignored.
     */
    private synchronized void startStep(String roomId, String operationType, String target) {
        LoginEventModel event = roomLogins.get(roomId);
        if (event != null) {
            // Replaces any step still open for the room. That earlier step stays in the event
            // without a code or duration.
            roomSteps.put(roomId, newStep(event, operationType, target));
        }
    }

    /**
     * 步骤的时刻用本地时钟，只用于算耗时
     */
    private static LoginExtension newStep(LoginEventModel event, String operationType, String target) {
        // The step is added to the event as soon as it is created, before it has a result.
        LoginExtension step = new LoginExtension();
        step.setOperationType(operationType);
        step.setTarget(target);
        // Uses the local clock whatever the event uses, so durations work out before the server
        // clock is synced.
        step.setStartTime(ClockUtil.getCurrentTime(false));
        step.attachCurrentNetworkInfo();
        event.addExtension(step);
        return step;
    }

    /**
     * Only fills in fields. The step is already part of its event.
     */
    private static void endStep(LoginExtension step, int code, long duration, String description) {
        step.setCode(code);
        step.setDuration(duration);
        step.setDescription(description);
    }

    /* ---------------- 消息 ---------------- */

    /**
     * @param elapsedTime 开始发送时的开机时钟
     */
    public void recordSendStart(V2NIMMessage msg, long elapsedTime) {
        // The model comes from obtain() and not from a constructor.
        MessageSendEventModel event = MessageSendEventModel.obtain();
        event.setV2Mode(true);
        // Chooses a clock the same way EventTimes.start does, but computes the start from the
        // caller's boot-clock reading instead of now.
        boolean ntp = ClockUtil.isServerTimeReady();
        event.setNtpTime(ntp);
        event.setStartTime(ClockUtil.getWallTime(ntp, elapsedTime));
        event.setUserId(AccountInfo.getAccount());
        event.setMessageId(msg.getMessageClientId());
        event.setSenderId(msg.getSenderId());
        event.setMessageTime(msg.getCreateTime());
        // A second send with the same client ID replaces the event that is waiting.
        synchronized (this) {
            sends.put(msg.getMessageClientId(), event);
        }
    }

    /**
     * Uses the boot clock, so changes to wall-clock time do not affect the measurement.
     */
    public synchronized void recordUploadStart(V2NIMMessage msg) {
        uploadStartTimes.put(msg.getMessageClientId(), SystemClock.elapsedRealtime());
    }

    /**
     * The start entry is removed even when no send event exists for the message.
     */
    public synchronized void recordUploadEnd(V2NIMMessage msg) {
        Long start = uploadStartTimes.remove(msg.getMessageClientId());
        MessageSendEventModel event = sends.get(msg.getMessageClientId());
        if (start != null && event != null) {
            // Set only when both the start and the send event are present. For example, 5000 and
            // 5750 give 750 ms.
            event.setUploadDuration(SystemClock.elapsedRealtime() - start);
        }
    }

    /**
     * 发消息接口的结果结束该消息的发送事件：接口的第一个参数即所发的消息
     */
    void onTransactionResult(Transaction transaction) {
        Object[] args = transaction.getArgs();
        // Only transactions whose first argument is a V2NIMMessage count as sends, and all others
        // are ignored.
        if (args == null || args.length == 0 || !(args[0] instanceof V2NIMMessage)) {
            return;
        }
        MessageSendEventModel event;
        synchronized (this) {
            String clientId = ((V2NIMMessage) args[0]).getMessageClientId();
            // Both entries are removed together, so a later upload end for this message finds
            // nothing.
            event = sends.remove(clientId);
            uploadStartTimes.remove(clientId);
        }
        // There is nothing to report if recordSendStart was never called for this client ID.
        if (event == null) {
            return;
        }
        int code = transaction.getErrorCode();
        event.setResultCode(code);
        // A fail reason is set only for codes other than 200. It comes from
        // ErrorMessages.errorMessages, with defaultErrorMessage used when the code is not found.
        if (code != 200) {
            String description = ErrorMessages.errorMessages.get(code);
            event.setFailReason(description != null ? description : ErrorMessages.defaultErrorMessage);
        }
        event.attachCurrentNetworkInfo();
        // Stopped with the clock flag chosen at recordSendStart.
        ApmEventReporter.report("msgSend", EventTimes.stop(event));
    }

    /**
     * 收到的一条消息
     */
    public void reportMessage(IMMessage msg, int code) {
        // Started and stopped in the same call, so the recorded duration is close to zero.
        ActionEventModel event = EventTimes.start(new ActionEventModel());
        event.setAction("msgReceive");
        event.put("msg_id", msg.getUuid());
        event.setCode(code);
        // Succeeds only when code is 200.
        event.setSucceed(code == 200);
        ApmEventReporter.report("msgReceive", EventTimes.stop(event));
    }

    /**
     * 收到的一条消息，带所在数据包与处理排队的情况
     *
     * @param receivedElapsedTime 收到数据包时的开机时钟，与当前之差即处理耗时
     */
    public void reportMessageReceived(IMMessage msg, long packetId, int queueSize, long receivedElapsedTime, String account) {
        // The user ID comes from the caller, not from AccountInfo.
        ActionEventModel event = received("msgReceive", packetId, queueSize, receivedElapsedTime);
        event.setUserId(account);
        event.put("msg_id", msg.getUuid());
        ApmEventReporter.report("msgReceive", EventTimes.stop(event));
    }

    /**
     * 一个数据包中存下的一批消息
     */
    public void reportBatch(Collection<?> messages, long packetId, int queueSize, long receivedElapsedTime) {
        // A null collection is counted as 0 messages.
        ActionEventModel event = received("msgBatch", packetId, queueSize, receivedElapsedTime);
        event.put("count", messages == null ? 0 : messages.size());
        ApmEventReporter.report("msgReceive", EventTimes.stop(event));
    }

    /**
     * Shared by both receive reports. Each is marked as a success, and the packet and queue
     * details are stored.
     */
    private static ActionEventModel received(String action, long packetId, int queueSize, long receivedElapsedTime) {
        ActionEventModel event = EventTimes.start(new ActionEventModel());
        event.setAction(action);
        event.setSucceed(true);
        event.put("packet_id", packetId);
        event.put("queue_size", queueSize);
        // Boot-clock now minus the receive time. For example, received at 10000 with now at 10040
        // gives 40 ms.
        event.put("process_duration", SystemClock.elapsedRealtime() - receivedElapsedTime);
        return event;
    }

    /* ---------------- 事务 ---------------- */

    public void reportTransaction(Transaction transaction) {
        // Handing off to TransactionReporter is what leads to onTransactionResult.
        TransactionReporter.getInstance().report(transaction);
    }

    /* ---------------- 下载 ---------------- */

    public void startDownload(String resource, int way) {
        // The current account from AccountInfo is used as the owner.
        TransferReporter.getInstance().recordStart(AccountInfo.getAccount(), resource, way);
    }

    /**
     * Passed to TransferReporter, keyed by resource.
     */
    public void setDownloadOffset(String resource, long offset) {
        TransferReporter.getInstance().recordOffset(resource, offset);
    }

    /**
     * Both values are forwarded unchanged. This does the same as reportDownloadProgress.
     */
    public void updateProgress(String resource, long transferred, long total) {
        TransferReporter.getInstance().recordProgress(resource, transferred, total);
    }

    /**
     * Ends the transfer record for the resource with the given state.
     */
    public void finishDownload(String resource, int state) {
        TransferReporter.getInstance().recordResult(resource, state);
    }

    /**
     * Same as startDownload, except the caller supplies the account.
     */
    public void reportDownloadWay(String account, String resource, int way) {
        TransferReporter.getInstance().recordStart(account, resource, way);
    }

    /**
     * Same as finishDownload.
     */
    public void reportDownloadResult(String resource, int state) {
        TransferReporter.getInstance().recordResult(resource, state);
    }

    /**
     * Same as updateProgress.
     */
    public void reportDownloadProgress(String resource, long transferred, long total) {
        TransferReporter.getInstance().recordProgress(resource, transferred, total);
    }
}
