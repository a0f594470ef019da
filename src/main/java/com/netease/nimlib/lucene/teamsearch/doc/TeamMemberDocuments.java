package com.netease.nimlib.lucene.teamsearch.doc;

import android.text.TextUtils;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.lucene.teammember.result.SearchResult;
import com.netease.nimlib.lucene.util.ChineseTextUtils;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.search.segment.KeywordSegmenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.index.Term;

/**
 * Document converter for TeamMember search index
 *
 * Document structure:
 * - unique_id: accountId + "|" + trimmed teamNick, indexed and stored
 * - account_id: indexed (not tokenized) and stored
 * - team_nick: StoredField, stored
 * - search_account: TextField, indexed only (for keyword search)
 * - search_team_nick: TextField, indexed only, added when not empty
 * - search_team_nick_pinyin: TextField, indexed only, added when not empty
 */
public class TeamMemberDocuments {
    // Field types
    private static final FieldType idFieldType = new FieldType();

    static {
        // ID field: StringField type, indexed but not analyzed, stored
        idFieldType.setIndexOptions(IndexOptions.DOCS);
        // Untokenized, so the whole value is indexed as a single term. uniqueIdTerm relies on this
        // to match a document exactly.
        idFieldType.setTokenized(false);
        idFieldType.setStored(true);
    }

    /**
     * Create a Lucene Document from team member data
     */
    public static Document createDocument(String accountId, String teamNick) {
        // Documents without an account id are never built. Callers get null and must skip it.
        if (TextUtils.isEmpty(accountId)) {
            Logger.f("TeamMemberDocConverter", "Invalid accountId");
            return null;
        }

        Document doc = new Document();

        // unique_id = accountId + "|" + teamNick (composite key)
        String uniqueId = buildUniqueId(accountId, teamNick);
        // The key uses the trimmed nick while team_nick keeps the raw value. For example, "u1"
        // with " Ann " gives "u1|Ann", so " Ann " and "Ann" map to the same key.
        doc.add(new Field("unique_id", uniqueId, idFieldType));

        // Store account_id field for lookup
        doc.add(new Field("account_id", accountId, idFieldType));

        // team_nick: StoredField, store original value
        if (!TextUtils.isEmpty(teamNick)) {
            doc.add(new StoredField("team_nick", teamNick));
        } else {
            // Storing an empty string means toSearchResult reads "" rather than nothing for
            // members without a nickname.
            doc.add(new StoredField("team_nick", ""));
        }

        // search_account: TextField for keyword search
        // Tokenized when account id search is enabled, raw accountId otherwise
        String searchContent = buildAccountSearchText(accountId);
        // Not stored, so it is only searchable. When account search is off, the raw id still goes
        // through the writer's analyzer as a TextField.
        doc.add(new TextField("search_account", searchContent, Field.Store.NO));

        // search_team_nick: TextField for segmented search on team_nick
        String searchTeamNick = buildTeamNickSearchText(teamNick);
        // If segmentation yields no tokens, the field is left out entirely rather than indexed
        // empty.
        if (!TextUtils.isEmpty(searchTeamNick)) {
            doc.add(new TextField("search_team_nick", searchTeamNick, Field.Store.NO));
        }

        // search_team_nick_pinyin: TextField for Pinyin search
        String searchTeamNickPinyin = buildPinyinSearchText(teamNick);
        if (!TextUtils.isEmpty(searchTeamNickPinyin)) {
            doc.add(new TextField("search_team_nick_pinyin", searchTeamNickPinyin, Field.Store.NO));
        }
        return doc;
    }

    /**
     * Build composite unique_id: accountId + "|" + teamNick
     */
    public static String buildUniqueId(String accountId, String teamNick) {
        // team_nick is trimmed
        String trimmedNick = teamNick != null ? teamNick.trim() : "";
        // A null nick becomes empty, so ("u1", null) gives "u1|". Index writes and term lookups
        // must both go through this method to agree.
        return accountId + "|" + trimmedNick;
    }

    /**
     * Create Lucene Term matching unique_id
     */
    public static Term uniqueIdTerm(String accountId, String teamNick) {
        // Built with the same rules as createDocument, so the term hits the document created for
        // the same account and trimmed nick.
        String uniqueId = buildUniqueId(accountId, teamNick);
        return new Term("unique_id", uniqueId);
    }

    /**
     * Convert Document to SearchResult
     */
    public static SearchResult toSearchResult(Document doc,
                                               org.apache.lucene.search.ScoreDoc scoreDoc) {
        if (doc == null) {
            return null;
        }

        // Extract accountId from stored field
        String accountId = doc.get("account_id");
        // A document without account_id cannot be mapped back to a member, so it is skipped.
        if (TextUtils.isEmpty(accountId)) {
            Logger.f("TeamMemberDocConverter", "Missing accountId in document");
            return null;
        }

        // Extract team_nick: may be empty string if the member has no team nickname
        String teamNick = doc.get("team_nick");

        SearchResult result = new SearchResult(accountId, teamNick);
        // Without a ScoreDoc the result keeps its default score and no ScoreDoc.
        if (scoreDoc != null) {
            result.setScore(scoreDoc.score);
            result.setScoreDoc(scoreDoc);
        }

        return result;
    }

    private static String buildAccountSearchText(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        if (!SdkConfig.isAccountIdSearchEnabled()) {
            return accountId;
        }

        ArrayList<String> tokens = KeywordSegmenter.getInstance().segment(accountId, true);
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Build team nickname search text for segmented search
     */
    private static String buildTeamNickSearchText(String teamNick) {
        if (TextUtils.isEmpty(teamNick)) {
            return "";
        }
        ArrayList<String> tokens = KeywordSegmenter.getInstance().segment(teamNick, true);
        StringBuilder sb = new StringBuilder();
        for (String token : tokens) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Build pinyin search content: pinyin terms of the name, space separated
     */
    private static String buildPinyinSearchText(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        try {
            // Only nicks containing Chinese get a pinyin field. Other nicks return empty, so no
            // pinyin field is added for them.
            if (!ChineseTextUtils.containsChinese(name)) {
                return "";
            }
            List<String> pinyinList = ChineseTextUtils.toPinyinList(name);
            StringBuilder sb = new StringBuilder();
            for (String item : pinyinList) {
                // Empty pinyin items are skipped so the output never has doubled or leading
                // spaces.
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(item);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any conversion error yields an empty string. The document is then built without a
            // pinyin field instead of failing.
            Logger.e("TeamMemberDocConverter", "buildNickPinyinSearchContent error for text: " + name, e);
        }
        return "";
    }
}
