/*
 * Replays a current state to an observer that has just subscribed, choosing the value by the event
 * key string. Online status and other clients come from CurrentSession. The main-process init
 * result is sent only once AccountInfo reports init complete. Any other key is looked up through
 * the signalling interact found at construction. Every value is delivered through the given
 * Handler, so the observer runs later on that handler's thread, not inside dispatch.
 */
package com.netease.nimlib.transaction;

import android.os.Handler;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.CurrentSession;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.plugin.interact.ISignallingInteract;
import com.netease.nimlib.plugin.interact.InteractManager;
import com.netease.nimlib.sdk.Observer;

/**
 * 事件分发器，将所有有 Observer 订阅的事件派发响应后, 都会尝试从缓存中取第一次订阅时的初始状态进行派发
 * <p>
 * Developer Note:
 * <p>
 * 每增加一个要被订阅的事件的初始化状态派发, 都需要在此类中增加一个条件分支
 */
class ObserverDispatcher {

    private Handler handler;
    private ISignallingInteract signallingInteract;

    ObserverDispatcher(Handler handler) {
        this.handler = handler;
        // Looked up once here; dispatch treats a null interact as having no initial event for any
        // key.
        signallingInteract = (ISignallingInteract) InteractManager.getInstance().getInteract(ISignallingInteract.class);
    }

    /**
     * 盘点有订阅初始状态的 API 如下:
     * <ul>
     * <li> AuthServiceObserver.observeOnlineStatus
     * <li> AuthServiceObserver.observeOtherClients
     * <li> SdkLifecycleObserver.observeMainProcessInitCompleteResult
     * </ul>
     */
    void dispatch(String event, Observer observer) {
        if (event.equals("AuthServiceObserver/observeOnlineStatus")) {
            Logger.info("set status", "SDKStateUI.getStatus():" + CurrentSession.getStatus());
            postEvent(observer, CurrentSession.getStatus());
        } else if (event.equals("AuthServiceObserver/observeOtherClients")) {
            postEvent(observer, CurrentSession.getOtherClients());
        } else if (event.equals("SdkLifecycleObserver/observeMainProcessInitCompleteResult")) {
            if (AccountInfo.isInitCompleted()) {
                postEvent(observer, true);
            }
        } else {
            Object object = signallingInteract == null ? null : signallingInteract.getInitialEvent(event);
            if (object != null) {
                postEvent(observer, object);
            }
        }
    }

    private void postEvent(Observer observer, Object object) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                observer.onEvent(object);
            }
        });
    }
}
