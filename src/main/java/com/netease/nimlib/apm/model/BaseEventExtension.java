/*
 * Base for reporting-event extensions: the constructor snapshots recent foreground history,
 * network infos, link properties and the two binder-dead event arrays, while
 * attachCurrentNetworkInfo separately fills the live network type and capability flags. toMap
 * flattens these into report keys, putting the snapshots under a nested base-context JSON built by
 * getBaseContext. equals, hashCode and isSame compare the snapshot state, and
 * writeToParcel/readFromParcel carry all fields across IPC in a fixed order both sides must share.
 */
package com.netease.nimlib.apm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.apm.foreground.AppForegroundJson;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.app.foreground.AppForegroundInfo;
import com.netease.nimlib.ipc.binder.BinderDeadEventRecorder;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.network.LinkPropertiesManager;
import com.netease.nimlib.network.NetworkInfoManager;
import com.netease.nimlib.network.NetworkStatus;
import com.netease.nimlib.network.model.LinkPropertiesInfo;
import com.netease.nimlib.network.model.NetworkInfo;
import com.netease.nimlib.report.clock.ClockUtil;
import com.netease.nimlib.util.BooleanUtils;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.util.NimUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据上报事件的扩展模型。
 */

public abstract class BaseEventExtension implements Parcelable, Serializable {
    
    private static final String TAG = "BaseEventExtension";
    
    /**
     * 最近一次的网络状态类型
     */
    private NetType netType = NetType.STAT_NET_TYPE_UNKNOWN;
    
    /**
     * 网络连接状态（true：已连接，false：未连接）
     */
    private Boolean netConnect = null;
    
    /**
     * 最近一次网络能力是否验证可用
     */
    private Boolean netCapabilityValidated = null;
    
    /**
     * 最近一次网络能力是否可连通外网
     */
    private Boolean netCapabilityInternet = null;
    
    /**
     * 检测任务ID
     */
    private String detectTaskId = null;
    
    /**
     * 最近采集到的前后台历史记录
     */
    private List<AppForegroundInfo> contextRecentForebackgroundHistory = null;
    
    /**
     * 当前的网络信息
     */
    private List<NetworkInfo> contextNetworkInfos = null;
    
    /**
     * 最近采集到的链路状态集合
     */
    private List<LinkPropertiesInfo> recentLinkProperties = null;
    
    /**
     * IPC 断连相关事件的统计
     */
    private JSONArray contextUiBinderDeadEvents = null;
    /**
     * Push-side counterpart of the UI binder-dead array; like it, it crosses the parcel as a JSON
     * string.
     */
    private JSONArray contextPushBinderDeadEvents = null;
    
    /**
     * Top-level keys of the map built by toMap; the KEY_BASE_CONTEXT_* keys below name entries
     * inside the nested base-context object.
     */
    public static final String KEY_NET_TYPE = "net_type";
    public static final String KEY_NET_CONNECT = "net_connect";
    public static final String KEY_NET_VALIDATED = "net_validated";
    public static final String KEY_NET_INTERNET = "net_internet";
    public static final String KEY_DETECT_TASK_ID = "detect_task_id";
    public static final String KEY_BASE_CONTEXT = "base_context";
    public static final String KEY_BASE_CONTEXT_NETWORK_INFOS = "network_infos";
    public static final String KEY_BASE_CONTEXT_LINK_PROPERTIES = "link_properties";
    public static final String KEY_BASE_CONTEXT_FOREBACKGROUND = "forebackground";
    public static final String KEY_BASE_CONTEXT_UI_BINDER_DEAD_EVENTS = "ui_binder_dead_events";
    public static final String KEY_BASE_CONTEXT_PUSH_BINDER_DEAD_EVENTS = "push_binder_dead_events";
    /**
     * These two match the literal field names AppForegroundJson writes for each history record.
     */
    public static final String KEY_BASE_CONTEXT_FOREBACKGROUND_TIME = "time";
    public static final String KEY_BASE_CONTEXT_FOREBACKGROUND_FOREGROUND = "foreground";
    
    /**
     * Only the context snapshots are taken here. Network fields keep their defaults (UNKNOWN type,
     * null flags) until attachCurrentNetworkInfo runs, so without that call toMap reports net_type
     * as the UNKNOWN value and omits the three boolean keys.
     */
    protected BaseEventExtension() {
        this.contextRecentForebackgroundHistory = AppForegroundWatcherCompat.getRecentHistory(ClockUtil.isServerTimeReady());
        this.contextNetworkInfos = NetworkInfoManager.getInstance().getRecentInfos();
        this.recentLinkProperties = LinkPropertiesManager.getInstance().getRecentLinkProperties();
        this.contextUiBinderDeadEvents = BinderDeadEventRecorder.getUiBinderDeadEvents();
        this.contextPushBinderDeadEvents = BinderDeadEventRecorder.getPushBinderDeadEvents();
    }
    
