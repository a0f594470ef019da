package com.netease.nimlib.sdk.v2.team.result;

import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;

import java.util.List;
import java.util.Map;

/**
 * 群成员搜索结果
 */
public interface V2NIMTeamMemberSearchResultEx {
    /**
     * 群成员搜索结果
     * 返回结果从数据结构上来说是一个Map
     * Key：群
     * Value：成员列表
     */
    Map<V2NIMTeamRefer, List<V2NIMTeamMember>> getList();

    /**
     * 完成标识
     */
    boolean isFinished();

    /**
     * 下一次请求的锚点
     */
    String getNextToken();

    /**
     * 搜索总数
     */
    int getCount();
}
