package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;
import java.util.List;

/**
 * 按标签查询聊天室消息的参数；时间、条数和方向为 null 时查询不带
 */
public class GetMessagesByTagsParam implements Serializable {

    private List<String> tags;

    private List<MsgTypeEnum> types;

    private Long fromTime;

    private Long toTime;

    private Integer limit;

    private Boolean reverse;

    public List<String> getTags() {
        return tags;
    }


    public List<MsgTypeEnum> getTypes() {
        return types;
    }


    public Long getFromTime() {
        return fromTime;
    }


    public Long getToTime() {
        return toTime;
    }


    public Integer getLimit() {
        return limit;
    }


    public Boolean getReverse() {
        return reverse;
    }

}
