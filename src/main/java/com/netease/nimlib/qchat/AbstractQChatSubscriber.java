/*
 * Keeps QChat server and channel subscriptions in step with the lists held by QChatCache. Visitor
 * entry is replayed for the cached server ids in batches of 10. For each batch the server accepts,
 * the cached visitor server and channel subscriptions that belong to those servers are sent again
 * as SUB, in batches of 100. The inner methods resend every cached subscription for each subscribe
 * type, and the unsubscribe methods read cached entries (removing the visitor ones) and send
 * UN_SUB requests for them. Transport is left to the abstract send methods that a concrete
 * subclass implements, while visitor unsubscribes go through QChatServerService and
 * QChatChannelService from NIMClient.
 */
package com.netease.nimlib.qchat;

import android.content.Context;
import android.util.Pair;

import com.netease.nimlib.biz.core.QChatCoreContract;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.qchat.task.RequestCallback2;
import com.netease.nimlib.qchat.protocol.request.QChatEnterServerAsVisitorRequest;
import com.netease.nimlib.qchat.request.SubscribeChannelAsVisitorRequest;
import com.netease.nimlib.qchat.request.SubscribeChannelRequest;
import com.netease.nimlib.qchat.request.SubscribeServerAsVisitorRequest;
import com.netease.nimlib.qchat.request.SubscribeServerRequest;
import com.netease.nimlib.qchat.response.QChatBeKickedNotify;
import com.netease.nimlib.qchat.response.QChatEnterServerAsVisitorResponse;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.param.QChatEnterServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerParam;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerAsVisitorResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The abstract methods are the transport and lifecycle hooks a subclass must supply. The concrete
 * methods only build subscription requests and hand them to sendRequest, so they depend on the
 * subclass being able to send when they run.
 */
public abstract class AbstractQChatSubscriber implements QChatCoreContract {

    /**
     * Largest number of servers or channels put in one subscribe or unsubscribe request; longer
     * lists are split into chunks of this size.
     */
    private static final int MAX_SUBSCRIBE_LIMIT = 100;


    /**
     * Largest number of servers put in one enter-as-visitor request, kept smaller than the
     * subscribe limit.
     */
    private static final int MAX_SUBSCRIBE_FOR_ENTER_BATCH = 10;

    public abstract void initialize(Context context);

    public abstract void release();

    public abstract void handleResponse(BaseResponse.RawResponse rawResponse);

    public abstract boolean sendRequest(RequestCallback2 rc);

    public abstract boolean sendRequestWithId(long requestId, ProtocolRequest request);

    abstract boolean sendProtocolRequest(ProtocolRequest request);

    public abstract boolean sendRequest(final ProtocolRequest request);


    /**
     * Splits the cached visitor server ids into chunks of 10 and sends one enter request per
     * chunk. For example, 25 ids give batch = 2 and lastBatch = 5, so the chunks are [0,10),
     * [10,20) and [20,25). A list of exactly 10 takes the first branch and is sent whole.
     */
    void autoEnterServersAsVisitor() {
        final List<Long> serverIds = QChatCache.getInstance().getVisitorEnterServerIds();
        if (CollectionUtils.isEmpty(serverIds)) {
            return;
        }
        // 每次最多处理10个
        if (serverIds.size() <= MAX_SUBSCRIBE_FOR_ENTER_BATCH) {
            Logger.info("IQChatCore auto start enterServerAsVisitor size < MAX_SUBSCRIBE_LIMIT");
            enterServersAsVisitor(serverIds);
        } else {
            Logger.info(String.format("IQChatCore auto start enterServerAsVisitor size = %d", serverIds.size()));
            int batch = serverIds.size() / MAX_SUBSCRIBE_FOR_ENTER_BATCH;
            int lastBatch = serverIds.size() % MAX_SUBSCRIBE_FOR_ENTER_BATCH;
            for (int i = 0; i < batch; i++) {
                enterServersAsVisitor(serverIds.subList(i * MAX_SUBSCRIBE_FOR_ENTER_BATCH, (i + 1) * MAX_SUBSCRIBE_FOR_ENTER_BATCH));
            }
            // Only sends the remainder chunk when the size is not a multiple of 10; otherwise the
            // loop has already covered every id.
            if (lastBatch > 0) {
                enterServersAsVisitor(serverIds.subList(batch * MAX_SUBSCRIBE_FOR_ENTER_BATCH, batch * MAX_SUBSCRIBE_FOR_ENTER_BATCH + lastBatch));
            }
        }
    }

