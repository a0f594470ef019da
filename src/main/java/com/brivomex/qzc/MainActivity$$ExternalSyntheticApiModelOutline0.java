/*
 * Static one-line helpers that each build or use one Android platform type: a NotificationChannel,
 * a NotificationChannelGroup, an AudioFocusRequest.Builder, a foreground start with a service
 * type, or a Toast.Callback cast. They keep no state, and each result comes straight from the
 * wrapped constructor, call or cast.
 */
package com.brivomex.qzc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.media.AudioFocusRequest;
import android.widget.Toast;

import com.dexterous.flutterlocalnotifications.ForegroundService;

public final /* synthetic */ class MainActivity$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ NotificationChannelGroup m(String str, CharSequence charSequence) {
        return new NotificationChannelGroup(str, charSequence);
    }

    /**
     * The three-argument startForeground passes the foreground service type, which the platform
     * accepts only from API 29.
     */
    public static /* synthetic */ void m(ForegroundService foregroundService, int i, Notification notification, int i2) {
        foregroundService.startForeground(i, notification, i2);
    }

    public static /* synthetic */ AudioFocusRequest.Builder m(int i) {
        return new AudioFocusRequest.Builder(i);
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }

    /**
     * A plain cast, so an object of any other type throws ClassCastException here.
     */
    public static /* synthetic */ Toast.Callback m(Object obj) {
        return (Toast.Callback) obj;
    }
}
