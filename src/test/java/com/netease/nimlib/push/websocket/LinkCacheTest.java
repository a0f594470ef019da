/*
 * Checks the two LBS link caches against JSON answers shaped like the server's. The web socket
 * cache cycles through its weblink entries and wraps around when the last one fails. The QUIC
 * cache runs out once every entry has failed and refills only from a new answer.
 */
package com.netease.nimlib.push.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.push.linkcache.QuicLinkCache;
import com.netease.nimlib.push.net.lbs.WebLinkAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkCacheTest {

    @Before
    public void setUp() {
        // The app key given here has to match the suffix of the preference name checked in the
        // first test.
        SdkConfig.init(RuntimeEnvironment.getApplication(), "test-app-key", null, true);
    }

    @Test
    public void webLinksAreHandedOutInTurnAsTheCurrentOneFails() {
        WebSocketLinkCache cache = WebSocketLinkCache.getInstance();
        // Two weblink entries: one IPv4, and one bracketed IPv6 address with its own port.
        String response = "{\"common\":{\"weblink\":[\"10.0.0.1:443\",\"[::1]:8443\"]}}";
        cache.updateLinks(response);
        // The raw answer is stored verbatim in preferences, under a name that ends with the app
        // key.
        assertEquals(response, SdkConfig.getPreferences().getString("CachedLbsResponse_test-app-key", null));

        WebLinkAddress first = cache.getCurrentLink();
        assertEquals("10.0.0.1:443", first.getAddress());
        // A failure of the current link moves the cache on to the next entry.
        cache.onWebLinkConnectFailed(first);
        WebLinkAddress second = cache.getCurrentLink();
        // The host is kept without the IPv6 brackets; getAddress adds them back, as the later
        // check on "[::1]:8443" shows.
        assertEquals("::1", second.host);
        assertEquals(8443, second.port);

        // a late failure of a link that is no longer current changes nothing
        cache.onWebLinkConnectFailed(first);
        assertEquals("[::1]:8443", cache.getCurrentLink().getAddress());
        // after the last link the list starts over
        cache.onWebLinkConnectFailed(second);
        assertEquals("10.0.0.1:443", cache.getCurrentLink().getAddress());

        // an answer without web links keeps the list; one with a bad entry is dropped whole
        cache.updateLinks("{\"common\":{\"link\":[\"10.0.0.9:80\"]}}");
        assertEquals("10.0.0.1:443", cache.getCurrentLink().getAddress());
        cache.updateLinks("{\"common\":{\"weblink\":[\"10.0.0.2:443\",\"no-port\"]}}");
        assertEquals("10.0.0.1:443", cache.getCurrentLink().getAddress());
    }

    @Test
    public void lbsLinksRunOutAfterEveryOneFailedUntilTheNextAnswer() {
        QuicLinkCache cache = QuicLinkCache.getInstance();
        cache.updateLinks("{\"common\":{\"quiclink\":[\"10.0.0.1:1\",\"10.0.0.2:2\"]}}");
        WebLinkAddress link = cache.getCurrentLink();
        assertEquals("10.0.0.1:1", link.getAddress());
        // Entries from quiclink come back typed as QUIC.
        assertEquals(WebLinkAddress.LinkType.QUIC, link.getLinkType());

        // A fresh address with the same host and port counts as the current link, so failures are
        // matched by value, not by identity.
        cache.onLinkNextConnectFailed(new WebLinkAddress("10.0.0.1", 1));
        assertEquals("10.0.0.2:2", cache.getCurrentLink().getAddress());
        cache.onLinkNextConnectFailed(new WebLinkAddress("10.0.0.2", 2));
        // After the last entry fails there is no wrap-around: getCurrentLink returns null.
        assertNull(cache.getCurrentLink());

        // A new answer replaces the exhausted list, and the cache starts again from its first
        // entry.
        cache.updateLinks("{\"common\":{\"quiclink\":[\"10.0.0.3:3\"]}}");
        assertEquals("10.0.0.3:3", cache.getCurrentLink().getAddress());
    }
}
