/*
 * Represents the logging-in state while the transport is still connecting, and also hosts the
 * helper that assembles the login request packet. A Connected event moves it to
 * LoggingInConnected, carrying the login info and flags forward, while a cancel event tears the
 * login down through handleRetry. buildLoginPacket fills a Property keyed by numeric tags with
 * client info, account, token, extension and route options, then applies per-auth-type rules that
 * may replace the token or extension or reject the login.
 */
package com.netease.nimlib.v2.login.state2;

import com.netease.nimlib.push.packet.property.Property;
import android.content.Context;
import android.util.Pair;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.push.LoginPacketHelper;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvents;
import com.netease.nimlib.v2.login.state.BaseStateMachine;

public class Connecting<T extends com.netease.nimlib.v2.reconnect.LoginSettings> extends LoginState<T> {

    /**
     * Taken from Clock.now when the state is built, so the CONNECTED log reports time spent in
     * this state; for example entering at 1000 and connecting at 1350 logs cost 350.
     */
    private final long startTime;
    private final T loginInfo;
    private final boolean loginByApi;
    private final boolean autoLogin;

    public Connecting(BaseStateMachine<T> machine, T loginInfo, boolean loginByApi, boolean autoLogin) {
        super(machine, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING, V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTING);
        this.loginInfo = loginInfo;
        this.loginByApi = loginByApi;
        this.autoLogin = autoLogin;
        this.startTime = Clock.now();
    }

    @Override
    protected LoginState<T> handleEmpty(LoginEvent.Empty event) {
        // A cancel while connecting cancels the machine's login and returns a Logout of the error
        // kind with a null error.
        return handleRetry(event, true, false);
    }

    @Override
    protected LoginState<T> handleConnected(LoginEvents.Connected event) {
        long endTime = Clock.now();
        Logger.d("V2LoginStateConnecting", String.format("CONNECTED cost: %s = %s - %s", endTime - startTime, endTime, startTime));
        // The flags travel on so that LoggingInConnected can pass them to Logined once the
        // protocol succeeds.
        return new LoggingInConnected<>(machine, loginInfo, loginByApi, autoLogin);
    }

    /**
     * Returns the packet paired with SUCCESS, or a null packet paired with an error code, so
     * callers must check the second element before using the first; isRisk is used only by
     * appendClientInfo.
     */
    public static Pair<Property, V2NIMErrorCode> buildLoginPacket(Context context, boolean isRisk, com.netease.nimlib.v2.reconnect.LoginInfo2 loginInfo) {
        // A null login info is rejected before any configuration or provider is touched.
        if (loginInfo == null) {
            return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
        }

        Property packet = new Property();
        LoginPacketHelper.appendClientInfo(packet, context, isRisk);
        if (SdkConfig.getOptions().customClientType != null) {
            packet.put(39, SdkConfig.getOptions().customClientType.intValue());
        }

        String appAccount = loginInfo.getAccount();
        packet.put(19, appAccount);
        // The stored token is written first; the DYNAMIC_TOKEN and THIRD_PARTY branches may
        // overwrite tag 1000 with a provider token.
        packet.put(1000, loginInfo.getToken());

        Logger.info("V2LoginStateConnecting", String.format("appAccount:%s", appAccount));

        V2NIMLoginOption option = loginInfo.getOption();
        // Written for every auth type, as the provider's extension or null; THIRD_PARTY calls the
        // provider again below and overwrites tag 116 with a checked value.
        packet.put(116, option == null || option.getLoginExtensionProvider() == null ? null : option.getLoginExtensionProvider().getLoginExtension(appAccount));

        if (option != null && option.getRouteConfig() != null) {
            // Route enabled is encoded as 1 and disabled as 0, and the environment is added only
            // when set.
            packet.put(120, option.getRouteConfig().isRouteEnabled() ? 1 : 0);
            if (option.getRouteConfig().getRouteEnvironment() != null) {
                packet.put(119, option.getRouteConfig().getRouteEnvironment());
            }
        }

        V2NIMLoginAuthType authType = loginInfo.getAuthType();
        // The auth type must be non-null here; its numeric value goes under tag 115 before the
        // type-specific checks run.
        packet.put(115, authType.getValue());
        Logger.d("V2LoginStateConnecting", String.format("authType:%s", authType.getValue()));
        switch (authType) {
            case V2NIM_LOGIN_AUTH_TYPE_DYNAMIC_TOKEN:
                // DYNAMIC_TOKEN requires a token provider, and the provider's token replaces the
                // stored one.
                if (option == null || option.getTokenProvider() == null) {
                    return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
                }

                String token = null;
                // A provider that throws is logged and treated like one that returned null, so the
                // result is CALLBACK_FAILED rather than an exception.
                try {
                    token = option.getTokenProvider().getToken(appAccount);
                } catch (Exception e) {
                    Logger.e("V2LoginStateConnecting", "getToken", e);
                }

                if (token == null) {
                    return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED);
                }

                packet.put(1000, token);
                return new Pair<>(packet, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            case V2NIM_LOGIN_AUTH_TYPE_THIRD_PARTY:
                // With no option or neither provider, THIRD_PARTY falls back to the stored token
                // exactly as DEFAULT does.
                if (option == null || (option.getTokenProvider() == null && option.getLoginExtensionProvider() == null)) {
                    if (loginInfo.getToken() == null) {
                        return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
                    }
                    return new Pair<>(packet, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
                }

                // When a token provider exists its token must be non-null, the same rule as
                // DYNAMIC_TOKEN; the extension check below still applies afterwards.
                if (option.getTokenProvider() != null) {
                    token = null;
                    try {
                        token = option.getTokenProvider().getToken(appAccount);
                    } catch (Exception e) {
                        Logger.e("V2LoginStateConnecting", "getToken", e);
                    }

                    if (token == null) {
                        return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED);
                    }

                    packet.put(1000, token);
                }

                if (option.getLoginExtensionProvider() != null) {
                    // Unlike the token provider call, this one is not wrapped in try/catch, so an
                    // exception propagates to the caller; a null extension gives CALLBACK_FAILED.
                    String loginExtension = option.getLoginExtensionProvider().getLoginExtension(appAccount);
                    if (loginExtension == null) {
                        return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED);
                    }
                    packet.put(116, loginExtension);
                }

                return new Pair<>(packet, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            case V2NIM_LOGIN_AUTH_TYPE_DEFAULT:
                // DEFAULT needs only the stored token; a login info whose token is null yields a
                // null packet with INVALID_PARAMETER.
                if (loginInfo.getToken() == null) {
                    return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
                }
                return new Pair<>(packet, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }

        // Reached only for an auth type that none of the three cases handles.
        return new Pair<>(null, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER);
    }

    /**
     * Hands the transition to the machine's connecting hook, passing the given state and event
     * together with this instance.
     */
    @Override
    public void dispatch(LoginState<T> state, LoginEvent event) {
        machine.onEnterConnectingState(state, event, this);
    }
}
