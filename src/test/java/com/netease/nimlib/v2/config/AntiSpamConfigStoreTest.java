package com.netease.nimlib.v2.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.netease.nimlib.antispam.AntiSpamConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 反垃圾配置按账号存放：保存后读回；没有或损坏时得到默认配置并写回。
 */
@RunWith(RobolectricTestRunner.class)
public class AntiSpamConfigStoreTest {

    @Test
    public void savedConfigIsReadBackPerAccountAndBadDataFallsBackToDefault() {
        Context context = RuntimeEnvironment.getApplication();
        AntiSpamConfigStore alice = new AntiSpamConfigStore(context, "alice");
        AntiSpamConfig config = new AntiSpamConfig();
        config.setVersion(3);
        config.setMd5("abc");
        config.setUrl("http://127.0.0.1/words");
        alice.saveConfig(config);

        AntiSpamConfig loaded = new AntiSpamConfigStore(context, "alice").loadConfig();
        assertEquals(3, loaded.getVersion());
        assertEquals("abc", loaded.getMd5());
        assertEquals("http://127.0.0.1/words", loaded.getUrl());

        // Another account has its own file: nothing stored yet, so the default is written back.
        AntiSpamConfigStore bob = new AntiSpamConfigStore(context, "bob");
        assertEquals(0, bob.loadConfig().getVersion());
        assertNotNull(bob.getPreferences().getString("k_client_antispam", null));

        bob.getPreferences().edit().putString("k_client_antispam", "{broken").commit();
        assertEquals(0, bob.loadConfig().getVersion());
        assertEquals(3, new AntiSpamConfigStore(context, "alice").loadConfig().getVersion());
    }
}
