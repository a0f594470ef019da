/*
 * Carries the optional fields of a team-info update: a caller sets only the fields it wants to
 * change, and the getters read them back. Every field starts as null, so an unset field can be
 * told apart from a set one. isValid checks the two fields that have simple local limits. The
 * class is Serializable, and its enum fields serialize as Java enums do.
 */
package com.netease.nimlib.sdk.v2.team.params;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamAgreeMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamInviteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateExtensionMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamUpdateInfoMode;

import java.io.Serializable;

/**
 * 更新群信息参数
 */
public class V2NIMUpdateTeamInfoParams implements Serializable {
    /**
     * 群名称
     */
    private String name;

    /**
     * 群人数上限
     */
    private Integer memberLimit;

    /**
     * 群简介
     */
    private String intro;

    /**
     * 群公告
     */
    private String announcement;

    /**
     * 群头像
     */
    private String avatar;

    /**
     * 第三方扩展字段, 开发者可以自行扩展
     */
    private String serverExtension;

    /**
     * 申请加群检验方式
     */
    private V2NIMTeamJoinMode joinMode;

    /**
     * 申请/邀请/拒绝模式
     */
    private V2NIMTeamAgreeMode agreeMode;

    /**
     * 邀请加群时验证方式
     */
    private V2NIMTeamInviteMode inviteMode;

    /**
     * 谁可以更新群信息
     */
    private V2NIMTeamUpdateInfoMode updateInfoMode;

    /**
     * 谁可以更新群自定义字段
     */
    private V2NIMTeamUpdateExtensionMode updateExtensionMode;


    public String getName() {
        return name;
    }


    /**
     * May return null when setMemberLimit was never called, so callers must not unbox it blindly.
     */
    public Integer getMemberLimit() {
        return memberLimit;
    }


    public String getIntro() {
        return intro;
    }


    public String getAnnouncement() {
        return announcement;
    }


    public String getAvatar() {
        return avatar;
    }


    public String getServerExtension() {
        return serverExtension;
    }


    public V2NIMTeamJoinMode getJoinMode() {
        return joinMode;
    }


    public V2NIMTeamAgreeMode getAgreeMode() {
        return agreeMode;
    }


    public V2NIMTeamInviteMode getInviteMode() {
        return inviteMode;
    }


    public V2NIMTeamUpdateInfoMode getUpdateInfoMode() {
        return updateInfoMode;
    }


    public V2NIMTeamUpdateExtensionMode getUpdateExtensionMode() {
        return updateExtensionMode;
    }

    /**
     * 群名称
     */

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 群人数上限
     */

    public void setMemberLimit(int memberLimit) {
        // The primitive argument is autoboxed, so once a limit is set this setter can never put it
        // back to null.
        this.memberLimit = memberLimit;
    }

    /**
     * 群简介
     */

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * 群公告
     */

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    /**
     * 群头像
     */

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 第三方扩展字段, 开发者可以自行扩展
     */

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 申请加群检验方式
     */

    public void setJoinMode(V2NIMTeamJoinMode joinMode) {
        this.joinMode = joinMode;
    }

    /**
     * 申请/邀请/拒绝模式
     */

    public void setAgreeMode(V2NIMTeamAgreeMode agreeMode) {
        this.agreeMode = agreeMode;
    }

    /**
     * 邀请加群时验证方式
     */

    public void setInviteMode(V2NIMTeamInviteMode inviteMode) {
        this.inviteMode = inviteMode;
    }

    /**
     * 谁可以更新群信息
     */

    public void setUpdateInfoMode(V2NIMTeamUpdateInfoMode updateInfoMode) {
        this.updateInfoMode = updateInfoMode;
    }

    /**
     * 谁可以更新群自定义字段
     */

    public void setUpdateExtensionMode(V2NIMTeamUpdateExtensionMode updateExtensionMode) {
        this.updateExtensionMode = updateExtensionMode;
    }

    /**
     * Reports whether the fields that are set pass local checks; null fields always pass, so an
     * object with nothing set is valid.
     */
    public boolean isValid() {
        // An empty name is rejected but a null one is not: setName("") fails, while never calling
        // setName passes.
        if (name != null && name.isEmpty()) {
            return false;
        }


        // The null test comes first because unboxing a null Integer would throw. A limit of 0 or
        // -5 fails, while 1 or any larger value passes, since no upper bound is checked here.
        if (memberLimit != null && memberLimit <= 0) {
            return false;
        }

        return true;
    }


}
