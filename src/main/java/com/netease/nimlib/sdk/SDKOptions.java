package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;

/**
 * SDK 初始化配置项，初始化时传入，之后由 SdkConfig 持有并按字段读取。
 */
public class SDKOptions {

    /**
     * 控制台日志是否输出原文（不脱敏）
     */
    public boolean consoleLogEnabled = false;

    /**
     * 日志脱敏配置
     */
    public LogDesensitizationConfig logDesensitizationConfig = new LogDesensitizationConfig();

    /**
     * 本地数据库加密密钥，为空时不加密
     */
    public String databaseEncryptKey;

    /**
     * 加密数据库打开失败时是否回退为不加密的数据库
     */
    public boolean rollbackSQLCipher = false;

    /**
     * 是否开启数据库备份
     */
    public boolean enableDatabaseBackup = false;

    /**
     * 是否开启会话已读多端同步
     */
    public boolean sessionReadAck = false;

    /**
     * 是否开启群消息已读功能
     */
    public boolean enableTeamMsgAck = false;

    /**
     * 是否同步会话置顶通知
     */
    public boolean notifyStickTopSession = false;

    /**
     * 是否依据黑名单修正消息状态
     */
    public boolean fixMsgStatusByBlackList = false;

    /**
     * 自定义客户端类型，为 null 时不上报
     */
    public Integer customClientType;

    /**
     * 聊天室 CDN 数据请求间隔（毫秒）
     */
    public long cdnRequestDataInterval = 5000L;

    /**
     * 融合存储下载鉴权策略，为 null 时不鉴权
     */
    public FcsDownloadAuthStrategy fcsDownloadAuthStrategy;

    /**
     * 文件存储场景表，为 null 时用默认场景
     */
    public NosTokenSceneConfig mNosTokenSceneConfig;

    /**
     * 圈组正在输入事件的最小发送间隔（毫秒）
     */
    public long qChatTypingEventMinInterval = 3000L;

    /**
     * 圈组是否缓存消息
     */
    public boolean enabledQChatMessageCache = false;

    /**
     * 圈组是否自动订阅
     */
    public boolean qchatAutoSubscribe = false;

    /**
     * 收到图片、视频消息后是否自动下载附件缩略图
     */
    public boolean preloadAttach = true;

    /**
     * 缩略图边长（像素），不大于 0 时取屏幕短边的一半
     */
    public int thumbnailSize = 0;

    /**
     * AppKey，初始化时未另行给出时使用
     */
    public String appKey;

    /**
     * SDK 数据根目录，为空时使用应用私有目录下的 "nim"
     */
    public String sdkStorageRootPath;

    /**
     * V2 模式下是否使用云端会话（否则使用本地会话）
     */
    public boolean enableV2CloudConversation = false;

    /**
     * 登录同步时是否同步群成员
     */
    public boolean enableTeamMemberSync = true;

    /**
     * 登录同步时是否同步超大群成员
     */
    public boolean enableSuperTeamMemberSync = true;

    /**
     * 群成员本地检索是否匹配账号
     */
    public boolean enableAccountIdSearch = false;

    /**
     * 接口失败时是否带错误描述
     */
    public boolean enableErrorDesc = true;

    /**
     * 是否自动获取缺失的用户资料
     */
    public boolean autoFetchUserInfo = true;

    /**
     * 圈组是否与 IM 共用长连接
     */
    public boolean qchatSharedLink = false;

    /**
     * 应用的客户端版本号，登录时上报，可为空
     */
    public String clientVersion;

    /**
     * 是否使用融合存储
     */
    public boolean enableFcs = false;

    /**
     * 动态 token 的提供者；为空时登录用登录参数里的 token
     */
    public com.netease.nimlib.sdk.auth.AuthProvider authProvider;
}
