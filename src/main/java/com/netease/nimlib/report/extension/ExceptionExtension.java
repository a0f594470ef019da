/*
 * Describes one failure inside an exception event: an int operation type, target, code, context
 * and description on top of the base extension fields. The same fields go three ways: into the
 * report map under snake_case keys, into a Parcel, and back out of it, so write order and read
 * order must match. Equality and hashing combine the base class result with all five fields.
 */
package com.netease.nimlib.report.extension;

import android.os.Parcel;

import com.netease.nimlib.apm.model.BaseEventExtension;

import java.util.Map;
import java.util.Objects;

/**
 * 异常事件的一次失败：失败的目标（地址或 URL）、操作、错误码与描述
 */
public class ExceptionExtension extends BaseEventExtension {

    /**
     * Creates an empty instance and fills it from the parcel through readFromParcel.
     */
    public static final Creator<ExceptionExtension> CREATOR = new Creator<ExceptionExtension>() {
        @Override
        public ExceptionExtension createFromParcel(Parcel in) {
            ExceptionExtension extension = new ExceptionExtension();
            extension.readFromParcel(in);
            return extension;
        }

        @Override
        public ExceptionExtension[] newArray(int size) {
            return new ExceptionExtension[size];
        }
    };

    private int operationType;
    private String target;
    private int code;
    private String context;
    private String description;

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Map<String, Object> toMap() {
        // Starts from the base map, so these keys are added after the common ones and would
        // replace a base key of the same name.
        Map<String, Object> map = super.toMap();
        map.put("operation_type", operationType);
        map.put("target", target);
        map.put("code", code);
        map.put("context", context);
        map.put("description", description);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and readFromParcel reads them in the same order; a new field must
        // go at the same place in both methods.
        super.writeToParcel(dest, flags);
        dest.writeInt(operationType);
        dest.writeString(target);
        dest.writeInt(code);
        dest.writeString(context);
        dest.writeString(description);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        operationType = in.readInt();
        target = in.readString();
        code = in.readInt();
        context = in.readString();
        description = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        // The cast below assumes the base equals has already returned false for objects that are
        // not ExceptionExtension.
        if (!super.equals(o)) {
            return false;
        }
        ExceptionExtension that = (ExceptionExtension) o;
        return operationType == that.operationType && code == that.code && Objects.equals(target, that.target)
                && Objects.equals(context, that.context) && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        // Mixing in the base hash keeps the hash consistent with equals, which also checks the
        // base.
        return Objects.hash(super.hashCode(), operationType, target, code, context, description);
    }
}
