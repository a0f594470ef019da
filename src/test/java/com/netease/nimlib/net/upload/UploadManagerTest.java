/*
 * Tests the high-level upload: UploadManager and FileUploader apply for upload tokens on the IM
 * link and send the file to storage. The link is a Connection stub that queues each
 * ProtocolRequest in sent. answer builds the server's reply packet with the request's serial id
 * and hands it to ResponseDispatcher. A local HTTP server acts as both LBS and storage and logs
 * each chunk as "token path offset". A test starts an upload, takes the token request with
 * tokenRequest, answers it, and waits on Recorder.end for the result.
 */
package com.netease.nimlib.net.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.biz.ResponseDispatcher;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.biz.response.misc.StorageListResponse.StorageField;
import com.netease.nimlib.net.http.download.DownloadManager;
import com.netease.nimlib.net.upload.result.NosToken;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.net.Connection;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.v2.message.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.nos.FileUploader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The high-level upload: upload tokens are applied for on the IM link (answered here as the server would),
 * the file goes to a local HTTP server standing in for the storage service, and the result is the file's
 * address.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /**
     * The scene expected in the token request when an upload is given no scene.
     */
    private static final String SCENE = "nim_default_im";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Base URL used for both the LBS and the storage, so returned addresses begin with it.
     */
    private String local;
    /** requests sent on the IM link */
    private final BlockingQueue<ProtocolRequest> sent = new LinkedBlockingQueue<>();
    /** chunks the storage got: "token path offset" */
    private final List<String> chunks = new CopyOnWriteArrayList<>();
    /** the token the storage no longer takes */
    private volatile String rejected;

    static class Recorder implements UploadCallback<Object> {
        final BlockingQueue<String> ends = new LinkedBlockingQueue<>();

        @Override
        public void onProgress(Object tag, long uploaded, long total) {
        }

        @Override
        public void onSuccess(Object tag, String url) {
            // A success reads "<tag> ok <address>".
            ends.add(tag + " ok " + url);
        }

        @Override
        public void onFailure(Object tag, int code, HAvailableFCSErrorCode errorCode, String message) {
            // A failure reads "<tag> failed <code>".
            ends.add(tag + " failed " + code);
        }

        @Override
        public void onCanceled(Object tag) {
            ends.add(tag + " canceled");
        }

        String end() throws InterruptedException {
            return ends.poll(20, TimeUnit.SECONDS);
        }
    }

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, true);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        local = "http://127.0.0.1:" + server.getAddress().getPort();
        ServerConfig.getInstance().getNosEndpoints().setLbsUrl(local + "/lbs");
        // With storage at the local server, an address without a short link is expected as local +
        // "/bkt/" + object.
        ServerConfig.getInstance().getNosEndpoints().setNosUrl(local);
        // The stub reports every send as successful and queues the request; nothing goes over a
        // network.
        PushSettings.getInstance().setConnection(new Connection(null) {
            @Override
            public boolean send(ProtocolRequest request) {
                sent.add(request);
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the stub so the next test installs its own.
        PushSettings.getInstance().setConnection(null);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Uri uri = Uri.parse(exchange.getRequestURI().toString());
        String token = exchange.getRequestHeaders().getFirst("x-nos-token");
        JSONObject reply = new JSONObject();
        int code = 200;
        try {
            if (uri.getPath().equals("/lbs")) {
                reply.put("lbs", "").put("upload", new JSONArray().put(local));
            } else if (token == null || token.equals(rejected)) {
                code = 403;
            } else if (exchange.getRequestMethod().equals("GET")) {
                // The offset query always answers 0, so no upload here resumes partway.
                reply.put("offset", 0);
            } else {
                long offset = Long.parseLong(uri.getQueryParameter("offset"));
                // readAll returns the body length, and the reply offset is offset plus length, for
                // example 0 + 1000 = 1000.
                int length = readAll(exchange.getRequestBody());
                chunks.add(token + " " + uri.getPath() + " " + offset);
                reply.put("offset", offset + length).put("context", "ctx");
            }
        } catch (Exception e) {
            code = 500;
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.size();
    }

    private File newFile(int size) throws java.io.IOException {
        File file = temp.newFile();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * One token entry as the server sends it; the short link is included only when given.
     */
    private static Property token(String object, String token, String shortUrl) {
        Property item = new Property();
        item.put(StorageField.bucket.value(), "bkt");
        item.put(StorageField.objectName.value(), object);
        item.put(StorageField.Token.value(), token);
        if (shortUrl != null) {
            item.put(StorageField.shortUrl.value(), shortUrl);
        }
        return item;
    }

    /** The server's answer to a token request, as the link would hand it on. */
    private static void answer(ProtocolRequest request, int code, Property... tokens) {
        // The body is the token count followed by each entry.
        PacketWriter body = new PacketWriter();
        body.putInt(tokens.length);
        for (Property item : tokens) {
            body.put(item);
        }
        // Service 6 and command 29, the same pair the first test checks on the request.
        PacketHeader header = new PacketHeader((byte) 6, (byte) 29);
        // The request's serial id is copied so the dispatcher pairs this reply with the pending
        // request.
        header.setSerialId(request.getHeader().getSerialId());
        header.setResCode(code);
        // The header length plus the body size.
        header.setPacketLength(Packet.HEADER_LENGTH + body.size());
        PacketWriter wire = new PacketWriter();
        wire.putHeader(header);
        wire.putBuffer(body.getBuffer());
        // Reads the header back off the bytes, as the link would before dispatching.
        PacketReader reader = new PacketReader(wire.getBuffer());
        BaseResponse.RawResponse raw = new BaseResponse.RawResponse();
        raw.header = new PacketHeader();
        reader.readInto(raw.header);
        raw.body = reader;
        ResponseDispatcher.getInstance().dispatch(raw, true);
    }

    private ProtocolRequest tokenRequest() throws InterruptedException {
        // Waits up to 20 seconds; a missing request fails with "no token request".
        ProtocolRequest request = sent.poll(20, TimeUnit.SECONDS);
        assertNotNull("no token request", request);
        return request;
    }

    private UploadManager.UploadTask upload(File file, String tag, String scene, Recorder recorder) {
        return UploadManager.getInstance().upload(file.getPath(), null, tag, scene, false, recorder);
    }

    @Test
    public void tokensAreAppliedForInABatchAndEachFileUsesItsOwn() throws Exception {
        Recorder recorder = new Recorder();
        upload(newFile(1000), "first", null, recorder);

        ProtocolRequest request = tokenRequest();
        PacketReader reader = new PacketReader(request.pack());
        PacketHeader header = new PacketHeader();
        reader.readInto(header);
        assertEquals(6, header.getServiceId());
        assertEquals(29, header.getCommandId());
        // More than one token is requested even for a single file.
        assertTrue(reader.readInt() > 1);
        // The first entry's tag is the default scene.
        assertEquals(SCENE, reader.readProperty().getString(StorageField.tag.value()));

        // Two tokens: o1 carries a short link, o2 has none.
        answer(request, 200, token("o1", "t1", local + "/s1"), token("o2", "t2", null));
        // the address is the token's short link, or the object on the storage when there is none
        assertEquals("first ok " + local + "/s1", recorder.end());
        // The second upload is expected to use the spare token o2, so no new request is sent.
        upload(newFile(2000), "second", SCENE, recorder);
        assertEquals("second ok " + local + "/bkt/o2", recorder.end());
        assertTrue(sent.isEmpty());
        // Each file went to its own object with its own token.
        assertEquals(Arrays.asList("t1 /bkt/o1 0", "t2 /bkt/o2 0"), chunks);

        assertTrue(DownloadManager.isShortUrl(local + "/s1"));
        assertFalse(DownloadManager.isShortUrl(local + "/bkt/o2"));
    }

    @Test
    public void cancelBeforeTheTokenComesEndsAtOnceAndLeavesTheToken() throws Exception {
        Recorder recorder = new Recorder();
        File file = newFile(1000);
        UploadManager.UploadTask task = upload(file, "a", null, recorder);
        ProtocolRequest request = tokenRequest();
        UploadManager.getInstance().cancel(task);
        // The cancel is reported at once, before any reply; poll without a timeout proves it was
        // already queued.
        assertEquals("a canceled", recorder.ends.poll());

        // A late reply to the canceled request; its token is kept for the next upload.
        answer(request, 200, token("o1", "t1", null));
        // A second cancel of the ended task must add no event, which the final poll checks.
        UploadManager.getInstance().cancel(task);
        // The same file under a new tag uses the kept token o1 without a new request.
        upload(file, "b", null, recorder);
        assertEquals("b ok " + local + "/bkt/o1", recorder.end());
        assertTrue(sent.isEmpty());
        assertEquals(Arrays.asList("t1 /bkt/o1 0"), chunks);
        assertNull(recorder.ends.poll());
    }

    @Test
    public void badSceneRefusedTokenAndStaleResumeTokenFail() throws Exception {
        Recorder recorder = new Recorder();
        File file = newFile(1000);
        upload(file, "x", "no_such_scene", recorder);
        // An unknown scene fails with CODE_INVALID_SCENE before any request goes out.
        assertEquals("x failed " + FileUploader.CODE_INVALID_SCENE, recorder.end());
        assertTrue(sent.isEmpty());

        upload(file, "y", null, recorder);
        // A reply with code 416 and no tokens ends the upload with that code.
        answer(tokenRequest(), 416);
        assertEquals("y failed 416", recorder.end());

        // an unfinished upload of the same file goes on with its own token, without applying for one
        NosToken stale = new NosToken();
        stale.setBucket("bkt");
        stale.setObjectName("old");
        stale.setToken("stale");
        UploadCache cache = new UploadCache();
        // The key is built from the default scene and the file path, as the upload itself would
        // use.
        String key = UploadManager.buildUploadKey(SCENE, file.getPath());
        // A saved context and token make this file look like an unfinished upload.
        cache.saveFileContext(key, "ctx");
        cache.saveBreakUploadToken(key, stale);
        // The storage now refuses the stale token.
        rejected = "stale";
        upload(file, "z", null, recorder);
        // The upload fails with the storage's 403 and applies for no new token.
        assertEquals("z failed 403", recorder.end());
        assertTrue(sent.isEmpty());
        // the storage refused it, so the next upload starts over with a new token
        assertNull(cache.queryBreakUploadToken(key));
        upload(file, "w", null, recorder);
        answer(tokenRequest(), 200, token("o1", "t1", null));
        assertEquals("w ok " + local + "/bkt/o1", recorder.end());
    }

    @Test
    public void chatroomUploaderUploadsTheAttachment() throws Exception {
        File file = newFile(1000);
        FileAttachmentImpl attachment = FileAttachmentImpl.Builder.newBuilder().withPath(file.getPath()).build();
        Recorder recorder = new Recorder();
        // not authenticated in the room: the token is applied for on the IM link
        new FileUploader(RuntimeEnvironment.getApplication()).upload(false, 3, attachment, "room", recorder);
        answer(tokenRequest(), 200, token("o9", "t9", null));
        assertEquals("room ok " + local + "/bkt/o9", recorder.end());
        assertEquals(Arrays.asList("t9 /bkt/o9 0"), chunks);
    }
}
