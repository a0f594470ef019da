/*
 * Names one member of one server plus optional extra text, and can check that the pair is usable.
 * Subclasses reuse both the fields and isValid.
 */
package com.netease.nimlib.sdk.qchat.param;

/**
 * 封禁、解封服务器成员的参数（子类决定是封禁还是解封）
 */
public class QChatUpdateServerMemberBanParam {

    private final long serverId;

    private final String targetAccid;

    private String customExt;

    public QChatUpdateServerMemberBanParam(long serverId, String targetAccid) {
        this.serverId = serverId;
        this.targetAccid = targetAccid;
    }

    public long getServerId() {
        return serverId;
    }

    public String getTargetAccid() {
        return targetAccid;
    }

    public String getCustomExt() {
        return customExt;
    }

    public void setCustomExt(String customExt) {
        this.customExt = customExt;
    }

    /**
     * 服务器 ID 为正、目标账号非空时有效
     */
    public boolean isValid() {
        // For example, serverId 12 with targetAccid "user1" passes, while serverId 0, a null
        // account or an empty account fails. The null test comes first, so the && short-circuit
        // keeps isEmpty from being called on null.
        return serverId > 0 && targetAccid != null && !targetAccid.isEmpty();
    }

    @Override
    public String toString() {
        // getClass().getSimpleName() yields the runtime subclass name, so each subclass's output
        // names itself without overriding this method.
        return getClass().getSimpleName() + "{serverId=" + serverId + ", targetAccid=" + targetAccid + ", customExt=" + customExt + '}';
    }
}