    /**
     * Overwrites all four network fields with the state read at call time; calling it again
     * replaces the earlier values.
     */
    public void attachCurrentNetworkInfo() {
        netType = NetType.fromNetworkClass(NetworkUtils.getNetworkClass(SdkConfig.getContext()));
        netConnect = NetworkStatus.isConnected();
        netCapabilityValidated = NetworkStatus.isValidated();
        netCapabilityInternet = NetworkStatus.hasInternet();
    }
    
    public NetType getNetType() {
        return netType;
    }
    
    public void setNetType(NetType netType) {
        this.netType = netType;
    }
    
    public Boolean getNetConnect() {
        return netConnect;
    }
    
    public void setNetConnect(Boolean netConnect) {
        this.netConnect = netConnect;
    }
    
    public String getDetectTaskId() {
        return detectTaskId;
    }
    
    public void setDetectTaskId(String detectTaskId) {
        this.detectTaskId = detectTaskId;
    }
    
    public Boolean getNetCapabilityInternet() {
        return netCapabilityInternet;
    }
    
    public Boolean getNetCapabilityValidated() {
        return netCapabilityValidated;
    }
    
    /**
     * 构建基础上下文 JSON
     *
     * @return 基础上下文 JSON
     */
    protected JSONObject getBaseContext() {
        // Each section is added only when its snapshot is non-null. An exception is logged, keeps
        // whatever keys were already put, and still returns the object, so callers get a non-null,
        // possibly empty, result.
        JSONObject baseContext = new JSONObject();
        try {
            if (contextRecentForebackgroundHistory != null) {
                baseContext.put(KEY_BASE_CONTEXT_FOREBACKGROUND, AppForegroundJson.toJsonArray(contextRecentForebackgroundHistory));
            }
            if (contextNetworkInfos != null) {
                baseContext.put(KEY_BASE_CONTEXT_NETWORK_INFOS, NetworkInfo.toJson(ClockUtil.isServerTimeReady(), contextNetworkInfos));
            }
            if (recentLinkProperties != null) {
                baseContext.put(KEY_BASE_CONTEXT_LINK_PROPERTIES, LinkPropertiesInfo.toJson(ClockUtil.isServerTimeReady(), recentLinkProperties));
            }
            if (contextUiBinderDeadEvents != null) {
                baseContext.put(KEY_BASE_CONTEXT_UI_BINDER_DEAD_EVENTS, contextUiBinderDeadEvents);
            }
            if (contextPushBinderDeadEvents != null) {
                baseContext.put(KEY_BASE_CONTEXT_PUSH_BINDER_DEAD_EVENTS, contextPushBinderDeadEvents);
            }
        } catch (Exception e) {
            Logger.logError("BaseEventExtension", "BaseEventExtension toJson error. " + e);
        }
        return baseContext;
    }
    
    /**
     * Null fields are left out instead of mapped to null; netType is stored as its int value, not
     * the enum. The base context is rebuilt on every call from the current snapshots.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (netType != null) {
            map.put(KEY_NET_TYPE, netType.getValue());
        }
        if (netConnect != null) {
            map.put(KEY_NET_CONNECT, netConnect);
        }
        if (netCapabilityValidated != null) {
            map.put(KEY_NET_VALIDATED, netCapabilityValidated);
        }
        if (netCapabilityInternet != null) {
            map.put(KEY_NET_INTERNET, netCapabilityInternet);
        }
        if (detectTaskId != null) {
            map.put(KEY_DETECT_TASK_ID, detectTaskId);
        }
        JSONObject baseContext = getBaseContext();
        if (baseContext != null) {
            map.put(KEY_BASE_CONTEXT, baseContext);
        }
        return map;
    }
    
    /**
     * Looser than equals: it does not require the same runtime class and ignores
     * recentLinkProperties, so two extensions differing only in link properties or subclass can
     * still count as the same. Neither check looks at the two capability flags.
     */
    public boolean isSame(BaseEventExtension originExtension) {
        if (originExtension == null) {
            return false;
        }
        if (this.equals(originExtension)) {
            return true;
        }
        
        return Objects.equals(netType, originExtension.netType) && Objects.equals(netConnect, originExtension.netConnect) && Objects.equals(detectTaskId, originExtension.detectTaskId) && CollectionUtils.contentEquals(contextRecentForebackgroundHistory, originExtension.contextRecentForebackgroundHistory) && CollectionUtils.contentEquals(contextNetworkInfos, originExtension.contextNetworkInfos) && Objects.equals(contextUiBinderDeadEvents, originExtension.contextUiBinderDeadEvents) && Objects.equals(contextPushBinderDeadEvents, originExtension.contextPushBinderDeadEvents);
    }
    
