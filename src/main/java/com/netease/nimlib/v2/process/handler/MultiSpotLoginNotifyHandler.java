/*
 * Applies multi-device login notifications to the login-client cache. For a successful
 * notification with a known change, it adds the pushed clients on a login, removes them on a
 * logout, and resets the stored set for a list event. Failed notifications, other response types
 * and a missing change are ignored.
 */
package com.netease.nimlib.v2.process.handler;

import com.netease.nimlib.biz.handler.NotifyHandler;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientChange;
import com.netease.nimlib.v2.V2NIMLoginClientCache;
import com.netease.nimlib.v2.response.MultiSpotLoginNotify;

public class MultiSpotLoginNotifyHandler extends NotifyHandler {

    @Override
    public void onNotify(BaseResponse response) {
        if (response instanceof MultiSpotLoginNotify) {
            MultiSpotLoginNotify notify = (MultiSpotLoginNotify) response;
            if (!notify.isHttpOk()) {
                return;
            }
            V2NIMLoginClientChange loginClientChange = notify.getLoginClientChange();
            // A null change returns before the switch, which would otherwise throw on a null enum.
            if (loginClientChange == null) {
                return;
            }
            switch (loginClientChange) {
                case V2NIM_LOGIN_CLIENT_CHANGE_LOGIN:
                    V2NIMLoginClientCache.getInstance().addClients(notify.getClients());
                    break;
                case V2NIM_LOGIN_CLIENT_CHANGE_LOGOUT:
                    V2NIMLoginClientCache.getInstance().removeClients(notify.getClients());
                    break;
                // For a LIST event the current client and the pushed clients replace the stored
                // ones.
                case V2NIM_LOGIN_CLIENT_CHANGE_LIST:
                    V2NIMLoginClientCache.getInstance().resetClients(
                        V2NIMLoginClientChange.V2NIM_LOGIN_CLIENT_CHANGE_LIST,
                        V2NIMLoginClientCache.getInstance().getCurrentClient(),
                        notify.getClients()
                    );
                    break;
                // Any other change value is only logged as an error, leaving the cache unchanged.
                default:
                    Logger.e("V2MultiSpotLoginNotifyHandler", "notify.loginClientChange " + notify.getLoginClientChange());
            }
        }
    }
}
