package com.netease.nimlib.sdk.v2.team;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamJoinActionInfoQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberSearchOption;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamInviteParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateMemberNickParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberSearchResult;

import java.util.List;
import java.util.Map;

public interface V2NIMTeamService {
  /**
   * 创建群
   * @param createTeamParams 创建群参数
   * @param accountIds 邀请加入的成员 ID 列表
   * @param postscript 附言
   * @param antispamConfig 反垃圾逻辑配置
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void createTeam(
      V2NIMCreateTeamParams createTeamParams,
      List<String> accountIds,
      String postscript,
      V2NIMAntispamConfig antispamConfig,
      V2NIMSuccessCallback<V2NIMCreateTeamResult> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 解散群
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void dismissTeam(
      String teamId,
      V2NIMTeamType teamType,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 修改群信息
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param updateTeamInfoParams 要修改的群信息
   * @param antispamConfig 反垃圾逻辑配置
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void updateTeamInfo(
      String teamId,
      V2NIMTeamType teamType,
      V2NIMUpdateTeamInfoParams updateTeamInfoParams,
      V2NIMAntispamConfig antispamConfig,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 修改自身的群属性
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param updateTeamMemberInfoParams 要更新的群成员属性
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void updateSelfTeamMemberInfo(
      String teamId,
      V2NIMTeamType teamType,
      V2NIMUpdateSelfMemberInfoParams updateTeamMemberInfoParams,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 获取群及群申请邀请信息的未读数
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getTeamJoinActionInfoUnreadCount(
      V2NIMSuccessCallback<Integer> successCallback, V2NIMFailureCallback failureCallback);

  /**
   * 获取群及群申请邀请信息相关列表
   * @param option 信息参数
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getTeamJoinActionInfoList(
      V2NIMTeamJoinActionInfoQueryOption option,
      V2NIMSuccessCallback<V2NIMTeamJoinActionInfoResult> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 获取群成员列表
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param option 分页参数
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getTeamMemberList(
      String teamId,
      V2NIMTeamType teamType,
      V2NIMTeamMemberQueryOption option,
      V2NIMSuccessCallback<V2NIMTeamMemberListResult> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 根据成员 ID 获取群成员列表(同步)
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountIds 成员 ID 列表
   * @return 成员列表
   */
  V2NIMSyncResult<List<V2NIMTeamMember>> getTeamMemberListByIds(
      String teamId, V2NIMTeamType teamType, List<String> accountIds);

  /**
   * 根据成员 ID 获取群成员列表
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountIds 成员 ID 列表
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getTeamMemberListByIds(
      String teamId,
      V2NIMTeamType teamType,
      List<String> accountIds,
      V2NIMSuccessCallback<List<V2NIMTeamMember>> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 获取邀请者
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountIds 成员 ID 列表
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getTeamMemberInvitor(
      String teamId,
      V2NIMTeamType teamType,
      List<String> accountIds,
      V2NIMSuccessCallback<Map<String, String>> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 搜索群成员
   * @param v2NIMTeamMemberSearchOption 搜索参数
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void searchTeamMembers(V2NIMTeamMemberSearchOption v2NIMTeamMemberSearchOption,V2NIMSuccessCallback<V2NIMTeamMemberSearchResult> successCallback,V2NIMFailureCallback failureCallback);

  /**
   * 搜索群成员 (v2)
   * @param params 查询的参数
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void searchTeamMembersEx(V2NIMSearchTeamMemberParams params,V2NIMSuccessCallback<Map<V2NIMTeamRefer, List<V2NIMTeamMember>>>successCallback, V2NIMFailureCallback failureCallback);

  /**
   * 添加用户群关注
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountIds 成员 ID 列表
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void addTeamMembersFollow(
      String teamId,
      V2NIMTeamType teamType,
      List<String> accountIds,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 取消用户群关注
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountIds 成员 ID 列表
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void removeTeamMembersFollow(
      String teamId,
      V2NIMTeamType teamType,
      List<String> accountIds,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 获取当前用户加入的群数量
   * @param teamTypes 要查询的群类型
   * @return 群数量
   */
  int getJoinedTeamCount(List<V2NIMTeamType> teamTypes);

  /**
   * 获取当前用户加入的群(同步)
   * @param teamTypes 要查询的群类型
   * @return 群列表
   */
  V2NIMSyncResult<List<V2NIMTeam>> getJoinedTeamList(List<V2NIMTeamType> teamTypes);

  /**
   * 获取用户加入的群
   * @param teamTypes 要查询的群类型
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getJoinedTeamList(
      List<V2NIMTeamType> teamTypes,
      V2NIMSuccessCallback<List<V2NIMTeam>> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 获取当前用户在已加入群中的成员信息
   * @param teamTypes 要查询的群类型
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getJoinedTeamMembers(
      List<V2NIMTeamType> teamTypes,
      V2NIMSuccessCallback<List<V2NIMTeamMember>> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 获取当前用户为群主的群(同步)
   * @param teamTypes 要查询的群类型
   * @return 群列表
   */
  V2NIMSyncResult<List<V2NIMTeam>> getOwnerTeamList(List<V2NIMTeamType> teamTypes);

  /**
   * 获取群信息(同步)
   * @param teamId 群 ID
   * @param teamType 群类型
   * @return 群信息
   */
  V2NIMSyncResult<V2NIMTeam> getTeamInfo(String teamId, V2NIMTeamType teamType);

