/*
 * Channel category parsed from a property table by fromProperty. The method maps each numbered tag
 * to a field and converts the view mode through QChatChannelMode. Instances have no setters and
 * are read through the interface getters. A null table gives null rather than an empty category.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

/**
 * 频道分组。属性表 tag 与创建、修改分组的请求一致：1 分组 ID，2 服务器 ID，4 名称，5 自定义扩展，6 所有者，
 * 7 查看模式，8 是否有效，9 创建时间，10 更新时间，11 频道数，12 排序权重
 */
public class QChatChannelCategoryImpl implements QChatChannelCategory {

    private long categoryId;
    private long serverId;
    private String name;
    private String custom;
    private String owner;
    private QChatChannelMode viewMode;
    private boolean valid;
    private long createTime;
    private long updateTime;
    private int channelNumber;
    private Long reorderWeight;

    public static QChatChannelCategoryImpl fromProperty(Property property) {
        if (property == null) {
            return null;
        }
        QChatChannelCategoryImpl category = new QChatChannelCategoryImpl();
        category.categoryId = property.getLong(1);
        category.serverId = property.getLong(2);
        // Tag 3 is not read; the name comes from tag 4.
        category.name = property.getString(4);
        category.custom = property.getString(5);
        category.owner = property.getString(6);
        // The raw integer is passed through QChatChannelMode.typeOfValue, and getViewMode returns
        // whatever that gives.
        category.viewMode = QChatChannelMode.typeOfValue(property.getInteger(7));
        // If tag 8 is absent the category counts as valid. If it is present, only the value 1
        // means valid, so a stored 0 gives false.
        category.valid = !property.has(8) || property.getInteger(8) == 1;
        category.createTime = property.getLong(9);
        category.updateTime = property.getLong(10);
        category.channelNumber = property.getInteger(11);
        // When tag 12 is absent the weight stays null. Callers can therefore tell "no weight"
        // apart from a weight of 0.
        category.reorderWeight = property.has(12) ? property.getLong(12) : null;
        return category;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    @Override
    public boolean isValid() {
        return valid;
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
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public Long getReorderWeight() {
        return reorderWeight;
    }

    @Override
    public String toString() {
        // Prints only the category ID, the server ID and the name.
        return "QChatChannelCategory{categoryId=" + categoryId + ", serverId=" + serverId + ", name=" + name + '}';
    }
}
