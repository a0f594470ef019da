package com.netease.nimlib.sdk.v2.ai.model;

import com.netease.nimlib.sdk.v2.ai.config.V2NIMAIModelConfig;
import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelType;
import com.netease.nimlib.sdk.v2.user.V2NIMUser;

/**
 * 机器人账号信息
 */
public interface V2NIMAIUser extends V2NIMUser {

    /**
     * 获取机器人的底层模型类型
     *
     * @return 模型类型的整数值
     */
    int getAIModelType();

    /**
     * 获取模型配置
     *
     * @return 模型配置
     */
    V2NIMAIModelConfig getModelConfig();

    /**
     * 获取机器人的底层模型类型
     *
     * @return 机器人的底层模型类型
     * @deprecated 使用 #getAIModelType()替代
     */
    @Deprecated
    V2NIMAIModelType getModelType();
}
