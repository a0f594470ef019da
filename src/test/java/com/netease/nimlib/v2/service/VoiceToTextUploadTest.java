/*
 * Runs voiceToText end to end against a loopback HttpServer that answers both the upload-host
 * lookup and the file upload. The test replies to the FcsAuthorizationRequest with a bucket,
 * object name and token. It then checks the uploaded chunk's Content-Type and path and answers the
 * VoiceToTextRequest with text. That text must arrive in the success callback. Sent requests are
 * seen through the list from captureSent, which awaitSent searches.
 */
package com.netease.nimlib.v2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.ServerConfig;
import com.netease.nimlib.biz.request.ProtocolRequest;
import com.netease.nimlib.biz.request.fcs.FcsAuthorizationRequest;
import com.netease.nimlib.biz.request.message.VoiceToTextRequest;
import com.netease.nimlib.biz.response.misc.StorageListResponse.StorageField;
import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.params.V2NIMVoiceToTextParams;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.v2.ConvTestSupport;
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

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 语音转文字经消息服务：本地语音文件带着它的 MD5 上传到存储服务（本机 HTTP 服务），上传所得地址交给服务器识别。
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextUploadTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer storage;
    /**
     * Base URL of the server. The /lbs handler returns it as the only upload host; it is assigned
     * after start but before any test call.
     */
    private String local;
    /** the storage's chunks: "Content-Type path" */
    private final BlockingQueue<String> chunks = new LinkedBlockingQueue<>();
    /**
     * Requests sent through the captured connection. awaitSent scans this list without removing
     * anything.
     */
    private List<ProtocolRequest> sent;

    @Before
    public void setUp() throws Exception {
        ConvTestSupport.init(false);
        sent = ConvTestSupport.captureSent();
        // Port 0 lets the system choose a free loopback port, read back into local after start.
        storage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        storage.createContext("/", exchange -> {
            JSONObject reply = new JSONObject();
            try {
                // The lookup answers an empty lbs value and an upload list holding only this
                // server, so the upload comes back here.
                if (exchange.getRequestURI().getPath().equals("/lbs")) {
                    reply.put("lbs", "").put("upload", new JSONArray().put(local));
                } else {
                    // Any other path is an upload. The body is counted byte by byte and the count
                    // returned as offset, e.g. a 3000-byte body answers offset 3000.
                    int length = 0;
                    try (InputStream in = exchange.getRequestBody()) {
                        while (in.read() >= 0) {
                            length++;
                        }
                    }
                    // The test compares this record whole, so it must stay in the form type,
                    // space, path.
                    chunks.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestURI().getPath());
                    reply.put("offset", length);
                }
            } catch (Exception e) {
                // The handler may only throw IOException, so JSON exceptions are wrapped in one.
                throw new java.io.IOException(e);
            }
            // The length is sent in the headers first, so the body must be exactly these bytes.
            byte[] bytes = reply.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        storage.start();
        local = "http://127.0.0.1:" + storage.getAddress().getPort();
        // Both endpoints point at the loopback server: the lookup at /lbs, storage at the root.
        ServerConfig.getInstance().getNosEndpoints().setLbsUrl(local + "/lbs");
        ServerConfig.getInstance().getNosEndpoints().setNosUrl(local);
    }

    @After
    public void tearDown() {
        // Sets the connection back to null, drains pending requests and clears account info;
        // stop(0) shuts the server down without waiting.
        PushSettings.getInstance().setConnection(null);
        ConvTestSupport.takeAllPending();
        AccountInfo.clear();
        storage.stop(0);
    }

    @Test
    public void voiceIsUploadedAsAudioThenItsAddressIsRecognised() throws Exception {
        File voice = temp.newFile("voice.mp3");
        // 3000 zero bytes give the file real content. Its path, ending in .mp3, is what the check
        // below passes to FileUtils.getMimeType.
        Files.write(voice.toPath(), new byte[3000]);
        final String[] text = new String[1];
        // The 2000 given to builder must come back under key 2 of the recognition request. A
        // failure writes "error <code>" into the same slot, so a failing run shows the code.
        NIMClient.getService(V2NIMMessageService.class).voiceToText(
                V2NIMVoiceToTextParams.V2NIMVoiceToTextParamsBuilder.builder(2000).withVoicePath(voice.getPath()).build(),
                result -> text[0] = result, error -> text[0] = "error " + error.getCode());

        FcsAuthorizationRequest tokenRequest = awaitSent(FcsAuthorizationRequest.class);
        Property token = new Property();
        token.put(StorageField.bucket.value(), "bkt");
        token.put(StorageField.objectName.value(), "voice-object");
        token.put(StorageField.Token.value(), "t1");
        // The token reply is a count of 1 followed by one property. Its bucket "bkt" and object
        // name "voice-object" become the upload path /bkt/voice-object.
        ConvTestSupport.reply(tokenRequest, 200, new PacketWriter().putInt(1).put(token));

        // the file's type goes with it, not its MD5 (which the service passes along as the upload's md5)
        String chunk = chunks.poll(10, TimeUnit.SECONDS);
        // poll waits up to 10 seconds; null means no upload reached the server.
        assertNotNull("nothing uploaded", chunk);
        assertEquals(FileUtils.getMimeType(voice.getPath()) + " /bkt/voice-object", chunk);
        assertTrue(chunk, chunk.startsWith("audio/"));

        VoiceToTextRequest recognise = awaitSent(VoiceToTextRequest.class);
        // packRequest yields the body. Key 1 must be the full upload URL on the loopback server,
        // and key 2 the builder's 2000.
        Property asked = PacketUtils.readProperty(new PacketReader(recognise.packRequest().toByteArray()));
        assertEquals(local + "/bkt/voice-object", asked.getString(1));
        assertEquals(2000, asked.getLong(2));
        // Answering with code 200 and a string completes the call with that string.
        ConvTestSupport.reply(recognise, 200, new PacketWriter().putString("hello"));
        assertTrue(ConvTestSupport.idleUntil(() -> text[0] != null, 20000));
        assertEquals("hello", text[0]);
    }

    /**
     * Rescans the captured list each round until a request of the class appears, within a 10000
     * timeout. Matches stay in the list, so a second call for the same class finds the same
     * request.
     */
    private <T extends ProtocolRequest> T awaitSent(Class<T> type) {
        final Object[] found = new Object[1];
        assertTrue("no " + type.getSimpleName() + " sent", ConvTestSupport.idleUntil(() -> {
            for (ProtocolRequest request : sent) {
                if (type.isInstance(request)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        }, 10000));
        return type.cast(found[0]);
    }
}
