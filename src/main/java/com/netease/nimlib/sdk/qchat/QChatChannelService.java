/*
 * Asynchronous API for channels and channel categories. Each method takes one parameter object and
 * returns an InvocationFuture, whose type argument names what the call resolves to. Several update
 * and delete calls resolve to Void, while create, query, search, subscribe and mute calls each
 * resolve to a dedicated result type. Two push-config queries share one result type.
 */
package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatChannelMuteParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMuteMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelUnreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsInCategoryByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUncategorizedChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelCategoryPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateCategoryInfoOfChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelCategoryPushConfigParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelPushConfigParam;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteRolesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteRolesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMuteMemberByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelUnreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsInCategoryByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUncategorizedChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;
import com.netease.nimlib.sdk.qchat.result.QChatMuteResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateCategoryInfoOfChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelResult;

/**
 * 圈组频道服务接口
 */
public interface QChatChannelService {

    /**
     * Resolves to QChatCreateChannelResult. This method and the next two write their param types
     * with the full package name instead of an import.
     */
    InvocationFuture<QChatCreateChannelResult> createChannel(com.netease.nimlib.sdk.qchat.param.QChatCreateChannelParam param);

    /**
     * Resolves to Void, so the future reports only whether the call succeeded.
     */
    InvocationFuture<Void> deleteChannel(com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelParam param);

    /**
     * Unlike the black/white list updates, this update resolves to its own result type.
     */
    InvocationFuture<QChatUpdateChannelResult> updateChannel(com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelParam param);

    /**
     * Counterpart of getChannelsByPage, with separate param and result types.
     */
    InvocationFuture<QChatGetChannelsResult> getChannels(QChatGetChannelsParam param);

    /**
     * Its result type is distinct from QChatGetChannelsResult, so the two calls cannot share
     * result handling.
     */
    InvocationFuture<QChatGetChannelsByPageResult> getChannelsByPage(QChatGetChannelsByPageParam param);

    /**
     * Has its own paged param and result types.
     */
    InvocationFuture<QChatGetChannelMembersByPageResult> getChannelMembersByPage(QChatGetChannelMembersByPageParam param);

    /**
     * Resolves to Void; read the roles back with getChannelBlackWhiteRolesByPage or
     * getExistingChannelBlackWhiteRoles.
     */
    InvocationFuture<Void> updateChannelBlackWhiteRoles(QChatUpdateChannelBlackWhiteRolesParam param);

    /**
     * Paged read of what updateChannelBlackWhiteRoles writes.
     */
    InvocationFuture<QChatGetChannelBlackWhiteRolesByPageResult> getChannelBlackWhiteRolesByPage(QChatGetChannelBlackWhiteRolesByPageParam param);

    /**
     * Non-paged read of the same role lists, with its own param and result types.
     */
    InvocationFuture<QChatGetExistingChannelBlackWhiteRolesResult> getExistingChannelBlackWhiteRoles(QChatGetExistingChannelBlackWhiteRolesParam param);

    /**
     * Member version of updateChannelBlackWhiteRoles; it also resolves to Void.
     */
    InvocationFuture<Void> updateChannelBlackWhiteMembers(QChatUpdateChannelBlackWhiteMembersParam param);

    /**
     * Paged read of what updateChannelBlackWhiteMembers writes.
     */
    InvocationFuture<QChatGetChannelBlackWhiteMembersByPageResult> getChannelBlackWhiteMembersByPage(QChatGetChannelBlackWhiteMembersByPageParam param);

    /**
     * Non-paged read of the member lists, with its own param and result types.
     */
    InvocationFuture<QChatGetExistingChannelBlackWhiteMembersResult> getExistingChannelBlackWhiteMembers(QChatGetExistingChannelBlackWhiteMembersParam param);

    /**
     * Resolves to QChatGetChannelUnreadInfosResult.
     */
    InvocationFuture<QChatGetChannelUnreadInfosResult> getChannelUnreadInfos(QChatGetChannelUnreadInfosParam param);

    /**
     * Resolves to QChatSubscribeChannelResult; subscribeAsVisitor below uses different param and
     * result types.
     */
    InvocationFuture<QChatSubscribeChannelResult> subscribeChannel(QChatSubscribeChannelParam param);

    /**
     * Resolves to Void; getUserChannelPushConfigs reads the setting back.
     */
    InvocationFuture<Void> updateUserChannelPushConfig(QChatUpdateUserChannelPushConfigParam param);

    /**
     * Shares QChatGetUserPushConfigsResult with getUserChannelCategoryPushConfigs, so one result
     * type serves both channels and categories.
     */
    InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelPushConfigs(QChatGetUserChannelPushConfigsParam param);

