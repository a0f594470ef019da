/*
 * Decodes incoming packets on the given executor and routes each one. The contract first tries to
 * match the packet to a waiting request, and the registry's handler is used only when that fails.
 * The constructor triggers handler registration, so packets can be decoded as soon as the engine
 * exists.
 */
package com.netease.nimlib.biz.core;

import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.thread.executor.TaskExecutor;

/**
 * 响应引擎：在自己的线程上解析收到的数据包，是某个等待中的请求的回包时交给该请求任务，否则交给登记的处理器。
 */
public class BaseEngine {

    private static final String TAG = "BaseEngine";

    private final BaseHandlerRegistry registry;

    private final TaskExecutor executor;

    private final QChatCoreContract contract;

    public BaseEngine(BaseHandlerRegistry registry, TaskExecutor executor, QChatCoreContract contract) {
        this.registry = registry;
        this.executor = executor;
        this.contract = contract;
        registry.ensureRegistered();
    }

    /**
     * 异步处理收到的数据包（或本地构造的失败回包）
     */
    public void handleResponse(final BaseResponse.RawResponse raw) {
        if (raw == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                process(raw);
            }
        });
    }

    /**
     * 按包头创建回包并解析包体；子类可在此给回包补充信息（如所属的聊天室）
     */
    protected BaseResponse parseResponse(BaseResponse.RawResponse raw) {
        return ResponseDispatcher.unpack(raw);
    }

    void process(BaseResponse.RawResponse raw) {
        BaseResponse response = parseResponse(raw);
        if (response == null) {
            return;
        }
        try {
            // The task path needs both a match and a BaseTask attachment; a match without one
            // falls through to the handler lookup.
            if (contract.handleResponse(response) && response.getAttachment() instanceof BaseTask) {
                ((BaseTask) response.getAttachment()).onResponse(response);
                return;
            }
            ResponseHandler handler = registry.getHandler(response);
            if (handler == null) {
                Logger.w(TAG, "no handler for " + response);
                return;
            }
            handler.onResponse(response);
        } catch (Throwable e) {
            Logger.e(TAG, "handle response error " + response, e);
            contract.handleFailure(response);
        }
    }
}
