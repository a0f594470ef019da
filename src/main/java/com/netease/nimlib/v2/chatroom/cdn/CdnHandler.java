/*
 * Polls CDN addresses for one chatroom on a timer and delivers messages not seen before, the same
 * way pushed ones are delivered. updateConfig schedules or cancels the repeating task, and stop
 * cancels it. Both of these run under the handler's lock, and so does poll's choice of address.
 * Each poll builds the address with the token under the lock, sends the HTTP request outside it,
 * and passes the parsed body to onMessages.
 */
package com.netease.nimlib.v2.chatroom.cdn;

import com.netease.nimlib.chatroom.ChatRoomMsgCache;
import com.netease.nimlib.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.config.ChatroomConfig;
import com.netease.nimlib.v2.chatroom.converter.MessageConverter;
import com.netease.nimlib.v2.chatroom.model.ChatroomMessageImpl;
import com.netease.nimlib.v2.chatroom.sender.SendingCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 一个聊天室的 CDN 拉取：配置开启且在有效时间内时，按配置的间隔（秒，count）轮流请求配置中的地址（tags），
 * 请求带上配置的 token。应答体与长连接推送的消息列表相同（条数，再逐条消息的 Property），其中最近没有收到过的消息
 * 与推送的一样通知 onReceiveMessages。每次请求与结果经 {@link #onRequest()}、{@link #updateStatistic} 报告，
 * 开始、停止拉取经 {@link #onPollingChanged(boolean)} 报告。
 */
public class CdnHandler {

    private static final String TAG = "V2CdnHandler";

    private static final int TIMEOUT = 10 * 1000;

    /**
     * One daemon thread is shared by every CdnHandler instance, so polls of all rooms run one
     * after another, and the thread does not keep the process alive.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "V2CdnHandler");
        thread.setDaemon(true);
        return thread;
    });

    private final ChatroomCore chatroomCore;

    private ChatroomConfig config;

    /**
     * Set only by updateConfig and cleared by stop. poll checks it first, so a task cancelled
     * before it runs does nothing.
     */
    private ScheduledFuture<?> polling;

    private int urlIndex;

    public CdnHandler(ChatroomCore chatroomCore, ChatroomConfig config) {
        this.chatroomCore = chatroomCore;
        updateConfig(config);
    }

    /**
     * 换用新配置：按新配置开始或停止拉取
     */
    public synchronized void updateConfig(ChatroomConfig config) {
        // Only a changed count forces a restart, and only when there was a previous config. The
        // first call, from the constructor, never restarts because config is still null.
        boolean newInterval = this.config != null && this.config.getCount() != config.getCount();
        this.config = config.copy();
        urlIndex = 0;
        boolean shouldPoll = isActive(this.config);
        if (newInterval) {
            // 拉取中换了间隔：停下，再按新间隔开始
            stop();
        }
        if (shouldPoll && polling == null) {
            // The interval is in seconds and is at least 1, so a count of 0 or less polls every
            // second. The first poll runs at once, and with a fixed delay each later one starts an
            // interval after the previous request ends.
            long interval = Math.max(1, this.config.getCount());
            polling = executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, 0, interval, TimeUnit.SECONDS);
            onPollingChanged(true);
        } else if (!shouldPoll && polling != null) {
            stop();
        }
    }

    public synchronized void stop() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
            onPollingChanged(false);
        }
    }

    private static boolean isActive(ChatroomConfig config) {
        List<String> urls = config.getTags();
        if (!config.isEnabled() || urls == null || urls.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        // An end time of 0 or less means no end. For example, start 1000 with end 0 is active for
        // every time at or after 1000.
        return now >= config.getStartTime() && (config.getEndTime() <= 0 || now <= config.getEndTime());
    }

    private void poll() {
        String url;
        String address;
        synchronized (this) {
            if (polling == null) {
                return;
            }
            // Checked again on every tick, so polling stops by itself once the time window closes,
            // the config is turned off or the room becomes inactive.
            if (!isActive(config) || chatroomCore.isInactive()) {
                stop();
                return;
            }
            List<String> urls = config.getTags();
            // With two tags the requests go to tag 0, tag 1, tag 0 and so on.
            address = urls.get(urlIndex++ % urls.size());
            url = address;
            if (config.getToken() != null) {
                // The token is joined with '?' when the address has no query yet, and with '&'
                // otherwise.
                url = url + (url.contains("?") ? "&" : "?") + "token=" + config.getToken();
            }
        }
        onRequest();
        int bytes = 0;
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Success needs exactly status 200. For error statuses getInputStream throws, so the
            // catch reports failure with 0 bytes.
            success = connection.getResponseCode() == 200;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            bytes = body.size();
            if (success && bytes > 0) {
                onMessages(new PacketReader(body.toByteArray()));
            }
        } catch (Exception e) {
            Logger.w(TAG, "cdn request failed " + address + " " + e.getClass().getName());
            success = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after every request, failed or not, outside the lock. The address it reports is the
        // tag without the token.
        updateStatistic(address, success, bytes);
    }

    private void onMessages(PacketReader reader) {
        String roomId = chatroomCore.getRoomId();
        SendingCache cache = chatroomCore.getRoomCache();
        List<V2NIMChatroomMessage> messages = new ArrayList<>();
        // The body starts with a message count, followed by that many message properties. Messages
        // that fail to parse, or that cacheMessage rejects, are skipped.
        for (int i = reader.readCount(); i > 0; i--) {
            ChatRoomMessageImpl message = ChatRoomMsgCache.parseMessage(reader.readProperty(), roomId, false);
            if (message != null && ChatRoomMsgCache.cacheMessage(message)) {
                ChatroomMessageImpl v2Message = MessageConverter.toV2Message(chatroomCore, message);
                // 本端发出的消息已由发送的回复交给调用方
                if (cache != null && !cache.containsSendingId(v2Message.getMessageClientId())) {
                    messages.add(v2Message);
                }
            }
        }
        // Without a room cache nothing is delivered, and an empty batch sends no notification.
        if (cache != null && !messages.isEmpty()) {
            cache.notifyMessages(messages);
        }
    }

    /**
     * 一次请求的结果：地址、是否成功与下载的字节数
     */
    synchronized void updateStatistic(String updatedUrl, boolean isSuccess, int downloadBytes) {
        Logger.d(TAG, "cdn " + updatedUrl + " success=" + isSuccess + " bytes=" + downloadBytes);
    }

    /**
     * 发出一次请求
     */
    synchronized void onRequest() {
    }

    /**
     * 开始（true）或停止（false）拉取
     */
    synchronized void onPollingChanged(boolean status) {
        Logger.d(TAG, "cdn polling " + status);
    }
}
