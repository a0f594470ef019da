/*
 * Tests the download manager against a loopback HTTP server that runs inside the test. setUp fills
 * a 20000-byte pattern and starts the server, and serveFile answers each request from that
 * pattern. The server records every Range header, can answer the first requests with 503, can
 * honor or ignore Range, and can stall after the first 4096 bytes. Each test enqueues a
 * DownloadTask with a Recorder, blocks on Recorder.end for the terminal callback, then checks the
 * file on disk, the reported length and progress, and the recorded Range headers. The server
 * thread and the tests share state only through volatile fields and copy-on-write lists.
 */
package com.netease.nimlib.net.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.SdkConfig;
import com.sun.net.httpserver.HttpExchange;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Every response body is written as a first 4096-byte piece followed by the remainder, so the
     * resource must stay longer than 4096 bytes.
     */
    private final byte[] content = new byte[20000];
    /** "Range" header of each request, "-" when absent */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * When false, serveFile ignores any Range header and answers 200 with the whole file, as a
     * server without range support would.
     */
    private volatile boolean honorRange = true;
    /**
     * While positive, each request takes one off the count and gets a bodiless 503, so a value of
     * 2 makes the third attempt the first to succeed.
     */
    private volatile int failFirst;
    /** released to let a paused response go on */
    private volatile CountDownLatch pause;

    /** Records callback events in order; finishes on OK, fail, expire or cancel. */
    static class Recorder implements DownloadCallback {
        /**
         * Terminal callbacks arrive on the manager's threads; the blocking queue lets the test
         * thread wait for them, one word per event.
         */
        final BlockingQueue<String> ends = new LinkedBlockingQueue<>();
        final List<Long> progress = new CopyOnWriteArrayList<>();
        /**
         * Stays -1 until onGetLength reports the total size.
         */
        volatile long length = -1;
        /**
         * Counts onStart calls, which the retry test expects to be one per attempt.
         */
        volatile int starts;

        @Override
        public void onStart(DownloadTask task) {
            starts++;
        }

        @Override
        public void onOK(DownloadTask task) {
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
            progress.add(current);
        }

        @Override
        public void onGetLength(DownloadTask task, long len) {
            length = len;
        }

        @Override
        public void onExpire(DownloadTask task, String cause) {
            ends.add("expire");
        }

        String end() throws InterruptedException {
            // Returns null after 20 seconds without an event, so a hung download fails the
            // assertion instead of blocking the run.
            return ends.poll(20, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before each test with the Robolectric application as context.
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, true);
        for (int i = 0; i < content.length; i++) {
            // The i * 31 pattern gives neighbouring bytes different values, for example 0, 31, 62,
            // so a shifted or repeated block breaks assertArrayEquals.
            content[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; url() reads it back from the server's address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", this::serveFile);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serveFile(HttpExchange exchange) throws java.io.IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        // "-" stands for a request without Range, so assertions can compare plain lists.
        ranges.add(range == null ? "-" : range);
        if (failFirst > 0) {
            failFirst--;
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        int from = 0;
        int code = 200;
        if (range != null && honorRange) {
            // Only open-ended ranges parse: for "bytes=5000-", the text between the prefix and the
            // trailing dash gives 5000.
            from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            // A range starting at or past the end gets 416, which is what a client holding an
            // already complete file receives.
            if (from >= content.length) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            code = 206;
        }
        // Content-Length is what remains from the start offset; a start of 5000 announces 15000
        // bytes.
        exchange.sendResponseHeaders(code, content.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content, from, 4096);
            out.flush();
            // The latch is read once into a local, so after the first 4096 bytes are flushed the
            // response waits up to 10 seconds until the test releases it.
            CountDownLatch latch = pause;
            if (latch != null) {
                try {
                    latch.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // Writes the rest; with a start of 5000 that is 10904 bytes taken from offset 9096.
            out.write(content, from + 4096, content.length - from - 4096);
        } catch (java.io.IOException ignored) {
            // the client went away
        }
    }

    private String url(String query) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file" + query;
    }

    @Test
    public void downloadsFileFromServerWithProgress() throws Exception {
        File target = new File(temp.getRoot(), "dir/sub/file.bin");
        Recorder recorder = new Recorder();
        // The target's parent directories do not exist yet; the test expects the download to
        // create them.
        DownloadManager.getInstance().enqueue(new DownloadTask(url(""), target.getPath(), recorder));

        assertEquals("ok", recorder.end());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(content.length, recorder.length);
        assertEquals(Long.valueOf(content.length), recorder.progress.get(recorder.progress.size() - 1));
        // No file existed, so the only request expected is a single one without Range.
        assertEquals(Arrays.asList("-"), ranges);
    }

    @Test
    public void partialFileResumesFromItsLengthUnlessTheServerSendsItWhole() throws Exception {
        File target = temp.newFile("partial.bin");
        // A 5000-byte correct prefix means resuming at 5000 must yield exactly the full content.
        Files.write(target.toPath(), Arrays.copyOf(content, 5000));
        Recorder recorder = new Recorder();
        DownloadManager.getInstance().enqueue(new DownloadTask(url(""), target.getPath(), recorder));
        assertEquals("ok", recorder.end());
        assertEquals("bytes=5000-", ranges.get(0));
        // Progress is expected to start at the resume offset, not at 0.
        assertEquals(Long.valueOf(5000), recorder.progress.get(0));
        assertEquals(content.length, recorder.length);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // a server that ignores Range answers 200 with the whole file, which is written from byte 0
        honorRange = false;
        ranges.clear();
        // A 7000-byte file of zeros gets a Range of 7000, but the 200 reply must restart progress
        // at 0 and overwrite those bytes.
        Files.write(target.toPath(), new byte[7000]);
        Recorder whole = new Recorder();
        DownloadManager.getInstance().enqueue(new DownloadTask(url(""), target.getPath(), whole));
        assertEquals("ok", whole.end());
        assertEquals("bytes=7000-", ranges.get(0));
        assertEquals(Long.valueOf(0), whole.progress.get(0));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void failedAttemptsAreRetriedAndARejectedRangeStartsOver() throws Exception {
        // Two 503s followed by one good reply give three requests and three onStart calls.
        failFirst = 2;
        File target = new File(temp.getRoot(), "retry.bin");
        Recorder recorder = new Recorder();
        DownloadManager.getInstance().enqueue(new DownloadTask(url(""), target.getPath(), recorder));
        assertEquals("ok", recorder.end());
        assertEquals(3, ranges.size());
        assertEquals(3, recorder.starts);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        // a local file as long as the resource gets 416; it is deleted and the next try starts from 0
        ranges.clear();
        Recorder again = new Recorder();
        // The file from the first download is already complete, so its Range of 20000 gets 416; a
        // second request without Range is then expected.
        DownloadManager.getInstance().enqueue(new DownloadTask(url(""), target.getPath(), again));
        assertEquals("ok", again.end());
        assertEquals(Arrays.asList("bytes=" + content.length + "-", "-"), ranges);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void linksThatKeepFailingEndInFailOrExpire() throws Exception {
        // 100 failures is more than the manager's retries, so the task can only end in fail.
        failFirst = 100;
        Recorder failing = new Recorder();
        DownloadManager.getInstance().enqueue(new DownloadTask(url(""), new File(temp.getRoot(), "a").getPath(), failing));
        assertEquals("fail", failing.end());
        // three retries after the first try
        assertEquals(4, ranges.size());

        // Expires is taken as epoch seconds; a value one minute in the past should end the task in
        // expire, while one hour after that counts as not expired.
        long past = System.currentTimeMillis() / 1000 - 60;
        Recorder expired = new Recorder();
        DownloadManager.getInstance().enqueue(new DownloadTask(url("?Expires=" + past), new File(temp.getRoot(), "b").getPath(), expired));
        assertEquals("expire", expired.end());
        assertFalse(DownloadManager.isExpired(url("?Expires=" + (past + 3600))));
    }

    @Test
    public void cancelStopsARunningDownloadWithoutOk() throws Exception {
        // The latch holds the server after the first 4096 bytes, so the cancel lands while the
        // download is running.
        pause = new CountDownLatch(1);
        File target = new File(temp.getRoot(), "cancel.bin");
        Recorder recorder = new Recorder();
        DownloadTask task = new DownloadTask(url(""), target.getPath(), recorder);
        DownloadManager.getInstance().enqueue(task);
        // Waits up to about 4 seconds (200 × 20 ms) for two progress reports before canceling.
        for (int i = 0; i < 200 && recorder.progress.size() < 2; i++) {
            Thread.sleep(20);
        }
        DownloadManager.getInstance().cancel(task);
        // Releasing the server only after cancel lets the response finish; the canceled task must
        // still not report ok.
        pause.countDown();
        assertEquals("cancel", recorder.end());
        assertTrue(task.isCanceled());
        assertTrue(target.length() < content.length);
        // A second terminal event within 300 ms, such as ok after cancel, fails the test.
        assertEquals(null, recorder.ends.poll(300, TimeUnit.MILLISECONDS));
    }
}
