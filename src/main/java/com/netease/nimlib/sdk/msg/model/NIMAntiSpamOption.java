package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 消息的易盾反垃圾选项（V1）
 */
public class NIMAntiSpamOption implements Serializable {

    /** 是否开启反垃圾 */
    public boolean enable = true;

    /** 送检的自定义内容，为空时检查消息本身 */
    public String content;

    /** 反垃圾业务 id */
    public String antiSpamConfigId;
}
