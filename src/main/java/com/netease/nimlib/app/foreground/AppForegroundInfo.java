/*
 * Records one switch of the app to the foreground or the background, keyed by an elapsed-time
 * reading, and can derive a wall-clock time for it later. The wall time is not set at
 * construction: refreshTime asks ClockUtil to convert elapsedTime, and getTime returns 0 until
 * then. The object can travel in a Parcel, where the fields go in the order elapsedTime,
 * foreground, time.
 */
package com.netease.nimlib.app.foreground;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.nimlib.report.clock.ClockUtil;

import java.io.Serializable;
import java.util.Objects;

/**
 * 应用程序切换后台前台事件
 */
public class AppForegroundInfo implements Parcelable, Serializable {
    private final long elapsedTime;
    private final boolean foreground;
    private long time;

    /**
     * Copies elapsedTime and foreground only; time on the copy starts at 0 until refreshTime is
     * called.
     */
    public AppForegroundInfo(AppForegroundInfo aInfo) {
        elapsedTime = aInfo.elapsedTime;
        foreground = aInfo.foreground;
    }

    /**
     * 创建实例对象
     * 
     * @param elapsedTime 经过的时间
     * @param foreground 前后台标志，true表示应用程序切换到前台，否则应用程序切换到后台
     */
    public AppForegroundInfo(long elapsedTime, boolean foreground) {
        this.elapsedTime = elapsedTime;
        this.foreground = foreground;
    }

    /**
     * 获取系统经过的时间
     * 
     * @return 经过的时间
     */
    public long getElapsedTime() {
        return elapsedTime;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Recomputes time on each call from elapsedTime, passing on the flag that tells ClockUtil
     * whether the reporter clock can be used.
     */
    public void refreshTime(boolean reporterClockAvailable) {
        time = ClockUtil.getWallTime(reporterClockAvailable, this.elapsedTime);
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "AppForeBackgroundInfo{" + "elTime=" + elapsedTime + ", foreground=" + foreground + ", time=" + time
                + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppForegroundInfo that = (AppForegroundInfo) o;
        // time is part of equality, so the same event compares unequal before and after
        // refreshTime changes it.
        return elapsedTime == that.elapsedTime && foreground == that.foreground && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(elapsedTime, foreground, time);
    }

    /*
     * Parcelable
     */
    protected AppForegroundInfo(Parcel in) {
        elapsedTime = in.readLong();
        foreground = in.readByte() != 0;
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(elapsedTime);
        dest.writeByte((byte) (foreground ? 1 : 0));
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AppForegroundInfo> CREATOR = new Parcelable.Creator<AppForegroundInfo>() {
        @Override
        public AppForegroundInfo createFromParcel(Parcel in) {
            return new AppForegroundInfo(in);
        }

        @Override
        public AppForegroundInfo[] newArray(int size) {
            return new AppForegroundInfo[size];
        }
    };
}