    /**
     * Requires the exact same runtime class; the three lists are compared by content through
     * CollectionUtils, and the JSON arrays and scalars through Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseEventExtension that = (BaseEventExtension) o;
        return Objects.equals(netType, that.netType) && Objects.equals(netConnect, that.netConnect) && Objects.equals(detectTaskId, that.detectTaskId) && CollectionUtils.contentEquals(contextRecentForebackgroundHistory, that.contextRecentForebackgroundHistory) && CollectionUtils.contentEquals(contextNetworkInfos, that.contextNetworkInfos) && CollectionUtils.contentEquals(recentLinkProperties, that.recentLinkProperties) && Objects.equals(contextUiBinderDeadEvents, that.contextUiBinderDeadEvents) && Objects.equals(contextPushBinderDeadEvents, that.contextPushBinderDeadEvents);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, leaving out the capability flags as
        // equals does.
        return Objects.hash(netType, netConnect, detectTaskId, contextRecentForebackgroundHistory, contextNetworkInfos, recentLinkProperties, contextUiBinderDeadEvents, contextPushBinderDeadEvents);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match readFromParcel exactly: type, connect byte, task id, three typed
        // lists, two JSON strings, then the two capability bytes. A null netType is written as
        // UNKNOWN.
        dest.writeInt((netType == null ? NetType.STAT_NET_TYPE_UNKNOWN : netType).getValue());
        // Null and false both become 0 here, so a null netConnect reads back as false.
        dest.writeByte((byte) (Boolean.TRUE.equals(netConnect) ? 1 : 0));
        dest.writeString(detectTaskId);
        dest.writeTypedList(contextRecentForebackgroundHistory);
        dest.writeTypedList(contextNetworkInfos);
        dest.writeTypedList(recentLinkProperties);
        // Null arrays go out as an empty string, which readFromParcel turns back into null because
        // it parses only non-empty strings.
        dest.writeString((contextUiBinderDeadEvents == null ?  "" : contextUiBinderDeadEvents.toString()));
        dest.writeString((contextPushBinderDeadEvents == null ?  "" : contextPushBinderDeadEvents.toString()));
        // The capability flags go last and through BooleanUtils, which the reader mirrors with
        // fromByte, unlike the plain byte used for netConnect.
        dest.writeByte(BooleanUtils.toByte(netCapabilityValidated));
        dest.writeByte(BooleanUtils.toByte(netCapabilityInternet));
    }
    
    public void readFromParcel(Parcel dest) {
        netType = NetType.typeOfValue(dest.readInt());
        // Any positive byte means connected, so after reading netConnect is never null.
        netConnect = dest.readByte() > 0;
        detectTaskId = dest.readString();
        contextRecentForebackgroundHistory = dest.createTypedArrayList(AppForegroundInfo.CREATOR);
        contextNetworkInfos = dest.createTypedArrayList(NetworkInfo.CREATOR);
        recentLinkProperties = dest.createTypedArrayList(LinkPropertiesInfo.CREATOR);
        String uiDeadEvents = dest.readString();
        String pushDeadEvents = dest.readString();
        netCapabilityValidated = BooleanUtils.fromByte(dest.readByte());
        netCapabilityInternet = BooleanUtils.fromByte(dest.readByte());
        // The JSON is parsed after every parcel field has been read, so a parse failure cannot
        // shift the parcel position; the fields not yet parsed stay null.
        contextUiBinderDeadEvents = null;
        contextPushBinderDeadEvents = null;
        // The UI array is parsed first, so if the push string fails to parse, the UI array is kept
        // and only the push array stays null.
        try {
            if (NimUtils.isNotEmpty((CharSequence) uiDeadEvents)) {
                contextUiBinderDeadEvents = new JSONArray(uiDeadEvents);
            }
            if (NimUtils.isNotEmpty((CharSequence) pushDeadEvents)) {
                contextPushBinderDeadEvents = new JSONArray(pushDeadEvents);
            }
        } catch (Exception e) {
            Logger.e(TAG, "read binder dead events from parcel failed. ", e);
        }
    }
}
