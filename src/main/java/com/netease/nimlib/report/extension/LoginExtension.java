/*
 * Records one step of a login event: a string operation type, target, optional code, description,
 * start time and duration on top of the base extension fields. Unlike ExceptionExtension, the
 * operation type is a string and the code may be null. The fields go into the report map, into a
 * Parcel and back out in one fixed order, and all of them count toward equality and hashing
 * together with the base result.
 */
package com.netease.nimlib.report.extension;

import android.os.Parcel;

import com.netease.nimlib.apm.model.BaseEventExtension;

import java.util.Map;
import java.util.Objects;

/**
 * 登录事件的一个步骤（LBS、连接、登录请求……）
 */
public class LoginExtension extends BaseEventExtension {

    /**
     * Creates an empty instance and fills it from the parcel through readFromParcel.
     */
    public static final Creator<LoginExtension> CREATOR = new Creator<LoginExtension>() {
        @Override
        public LoginExtension createFromParcel(Parcel in) {
            LoginExtension extension = new LoginExtension();
            extension.readFromParcel(in);
            return extension;
        }

        @Override
        public LoginExtension[] newArray(int size) {
            return new LoginExtension[size];
        }
    };

    private String operationType;
    private String target;
    /**
     * Boxed, so a step without a code reports null rather than 0.
     */
    private Integer code;
    private String description;
    /**
     * Start time and duration of the step; both stay 0 if never set, and only the start time has a
     * getter.
     */
    private long startTime;
    private long duration;

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = super.toMap();
        map.put("operation_type", operationType);
        map.put("target", target);
        map.put("code", code);
        map.put("description", description);
        map.put("start_time", startTime);
        map.put("duration", duration);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(operationType);
        dest.writeString(target);
        // writeValue is used because the code may be null; writeInt would throw when unboxing a
        // null Integer.
        dest.writeValue(code);
        dest.writeString(description);
        dest.writeLong(startTime);
        dest.writeLong(duration);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        operationType = in.readString();
        target = in.readString();
        // Matches writeValue above: a null code comes back as null, and any other value as an
        // Integer.
        code = (Integer) in.readValue(Integer.class.getClassLoader());
        description = in.readString();
        startTime = in.readLong();
        duration = in.readLong();
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        // The cast relies on the base equals having already returned false for objects of another
        // class.
        LoginExtension that = (LoginExtension) o;
        return startTime == that.startTime && duration == that.duration && Objects.equals(operationType, that.operationType)
                && Objects.equals(target, that.target) && Objects.equals(code, that.code) && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        // Mixing in the base hash keeps the hash consistent with equals, which also checks the
        // base.
        return Objects.hash(super.hashCode(), operationType, target, code, description, startTime, duration);
    }
}
