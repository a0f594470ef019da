package com.netease.nimlib.push.net;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.ipc.model.IpcMessage;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * 一条 TCP 长连接：连上地址后在自己的线程上按包长读出数据包（包头见 {@link Packet}），交给回调；
 * 发送时写出封好的完整数据包。
 * <p>
 * 连接状态经 {@link Callback#onError(int, Throwable)} 报告：{@link #STATE_CONNECTED} 已连接，
 * {@link #STATE_DISCONNECTED} 断开（throwable 为原因）。暂停或退出引起的断开不报告。
 */
public class LinkClient {

    private static final String TAG = "LinkClient";

    public static final int STATE_DISCONNECTED = 0;

    public static final int STATE_CONNECTED = 2;

    private static final int CONNECT_TIMEOUT = 10 * 1000;

    public enum Type {
        QCHAT,
        /**
         * 聊天室连接（每个聊天室客户端一条）
         */
        ROOM,
        /**
         * IM 主连接（登录）
         */
        IM
    }

    public interface Callback {
        void onConnected();

        void onError(int errorCode, Throwable e);

        void onPacketReceived(BaseResponse.RawResponse response);

        void onNetworkLost();
    }

    private final Callback callback;

    private final Type type;

    private String tag;

    /**
     * 最近一次连接的地址
     */
    private volatile WebLinkAddress linkAddress;

    private final String appKey;

    private Socket socket;

    private OutputStream output;

    /**
     * 每次连接递增；旧连接的读线程发现代数变化后退出且不再回调
     */
    private int generation;

    private boolean foreground = true;

    public LinkClient(Callback callback, Type type, String tag, String appKey) {
        this.callback = callback;
        this.type = type;
        this.tag = tag;
        this.appKey = appKey;
    }

    /**
     * 在新线程上连接；返回是否开始连接
     */
    public boolean connect(final WebLinkAddress address) {
        if (address == null || !address.isValid()) {
            return false;
        }
        final int current;
        synchronized (this) {
            closeSocket();
            current = ++generation;
        }
        linkAddress = address;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLink(address, current);
            }
        }, "link-" + type + "-" + current);
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    private void runLink(WebLinkAddress address, int current) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address.host, address.port), CONNECT_TIMEOUT);
            s.setTcpNoDelay(true);
            synchronized (this) {
                if (current != generation) {
                    s.close();
                    return;
                }
                socket = s;
                output = s.getOutputStream();
            }
            Logger.i(TAG, type + " link connected to " + address.host + ":" + address.port + " " + tag);
            callback.onConnected();
            callback.onError(STATE_CONNECTED, null);
            read(s.getInputStream(), current);
        } catch (IOException e) {
            boolean report;
            synchronized (this) {
                report = current == generation;
                if (report) {
                    closeSocket();
                }
            }
            try {
                s.close();
            } catch (IOException ignored) {
                // 已断开
            }
            if (report) {
                Logger.i(TAG, type + " link broken: " + e);
                callback.onError(STATE_DISCONNECTED, e);
            }
        }
    }

    private void read(InputStream in, int current) throws IOException {
        DataInputStream input = new DataInputStream(in);
        byte[] lengthBytes = new byte[4];
        while (true) {
            input.readFully(lengthBytes);
            int length = ByteBuffer.wrap(lengthBytes).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
            if (length < Packet.HEADER_LENGTH || length > 20 * 1024 * 1024) {
                throw new IOException("bad packet length " + length);
            }
            byte[] packet = new byte[length];
            System.arraycopy(lengthBytes, 0, packet, 0, 4);
            input.readFully(packet, 4, length - 4);
            synchronized (this) {
                if (current != generation) {
                    return;
                }
            }
            BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
            raw.header = new PacketHeader();
            raw.header.unmarshal(new PacketReader(packet, 0, Packet.HEADER_LENGTH));
            raw.body = new PacketReader(packet, Packet.HEADER_LENGTH, length - Packet.HEADER_LENGTH);
            callback.onPacketReceived(raw);
        }
    }

    /**
     * 发出一个数据包；未连接时丢弃
     */
    public void send(IpcMessage message) {
        OutputStream out;
        synchronized (this) {
            out = output;
        }
        if (out == null) {
            Logger.w(TAG, type + " link not connected, drop " + message);
            return;
        }
        ByteBuffer data = message.getData();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        try {
            synchronized (out) {
                out.write(bytes);
                out.flush();
            }
        } catch (IOException e) {
            Logger.w(TAG, type + " link send failed: " + e);
        }
    }

    /**
     * 聊天室连接以房间号作为日志中的连接标识
     */
    public synchronized void setRoomId(String roomId) {
        this.tag = roomId;
    }

    /**
     * 最近一次连接（或正在连接）的地址，未连接过时为 null
     */
    public WebLinkAddress getLinkInfo() {
        return linkAddress;
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * 断开当前连接（不报告），可再次 connect
     */
    public synchronized void pause() {
        generation++;
        closeSocket();
    }

    public void quit() {
        pause();
        Logger.i(TAG, type + " link quit, appKey=" + appKey);
    }

    public synchronized void setAppForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public synchronized boolean isAppForeground() {
        return foreground;
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // 已关闭
            }
        }
        socket = null;
        output = null;
    }
}
