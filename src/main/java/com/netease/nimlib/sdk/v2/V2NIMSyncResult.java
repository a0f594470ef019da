package com.netease.nimlib.sdk.v2;

import com.netease.nimlib.v2.error.V2NIMErrorImpl;

/**
 * 同步结果
 */
public class V2NIMSyncResult<T> {
    /**
     * 数据
     */
    private T data;

    /**
     * 错误信息
     */
    private V2NIMError error;

    /**
     * 构造函数
     *
     * @param data 数据
     */
    public V2NIMSyncResult(T data) {
        this.data = data;
        // The data-only constructor always builds a success error object, so getError() is
        // non-null on this path.
        this.error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getDescription());
    }

    /**
     * 构造函数
     *
     * @param data  数据
     * @param error 错误信息
     */
    public V2NIMSyncResult(T data, V2NIMError error) {
        this.data = data;
        this.error = error;
    }

    /**
     * 构造函数
     *
     * @param error 错误信息
     */
    public V2NIMSyncResult(V2NIMError error) {
        // data is left null here.
        this.error = error;
    }

    /**
     * 获取数据
     *
     * @return 数据
     */
    public T getData() {
        return data;
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public V2NIMError getError() {
        return error;
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    public boolean isSuccess() {
        // A null error also counts as success, so the error-only constructor given null yields a
        // successful result with null data.
        return error == null || error.getCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
    }
}
