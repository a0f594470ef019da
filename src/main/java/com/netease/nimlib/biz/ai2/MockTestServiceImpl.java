/*
 * Implements the mock test service as stubs: both methods take no action and return null, whatever
 * argument is passed.
 */
package com.netease.nimlib.biz.ai2;

import com.netease.nimlib.sdk.test.MockTestService;
import com.netease.nimlib.transaction.RemoteServiceBase;

import java.util.List;

/**
 * mock 测试接口实现
 */
public class MockTestServiceImpl extends RemoteServiceBase implements MockTestService {

    @Override
    public List<String> getMockList() {
        return null;
    }

    @Override
    public String getMockString(Object o) {
        return null;
    }
}
