/*
 * Exercises two report filter rules on typed event models and on raw event maps. AutoLoginRule
 * needs no setup. UnknownHostArtemisRule reads its switch and interval from the AbTestManager
 * config that enableUnknownHostRule writes, and posts a probe result to the report URL held in
 * ServerConfig; tearDown resets both singletons. When the rule starts a probe, it writes a DIG_
 * task id into the event's first extension, and a later qualifying event inside the interval gets
 * no id.
 */
package com.netease.nimlib.report.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.report.extension.ExceptionExtension;
import com.netease.nimlib.report.extension.LoginExtension;
import com.netease.nimlib.report.model.ExceptionEventModel;
import com.netease.nimlib.report.model.LoginEventModel;
import com.netease.nimlib.report.type.ReportType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The report filter rules: a rule that accepts an event filters it out of the report.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    /**
     * Actions are report type values written as decimal strings; TCP and HTTP actions can lead to
     * a probe, while a kBusiness action does not.
     */
    private static final String TCP = String.valueOf(ReportType.kTCP.getValue());
    private static final String HTTP = String.valueOf(ReportType.kHTTP.getValue());
    /**
     * Only a description of this kind makes an exception eligible for a probe; a ConnectException
     * description does not.
     */
    private static final String UNKNOWN_HOST = "java.net.UnknownHostException: Unable to resolve host";

    @After
    public void tearDown() {
        // Both are process-wide singletons, so clearing them stops the AB config and report URL
        // set by one test from switching the rule on in the next.
        AbTestManager.getInstance().setConfig(null, null);
        ServerConfig.getInstance().setArtemisReportUrl(null);
    }

    /**
     * Builds a login event that has an event-level network flag and one LoginExtension per step
     * flag, in the order given.
     */
    private static LoginEventModel login(String action, Boolean netConnect, Boolean... stepNetConnects) {
        LoginEventModel event = new LoginEventModel();
        event.setAction(action);
        event.setNetConnect(netConnect);
        for (Boolean stepNetConnect : stepNetConnects) {
            LoginExtension step = new LoginExtension();
            step.setNetConnect(stepNetConnect);
            event.addExtension(step);
        }
        return event;
    }

    @Test
    public void autoLoginRuleFiltersAutoLoginsWithoutNetwork() throws Exception {
        AutoLoginRule rule = new AutoLoginRule();
        // From the cases: a null event is filtered; an auto login is filtered when its own flag or
        // any step flag is false; a manual login is kept even without a network.
        assertTrue(rule.accept((LoginEventModel) null));
        assertTrue(rule.accept(login("auto_login", false)));
        assertTrue(rule.accept(login("auto_login", true, true, false)));
        assertFalse(rule.accept(login("auto_login", true, true)));
        assertFalse(rule.accept(login("manual_login", false, false)));

        Map<String, Object> map = new HashMap<>();
        map.put("action", "auto_login");
        // In the map form the steps are a JSONArray of objects under extension, each with
        // net_connect; here the second step's false filters the auto login.
        map.put("extension", new JSONArray().put(new JSONObject().put("net_connect", true)).put(new JSONObject().put("net_connect", false)));
        assertTrue(rule.accept(map));
        map.put("extension", new JSONArray().put("not an object"));
        // An extension item that is not a JSONObject, or an extension value that is not a
        // JSONArray, leaves the auto login in the report.
        assertFalse(rule.accept(map));
        map.put("extension", "not an array");
        assertFalse(rule.accept(map));
        map.put("action", "manual_login");
        map.put("extension", new JSONArray().put(new JSONObject().put("net_connect", false)));
        assertFalse(rule.accept(map));
    }

    private static ExceptionEventModel exception(String action, Boolean netConnect, String target, String description) {
        ExceptionEventModel event = new ExceptionEventModel();
        event.setAction(action);
        ExceptionExtension failure = new ExceptionExtension();
        failure.setNetConnect(netConnect);
        failure.setTarget(target);
        failure.setDescription(description);
        event.addExtension(failure);
        return event;
    }

    /**
     * Writes the rule's open switch and its interval under AB region r1.
     */
    private static void enableUnknownHostRule(int interval) throws Exception {
        AbTestManager.getInstance().setConfig("r1", new JSONObject().put("unknown_host_exception_trigger_artemis_android",
                new JSONObject().put("r1", new JSONObject().put("open", true).put("interval", interval))));
    }

    @Test
    public void unknownHostRuleProbesUnresolvedHostsOncePerCooldown() throws Exception {
        MockWebServer reportServer = new MockWebServer();
        reportServer.enqueue(new MockResponse());
        // Port 0 lets the OS pick a free loopback port, and the one enqueued response answers the
        // single probe report expected.
        reportServer.start(InetAddress.getByName("127.0.0.1"), 0);
        ServerConfig.getInstance().setArtemisReportUrl(reportServer.url("/artemis/report").toString());
        ExceptionEventModel event = exception(TCP, true, "localhost:8080", UNKNOWN_HOST);
        // without an AB test region the rule is off
        assertFalse(new UnknownHostArtemisRule().accept(event));
        assertNull(event.getExtension().get(0).getDetectTaskId());

        enableUnknownHostRule(3600);
        UnknownHostArtemisRule rule = new UnknownHostArtemisRule();
        ExceptionEventModel empty = new ExceptionEventModel();
        empty.setAction(TCP);
        // An exception event with no extension is accepted, so it is filtered instead of probed.
        assertTrue(rule.accept(empty));
        // Each of these keeps the event and must not use up the probe: a kBusiness action, no
        // network, an empty target, and a description that is not an unknown-host failure.
        assertFalse(rule.accept(exception(ReportType.kBusiness.getValue() + "", true, "localhost:80", UNKNOWN_HOST)));
        assertFalse(rule.accept(exception(TCP, false, "localhost:80", UNKNOWN_HOST)));
        assertFalse(rule.accept(exception(TCP, true, "", UNKNOWN_HOST)));
        assertFalse(rule.accept(exception(TCP, true, "localhost:80", "java.net.ConnectException: refused")));
        // none of the above used the probe slot
        assertFalse(rule.accept(event));
        // The task id is written back into the first extension of the event that set off the
        // probe.
        String taskId = event.getExtension().get(0).getDetectTaskId();
        assertNotNull(taskId);
        assertTrue(taskId.startsWith("DIG_"));
        // the probe's result is posted to the report address of the server settings
        RecordedRequest report = reportServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no probe report", report);
        assertEquals(taskId, new JSONObject(report.getBody().readUtf8()).getString("task_id"));
        reportServer.shutdown();

        // within the cooldown no second probe starts
        ExceptionEventModel again = exception(HTTP, true, "http://localhost/a.png", UNKNOWN_HOST);
        // This is the same rule instance with interval 3600: the event qualifies, but no task id
        // is assigned.
        assertFalse(rule.accept(again));
        assertNull(again.getExtension().get(0).getDetectTaskId());

        // a literal address needs no lookup, so it is not probed
        ExceptionEventModel ip = exception(HTTP, true, "http://[::1]:8080/a.png", UNKNOWN_HOST);
        // An IPv6 literal target is not probed, even on a newly built rule.
        assertFalse(new UnknownHostArtemisRule().accept(ip));
        assertNull(ip.getExtension().get(0).getDetectTaskId());
        assertTrue(UnknownHostArtemisRule.isIpAddress("127.0.0.1"));
        // An IPv4-mapped IPv6 form counts as an address, while 256 is out of range for an IPv4
        // octet.
        assertTrue(UnknownHostArtemisRule.isIpAddress("::ffff:127.0.0.1"));
        assertFalse(UnknownHostArtemisRule.isIpAddress("256.0.0.1"));
    }

    @Test
    public void unknownHostRuleOnHavEventMaps() throws Exception {
        enableUnknownHostRule(3600);
        Map<String, Object> map = new HashMap<>();
        map.put("action", HTTP);
        map.put("extension", "no array");
        // On a map whose extension is not a JSONArray this rule filters the event, the opposite of
        // AutoLoginRule on the same shape.
        assertTrue(new UnknownHostArtemisRule().accept(map));

        JSONObject first = new JSONObject().put("net_connect", "true").put("target", "http://localhost/a").put("description", UNKNOWN_HOST);
        map.put("extension", new JSONArray().put(first));
        // A net_connect given as the string true does not count as connected, so no probe starts
        // and no detect_task_id key is added.
        assertFalse(new UnknownHostArtemisRule().accept(map));
        assertFalse(first.has("detect_task_id"));

        first.put("net_connect", true);
        assertFalse(new UnknownHostArtemisRule().accept(map));
        // With a boolean true the probe starts, and its task id is put straight into the
        // JSONObject inside the map.
        assertTrue(first.getString("detect_task_id").startsWith("DIG_"));
    }
}