    /**
     * Picks out the cached visitor channel subscriptions whose server id is among the servers just
     * entered, skipping null entries. It then sends them as SUB in chunks of 100, so 250 matches
     * go out as 100, 100 and 50.
     */
    private void autoSubscribeChannels(List<Long> serverIds) {
        if (CollectionUtils.isEmpty(serverIds)) {
            return;
        }
        List<QChatChannelIdInfo> channelSubscribes = QChatCache.getInstance().getVisitorChannelSubscribes();
        if (CollectionUtils.isEmpty(channelSubscribes)) {
            return;
        }
        List<QChatChannelIdInfo> temp = new ArrayList<>();
        for (QChatChannelIdInfo info : channelSubscribes) {
            if (info == null) {
                continue;
            }
            // Channels of servers that failed to enter are left out, because only ids from a
            // successful entry reach this method.
            if (serverIds.contains(info.getServerId())) {
                temp.add(info);
            }
        }
        if (CollectionUtils.isEmpty(temp)) {
            return;
        }
        if (temp.size() <= MAX_SUBSCRIBE_LIMIT) {
            Logger.info("IQChatCore auto start subscribeChannelAsVisitor size < MAX_SUBSCRIBE_LIMIT");
            subscribeChannelsAsVisitor(temp);
        } else {
            Logger.info(String.format("IQChatCore auto start subscribeChannelAsVisitor size = %d", temp.size()));
            int batch = temp.size() / MAX_SUBSCRIBE_LIMIT;
            int lastBatch = temp.size() % MAX_SUBSCRIBE_LIMIT;
            for (int i = 0; i < batch; i++) {
                subscribeChannelsAsVisitor(temp.subList(i * MAX_SUBSCRIBE_LIMIT, (i + 1) * MAX_SUBSCRIBE_LIMIT));
            }
            if (lastBatch > 0) {
                subscribeChannelsAsVisitor(temp.subList(batch * MAX_SUBSCRIBE_LIMIT, batch * MAX_SUBSCRIBE_LIMIT + lastBatch));
            }
        }
    }

    /**
     * Works like autoSubscribeChannels but for the cached visitor server subscription ids. The
     * local named channelSubscribes holds server ids here, and only those also in serverIds are
     * resubscribed.
     */
    private void autoSubscribeServers(List<Long> serverIds) {
        if (CollectionUtils.isEmpty(serverIds)) {
            return;
        }
        List<Long> channelSubscribes = QChatCache.getInstance().getVisitorServerSubscribeIds();
        if (CollectionUtils.isEmpty(channelSubscribes)) {
            return;
        }
        List<Long> temp = new ArrayList<>();
        for (Long info : channelSubscribes) {
            if (serverIds.contains(info)) {
                temp.add(info);
            }
        }
        if (CollectionUtils.isEmpty(temp)) {
            return;
        }
        if (temp.size() <= MAX_SUBSCRIBE_LIMIT) {
            Logger.info("IQChatCore auto start subscribeServerAsVisitor size < MAX_SUBSCRIBE_LIMIT");
            subscribeServersAsVisitor(temp);
        } else {
            Logger.info(String.format("IQChatCore auto start subscribeServerAsVisitor size = %d", temp.size()));
            int batch = temp.size() / MAX_SUBSCRIBE_LIMIT;
            int lastBatch = temp.size() % MAX_SUBSCRIBE_LIMIT;
            for (int i = 0; i < batch; i++) {
                subscribeServersAsVisitor(temp.subList(i * MAX_SUBSCRIBE_LIMIT, (i + 1) * MAX_SUBSCRIBE_LIMIT));
            }
            if (lastBatch > 0) {
                subscribeServersAsVisitor(temp.subList(batch * MAX_SUBSCRIBE_LIMIT, batch * MAX_SUBSCRIBE_LIMIT + lastBatch));
            }
        }
    }

