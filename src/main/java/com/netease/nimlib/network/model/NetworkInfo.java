/*
 * Immutable network snapshot holding an elapsedRealtime time, a nullable network class and a
 * connected flag. toJson turns a list of them into a report array and converts the time through
 * ClockUtil. The Parcelable methods write and read the fields in a fixed order and encode a null
 * type as -1.
 */
package com.netease.nimlib.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.clock.ClockUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 某一时刻的网络状态快照
 */
public class NetworkInfo implements Parcelable {

    /**
     * 取快照时开机以来的毫秒
     */
    private final long elapsedTime;

    /**
     * 网络分类，见 {@link com.netease.nimlib.util.NetworkUtils#getNetworkClass}：0 未知，1 2G，2 3G，3 4G，4 5G，10 WIFI；
     * 无网络时为 null
     */
    private final Integer type;

    private final boolean connected;

    public NetworkInfo(long elapsedTime, Integer type, boolean connected) {
        this.elapsedTime = elapsedTime;
        this.type = type;
        this.connected = connected;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public Integer getType() {
        return type;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 转 JSON 数组，时间按服务端时钟是否可用换算为墙钟；null 得空数组
     */
    public static JSONArray toJson(boolean serverTimeReady, List<NetworkInfo> infos) {
        JSONArray array = new JSONArray();
        if (infos == null) {
            return array;
        }
        for (NetworkInfo info : infos) {
            JSONObject json = new JSONObject();
            try {
                json.put("time", ClockUtil.getWallTime(serverTimeReady, info.elapsedTime));
                // JSONObject.NULL keeps the "type" key present with a JSON null; putting a plain
                // null would remove the key instead.
                json.put("type", info.type == null ? JSONObject.NULL : info.type);
                json.put("connected", info.connected);
            } catch (Exception e) {
                // A failed put is logged and the partly filled object still goes into the array,
                // so there is one entry per input.
                Logger.logError("NetworkInfo", "toJson error. " + e);
            }
            array.put(json);
        }
        return array;
    }

    @Override
    public String toString() {
        return "NetworkInfo{elTime=" + elapsedTime + ", type=" + type + ", connected=" + connected + '}';
    }

    protected NetworkInfo(Parcel in) {
        elapsedTime = in.readLong();
        int t = in.readInt();
        // Any negative int reads back as null, matching the -1 written for a null type; a real
        // negative type value would also come back as null.
        type = t < 0 ? null : t;
        // connected travels as one byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        connected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: long, then int, then byte.
        dest.writeLong(elapsedTime);
        dest.writeInt(type == null ? -1 : type);
        dest.writeByte((byte) (connected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NetworkInfo> CREATOR = new Creator<NetworkInfo>() {
        @Override
        public NetworkInfo createFromParcel(Parcel in) {
            return new NetworkInfo(in);
        }

        @Override
        public NetworkInfo[] newArray(int size) {
            return new NetworkInfo[size];
        }
    };
}
