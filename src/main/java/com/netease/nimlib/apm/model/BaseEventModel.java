/*
 * Abstract base for one report event: it holds user and trace ids, an action, the outcome, start
 * and stop times, network info and a typed list of extension entries, and turns them into a
 * key-value map for reporting or into a Parcel. toMap() adds the shared keys user_id, trace_id and
 * v2 only when their values are non-null, then hands the map to the subclass's toMap(Map) to add
 * its own keys. succeed and state are kept in step, because each setter derives the other from
 * ReportState.kSucceed. readFromParcel reads fields in exactly the order writeToParcel writes them
 * and rebuilds extension entries with the subclass's getCreator(), so the two methods must change
 * together.
 */
package com.netease.nimlib.apm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.network.NetworkStatus;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.report.type.ReportState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 包含事件本身信息及其所属阶段扩展信息的数据模型基类
 */
public abstract class BaseEventModel<T extends BaseEventExtension> implements Parcelable, Serializable {

    /**
     * Returned by getPriority unless a subclass overrides it.
     */
    public static final long PRIORITY_DEFAULT = 0;

    private String userId = null;
    private String traceId;
    private String action = null;
    private boolean succeed = false;
    // 事件状态，用于标记埋点结果是否符合预期
    private Integer state = null;
    /**
     * startTime and stopTime both start at 0, so a fresh model has duration 0 and isFinished()
     * returns false.
     */
    private long startTime = 0;
    private long stopTime = 0;
    private boolean isNtpTime = false;
    /**
     * Stays unknown until attachCurrentNetworkInfo or setNetType changes it.
     */
    private NetType netType = NetType.STAT_NET_TYPE_UNKNOWN;
    /**
     * Null means connectivity was never recorded; attachCurrentNetworkInfo fills it in.
     */
    private Boolean netConnect = null;
    private List<T> extension;

    /**
     * Boxed so that null can mean unset: toMap then leaves out the v2 key, and the parcel carries
     * the null through.
     */
    private Boolean isV2Mode;

    public Boolean isV2Mode() {
        return isV2Mode;
    }

    public void setV2Mode(boolean v2Mode) {
        isV2Mode = v2Mode;
    }

    public BaseEventModel() {
    }

    protected BaseEventModel(Parcel in) {
        readFromParcel(in);
    }

    public boolean isNtpTime() {
        return isNtpTime;
    }

    public void setNtpTime(boolean ntpTime) {
        isNtpTime = ntpTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Plain difference with no check: start 1000 and stop 1250 give 250, while an unfinished event
     * with stop still 0 gives a negative value.
     */
    public long getDuration() {
        return stopTime - startTime;
    }

    public boolean isSucceed() {
        return succeed;
    }

    /**
     * 设置事件是否成功
     * <p>
     * 设置事件成功与否后，将对state赋值
     * </p>
     * 
     * @param succeed true标识事件成功，否则失败
     */
    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
        // state becomes the kSucceed or kFailed value, so after setSucceed(false) getState()
        // returns kFailed's value rather than null.
        state = succeed ? ReportState.kSucceed.getValue() : ReportState.kFailed.getValue();
    }

    public Integer getState() {
        return state;
    }

