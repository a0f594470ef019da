/*
 * Takes queued login events one at a time and runs BaseStateMachine.processEvent on each, so every
 * transition happens in order on this single thread.
 */
package com.netease.nimlib.v2.login.state;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.v2.reconnect.LoginSettings;
import com.netease.nimlib.v2.login.event.LoginEvent;

import java.lang.ref.WeakReference;

public class LoginStateMachineThread<T extends LoginSettings> extends Thread {

    private final WeakReference<BaseStateMachine<T>> machineRef;

    public LoginStateMachineThread(WeakReference<BaseStateMachine<T>> machineRef) {
        this.machineRef = machineRef;
        setName("V2LoginStateMachineThread");
    }

    @Override
    public void run() {
        // Ends on interrupt or once the machine is collected. The local reference keeps the
        // machine alive while take blocks.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                BaseStateMachine<T> machine = machineRef.get();
                if (machine == null) {
                    return;
                }
                LoginEvent event = machine.getEventQueue().take();
                machine.processEvent(event);
            } catch (InterruptedException e) {
                Logger.e("V2LoginStateMachineThread", e.toString(), e);
                break;
            } catch (Throwable e) {
                Logger.e("V2LoginStateMachineThread", e.toString(), e);
            }
        }
    }

}
