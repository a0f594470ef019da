/*
 * Reuses the parent's parsing for service 4, command 28, changing only the label printed in the
 * log banners.
 */
package com.netease.nimlib.biz.response.sync;

import com.netease.nimlib.biz.response.ResponseInfo;

/**
 * 修改超大群消息漫游属性时的通知
 */
@ResponseInfo(service = 4, command = "28")
public class ModifySuperTeamMsgRoamNotify extends ModifyMsgRoamNotify {
    @Override
    public String getTypeName() {
        return "ModifySuperTeamMsgRoamNotify";
    }
}
