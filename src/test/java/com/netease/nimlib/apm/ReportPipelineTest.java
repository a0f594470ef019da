package com.netease.nimlib.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;
import com.netease.nimlib.report.ReportCenter;
import com.netease.nimlib.report.ReportFactory;
import com.netease.nimlib.report.ReportUtils;
import com.netease.nimlib.report.type.DownloadWay;
import com.netease.nimlib.report.model.ReportReason;
import com.netease.nimlib.report.type.HttpMethod;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

/**
 * Events built by the reporters go through their type's filter rules to the APM reporter.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPipelineTest {

    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        SdkConfig.init(context, "app-key", new SDKOptions(), true);
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be restored, since disconnecting sets the active network
        // to null.
        network = connectivity.getActiveNetworkInfo();
    }

    private void setNetworkConnected(boolean connected) {
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(connected ? network : null);
    }

    @Test
    public void loginAndExceptionEventsAreFilteredThenHandedToReporter() throws Exception {
        ApmReporter reporter = ApmReporter.getInstance();
        // The reporter is a single instance shared by all tests, so counts are taken relative to
        // what is already pending.
        int logins = reporter.getPending("login").size();

        // an auto login that breaks while the network is down is dropped by AutoLoginRule
        setNetworkConnected(false);
        ReportCenter.getInstance().startLoginReport(new LoginInfo("acc", "token"), false, true, true, true);
        ReportCenter.getInstance().reportLoginBreak(192001, ReportReason.BROKEN);
        assertEquals(logins, reporter.getPending("login").size());

        // a manual login that fails to connect is reported with its connect step
        setNetworkConnected(true);
        ReportCenter.getInstance().startLoginReport(new LoginInfo("acc", "token"), false, true, true, false);
        ReportCenter.getInstance().addConnectReport(ReportFactory.getInstance().createConnectReport(
                "connection refused", new WebLinkAddress("127.0.0.1", 8080), "tcp"));
        ReportCenter.getInstance().reportLoginBreak(192001, ReportReason.BROKEN);
        List<BaseEventModel<?>> pending = reporter.getPending("login");
        // Exactly one more login event: the manual login that broke.
        assertEquals(logins + 1, pending.size());
        Map<String, Object> login = pending.get(pending.size() - 1).toMap();
        assertEquals("manual_login", login.get("action"));
        assertEquals("acc", login.get("user_id"));
        assertEquals(192001, login.get("code"));
        assertEquals("broken", login.get("reason"));
        JSONObject step = ((JSONArray) login.get("extension")).getJSONObject(0);
        assertEquals("connect", step.get("operation_type"));
        assertEquals("127.0.0.1:8080", step.get("target"));

        // a download that failed is reported as an HTTP exception; one that ended is not
        int exceptions = reporter.getPending("exceptions").size();
        // A download that ended with recordDownloadEnd adds no exception event.
        ReportUtils.recordDownloadStart("ok.png", DownloadWay.kResourceDownlaodWayNOS);
        ReportUtils.recordDownloadEnd("ok.png");
        ReportUtils.recordDownloadStart("a.png", DownloadWay.kResourceDownlaodWayNOS);
        ReportUtils.recordDownloadFailure("a.png", HttpMethod.kGet, "http://127.0.0.1/a.png", 404, "{}", "path", "HTTPDownload failed");
        pending = reporter.getPending("exceptions");
        // Only the failed "a.png" adds one.
        assertEquals(exceptions + 1, pending.size());
        Map<String, Object> exception = pending.get(pending.size() - 1).toMap();
        // The action is compared as the String "1", not an int.
        assertEquals("1", exception.get("action"));
        assertFalse((Boolean) exception.get("succeed"));
        JSONObject failure = ((JSONArray) exception.get("extension")).getJSONObject(0);
        assertEquals(404, failure.get("code"));
        assertEquals("http://127.0.0.1/a.png", failure.get("target"));
        // net_connect is true because the network was set connected before the download.
        assertTrue(failure.getBoolean("net_connect"));

        // reporting sends the pending events and empties the queue, once the interval (30 s by default) has
        // passed since the last report of the event (the SDK's report timer may have made one before this test)
        reporter.reportDue(System.currentTimeMillis() + 30 * 1000);
        assertTrue(reporter.getPending("exceptions").isEmpty());
    }
}
