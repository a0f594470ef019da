package com.brivomex.qzc;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.V2NIMChatroomClient;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's start (README): Robolectric hosts the app, this plays the Dart side. -Dsession is a JSON array of
 * steps, run in order, each answer printed as it comes:
 * <ul>
 * <li>a call {"channel", "method", "args"} (the channel defaults to the messaging plugin's); in its args the string
 * "$instanceId" stands for the chatroom client of the last "enter";</li>
 * <li>the steps that the plugin has no call for, made through the SDK's public calls: {"step": "login", "accountId",
 * "token"} ({@link V2NIMLoginService#login}), {"step": "enter", "roomId", "accountId", "token"} (a new
 * {@link V2NIMChatroomClient} enters the room, its address from the chatroom LBS) and {"step": "exit"}.</li>
 * </ul>
 * Calls that the app sends to the Dart side, on the session's channels and the push channel, are printed as they
 * come. Without -Dsession one call is sent, given as -Dchannel, -Dmethod and -Dargs (a JSON object).
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * This is the channel a session call uses when the step names none.
     */
    private static final String PLUGIN_CHANNEL = "com.netease.nimflutter/nim_core_v2";

    /**
     * Listened on before the first step, so calls the app sends here during the session are
     * printed.
     */
    private static final String PUSH_CHANNEL = "com.netease.yunxin.app.flutter.im/channel";

    /** How long a step of a session may take: longer than the SDK's own time-outs. */
    private static final long STEP_WAIT_MILLIS = 60_000;

    @Test
    public void start() throws Exception {
        String session = System.getProperty("session");
        if (session != null) {
            run(new JSONArray(session), System.out);
            return;
        }
        // Without a session, a single call is sent, by default app_launcher#checkInstalledApps,
        // and it gets 5 seconds instead of STEP_WAIT_MILLIS.
        String args = System.getProperty("args", "");
        JSONObject call = new JSONObject().put("channel", System.getProperty("channel", "app_launcher"))
                .put("method", System.getProperty("method", "checkInstalledApps"));
        if (!args.isEmpty()) {
            call.put("args", new JSONObject(args));
        }
        run(new JSONArray().put(call), System.out, 5_000);
    }

    /**
     * Starts the app and runs the session's steps, printing to out; returns each step's answer: the reply's value,
     * "error code: message", "not implemented", or null when none came.
     */
    public static List<Object> run(JSONArray session, PrintStream out) throws Exception {
        return run(session, out, STEP_WAIT_MILLIS);
    }

    private static List<Object> run(JSONArray session, PrintStream out, long waitMillis) throws Exception {
        AppHarness harness = new AppHarness();
        out.println("started " + harness.activity.getComponentName().flattenToShortString());
        // Holds the channels that already have a Dart handler. A second setDartHandler would
        // replace the first.
        Set<String> listening = new HashSet<>();
        listen(harness, listening, PUSH_CHANNEL, out);
        // Holds the chatroom client of the last "enter". Both "exit" and "$instanceId" use it, and
        // it is null before any enter.
        V2NIMChatroomClient client = null;
        List<Object> answers = new ArrayList<>();
        for (int i = 0; i < session.length(); i++) {
            JSONObject step = session.getJSONObject(i);
            // Each step gets a fresh reply, so a late answer to one step cannot be read as the
            // next step's answer.
            AppHarness.Reply reply = new AppHarness.Reply();
            String kind = step.optString("step");
            if (kind.equals("login")) {
                out.println("> login " + step.getString("accountId"));
                V2NIMLoginService login = NIMClient.getService(V2NIMLoginService.class);
                // login and enter answer through callbacks that may run on SDK threads. Reply's
                // volatile answered makes their fields visible to the wait loop.
                login.login(step.getString("accountId"), step.optString("token"), new V2NIMLoginOption(),
                        r -> reply.success("logged in as " + login.getLoginUser()),
                        e -> reply.error(String.valueOf(e.getCode()), e.getDesc(), null));
            } else if (kind.equals("enter")) {
                client = V2NIMChatroomClient.newInstance();
                out.println("> enter " + step.getString("roomId") + " as " + step.getString("accountId")
                        + ", chatroom client " + client.getInstanceId());
                // With LBS enabled the SDK looks up the room's address itself, so no address list
                // is given.
                V2NIMChatroomEnterParams params = V2NIMChatroomEnterParams.V2NIMChatroomEnterParamsBuilder.builder(null)
                        .withEnableLbs(true)
                        .withAccountId(step.getString("accountId"))
                        .withToken(step.optString("token"))
                        .withLoginOption(V2NIMChatroomLoginOption.V2NIMChatroomLoginOptionBuilder.builder()
                                .withAuthType(V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT).build())
                        .build();
                // The id is copied into a final local because the lambda cannot capture client,
                // which a later enter reassigns.
                final int instanceId = client.getInstanceId();
                client.enter(step.getString("roomId"), params,
                        r -> reply.success(AppHarness.args("instanceId", instanceId, "roomId", r.getChatroom().getRoomId(),
                                "onlineUserCount", r.getChatroom().getOnlineUserCount())),
                        e -> reply.error(String.valueOf(e.getCode()), e.getDesc(), null));
            } else if (kind.equals("exit")) {
                out.println("> exit chatroom client " + (client != null ? client.getInstanceId() : null));
                if (client != null) {
                    client.exit();
                }
                // exit always answers at once. With no client it only prints.
                reply.success("exited");
            } else {
                String channel = step.optString("channel", PLUGIN_CHANNEL);
                String method = step.getString("method");
                // Args are converted with the current client, so "$instanceId" becomes the id from
                // the last enter.
                Object arguments = step.has("args") ? toJava(step.get("args"), client) : null;
                // The call's channel gets a Dart handler before the call, so anything the app
                // sends back on it is printed.
                listen(harness, listening, channel, out);
                out.println("> " + channel + "#" + method + " " + (arguments != null ? arguments : ""));
                harness.dart().dartCall(channel, new MethodCall(method, arguments), reply);
            }
            // The loop idles the main looper so that main-thread answers run, and sleeps so SDK
            // threads get time. It gives up after waitMillis.
            long end = System.currentTimeMillis() + waitMillis;
            while (!reply.answered && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            // A step with no answer records null, and the session goes on to the next step.
            answers.add(print(reply, out));
        }
        return answers;
    }

    /** The Dart side listens on the channel: what the app sends there is printed. */
    private static void listen(AppHarness harness, Set<String> listening, final String channel, final PrintStream out) {
        if (listening.add(channel)) {
            // Every call from the app is answered with null, so the app never waits on the Dart
            // side.
            harness.dart().setDartHandler(channel, (call, result) -> {
                out.println("! event " + channel + "#" + call.method + " " + JSONObject.wrap(call.arguments));
                result.success(null);
            });
        }
    }

    private static Object print(AppHarness.Reply reply, PrintStream out) {
        Object answer;
        if (!reply.answered) {
            out.println("< none yet (the call answers later, for example from a dialog)");
            return null;
        } else if (reply.notImplemented) {
            answer = "not implemented";
        } else if (reply.errorCode != null) {
            answer = "error " + reply.errorCode + ": " + reply.errorMessage;
        } else {
            answer = reply.value;
        }
        // Strings and null are printed as they are. Maps and lists go through JSONObject.wrap so
        // they print as JSON.
        out.println("< " + (answer instanceof String || answer == null ? answer : JSONObject.wrap(answer)));
        return answer;
    }

    /** JSON objects as maps, arrays as lists, "$instanceId" as the current chatroom client's id. */
    private static Object toJava(Object value, V2NIMChatroomClient client) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            Map<String, Object> map = new java.util.HashMap<>();
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(json.get(key), client));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toJava(((JSONArray) value).get(i), client));
            }
            return list;
        }
        // Only a value that is exactly "$instanceId" is replaced; a longer string that contains it
        // stays as it is.
        if ("$instanceId".equals(value)) {
            return client != null ? client.getInstanceId() : null;
        }
        // JSONObject.NULL becomes a plain null before it reaches the channel.
        return value == JSONObject.NULL ? null : value;
    }
}
