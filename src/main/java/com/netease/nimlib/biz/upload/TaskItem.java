/*
 * An item whose long id is assigned from outside through setId.
 */
package com.netease.nimlib.biz.upload;

/**
 * 上传队列中的任务，由队列分配 id
 */
public interface TaskItem {

    long getId();

    void setId(long id);
}
