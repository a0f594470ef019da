package com.netease.nimlib.biz;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.report.constant.DetectTaskType;
import com.netease.yunxin.artemis.Artemis.ArtemisTaskBase;
import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisDigIpv6;
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisTcpIpv6;
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisUdpIpv6;
import com.netease.yunxin.artemis.ArtemisTask.YXArtemisWebsocket;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Hands the SDK's probe tasks to Artemis: a task is made from its parameters by its type and runs on
 * Artemis's thread, one after another; its result goes to the report address of {@link ServerConfig}.
 */
public class ArtemisBridge {

    private static final String TAG = "ArtemisBridge";

    /**
     * One thread runs all tasks, so a probe starts only after the previous one has finished.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Shared by all tasks, it only logs the outcome; results reach the report address through
     * Artemis itself.
     */
    private static final YXArtemisRunTaskCallback finished = new YXArtemisRunTaskCallback() {
        @Override
        public void onTaskFinished(String taskId, int code) {
            Logger.info(TAG, "artemis task finished: " + taskId + ", code: " + code);
        }
    };

    /**
     * @param params task_id, task_type (a DetectTaskType value) and the probe's own parameters:
     *               hostname, and port and count for the pings
     * @throws IllegalArgumentException for a type that no probe has
     */
    public static void trigger(Map<String, Object> params) {
        // String.valueOf turns a missing key into the text "null". A map without task_type
        // therefore ends in the IllegalArgumentException below.
        String taskId = String.valueOf(params.get("task_id"));
        String type = String.valueOf(params.get("task_type"));
        // The whole map, task_id and task_type included, is passed to the probe as its parameters.
        JSONObject param = new JSONObject(params);
        String userId = AccountInfo.getAccount();
        String addr = ServerConfig.getInstance().getArtemisReportUrl();
        ArtemisTaskBase task;
        if (is(type, DetectTaskType.DIG)) {
            task = new YXArtemisDigIpv6(taskId, type, "YXArtemisDigIpv6", 0, param, userId, taskId, 0, addr, SdkConfig.getContext(), null, finished);
        } else if (is(type, DetectTaskType.TCP)) {
            task = new YXArtemisTcpIpv6(taskId, type, "YXArtemisTcpIpv6", 0, param, userId, taskId, 0, addr, SdkConfig.getContext(), null, finished);
        } else if (is(type, DetectTaskType.UDP)) {
            task = new YXArtemisUdpIpv6(taskId, type, "YXArtemisUdpIpv6", 0, param, userId, taskId, 0, addr, SdkConfig.getContext(), null, finished);
        } else if (is(type, DetectTaskType.WEBSOCKET)) {
            task = new YXArtemisWebsocket(taskId, type, "YXArtemisWebsocket", 0, param, userId, taskId, 0, addr, SdkConfig.getContext(), null, finished);
        } else {
            throw new IllegalArgumentException("unknown artemis task type: " + type);
        }
        Logger.info(TAG, "run artemis task " + taskId + ": " + param);
        executor.execute(task);
    }

    private static boolean is(String type, DetectTaskType taskType) {
        // Types are matched as text, so the enum value's string form must equal task_type exactly.
        // For example, a value 2 matches "2" but not "02".
        return String.valueOf(taskType.getValue()).equals(type);
    }
}