    /**
     * Category version of updateUserChannelPushConfig; it also resolves to Void.
     */
    InvocationFuture<Void> updateUserChannelCategoryPushConfig(QChatUpdateUserChannelCategoryPushConfigParam param);

    /**
     * Uses the same result type as getUserChannelPushConfigs but a different param type.
     */
    InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelCategoryPushConfigs(QChatGetUserChannelCategoryPushConfigsParam param);

    /**
     * Resolves to QChatCreateChannelCategoryResult.
     */
    InvocationFuture<QChatCreateChannelCategoryResult> createChannelCategory(QChatCreateChannelCategoryParam param);

    /**
     * Resolves to Void.
     */
    InvocationFuture<Void> deleteChannelCategory(QChatDeleteChannelCategoryParam param);

    /**
     * Resolves to its own result type, unlike the category list updates below.
     */
    InvocationFuture<QChatUpdateChannelCategoryResult> updateChannelCategory(QChatUpdateChannelCategoryParam param);

    /**
     * Non-paged counterpart of getChannelCategoriesByPage.
     */
    InvocationFuture<QChatGetChannelCategoriesResult> getChannelCategories(QChatGetChannelCategoriesParam param);

    /**
     * Takes its own param type and resolves to QChatUpdateCategoryInfoOfChannelResult.
     */
    InvocationFuture<QChatUpdateCategoryInfoOfChannelResult> updateCategoryInfoOfChannel(QChatUpdateCategoryInfoOfChannelParam param);

    /**
     * Category version of updateChannelBlackWhiteRoles; it resolves to Void.
     */
    InvocationFuture<Void> updateChannelCategoryBlackWhiteRoles(QChatUpdateChannelCategoryBlackWhiteRolesParam param);

    /**
     * Paged read of what updateChannelCategoryBlackWhiteRoles writes.
     */
    InvocationFuture<QChatGetChannelCategoryBlackWhiteRolesByPageResult> getChannelCategoryBlackWhiteRolesByPage(QChatGetChannelCategoryBlackWhiteRolesByPageParam param);

    /**
     * Non-paged read of the category role lists.
     */
    InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteRolesResult> getExistingChannelCategoryBlackWhiteRoles(QChatGetExistingChannelCategoryBlackWhiteRolesParam param);

    /**
     * Category version of updateChannelBlackWhiteMembers; it resolves to Void.
     */
    InvocationFuture<Void> updateChannelCategoryBlackWhiteMembers(QChatUpdateChannelCategoryBlackWhiteMembersParam param);

    /**
     * Paged read of what updateChannelCategoryBlackWhiteMembers writes.
     */
    InvocationFuture<QChatGetChannelCategoryBlackWhiteMembersByPageResult> getChannelCategoryBlackWhiteMembersByPage(QChatGetChannelCategoryBlackWhiteMembersByPageParam param);

    /**
     * Non-paged read of the category member lists.
     */
    InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteMembersResult> getExistingChannelCategoryBlackWhiteMembers(QChatGetExistingChannelCategoryBlackWhiteMembersParam param);

    /**
     * Paged counterpart of getChannelCategories, with its own result type.
     */
    InvocationFuture<QChatGetChannelCategoriesByPageResult> getChannelCategoriesByPage(QChatGetChannelCategoriesByPageParam param);

    /**
     * Paged call with its own param and result types.
     */
    InvocationFuture<QChatGetChannelsInCategoryByPageResult> getChannelsInCategoryByPage(QChatGetChannelsInCategoryByPageParam param);

    /**
     * Paged search, with separate types from the get-by-page calls.
     */
    InvocationFuture<QChatSearchChannelByPageResult> searchChannelByPage(QChatSearchChannelByPageParam param);

    /**
     * Has no ByPage in its name, but its param and result types are dedicated like the others.
     */
    InvocationFuture<QChatSearchChannelMembersResult> searchChannelMembers(QChatSearchChannelMembersParam param);

    /**
     * The visitor version of subscribeChannel, with separate param and result types.
     */
    InvocationFuture<QChatSubscribeChannelAsVisitorResult> subscribeAsVisitor(QChatSubscribeChannelAsVisitorParam param);

    /**
     * Paged call with its own param and result types.
     */
    InvocationFuture<QChatGetUncategorizedChannelsByPageResult> getUncategorizedChannelsByPage(QChatGetUncategorizedChannelsByPageParam param);

    /**
     * Resolves to QChatMuteResult rather than Void, unlike the list updates.
     */
    InvocationFuture<QChatMuteResult> mute(QChatChannelMuteParam param);

    /**
     * Paged call with its own param and result types; it is named without the Channel prefix that
     * its types carry.
     */
    InvocationFuture<QChatGetChannelMuteMemberByPageResult> getMuteMemberByPage(QChatGetChannelMuteMemberByPageParam param);

}
