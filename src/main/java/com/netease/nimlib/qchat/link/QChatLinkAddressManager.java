/*
 * Finds the addresses the QChat link connects to, either from a token request to the server or
 * from the application's login callback. It keeps them in an LbsClient that getAddress draws from.
 * requestQChatToken starts one of the two paths, and both end in onTokenResponse, which replaces
 * the LbsClient on a good response and reports the status code to the caller. The single
 * instance's linkAddress and lbsClient are read and written under its monitor. After clearLbs,
 * getAddress returns null until the next successful request.
 */
package com.netease.nimlib.qchat.link;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.qchat.TokenRequest;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.qchat.TokenResponse;
import com.netease.nimlib.thread.handler.HandlerFactory;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.net.lbs.LbsClient;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.qchat.QChatSession;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;

import java.util.Arrays;
import java.util.List;

public class QChatLinkAddressManager {

    /**
     * Mutable box for the callback, so onTokenResponse can clear it after the first report.
     */
    private static class CallbackHolder {
        TokenCallback callback;
    }

    public interface TokenCallback {
        void onGetQChatToken(int code);
    }

    private static QChatLinkAddressManager instance = new QChatLinkAddressManager();

    private String linkAddress;

    private LbsClient lbsClient;

    private QChatLinkAddressManager() {
    }

    public static QChatLinkAddressManager getInstance() {
        return instance;
    }

    /**
     * 从服务器获取 qchat token，也可能是由应用层提供的 token
     */
    public void requestQChatToken(final TokenCallback callback) {
        final CallbackHolder holder = new CallbackHolder();
        holder.callback = callback;
        // Converts the configured timeout to whole seconds and raises it to at least 15. For
        // example, 10000 ms gives 10, which becomes 15, and the log then prints 15000.
        int timeout = SdkConfig.getTimeoutConfig().getTimeoutMs() / 1000;
        if (timeout < 15) {
            timeout = 15;
        }

        // fetch lcs tokens from the default lcs url or the sdk developer
        final QChatLoginParam param = QChatSession.getInstance().getLoginParam();
        // Without a login parameter no request is made, and the callback is given 1001 at once.
        if (param == null) {
            if (callback != null) {
                callback.onGetQChatToken(1001);
            }
            return;
        }
        // When the app supplies a login callback, its addresses are fetched on the main handler
        // instead of sending a TokenRequest. Both routes pass a TokenResponse to onTokenResponse.
        if (param.getLoginCallback() != null) {
            HandlerFactory.getHandlers().getMainHandler().post(() -> onTokenResponse(fetchTokensFromApp(param), holder));
        } else {
            TokenRequest request = new TokenRequest();
            BaseTask task = new BaseTask(request, new TaskConfig(0, timeout)) {
                @Override
                public void onResponse(BaseResponse response) {
                    TokenResponse lcsResponse = (TokenResponse) response;
                    onTokenResponse(lcsResponse, holder);
                }
            };
            RequestDispatcher.getInstance().submit(task);
        }
        Logger.info("send qchat token request, set timeout=" + (timeout * 1000));
    }

    /**
     * Addresses are taken only from a response that reports HTTP OK. The callback then gets the
     * status code whatever it is, and is dropped afterwards so the same holder never reports
     * twice.
     */
    private void onTokenResponse(TokenResponse lcsResponse, CallbackHolder holder) {
        if (lcsResponse.isHttpOk()) {
            List<String> addresses = lcsResponse.getAddresses();
            updateLbsAddresses(addresses);
        }
        if (holder.callback != null) {
            holder.callback.onGetQChatToken(lcsResponse.getStatusCode());
        }
        holder.callback = null;
    }

    /**
     * Each call asks the LbsClient for an address and remembers it for getLastAddress. Returns
     * null when no LbsClient is set.
     */
    public synchronized WebLinkAddress getAddress() {
        if (lbsClient != null) {
            linkAddress = lbsClient.getAddress();
            return new WebLinkAddress(linkAddress);
        }
        return null;
    }

    public synchronized String getLastAddress() {
        return linkAddress;
    }

    public synchronized void stopLbsRequest() {
        if(lbsClient != null) {
            lbsClient.cancel();
        }
    }

    public synchronized void clearLbs() {
        lbsClient = null;
    }

    /**
     * A null or empty list leaves the current LbsClient in place; otherwise a new client built
     * from the list replaces it whole.
     */
    private synchronized void updateLbsAddresses(List<String> addresses) {
        if (addresses == null || addresses.size() == 0) return;
        LbsClient tmpLbs = new LbsClient("ServerDataKeyQChat", null, null, 3);
        tmpLbs.setAddresses(addresses.toArray(new String[addresses.size()]));
        lbsClient = tmpLbs;
    }

    /**
     * Returns a response carrying the app's addresses and code 200 when the callback yields a
     * non-empty list. An empty list, or an exception from the callback, leaves the addresses
     * unset.
     */
    private TokenResponse fetchTokensFromApp(QChatLoginParam loginParam) {
        TokenResponse response = new TokenResponse();
        PacketHeader header = new PacketHeader();
        // A new header carries no result code; the local response succeeds unless set to 1001 below.
        header.setCode(200);
        response.setHeader(header);
        try {
            List<String> tokens = loginParam.getLoginCallback().getQChatLinkAddresses(loginParam.getAccount());
            if (tokens == null || tokens.isEmpty()) {
                Logger.info("get qchat token from app failed, as get empty");
            } else {
                response.setAddresses(tokens);
                Logger.info("get qchat token from app success, tokens are " + Arrays.toString(tokens.toArray()));
                return response;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (loginParam == null) {
                Logger.info("get qchat token from app exception, enter qchat data is null! Maybe the qchat has been reset before");
            } else {
                Logger.info("get qchat token from app exception, error=" + e.getMessage() + ", maybe the callback throws exception!");
            }
        }
        header.setCode(1001);
        return response;
    }
}
