/*
 * Mutable server member record built from a binary Property (parse) or a JSONObject keyed by tag
 * numbers written as decimal strings (parseJson). Both parsers use tags 1 and 3 to 12, skip tag 2,
 * and treat a missing valid flag as true. Fields are protected so subclasses such as
 * RtcChannelOnlineMemberImpl can fill them in their own parsers. toString masks the nickname
 * before it reaches logs.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.log.desensitize.LogDesensitizationHelper;
import com.netease.nimlib.sdk.qchat.enums.QChatMemberType;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import org.json.JSONObject;

public class ServerMemberBase implements QChatServerMember {

    /**
     * Before any parser runs, type is Normal and valid is false; both parsers set valid to true
     * when the flag is absent.
     */
    protected long serverId;
    /**
     * 成员id
     */
    protected String accid;
    /**
     * 昵称
     */
    protected String nick;
    /**
     * 头像
     */
    protected String avatar;
    /**
     * 自定义属性
     */
    protected String custom;
    /**
     * 成员类型
     */
    protected QChatMemberType type = QChatMemberType.Normal;
    /**
     * 加入时间
     */
    protected long joinTime;
    /**
     * 邀请人
     */
    protected String inviter;
    /**
     * 是否有效
     */
    protected boolean valid;
    /**
     * 创建时间
     */
    protected long createTime;

    /**
     * 服务器成员信息更新时间
     */
    protected long updateTime;

    @Override
    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public void setCustom(String custom) {
        this.custom = custom;
    }

    @Override
    public QChatMemberType getType() {
        return type;
    }

    @Override
    public void setType(QChatMemberType type) {
        this.type = type;
    }

    @Override
    public long getJoinTime() {
        return joinTime;
    }

    @Override
    public String getInviter() {
        return inviter;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A null reader gives null; the fixed tag layout here is the same one
     * RtcChannelOnlineMemberImpl.parse2 reads, so a change to one layout should be made in both.
     */
    public static ServerMemberBase parse(Property reader) {
        if (reader == null) {
            return null;
        }

        ServerMemberBase member = new ServerMemberBase();
        member.serverId = reader.readLong(1);
        member.accid = reader.readString(3);
        member.nick = reader.readString(4);
        member.avatar = reader.readString(5);
        member.custom = reader.readString(6);
        member.type = QChatMemberType.typeOfValue(reader.readInt(7));
        member.joinTime = reader.readLong(8);
        member.inviter = reader.readString(9);
        // Tag 10 present with 0 gives false, any other value true; absent gives true.
        if (reader.hasField(10)) {
            member.valid = reader.readInt(10) == 0 ? false : true;
        } else {
            member.valid = true;
        }
        member.createTime = reader.readLong(11);
        member.updateTime = reader.readLong(12);

        return member;
    }

    /**
     * Returns the interface type and has no null check: with a null json every lookup throws and
     * is caught, giving a default member with type Normal and valid true. Each key is in its own
     * try, so one bad value does not stop the rest.
     */
    public static QChatServerMember parseJson(JSONObject json) {
        ServerMemberBase member = new ServerMemberBase();
        try {
            member.serverId = Long.parseLong(json.getString(String.valueOf(1)));
        } catch (Exception e) {
        }
        try {
            member.accid = json.getString(String.valueOf(3));
        } catch (Exception e) {
        }
        try {
            member.nick = json.getString(String.valueOf(4));
        } catch (Exception e) {
        }
        try {
            member.avatar = json.getString(String.valueOf(5));
        } catch (Exception e) {
        }
        try {
            member.custom = json.getString(String.valueOf(6));
        } catch (Exception e) {
        }
        try {
            // A missing or non-numeric key 7 keeps the default type Normal.
            member.type = QChatMemberType.typeOfValue(Integer.parseInt(json.getString(String.valueOf(7))));
        } catch (Exception e) {
        }
        try {
            member.joinTime = Long.parseLong(json.getString(String.valueOf(8)));
        } catch (Exception e) {
        }
        try {
            member.inviter = json.getString(String.valueOf(9));
        } catch (Exception e) {
        }
        try {
            // A missing or non-numeric key 10 reaches the catch, which marks the member valid.
            member.valid = Integer.parseInt(json.getString(String.valueOf(10))) == 0 ? false : true;
        } catch (Exception e) {
            member.valid = true;
        }
        try {
            member.createTime = Long.parseLong(json.getString(String.valueOf(11)));
        } catch (Exception e) {
        }
        try {
            member.updateTime = Long.parseLong(json.getString(String.valueOf(12)));
        } catch (Exception e) {
        }

        return member;
    }

    @Override
    public String toString() {
        // Only nick passes through LogDesensitizationHelper; accid, avatar, custom and inviter
        // print as stored.
        return "QChatServerMemberImpl{" +
                "serverId=" + serverId +
                ", accid='" + accid + '\'' +
                ", nick='" + LogDesensitizationHelper.desensitize((CharSequence) nick) + '\'' +
                ", avatar='" + avatar + '\'' +
                ", custom='" + custom + '\'' +
                ", type=" + type +
                ", joinTime=" + joinTime +
                ", inviter='" + inviter + '\'' +
                ", valid=" + valid +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