    /**
     * Sends one enter-as-visitor request and, when it succeeds, replays the visitor subscriptions
     * for the servers that entered. A response that is not HTTP-OK is only logged, and nothing is
     * resubscribed for that chunk.
     */
    private void enterServersAsVisitor(List<Long> serverIds) {
        if (CollectionUtils.isEmpty(serverIds)) {
            return;
        }
        Logger.info(String.format("IQChatCore auto enterServerAsVisitor size = %d", serverIds.size()));
        QChatEnterServerAsVisitorParam param = new QChatEnterServerAsVisitorParam(serverIds);
        QChatEnterServerAsVisitorRequest request = new QChatEnterServerAsVisitorRequest(param.getServerIds());
        sendRequest(new RequestCallback2(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // Passes the response to the base callback before this method adds its own
                // handling.
                super.onResponse(response);
                if (!response.isHttpOk()) {
                    Logger.info(String.format("IQChatCore auto enterServerAsVisitor failed,error code = %d", response.getStatusCode()));
                    return;
                }
                QChatEnterServerAsVisitorResponse resp = (QChatEnterServerAsVisitorResponse) response;
                List<Long> successIds;
                // The successful ids are the chunk minus any failed ids. The chunk is copied
                // before removeAll so the list passed in is not changed; with no failures it is
                // used as is. For example, chunk [1,2,3] with failed [2] gives [1,3].
                if (!CollectionUtils.isEmpty(resp.getFailedIds())) {
                    successIds = new ArrayList<>(serverIds);
                    successIds.removeAll(resp.getFailedIds());
                } else {
                    successIds = serverIds;
                }
                // 产生订阅
                autoSubscribeServers(successIds);
                // Servers are resubscribed before channels; both calls use the same list of
                // successful ids.
                autoSubscribeChannels(successIds);
            }
        });
    }

    /**
     * Sends a visitor SUB for one chunk of servers with no callback, so its result is not observed
     * here.
     */
    private void subscribeServersAsVisitor(List<Long> serverIds) {
        Logger.info(String.format("IQChatCore auto subscribeServerAsVisitor size = %d", serverIds.size()));
        QChatSubscribeServerAsVisitorParam param = new QChatSubscribeServerAsVisitorParam(QChatSubscribeOperateType.SUB, serverIds);
        SubscribeServerAsVisitorRequest request = new SubscribeServerAsVisitorRequest(param.getOperateType(), param.getServerIds());
        sendRequest(request);
    }

    /**
     * Sends a visitor SUB for one chunk of channels with no callback, the same way as
     * subscribeServersAsVisitor.
     */
    private void subscribeChannelsAsVisitor(List<QChatChannelIdInfo> channelIdInfos) {
        Logger.info(String.format("IQChatCore auto subscribeChannelAsVisitor size = %d", channelIdInfos.size()));
        QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.SUB, channelIdInfos);
        SubscribeChannelAsVisitorRequest request = new SubscribeChannelAsVisitorRequest(param.getOperateType(), param.getChannelIdInfos());
        sendRequest(request);
    }

    /**
     * Resends every cached channel subscription as SUB, grouped by subscribe type, because one
     * request carries only one type. Null or empty sets are skipped.
     */
    void innerSubscribeChannels() {
        Map<QChatSubscribeType, Set<QChatChannelIdInfo>> map = QChatCache.getInstance().getChannelSubscribeTypeMap();
        for (Map.Entry<QChatSubscribeType, Set<QChatChannelIdInfo>> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // Copies the set into a list so it can be cut into index ranges with subList for
            // batching.
            List<QChatChannelIdInfo> infos = new ArrayList<>(entry.getValue());
            if (!infos.isEmpty()) {
                if (infos.size() <= MAX_SUBSCRIBE_LIMIT) {
                    Logger.info(String.format("IQChatCore inner start subscribeChannel type = %s, size < MAX_SUBSCRIBE_LIMIT", entry.getKey()));
                    sendSubscribeChannelRequest(entry.getKey(), QChatSubscribeOperateType.SUB, infos);
                } else {
                    Logger.info(String.format("IQChatCore inner start subscribeChannel type = %s, size = %s", entry.getKey(), infos.size()));
                    int batch = infos.size() / MAX_SUBSCRIBE_LIMIT;
                    int lastBatch = infos.size() % MAX_SUBSCRIBE_LIMIT;
                    for (int i = 0; i < batch; i++) {
                        // Each chunk is a view into infos; infos is a local copy and is not
                        // changed afterwards.
                        List<QChatChannelIdInfo> tempChannels = infos.subList(i * MAX_SUBSCRIBE_LIMIT, (i + 1) * MAX_SUBSCRIBE_LIMIT);
                        sendSubscribeChannelRequest(entry.getKey(), QChatSubscribeOperateType.SUB, tempChannels);
                    }
                    if (lastBatch > 0) {
                        List<QChatChannelIdInfo> tempChannels = infos.subList(batch * MAX_SUBSCRIBE_LIMIT, batch * MAX_SUBSCRIBE_LIMIT + lastBatch);
                        sendSubscribeChannelRequest(entry.getKey(), QChatSubscribeOperateType.SUB, tempChannels);
                    }
                }
            }
        }
    }

    /**
     * Same as innerSubscribeChannels, but for the cached server subscriptions of each subscribe
     * type. Each type goes out in chunks of 100 server ids.
     */
    void innerSubscribeServers() {
        Map<QChatSubscribeType, Set<Long>> map = QChatCache.getInstance().getServerSubscribeTypeMap();
        for (Map.Entry<QChatSubscribeType, Set<Long>> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            List<Long> infos = new ArrayList<>(entry.getValue());
            if (!infos.isEmpty()) {
                if (infos.size() <= MAX_SUBSCRIBE_LIMIT) {
                    Logger.info(String.format("IQChatCore inner subscribeServer type = %s, size < MAX_SUBSCRIBE_LIMIT", entry.getKey()));
                    sendSubscribeServerRequest(entry.getKey(), QChatSubscribeOperateType.SUB, infos);
                } else {
                    Logger.info(String.format("IQChatCore inner subscribeServer type = %s, size = %s", entry.getKey(), infos.size()));
                    int batch = infos.size() / MAX_SUBSCRIBE_LIMIT;
                    int lastBatch = infos.size() % MAX_SUBSCRIBE_LIMIT;
                    for (int i = 0; i < batch; i++) {
                        List<Long> tempChannels = infos.subList(i * MAX_SUBSCRIBE_LIMIT, (i + 1) * MAX_SUBSCRIBE_LIMIT);
                        sendSubscribeServerRequest(entry.getKey(), QChatSubscribeOperateType.SUB, tempChannels);
                    }
                    if (lastBatch > 0) {
                        List<Long> tempChannels = infos.subList(batch * MAX_SUBSCRIBE_LIMIT, batch * MAX_SUBSCRIBE_LIMIT + lastBatch);
                        sendSubscribeServerRequest(entry.getKey(), QChatSubscribeOperateType.SUB, tempChannels);
                    }
                }
            }
        }
    }

    /**
     * Builds and sends one subscribe or unsubscribe request for servers of a single type. It logs
     * first and then returns without sending if the type, the operation or the list is null, or if
     * the list is empty. The response is only logged.
     */
    public void sendSubscribeServerRequest(QChatSubscribeType subscribeType, QChatSubscribeOperateType operateType, List<Long> serverIds) {
        Logger.info(String.format("IQChatCore inner send subscribe server request subscribeType=%s, operateType=%s, size=%s", subscribeType, operateType, CollectionUtils.size(serverIds)));
        if (subscribeType == null || operateType == null || CollectionUtils.isEmpty(serverIds)) {
            return;
        }
        QChatSubscribeServerParam param = new QChatSubscribeServerParam(subscribeType, operateType, serverIds);
        SubscribeServerRequest request = new SubscribeServerRequest(param.getType(), param.getOperateType(), param.getServerIds());
        sendRequest(new RequestCallback2(request) {
            @Override
            public void onResponse(BaseResponse response) {
                // Ignore
                Logger.info("IQChatCore inner send subscribe server request = " + response.getStatusCode());
            }
        });
    }

    /**
     * Channel version of sendSubscribeServerRequest with the same guard. The response status is
     * only logged.
     */
    public void sendSubscribeChannelRequest(QChatSubscribeType subscribeType, QChatSubscribeOperateType operateType, List<QChatChannelIdInfo> channelIdInfos) {
        Logger.info(String.format("IQChatCore inner send subscribe channel request type=%s, operateType=%s, size=%s", subscribeType, operateType, CollectionUtils.size(channelIdInfos)));
        if (subscribeType == null || operateType == null || CollectionUtils.isEmpty(channelIdInfos)) {
            return;
        }
        QChatSubscribeChannelParam param = new QChatSubscribeChannelParam(subscribeType, operateType, channelIdInfos);
        SubscribeChannelRequest request = new SubscribeChannelRequest(param.getType(), param.getOperateType(), param.getChannelIdInfos());
        sendRequest(new RequestCallback2(request) {
            @Override
            public void onResponse(BaseResponse response) {
                Logger.info("IQChatCore inner send subscribe channel request result = " + response.getStatusCode());
            }
        });
    }

    /**
     * Sends UN_SUB for every way the server is subscribed, then does the same for its channels.
     * The set holds SERVER_MSG when the server was auto-subscribed, plus the cached server
     * subscribe type. A type found both ways is sent once.
     */
    public void unsubscribeServer(long serverId) {
        // 服务器订阅类型
        QChatSubscribeType serverSubscribeType = QChatCache.getInstance().fetchServerSubscribeType(serverId, true);
        // 自动订阅的服务器
        boolean autoSubscribedServer = QChatCache.getInstance().removeAutoSubscribeServer(serverId);
        // 去重
        Set<QChatSubscribeType> subscribeTypes = new HashSet<>(2);
        if (autoSubscribedServer) {
            subscribeTypes.add(QChatSubscribeType.SERVER_MSG);
        }
        if (serverSubscribeType != null) {
            subscribeTypes.add(serverSubscribeType);
        }
        Logger.info("IQChatCore inner unSub server: serverId = " + serverId
                + ",serverSubscribeType = " + serverSubscribeType
                + "autoSubscribedServer = " + autoSubscribedServer);
        for (QChatSubscribeType type : subscribeTypes) {
            // Each request carries a single-element list holding only this server.
            List<Long> serverIds = new ArrayList<>();
            serverIds.add(serverId);
            sendSubscribeServerRequest(type, QChatSubscribeOperateType.UN_SUB, serverIds);
        }
        // 取消通道订阅
        Map<QChatSubscribeType, Set<QChatChannelIdInfo>> channels = QChatCache.getInstance().fetchChannelSubscribeTypesByServer(serverId, true);
        // 自动订阅的通道
        List<QChatChannelIdInfo> autoSubscribedChannels = QChatCache.getInstance().fetchAutoSubscribeChannels(serverId, true);
        // Auto-subscribed channels are added to the CHANNEL_MSG set, so a channel held both ways
        // gets one UN_SUB of that type.
        CollectionUtils.addAll(channels.get(QChatSubscribeType.CHANNEL_MSG), autoSubscribedChannels);
        Logger.info("IQChatCore inner unSub channel = " + channels);
        // Each subscribe type is unsubscribed in its own requests, in chunks of 100 just as in the
        // subscribe paths.
        for (Map.Entry<QChatSubscribeType, Set<QChatChannelIdInfo>> entry : channels.entrySet()) {
            List<QChatChannelIdInfo> channelIdInfos = new ArrayList<>(entry.getValue());
            if (channelIdInfos.size() <= MAX_SUBSCRIBE_LIMIT) {
                Logger.info(String.format("IQChatCore inner unSub channel type = %s, size < MAX_SUBSCRIBE_LIMIT", entry.getKey()));
                sendSubscribeChannelRequest(entry.getKey(), QChatSubscribeOperateType.UN_SUB, new ArrayList<>(entry.getValue()));
            } else {
                Logger.info(String.format("IQChatCore inner unSub channel type = %s, size = %s", entry.getKey(), channelIdInfos.size()));
                int batch = channelIdInfos.size() / MAX_SUBSCRIBE_LIMIT;
                int lastBatch = channelIdInfos.size() % MAX_SUBSCRIBE_LIMIT;
                for (int i = 0; i < batch; i++) {
                    List<QChatChannelIdInfo> tempChannels = channelIdInfos.subList(i * MAX_SUBSCRIBE_LIMIT, (i + 1) * MAX_SUBSCRIBE_LIMIT);
                    sendSubscribeChannelRequest(entry.getKey(), QChatSubscribeOperateType.UN_SUB, tempChannels);
                }
                if (lastBatch > 0) {
                    List<QChatChannelIdInfo> tempChannels = channelIdInfos.subList(batch * MAX_SUBSCRIBE_LIMIT, batch * MAX_SUBSCRIBE_LIMIT + lastBatch);
                    sendSubscribeChannelRequest(entry.getKey(), QChatSubscribeOperateType.UN_SUB, tempChannels);
                }
            }
        }
    }

    /**
     * Looks up the channel's cached subscribe types. If the channel also has auto-subscribe unread
     * info, CHANNEL_MSG is ensured in the type list, either added to the existing list or placed
     * in a new pair. It then sends one UN_SUB per type; when nothing was cached and the channel
     * was not auto-subscribed, channels is null and nothing is sent.
     */
    public void unsubscribeChannel(long serverId, long channelId) {
        // 通道订阅类型
        Pair<QChatChannelIdInfo, List<QChatSubscribeType>> channels = QChatCache.getInstance().fetchChannelSubscribeTypes(serverId, channelId, true);
        // 自动订阅的通道
        if (QChatCache.getInstance().fetchAutoSubscribeChannelUnreadInfo(serverId, channelId, true) != null) {
            if (channels != null && channels.second != null) {
                // Skips adding CHANNEL_MSG when it is already present, so the same type is not
                // unsubscribed twice.
                if (!channels.second.contains(QChatSubscribeType.CHANNEL_MSG)) {
                    channels.second.add(QChatSubscribeType.CHANNEL_MSG);
                }
            } else {
                channels = new Pair<>(new QChatChannelIdInfo(serverId, channelId), CollectionUtils.listOf(QChatSubscribeType.CHANNEL_MSG));
            }
        }
        Logger.info("IQChatCore inner unSub channel = " + channels);
        if (channels != null) {
            // One single-channel list is built and reused for the request of every type.
            List<QChatChannelIdInfo> channelIdInfos = new ArrayList<>();
            channelIdInfos.add(channels.first);
            for (QChatSubscribeType type : channels.second) {
                sendSubscribeChannelRequest(type, QChatSubscribeOperateType.UN_SUB, channelIdInfos);
            }
        }
    }

    /**
     * Removes the visitor subscriptions of the given servers and their channels from the cache and
     * sends visitor UN_SUB for what was removed. These requests use the public service calls
     * rather than sendRequest, and their results are only logged.
     */
    public void autoUnsubscribeServers(List<Long> serverIds) {
        // 取消游客订阅的服务器
        List<Long> subscribeServerAsVisitorCache = QChatCache.getInstance().removeVisitorServerSubscribe(serverIds);
        Logger.info("IQChatCore auto unSub server: serverIds = " +
                serverIds + ",subscribeServerAsVisitorCache = " + subscribeServerAsVisitorCache);
        // The server unsubscribe is sent only when the cache actually held visitor subscriptions
        // for some of these servers.
        if (CollectionUtils.isNotEmpty(subscribeServerAsVisitorCache)) {
            QChatSubscribeServerAsVisitorParam param = new QChatSubscribeServerAsVisitorParam(QChatSubscribeOperateType.UN_SUB, subscribeServerAsVisitorCache);
            NIMClient.getService(QChatServerService.class).subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeServerAsVisitorResult>() {
                @Override
                public void onResult(int code, QChatSubscribeServerAsVisitorResult result, Throwable exception) {
                    // 结果不处理
                    Logger.info("IQChatCore auto unSub server as visitor result = " + code);
                }
            });
        }
        // 取消游客订阅的通道，每次最多100个
        Set<QChatChannelIdInfo> channelSubscribes = QChatCache.getInstance().removeVisitorChannelSubscribeByServer(serverIds);
        Logger.info("IQChatCore auto unSub channel as visitor = " + channelSubscribes);
        if (!CollectionUtils.isEmpty(channelSubscribes)) {
            QChatChannelService channelService = NIMClient.getService(QChatChannelService.class);
            // Copies the removed set into a list so it can be cut into chunks of 100 by index.
            List<QChatChannelIdInfo> temp = new ArrayList<>(channelSubscribes);
            if (temp.size() <= MAX_SUBSCRIBE_LIMIT) {
                Logger.info("IQChatCore auto unSub channel as visitor size < MAX_SUBSCRIBE_LIMIT");
                QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.UN_SUB, temp);
                channelService.subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelAsVisitorResult>() {
                    @Override
                    public void onResult(int code, QChatSubscribeChannelAsVisitorResult result, Throwable exception) {
                        // 结果不处理
                        Logger.info("IQChatCore auto unSub channel as visitor" + param.getChannelIdInfos() + ",result = " + code);
                    }
                });
            } else {
                Logger.info(String.format("IQChatCore auto unSub channel as visitor size = %d", temp.size()));
                int batch = temp.size() / MAX_SUBSCRIBE_LIMIT;
                int lastBatch = temp.size() % MAX_SUBSCRIBE_LIMIT;
                for (int i = 0; i < batch; i++) {
                    List<QChatChannelIdInfo> tempChannels = temp.subList(i * MAX_SUBSCRIBE_LIMIT, (i + 1) * MAX_SUBSCRIBE_LIMIT);
                    // Each chunk gets its own param, so the callback captured with it logs that
                    // chunk's channels.
                    QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.UN_SUB, tempChannels);
                    channelService.subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelAsVisitorResult>() {
                        @Override
                        public void onResult(int code, QChatSubscribeChannelAsVisitorResult result, Throwable exception) {
                            // 结果不处理
                            Logger.info("IQChatCore auto unSub channel " + param.getChannelIdInfos() + ",result = " + code);
                        }
                    });
                }
                if (lastBatch > 0) {
                    List<QChatChannelIdInfo> tempChannels = temp.subList(batch * MAX_SUBSCRIBE_LIMIT, batch * MAX_SUBSCRIBE_LIMIT + lastBatch);
                    QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.UN_SUB, tempChannels);
                    channelService.subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelAsVisitorResult>() {
                        @Override
                        public void onResult(int code, QChatSubscribeChannelAsVisitorResult result, Throwable exception) {
                            // 结果不处理
                            Logger.info("IQChatCore auto unSub channel " + param.getChannelIdInfos() + ",result = " + code);
                        }
                    });
                }
            }
        }
    }

    /**
     * Unsubscribes one channel held as visitor. It does nothing for null ids, and sends UN_SUB
     * only if removing the entry from the cache reports that it was there.
     */
    public void autoUnsubscribeChannel(Long serverId, Long channelId) {
        if (serverId == null || channelId == null) {
            return;
        }
        QChatChannelIdInfo channelIdInfo = new QChatChannelIdInfo(serverId, channelId);
        boolean result = QChatCache.getInstance().removeVisitorChannelSubscribe(channelIdInfo);
        if (result) {
            Logger.info("IQChatCore auto unSub channel as visitor = " + channelIdInfo);
            List<QChatChannelIdInfo> temp = new ArrayList<>();
            temp.add(channelIdInfo);
            QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.UN_SUB, temp);
            NIMClient.getService(QChatChannelService.class).subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelAsVisitorResult>() {
                @Override
                public void onResult(int code, QChatSubscribeChannelAsVisitorResult result, Throwable exception) {
                    // 结果不处理
                    Logger.info("IQChatCore auto unSub channel as visitor " + param.getChannelIdInfos() + ",result = " + code);
                }
            });
        }
    }

    public abstract void onStateChanged(int code);

    public abstract void handleNotify(QChatBeKickedNotify notify);

    public abstract ProtocolRequest findRequest(BaseResponse response);

    public abstract boolean sendDirectly(final ProtocolRequest request);
}
