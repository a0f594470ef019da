/*
 * Packs message search parameters and paging state into an opaque string and reads them back.
 * encodeSearchParams writes a JSON object under fixed keys and Base64-encodes its UTF-8 bytes
 * without line breaks, and decodeSearchParams reverses this into a SearchParams.
 * SearchParams.matches then compares a decoded string with newly supplied parameters. Enum fields
 * are read back with valueOf, so the text written for each must equal its constant name.
 */
package com.netease.nimlib.v2.message;

import android.util.Base64;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchStrategy;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchParamsCodec {

    private static final String JSON_CONVERSATION_ID = "conversationId";
    private static final String JSON_KEY_WORDS = "keywordList";
    private static final String JSON_KEY_WORD_MATCH = "keywordMatchType";
    private static final String JSON_ACCOUNT_IDS = "senderAccountIds";
    private static final String JSON_MESSAGE_TYPES = "messageTypes";
    private static final String JSON_SUB_TYPES = "messageSubtypes";
    private static final String JSON_START_TIME = "searchStartTime";
    private static final String JSON_TIME_PERIOD = "searchTimePeriod";
    private static final String JSON_LIMIT = "limit";
    private static final String JSON_DIRECTION = "direction";
    private static final String JSON_STRATEGY = "strategy";
    private static final String JSON_UPPER = "upperTime";
    private static final String JSON_LOWER = "lowerTime";
    private static final String JSON_NEXT_TOKEN = "nextPageTokenIndex";


    /**
     * pageToken, timeTag and lowerBound are stored as nextPageTokenIndex, upperTime and lowerTime.
     * params must be non-null, and so must its keyword match type, or name() throws
     * NullPointerException.
     */
    public static String encodeSearchParams(V2NIMMessageSearchExParams params, long pageToken, long timeTag, long lowerBound) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_CONVERSATION_ID, params.getConversationId());
        jsonObject.put(JSON_KEY_WORD_MATCH, params.getKeywordMatchType().name());
        jsonObject.put(JSON_START_TIME, params.getSearchStartTime());
        jsonObject.put(JSON_TIME_PERIOD, params.getSearchTimePeriod());
        jsonObject.put(JSON_LIMIT, params.getLimit());
        // Direction and strategy are put as enum objects, while decode reads them as strings and
        // passes them to valueOf.
        jsonObject.put(JSON_DIRECTION, params.getDirection());
        jsonObject.put(JSON_STRATEGY, params.getStrategy());
        // Null lists are left out and empty lists are written as []. Decode therefore restores
        // null as null and empty as empty, which keeps the equality checks in matches exact.
        if (params.getKeywordList() != null){
            jsonObject.put(JSON_KEY_WORDS, new JSONArray(params.getKeywordList()));
        }
        if (params.getSenderAccountIds() != null){
            jsonObject.put(JSON_ACCOUNT_IDS, new JSONArray(params.getSenderAccountIds()));
        }
        if (params.getMessageTypes() != null){
            JSONArray jsonArray = new JSONArray();
            for (V2NIMMessageType type : params.getMessageTypes()) {
                // A null entry in the type list throws NullPointerException at name().
                jsonArray.put(type.name());
            }
            jsonObject.put(JSON_MESSAGE_TYPES, jsonArray);
        }
        if (params.getMessageSubtypes() != null){
            JSONArray jsonArray = new JSONArray();
            for (Integer i : params.getMessageSubtypes()) {
                // Null subtypes are dropped, so [1, null, 2] is stored as [1, 2].
                if (i != null) {
                    jsonArray.put(i.intValue());
                }
            }
            jsonObject.put(JSON_SUB_TYPES, jsonArray);
        }
        jsonObject.put(JSON_UPPER, timeTag);
        jsonObject.put(JSON_LOWER, lowerBound);
        jsonObject.put(JSON_NEXT_TOKEN, pageToken);

        // NO_WRAP keeps the result on one line with no newline characters; decodeSearchParams uses
        // the same flag.
        return Base64.encodeToString(jsonObject.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * A missing required key makes the get calls throw JSONException, and an unknown enum name
     * makes valueOf throw IllegalArgumentException. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    public static SearchParams decodeSearchParams(String encodeParams) throws JSONException {
        byte[] decodeParams = Base64.decode(encodeParams, Base64.NO_WRAP);
        String jsonStr = new String(decodeParams, StandardCharsets.UTF_8);
        JSONObject jsonObject = new JSONObject(jsonStr);
        SearchParams searchParams = new SearchParams();
        // org.json's put removes the key when the value is null, so a null conversation id is
        // absent from the JSON and comes back null through this fallback.
        searchParams.conversationId = jsonObject.optString(JSON_CONVERSATION_ID, null);
        searchParams.keywordMatchType = V2NIMSearchKeywordMathType.valueOf(jsonObject.getString(JSON_KEY_WORD_MATCH));
        searchParams.searchStartTime = jsonObject.getLong(JSON_START_TIME);
        searchParams.searchTimePeriod = jsonObject.getLong(JSON_TIME_PERIOD);
        searchParams.limit = jsonObject.getInt(JSON_LIMIT);
        searchParams.direction = V2NIMSearchDirection.valueOf(jsonObject.getString(JSON_DIRECTION));
        searchParams.strategy = V2NIMSearchStrategy.valueOf(jsonObject.getString(JSON_STRATEGY));

        if (jsonObject.has(JSON_KEY_WORDS)) {
            searchParams.keywordList = toStringList(jsonObject.getJSONArray(JSON_KEY_WORDS));
        }
        if (jsonObject.has(JSON_ACCOUNT_IDS)) {
            searchParams.senderAccountIds = toStringList(jsonObject.getJSONArray(JSON_ACCOUNT_IDS));
        }
        if (jsonObject.has(JSON_MESSAGE_TYPES)) {
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_MESSAGE_TYPES);
            searchParams.messageTypes = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Type names are turned back into constants in the stored order.
                searchParams.messageTypes.add(V2NIMMessageType.valueOf(jsonArray.getString(i)));
            }
        }
        if (jsonObject.has(JSON_SUB_TYPES)) {
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_SUB_TYPES);
            searchParams.messageSubtypes = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                searchParams.messageSubtypes.add(jsonArray.getInt(i));
            }
        }
        // upperTime and lowerTime are package-private, so only this package can read them;
        // nextPageTokenIndex is public.
        searchParams.upperTime = jsonObject.getLong(JSON_UPPER);
        searchParams.lowerTime = jsonObject.getLong(JSON_LOWER);
        searchParams.nextPageTokenIndex = jsonObject.getLong(JSON_NEXT_TOKEN);
        return searchParams;
    }

    /**
     * Keeps array order, which the list comparisons in matches depend on.
     */
    private static List<String> toStringList(JSONArray jsonArray) throws JSONException {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            stringList.add(jsonArray.getString(i));
        }
        return stringList;
    }

    /**
     * Decoded form of the search: the fields mirror V2NIMMessageSearchExParams, plus the paging
     * state written by encodeSearchParams.
     */
    public static class SearchParams {
        public String conversationId;
        public List<String> keywordList; // 搜索关键字
        public V2NIMSearchKeywordMathType keywordMatchType; //关键词匹配规则
        public List<String> senderAccountIds; //从哪些发送者中搜索
        public List<V2NIMMessageType> messageTypes; //需要搜索的消息类型
        public List<Integer> messageSubtypes; //需要检索的消息子类型
        public long searchStartTime; // 从此时间点开始查找
        public long searchTimePeriod; // 需要检索的时间段跨度
        public V2NIMSearchDirection direction; // 搜索方向
        public V2NIMSearchStrategy strategy; // 搜索策略
        public int limit; // 返回的消息数量上限

        long upperTime;
        long lowerTime;
        public long nextPageTokenIndex;

        /**
         * Compares every search field except limit, upperTime, lowerTime and nextPageTokenIndex,
         * so later pages of the same search match, and so does a request that changes only the
         * limit. List comparison is order-sensitive: keywords [a, b] do not match [b, a].
         */
        public boolean matches(V2NIMMessageSearchExParams params){
            return Objects.equals(conversationId, params.getConversationId())
                    && Objects.equals(keywordList, params.getKeywordList())
                    && keywordMatchType == params.getKeywordMatchType()
                    && Objects.equals(senderAccountIds, params.getSenderAccountIds ())
                    && Objects.equals(messageTypes, params.getMessageTypes())
                    && Objects.equals(messageSubtypes, params.getMessageSubtypes())
                    && searchStartTime == params.getSearchStartTime()
                    && searchTimePeriod == params.getSearchTimePeriod()
                    && direction == params.getDirection()
                    && strategy == params.getStrategy();
        }
    }
}
