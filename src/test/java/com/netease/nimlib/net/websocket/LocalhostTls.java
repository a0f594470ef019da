package com.netease.nimlib.net.websocket;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.platform.Jdk9Platform;
import okhttp3.internal.platform.Platform;

/**
 * TLS of the tests against a local wss server (a rule): the self-signed certificate for 127.0.0.1
 * (localhost.p12) serves the server and is made the trust store during the test.
 * <p>
 * okhttp picks its TLS platform once per Robolectric sandbox, under the security providers of the first
 * test that uses it (Conscrypt or not); so the JDK's platform is set for the test. The trust store
 * properties and the platform are restored after it.
 */
public class LocalhostTls extends ExternalResource {

    private static final String[] TRUST_PROPERTIES = {
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    /**
     * Values the properties had before; null means unset. after() clears those, since
     * System.setProperty throws on a null value.
     */
    private final String[] savedTrust = new String[TRUST_PROPERTIES.length];
    private Platform savedPlatform;
    private SSLContext sslContext;

    @Override
    protected void before() throws Exception {
        // Resolved next to this class on the test classpath; File(URI) takes only a file: URI.
        File keyStoreFile = new File(LocalhostTls.class.getResource("localhost.p12").toURI());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        // Only key managers are set, because this context serves the server side. The client
        // trusts the same file through the properties below.
        sslContext.init(kmf.getKeyManagers(), null, null);

        // In TRUST_PROPERTIES order: the same PKCS12 file becomes the trust store.
        String[] values = {keyStoreFile.getPath(), "changeit", "PKCS12"};
        for (int i = 0; i < TRUST_PROPERTIES.length; i++) {
            savedTrust[i] = System.getProperty(TRUST_PROPERTIES[i]);
            System.setProperty(TRUST_PROPERTIES[i], values[i]);
        }
        // Saved before the reset so after() can put the sandbox's own platform back.
        savedPlatform = Platform.Companion.get();
        Platform.Companion.resetForTests(new Jdk9Platform());
    }

    @Override
    protected void after() {
        Platform.Companion.resetForTests(savedPlatform);
        for (int i = 0; i < TRUST_PROPERTIES.length; i++) {
            if (savedTrust[i] == null) {
                System.clearProperty(TRUST_PROPERTIES[i]);
            } else {
                System.setProperty(TRUST_PROPERTIES[i], savedTrust[i]);
            }
        }
    }

    /**
     * For the local server: MockWebServer.useHttps(socketFactory(), false)
     */
    public SSLSocketFactory socketFactory() {
        return sslContext.getSocketFactory();
    }
}
