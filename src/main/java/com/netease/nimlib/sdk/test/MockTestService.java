/*
 * Two-method interface that returns a mock list and a mock string.
 */
package com.netease.nimlib.sdk.test;

import java.util.List;

/**
 * 测试用的 mock 服务接口
 */
public interface MockTestService {

    List<String> getMockList();

    String getMockString(Object o);
}