    /**
     * 设置事件状态，state等于成功状态的值时，表示是成功的，否则为失败
     * <p>
     * 设置state值后，将对succeed重新设置， 将覆盖调用{@link #setSucceed(boolean)}的值
     * </p>
     * 
     * @param state 事件状态
     */
    public void setState(int state) {
        this.state = state;
        // Any value other than kSucceed's, including other ReportState values, makes succeed
        // false.
        this.succeed = (state == ReportState.kSucceed.getValue());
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

    public List<T> getExtension() {
        return extension;
    }

    public void setExtension(List<T> extension) {
        this.extension = extension;
    }

    /**
     * 判断是否完成了时间的一次统计
     * 
     * @return 完成返回true;否则返回false
     */
    public boolean isFinished() {
        // The comparison is strict, so a stop time equal to the start time (including both 0)
        // counts as not finished.
        return stopTime > startTime;
    }

    /**
     * 报表事件的优先级，默认为0，如果需要的话子类需要覆盖此方法来返回不同的值，
     * 提供具体事件对报表的优先级
     * 
     * @return 返回事件对应报表的优先级
     */
    public long getPriority() {
        return PRIORITY_DEFAULT;
    }

    /**
     * 转化为相关键值对，用于数据上报
     * 
     * @return 返回转化后的结果
     */
    public Map<String, Object> toMap() {
        // A new map is made on each call; whatever the subclass's toMap(Map) returns is what this
        // method returns.
        Map<String, Object> map = new HashMap<>();
        if (getUserId() != null) {
            map.put("user_id", getUserId());
        }
        if (getTraceId() != null) {
            map.put("trace_id", getTraceId());
        }

        if (isV2Mode() != null) {
            map.put("v2", isV2Mode());
        }
        return toMap(map);
    }

    /**
     * 转化为相关键值对，用于数据上报
     * 
     * @param result 数据上报需要的结果
     * @return 上报结果
     */
    public abstract Map<String, Object> toMap(Map<String, Object> result);

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取事件的关键字
     * 
     * @return 事件关键字
     */
    public abstract String getEventKey();


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(traceId);
        dest.writeString(action);
        // Booleans are written as one byte, 1 or 0, and read back with any non-zero byte meaning
        // true.
        dest.writeByte(succeed ? (byte) 1 : (byte) 0);
        // writeValue keeps null, so an unset state survives the round trip; readFromParcel casts
        // it back to Integer.
        dest.writeValue(state);
        dest.writeLong(startTime);
        dest.writeLong(stopTime);
        // Extension entries go out with writeTypedList and come back in readFromParcel through
        // createTypedArrayList with getCreator(), so the subclass's creator must build the same T.
        dest.writeTypedList(extension);
        dest.writeByte(isNtpTime ? (byte) 1 : (byte) 0);
        dest.writeValue(isV2Mode);
    }

    /**
     * Public so an existing instance can be refilled; the protected Parcel constructor also calls
     * it, which means getCreator() runs before any subclass field initializers have run.
     */
    public void readFromParcel(Parcel in) {
        userId = in.readString();
        traceId = in.readString();
        action = in.readString();
        succeed = in.readByte() != 0;
        state = (Integer) in.readValue(Integer.class.getClassLoader());
        startTime = in.readLong();
        stopTime = in.readLong();
        extension = in.createTypedArrayList(getCreator());
        isNtpTime = in.readByte() != 0;
        isV2Mode = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * 获取创建指定类型的创建对象
     * 
     * @return 创建对象
     */
    public abstract Parcelable.Creator<T> getCreator();

    /**
     * 将当前网络状态填充模型
     */
    protected void attachCurrentNetworkInfo() {
        // Reads the current network class through the SDK's stored context, maps it to a NetType,
        // then records whether the network is connected.
        netType = NetType.fromNetworkClass(NetworkUtils.getNetworkClass(SdkConfig.getContext()));
        netConnect = NetworkStatus.isConnected();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The classes must match exactly, so two different subclasses never compare equal even
        // when their fields agree.
        if (o == null || getClass() != o.getClass())
            return false;
        BaseEventModel<?> that = (BaseEventModel<?>) o;
        // isNtpTime, netType and netConnect are not compared, and hashCode leaves the same three
        // out, so the two stay consistent.
        return succeed == that.succeed && startTime == that.startTime && stopTime == that.stopTime
                && Objects.equals(userId, that.userId) && Objects.equals(traceId, that.traceId)
                && Objects.equals(action, that.action) && Objects.equals(state, that.state)
                && Objects.equals(extension, that.extension) && Objects.equals(isV2Mode, that.isV2Mode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, traceId, action, succeed, state, extension, startTime, stopTime, isV2Mode);
    }
}
