/*
 * Mutable server record built from either a binary Property (parse) or a JSONObject keyed by the
 * same tag numbers written as decimal strings (parseJson). Both parsers use tags 1 and 3 to 17 and
 * skip tag 2, and both treat a missing valid or searchEnable flag as true. The field defaults
 * matter because parseJson leaves a field untouched whenever its key is missing or unreadable.
 * Some setters let callers change name, icon, custom, modes and search settings after parsing.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.sdk.qchat.enums.QChatApplyJoinMode;
import com.netease.nimlib.sdk.qchat.enums.QChatInviteMode;
import com.netease.nimlib.sdk.qchat.model.QChatServer;

import org.json.JSONObject;

public class QChatServerImpl implements QChatServer {

    private long serverId;
    private String name;
    private String icon;
    private String custom;
    private String owner;
    private int memberNumber;
    /**
     * These two defaults survive only when parseJson fails on keys 8 or 9; parse always overwrites
     * them from tags 8 and 9.
     */
    private QChatInviteMode inviteMode = QChatInviteMode.AGREE_NEED;
    private QChatApplyJoinMode applyMode = QChatApplyJoinMode.AGREE_NEED_NOT;
    private boolean valid;
    private long createTime;
    private long updateTime;
    private int channelNum;
    private int channelCategoryNum;
    /**
     * Null means the server sent no search type; both parsers assign it only when a value is
     * present.
     */
    private Integer searchType;
    /**
     * Starts true so a missing key 16 in parseJson keeps searchEnable on, matching parse's
     * handling of an absent tag 16.
     */
    private boolean searchEnable = true;
    /**
     * Null when tag or key 17 is absent; a boxed Long keeps "not sent" apart from 0.
     */
    private Long reorderWeight;

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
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
    public String getOwner() {
        return owner;
    }

    @Override
    public int getMemberNumber() {
        return memberNumber;
    }

    @Override
    public QChatInviteMode getInviteMode() {
        return inviteMode;
    }

    @Override
    public void setInviteMode(QChatInviteMode mode) {
        this.inviteMode = mode;
    }

    @Override
    public QChatApplyJoinMode getApplyMode() {
        return applyMode;
    }

    @Override
    public void setApplyMode(QChatApplyJoinMode mode) {
        this.applyMode = mode;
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

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int getChannelNum() {
        return channelNum;
    }

    @Override
    public int getChannelCategoryNum() {
        return channelCategoryNum;
    }

    @Override
    public Integer getSearchType() {
        return searchType;
    }

    @Override
    public void setSearchType(Integer searchType) {
        this.searchType = searchType;
    }

    @Override
    public boolean getSearchEnable() {
        return searchEnable;
    }

    @Override
    public void setSearchEnable(boolean enable) {
        this.searchEnable = enable;
    }

    @Override
    public Long getReorderWeight() {
        return reorderWeight;
    }

    /**
     * Reads fixed tags in order; a null reader gives null, while parseJson never returns null.
     */
    public static QChatServerImpl parse(Property reader) {
        if (reader == null) {
            return null;
        }

        QChatServerImpl server = new QChatServerImpl();
        server.serverId = reader.readLong(1);
        server.name = reader.readString(3);
        server.icon = reader.readString(4);
        server.custom = reader.readString(5);
        server.owner = reader.readString(6);
        server.memberNumber = reader.readInt(7);
        server.inviteMode = QChatInviteMode.typeOfValue(reader.readInt(8));
        server.applyMode = QChatApplyJoinMode.typeOfValue(reader.readInt(9));
        // An absent tag 10 counts as valid; a present value is false only when it is exactly 0, so
        // 0 gives false and 2 gives true.
        if (reader.hasField(10)) {
            server.valid = reader.readInt(10) == 0 ? false : true;
        } else {
            server.valid = true;
        }
        server.createTime = reader.readLong(11);
        server.updateTime = reader.readLong(12);
        server.channelNum = reader.readInt(13);
        server.channelCategoryNum = reader.readInt(14);
        if (reader.hasField(15)) {
            server.searchType = reader.readInt(15);
        }
        if (reader.hasField(16)) {
            server.searchEnable = reader.readInt(16) == 0 ? false : true;
        } else {
            server.searchEnable = true;
        }
        if (reader.hasField(17)) {
            server.reorderWeight = reader.readLong(17);
        }

        return server;
    }

    /**
     * Each key sits in its own try block, so one missing or malformed value keeps that field's
     * default and parsing goes on. A null json makes every lookup throw and be caught, giving a
     * default server with valid true.
     */
    public static QChatServerImpl parseJson(JSONObject json) {
        QChatServerImpl server = new QChatServerImpl();
        try {
            server.serverId = Long.parseLong(json.getString(String.valueOf(1)));
        } catch (Exception e) {
        }

        try {
            server.name = json.getString(String.valueOf(3));
        } catch (Exception e) {

        }

        try {
            server.icon = json.getString(String.valueOf(4));
        } catch (Exception e) {
        }

        try {
            server.custom = json.getString(String.valueOf(5));
        } catch (Exception e) {
        }

        try {
            server.owner = json.getString(String.valueOf(6));
        } catch (Exception e) {
        }

        try {
            server.memberNumber = Integer.parseInt(json.getString(String.valueOf(7)));
        } catch (Exception e) {
        }

        try {
            server.inviteMode = QChatInviteMode.typeOfValue(Integer.parseInt(json.getString(String.valueOf(8))));
        } catch (Exception e) {
        }

        try {
            server.applyMode = QChatApplyJoinMode.typeOfValue(Integer.parseInt(json.getString(String.valueOf(9))));
        } catch (Exception e) {
        }

        try {
            // A missing or non-numeric key 10 lands in the catch, which sets valid to true, the
            // same rule parse uses for an absent tag.
            server.valid = Integer.parseInt(json.getString(String.valueOf(10))) == 0 ? false : true;
        } catch (Exception e) {
            server.valid = true;
        }

        try {
            server.createTime = Long.parseLong(json.getString(String.valueOf(11)));
        } catch (Exception e) {
        }
        try {
            server.updateTime = Long.parseLong(json.getString(String.valueOf(12)));
        } catch (Exception e) {
        }
        try {
            server.channelNum = Integer.parseInt(json.getString(String.valueOf(13)));
        } catch (Exception e) {
        }
        try {
            server.channelCategoryNum = Integer.parseInt(json.getString(String.valueOf(14)));
        } catch (Exception e) {
        }
        try {
            String searchType = json.getString(String.valueOf(15));
            // An empty string leaves searchType null; a non-numeric string throws in parseInt and
            // is ignored, also leaving null.
            if (NimUtils.isNotEmpty(searchType)) {
                server.searchType = Integer.parseInt(searchType);
            }
        } catch (Exception e) {
        }

        try {
            // On failure nothing is assigned, so the field keeps its initial true.
            server.searchEnable = Integer.parseInt(json.getString(String.valueOf(16))) == 0 ? false : true;
        } catch (Exception e) {
        }

        try {
            // A missing or non-numeric key 17 leaves reorderWeight null.
            server.reorderWeight = Long.parseLong(json.getString(String.valueOf(17)));
        } catch (Exception e) {
        }

        return server;
    }

    @Override
    public String toString() {
        return "QChatServerImpl{" +
                "serverId=" + serverId +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", custom='" + custom + '\'' +
                ", owner='" + owner + '\'' +
                ", memberNumber=" + memberNumber +
                ", inviteMode=" + inviteMode +
                ", applyMode=" + applyMode +
                ", valid=" + valid +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", channelNum=" + channelNum +
                ", channelCategoryNum=" + channelCategoryNum +
                ", searchType=" + searchType +
                ", searchEnable=" + searchEnable +
                ", reorderWeight=" + reorderWeight +
                '}';
    }

}
