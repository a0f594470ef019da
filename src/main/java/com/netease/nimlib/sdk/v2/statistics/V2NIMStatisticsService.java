package com.netease.nimlib.sdk.v2.statistics;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.statistics.model.V2NIMDatabaseInfo;

import java.util.List;

/**
 * 统计服务
 */
public interface V2NIMStatisticsService {

    /**
     * 本地数据库文件的信息（存在的库才列出）
     */
    void getDatabaseInfos(V2NIMSuccessCallback<List<V2NIMDatabaseInfo>> successCallback, V2NIMFailureCallback failureCallback);
}
