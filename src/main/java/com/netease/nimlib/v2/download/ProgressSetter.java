/*
 * Declares one callback for pushing an integer progress value into an object.
 */
package com.netease.nimlib.v2.download;

public interface ProgressSetter {
    void setProgress(int progress);
}