  /**
   * 获取群信息
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getTeamInfo(
      String teamId,
      V2NIMTeamType teamType,
      V2NIMSuccessCallback<V2NIMTeam> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 获取群信息列表(同步)
   * @param teamIds 群 ID 列表
   * @param teamType 群类型
   * @return 群信息列表
   */
  V2NIMSyncResult<List<V2NIMTeam>> getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType);

  /**
   * 获取群信息列表
   * @param teamIds 群 ID 列表
   * @param teamType 群类型
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void getTeamInfoByIds(
      List<String> teamIds,
      V2NIMTeamType teamType,
      V2NIMSuccessCallback<List<V2NIMTeam>> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 设置群信息已读
   * @param joinActionInfo 群及群申请邀请信息
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void setTeamJoinActionInfoRead(
      V2NIMTeamJoinActionInfo joinActionInfo,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 删除群及群申请邀请
   * @param joinActionInfo 群及群申请邀请信息
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void deleteTeamJoinActionInfo(
      V2NIMTeamJoinActionInfo joinActionInfo,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 清空群及群申请邀请
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void clearAllTeamJoinActionInfo(
      V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

  /**
   * 转让群主
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountId 要转换成群主的群成员 ID
   * @param leave 转让后是否退群
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void transferTeamOwner(
      String teamId,
      V2NIMTeamType teamType,
      String accountId,
      boolean leave,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 退出群
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void leaveTeam(
      String teamId,
      V2NIMTeamType teamType,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 设置群全员禁言模式
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param chatBannedMode 群全员禁言模式
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void setTeamChatBannedMode(
      String teamId,
      V2NIMTeamType teamType,
      V2NIMTeamChatBannedMode chatBannedMode,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 设置群成员禁言模式
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountId 要禁言的群成员 ID
   * @param chatBanned 是否禁言
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void setTeamMemberChatBannedStatus(
      String teamId,
      V2NIMTeamType teamType,
      String accountId,
      boolean chatBanned,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 设置群成员的群昵称
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountId 群成员 ID
   * @param teamNick 群昵称
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void updateTeamMemberNick(
      String teamId,
      V2NIMTeamType teamType,
      String accountId,
      String teamNick,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 设置群成员的群昵称
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param params 修改群成员群昵称参数
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void updateTeamMemberNickEx(
          String teamId,
          V2NIMTeamType teamType,
          V2NIMUpdateMemberNickParams params,
          V2NIMSuccessCallback<Void> successCallback,
          V2NIMFailureCallback failureCallback);

  /**
   * 设置群成员的群角色
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountIds 要设置角色的群成员 ID 列表
   * @param memberRole 群角色
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void updateTeamMemberRole(
      String teamId,
      V2NIMTeamType teamType,
      List<String> accountIds,
      V2NIMTeamMemberRole memberRole,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 邀请群成员
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountIds 要邀请群成员 ID 列表
   * @param postscript 附言
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void inviteMember(
      String teamId,
      V2NIMTeamType teamType,
      List<String> accountIds,
      String postscript,
      V2NIMSuccessCallback<List<String>> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * This is the params-object form of inviteMember. The accountIds list and postscript are
   * replaced by a single V2NIMTeamInviteParams. The success payload stays a List<String>, as in
   * inviteMember, so callers handling results can treat both forms the same way. Keep both
   * signatures in step if the result type changes. There is no synchronous form of either invite
   * method.
   */
  void inviteMemberEx(
              String teamId,
              V2NIMTeamType teamType,
              V2NIMTeamInviteParams params,
              V2NIMSuccessCallback<List<String>> successCallback,
              V2NIMFailureCallback failureCallback);
  /**
   * 踢出群成员
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param accountIds 要踢出群成员 ID 列表
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void kickMember(
      String teamId,
      V2NIMTeamType teamType,
      List<String> accountIds,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 申请加入群
   * @param teamId 群 ID
   * @param teamType 群类型
   * @param postscript 申请理由
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void applyJoinTeam(
      String teamId,
      V2NIMTeamType teamType,
      String postscript,
      V2NIMSuccessCallback<V2NIMTeam> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 通过群邀请
   * @param joinActionInfo 群及群申请邀请信息
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void acceptInvitation(
      V2NIMTeamJoinActionInfo joinActionInfo,
      V2NIMSuccessCallback<V2NIMTeam> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 拒绝群邀请
   * @param joinActionInfo 群及群申请邀请信息
   * @param rejectReason 拒绝理由
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void rejectInvitation(
      V2NIMTeamJoinActionInfo joinActionInfo,
      String rejectReason,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 接受加入申请
   * @param joinActionInfo 群及群申请邀请信息
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void acceptJoinApplication(
      V2NIMTeamJoinActionInfo joinActionInfo,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 拒绝加入申请
   * @param joinActionInfo 群及群申请邀请信息
   * @param rejectReason 拒绝理由
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void rejectJoinApplication(
      V2NIMTeamJoinActionInfo joinActionInfo,
      String rejectReason,
      V2NIMSuccessCallback<Void> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * 搜索群
   * @param keyword 关键字
   * @param successCallback 成功回调
   * @param failureCallback 失败回调
   */
  void searchTeamByKeyword(
      String keyword,
      V2NIMSuccessCallback<List<V2NIMTeam>> successCallback,
      V2NIMFailureCallback failureCallback);

  /**
   * This is the params-object form of team search, beside searchTeamByKeyword, which takes only a
   * keyword string. Both deliver a List<V2NIMTeam> through the success callback, so result
   * handling is shared. Only asynchronous forms exist for team search.
   */
  void searchTeams(V2NIMTeamSearchParams params,V2NIMSuccessCallback< List<V2NIMTeam>> successCallback,
                           V2NIMFailureCallback failureCallback);

  /**
   * 添加群监听
   * @param v2NIMTeamListener 监听
   */
  void addTeamListener(V2NIMTeamListener v2NIMTeamListener);

  /**
   * 移除群监听
   * @param v2NIMTeamListener 监听
   */
  void removeTeamListener(V2NIMTeamListener v2NIMTeamListener);
}
