/*
 * Checks text against a client-side word list loaded lazily for the current account.
 * checkLocalAntiSpam first calls loadWords, which reads the config from the store on every call
 * but rereads the list only when the url or md5 changed. The resulting map, kept in file order, is
 * then scanned twice: first for a blocking word, then for replacements. The last key and the map
 * are updated only under the instance lock in loadWords.
 */
package com.netease.nimlib.antispam;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.transaction.RemoteServiceBase;
import com.netease.nimlib.util.FileUtils;
import com.netease.nimlib.v2.config.AntiSpamConfigStore;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息服务（V1 接口）：客户端反垃圾。
 * <p>
 * 词库是本账号的反垃圾配置（{@link AntiSpamConfigStore}）所指的文件：url 为其地址（http(s) 或本地 file:），
 * md5 不为空时校验其内容。词库文件是一个 JSON 对象，键为敏感词，值为命中时的处理方式（1 替换，2 本地拦截，3 服务端拦截）。
 * 同一份词库（url 与 md5 不变）只读一次。没有配置词库、读取或校验失败时不拦截：处理方式为 0，文本不变。
 */
public class MsgServiceImpl extends RemoteServiceBase implements MsgService {

    private static final String TAG = "MsgServiceImpl";

    /**
     * The last url#md5 that was loaded; null until the first load, so the first call with a
     * context and account always reads the list.
     */
    private String loadedKey;

    /**
     * Replaced as a whole and never modified after it is built, so the reference returned by
     * loadWords can be iterated outside the lock.
     */
    private Map<String, Integer> words = Collections.emptyMap();

    /**
     * 文本含拦截词（2、3）时按该词的处理方式拦截，文本不变；否则把替换词（1）都换成 replacement，有替换时处理方式为 1
     */
    @Override
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        Map<String, Integer> list = loadWords();
        // Empty or null content is returned unchanged with 0.
        if (TextUtils.isEmpty(content) || list.isEmpty()) {
            return new LocalAntiSpamResult(0, content);
        }
        for (Map.Entry<String, Integer> entry : list.entrySet()) {
            // Blocking words win over replacement: the first blocking word found in map order
            // decides the result. For example, the list {a:1, b:2} and the text "ab" give 2, with
            // "ab" unchanged.
            if (entry.getValue() != 1 && content.contains(entry.getKey())) {
                return new LocalAntiSpamResult(entry.getValue(), content);
            }
        }
        // Any blocking word in the text returned above, so only replacement words can change the
        // text here; replacing a word that is absent changes nothing.
        String text = content;
        for (Map.Entry<String, Integer> entry : list.entrySet()) {
            // Replacements run in map order on the text as edited so far, so one replacement can
            // create or break another word's match, and a null replacement deletes the words. For
            // example, {bad:1}, "so bad" and "*" give "so *" with 1.
            text = text.replace(entry.getKey(), replacement == null ? "" : replacement);
        }
        // Gives 1 only when the text actually changed; a replacement equal to the word leaves 0.
        return new LocalAntiSpamResult(text.equals(content) ? 0 : 1, text);
    }

    private synchronized Map<String, Integer> loadWords() {
        Context context = SdkConfig.getContext();
        String account = AccountInfo.getAccount();
        // Before init, or with no logged-in account, there is no list and nothing is blocked.
        if (context == null || TextUtils.isEmpty(account)) {
            return Collections.emptyMap();
        }
        AntiSpamConfig config = new AntiSpamConfigStore(context, account).loadConfig();
        // A new md5 for the same url forces a reread; null parts appear as the text "null" in the
        // key.
        String key = config.getUrl() + "#" + config.getMd5();
        if (!key.equals(loadedKey)) {
            loadedKey = key;
            // An empty url gives an empty map, but the key is still recorded, so an unchanged
            // config is not reread. A failed read likewise stays empty until the url or md5
            // changes.
            words = TextUtils.isEmpty(config.getUrl()) ? Collections.<String, Integer>emptyMap() : readWords(config);
        }
        return words;
    }

    private static Map<String, Integer> readWords(AntiSpamConfig config) {
        Map<String, Integer> result = new LinkedHashMap<>();
        // URL.openStream handles http, https and file URLs; try-with-resources closes the stream.
        try (InputStream in = new URL(config.getUrl()).openStream()) {
            // The whole body is buffered in memory because both the md5 check and the JSON parse
            // need the same bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            // The md5 comparison ignores case; a mismatch leaves the list empty.
            if (!TextUtils.isEmpty(config.getMd5()) && !config.getMd5().equalsIgnoreCase(FileUtils.md5(new ByteArrayInputStream(data)))) {
                Logger.w(TAG, "client antispam list md5 mismatch: " + config.getUrl());
                return result;
            }
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String word = it.next();
                int operate = json.optInt(word);
                // Skips empty keys and any value outside 1 to 3, including non-numbers, which
                // optInt turns into 0.
                if (!word.isEmpty() && operate >= 1 && operate <= 3) {
                    result.put(word, operate);
                }
            }
            Logger.i(TAG, "client antispam list loaded: version " + config.getVersion() + ", " + result.size() + " words");
        } catch (Exception e) {
            Logger.e(TAG, "load client antispam list failed: " + config.getUrl(), e);
            // Drops words gathered before the error, so a partly read list is never used.
            result.clear();
        }
        return result;
    }
}
