/*
 * Immutable record of one link-properties observation: elapsedRealtime time, interface name, and
 * DNS server addresses as strings. toJson turns a list of them into a JSON array for reports and
 * converts the time through ClockUtil. The Parcelable methods write and read the three fields in
 * the same fixed order.
 */
package com.netease.nimlib.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.clock.ClockUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一时刻默认网络的链路属性：网卡名与 DNS 服务器
 */
public class LinkPropertiesInfo implements Parcelable {

    private final long elapsedTime;

    private final String interfaceName;

    private final List<String> dnsServers;

    public LinkPropertiesInfo(long elapsedTime, String interfaceName, List<String> dnsServers) {
        this.elapsedTime = elapsedTime;
        this.interfaceName = interfaceName;
        // A null list becomes empty, so getDnsServers never returns null for objects built by this
        // constructor.
        this.dnsServers = dnsServers == null ? new ArrayList<String>() : dnsServers;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public List<String> getDnsServers() {
        return dnsServers;
    }

    /**
     * 转 JSON 数组，时间按服务端时钟是否可用换算为墙钟；null 得空数组
     */
    public static JSONArray toJson(boolean serverTimeReady, List<LinkPropertiesInfo> infos) {
        JSONArray array = new JSONArray();
        if (infos == null) {
            return array;
        }
        for (LinkPropertiesInfo info : infos) {
            JSONObject json = new JSONObject();
            try {
                // If any put throws, the error is logged and the partly filled object is still
                // added, so the array keeps one entry per input.
                json.put("time", ClockUtil.getWallTime(serverTimeReady, info.elapsedTime));
                json.put("interface", info.interfaceName);
                // The keys "time", "interface" and "dns" form the report format; a null interface
                // name leaves the "interface" key out, because JSONObject.put with a null value
                // removes the key.
                json.put("dns", new JSONArray(info.dnsServers));
            } catch (Exception e) {
                Logger.logError("LinkPropertiesInfo", "toJson error. " + e);
            }
            array.put(json);
        }
        return array;
    }

    @Override
    public String toString() {
        return "LinkPropertiesInfo{elTime=" + elapsedTime + ", interface=" + interfaceName + ", dns=" + dnsServers + '}';
    }

    protected LinkPropertiesInfo(Parcel in) {
        // Reads must follow writeToParcel's order: long, then string, then string list.
        elapsedTime = in.readLong();
        interfaceName = in.readString();
        dnsServers = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(elapsedTime);
        dest.writeString(interfaceName);
        dest.writeStringList(dnsServers);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public static final Creator<LinkPropertiesInfo> CREATOR = new Creator<LinkPropertiesInfo>() {
        @Override
        public LinkPropertiesInfo createFromParcel(Parcel in) {
            return new LinkPropertiesInfo(in);
        }

        @Override
        public LinkPropertiesInfo[] newArray(int size) {
            return new LinkPropertiesInfo[size];
        }
    };
}
