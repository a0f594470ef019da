/*
 * Extends the base user profile with AI-specific fields: the raw model type number, its enum form
 * kept for the deprecated getter, and the model configuration parsed elsewhere. Fields are set
 * only in the constructors, and toString hides personal profile fields unless user-info logging is
 * enabled.
 */
package com.netease.nimlib.v2.ai.model;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.ai.config.V2NIMAIModelConfig;
import com.netease.nimlib.sdk.v2.ai.enums.V2NIMAIModelType;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.v2.user.model.BaseUser;

public class AiUser extends BaseUser implements V2NIMAIUser {

    /**
     * Fills every profile field with empty strings and zeros through the eleven-argument
     * constructor, which leaves aiModelType at 0 and modelType and modelConfig null.
     */
    private AiUser() {
        this("", "", "", "", "", "", "", 0, "", 0L, 0L);
    }

    public AiUser(String accountId, String name, String avatar, String sign, String email, String birthday, String mobile, int gender, String serverExtension, long createTime, long updateTime) {
        super(accountId, name, avatar, sign, email, birthday, mobile, gender, serverExtension, createTime, updateTime);
    }

    public AiUser(String accountId, String name, String avatar, String sign, String email, String birthday, String mobile, int gender, String serverExtension, long createTime, long updateTime, int aiModelType, V2NIMAIModelConfig modelConfig) {
        super(accountId, name, avatar, sign, email, birthday, mobile, gender, serverExtension, createTime, updateTime);
        // The enum is derived from the int by typeOfValue, while the raw int is kept as well, so
        // getAIModelType reports exactly the number passed in whatever the enum lookup returns.
        modelType = V2NIMAIModelType.typeOfValue(aiModelType);
        this.aiModelType = aiModelType;
        this.modelConfig = modelConfig;
    }

    @Override
    public int getAIModelType() {
        return aiModelType;
    }

    @Deprecated
    private V2NIMAIModelType modelType;
    private int aiModelType;
    private V2NIMAIModelConfig modelConfig;

    @Deprecated
    @Override
    public V2NIMAIModelType getModelType() {
        return modelType;
    }

    @Override
    public V2NIMAIModelConfig getModelConfig() {
        return modelConfig;
    }

    @Override
    public String toString() {
        // With user-info logging off, only the account id, timestamps and model data are printed;
        // name, avatar, contact details and the server extension are left out.
        if (Logger.isUserInfoLoggable()) {
            return "V2NIMAIUser{" +
                    "accountId='" + getAccountId() + '\'' +
                    ", name='" + getName() + '\'' +
                    ", avatar='" + getAvatar() + '\'' +
                    ", sign='" + getSign() + '\'' +
                    ", email='" + getEmail() + '\'' +
                    ", birthday='" + getBirthday() + '\'' +
                    ", mobile='" + getMobile() + '\'' +
                    ", gender=" + getGender() +
                    ", serverExtension='" + getServerExtension() + '\'' +
                    ", createTime=" + getCreateTime() +
                    ", updateTime=" + getUpdateTime() +
                    ", modelType=" + modelType +
                    ", modelConfig=" + modelConfig +
                    '}';
        }
        return "V2NIMAIUser{" +
                "accountId='" + getAccountId() + '\'' +
                ", createTime=" + getCreateTime() +
                ", updateTime=" + getUpdateTime() +
                ", modelType=" + modelType +
                ", modelConfig=" + modelConfig +
                '}';
    }
}
