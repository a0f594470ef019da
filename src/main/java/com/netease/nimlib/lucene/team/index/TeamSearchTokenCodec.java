/*
 * Turns search parameters plus a next-page index into a Base64 string of JSON, and parses such a
 * token back. matchesParams then lets a caller check that a token belongs to the same search
 * before resuming it. Encoding writes the match type, limit, keywords, team types and page index;
 * decoding leaves keywords or types null when they were absent. Enum values are stored by name, so
 * a token decodes only while those names are unchanged.
 */
package com.netease.nimlib.lucene.team.index;

import android.util.Base64;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSearchTokenCodec {
    /**
     * keywordMatchType must be non-null because its name() is called. Null lists are left out, so
     * decoding leaves them null. NO_WRAP keeps the token on a single line.
     */
    public static String encodeToken(V2NIMTeamSearchParams params, String nextPageTokenIndex) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("keywordMatchType", params.getKeywordMatchType().name());
        o.put("limit", params.getLimit());

        if(params.getKeywordList() != null) {
            JSONArray keywords = new JSONArray(params.getKeywordList());
            o.put("keywordList", keywords);
        }

        if (params.getTeamTypes() != null) {
            JSONArray types = new JSONArray();
            for (V2NIMTeamType type : params.getTeamTypes()) {
                types.put(type.name());
            }
            o.put("teamTypes", types);
        }

        // A null index leaves the key out, because JSONObject.put removes a key given a null
        // value, and decodeToken then throws JSONException.
        o.put("nextPageTokenIndex", nextPageTokenIndex);

        byte[] bytes = o.toString().getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static SearchToken decodeToken(String token) throws JSONException {
        // Invalid Base64 makes decode throw IllegalArgumentException, which is not a
        // JSONException.
        byte[] decoded = Base64.decode(token, Base64.NO_WRAP);
        String json = new String(decoded, StandardCharsets.UTF_8);
        JSONObject o = new JSONObject(json);
        SearchToken t = new SearchToken();

        // valueOf throws IllegalArgumentException for a name that matches no constant.
        t.keywordMatchType = V2NIMSearchKeywordMathType.valueOf(o.getString("keywordMatchType"));
        t.limit = o.getInt("limit");

        if (o.has("keywordList")) {
            JSONArray keywords = o.getJSONArray("keywordList");
            t.keywords = parseStringList(keywords);
        }

        if (o.has("teamTypes")) {
            JSONArray types = o.getJSONArray("teamTypes");
            t.teamTypes = new ArrayList<>();
            for (int i = 0; i < types.length(); i++) {
                t.teamTypes.add(V2NIMTeamType.valueOf(types.getString(i)));
            }
        }

        t.nextPageTokenIndex = o.getString("nextPageTokenIndex");

        return t;
    }

    private static List<String> parseStringList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i=0; i<array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public static class SearchToken {
        public V2NIMSearchKeywordMathType keywordMatchType;
        public int limit;
        public List<String> keywords;
        public List<V2NIMTeamType> teamTypes;
        public String nextPageTokenIndex;

        /**
         * Compares keywords, match type and team types, but not the limit or the page index, so a
         * token still matches when only the page size changes. List equality depends on order: [a,
         * b] does not match [b, a].
         */
        public boolean matchesParams(V2NIMTeamSearchParams params) {
            return Objects.equals(keywords, params.getKeywordList())
                    && keywordMatchType == params.getKeywordMatchType()
                    && Objects.equals(teamTypes, params.getTeamTypes());
        }
    }
}
