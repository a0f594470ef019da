/*
 * Tests DownloadSession against a local HttpServer that serves 12000 patterned bytes at /file.
 * Each request is counted and held on a latch. Tasks for one target file are started and one is
 * cancelled before the latch opens, and the test checks that one request feeds the rest. Events
 * records each task's end callbacks, and waitOnMain pumps the main looper so they run.
 */
package com.netease.nimlib.v2.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.net.http.download.DownloadCallback;
import com.netease.nimlib.net.http.download.DownloadTask;
import com.netease.nimlib.v2.fcs.FcsLegacyManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadSessionTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] content = new byte[12000];
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Holds every response until the test counts down, so all three tasks are registered and one
     * cancelled while the first request is still open.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /** Events of one task, delivered on the main thread. */
    static class Events implements DownloadCallback {
        /**
         * Ends callbacks are recorded in arrival order, so "[ok]" means exactly one success and
         * nothing else.
         */
        final List<String> ends = new CopyOnWriteArrayList<>();
        volatile long progress;

        @Override
        public void onStart(DownloadTask task) {
        }

        @Override
        public void onOK(DownloadTask task) {
            // Checks that success is delivered on the main looper.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            ends.add("ok");
        }

        @Override
        public void onFail(DownloadTask task, String cause) {
            ends.add("fail");
        }

        @Override
        public void onCancel(DownloadTask task) {
            ends.add("cancel");
        }

        @Override
        public void onProgress(DownloadTask task, long current) {
            progress = current;
        }

        @Override
        public void onGetLength(DownloadTask task, long length) {
        }

        @Override
        public void onExpire(DownloadTask task, String cause) {
            ends.add("expire");
        }
    }

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, true);
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", exchange -> {
            requests.incrementAndGet();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Callbacks posted to the main looper run only when it is idled, so this alternates idle and a
     * 20 ms sleep for up to 500 rounds (about 10 s). On timeout it returns quietly and the
     * assertions fail.
     */
    private static void waitOnMain(Events events) throws InterruptedException {
        for (int i = 0; i < 500 && events.ends.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void tasksForOneFileShareOneDownloadAndACanceledOneHearsNothing() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        File target = new File(temp.getRoot(), "shared.bin");
        DownloadSession session = new DownloadSession(0);
        Events first = new Events();
        Events second = new Events();
        Events canceled = new Events();
        ProgressTask canceledTask = new ProgressTask(url, target.getPath(), canceled);
        session.startDownload(new ProgressTask(url, target.getPath(), first));
        session.startDownload(new ProgressTask(url, target.getPath(), second));
        session.startDownload(canceledTask);
        // Cancelled before the latch opens, so this task must receive no ends callback even though
        // the shared download finishes.
        session.cancel(canceledTask);
        release.countDown();

        waitOnMain(first);
        waitOnMain(second);
        assertEquals("[ok]", first.ends.toString());
        assertEquals("[ok]", second.ends.toString());
        assertTrue(canceled.ends.isEmpty());
        // Three tasks for one file made a single request.
        assertEquals(1, requests.get());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // once finished, the same file can be downloaded again
        Events again = new Events();
        session.startDownload(new ProgressTask(url, target.getPath(), again));
        waitOnMain(again);
        assertEquals("[ok]", again.ends.toString());
        // A second request shows that a finished download no longer absorbs new tasks for the same
        // file.
        assertEquals(2, requests.get());
        session.close();
    }

    @Test
    public void fcsThumbnailDownloadWhileFcsIsDisabledFailsInsteadOfCrashing() throws Exception {
        // FCS is off, so init reports false and the download has no FCS service to run on
        assertFalse(AccountInfo.isFcsEnabled());
        Events events = new Events();
        new FcsLegacyManager().downloadThumbnail(0, "http://127.0.0.1/thumb.jpg",
                new File(temp.getRoot(), "thumb.jpg").getPath(), 100, 100, events);
        waitOnMain(events);
        // Exactly one fail and no ok: the task ends through its callback.
        assertEquals("[fail]", events.ends.toString());
    }
}
