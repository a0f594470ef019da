/*
 * Lazily creates and caches a random anonymous id, "nimanon_" followed by a UUID, and replaces the
 * cached value whenever it lacks that prefix.
 */
package com.netease.nimlib.v2.chatroom.login;

import android.text.TextUtils;

import java.util.UUID;

public class AnonymousIdProvider {
    private String anonymousId;

    static boolean isAnonymousId(String id) {
        return !TextUtils.isEmpty(id) && id.indexOf("nimanon_") == 0;
    }

    public String getAnonymousId() {
        if (TextUtils.isEmpty(anonymousId) || !isAnonymousId(anonymousId)) {
            anonymousId = "nimanon_" + UUID.randomUUID().toString();
        }
        return anonymousId;
    }
}
