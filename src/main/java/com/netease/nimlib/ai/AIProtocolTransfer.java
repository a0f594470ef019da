/*
 * Turns AI proxy-call parameters into a Property keyed by integer tags, with nested content,
 * messages and config stored as JSON strings, and rebuilds an AIModelCallInfo from a received
 * Property. It also converts RAG info lists to and from JSON arrays. The JSON helpers return null
 * for null or empty input and, after logging, on any JSON failure, so callers must accept null
 * values. toModelCallInfo does not give up on a bad embedded config: it keeps the rest of the
 * result.
 */
package com.netease.nimlib.ai;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.ai.model.AIModelCallInfo;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.ai.config.NIMAIModelConfig;
import com.netease.nimlib.sdk.ai.config.NIMProxyAICallAntispamConfig;
import com.netease.nimlib.sdk.ai.enums.NIMAIModelType;
import com.netease.nimlib.sdk.ai.model.NIMAIRAGInfo;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.netease.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.netease.nimlib.sdk.ai.params.NIMAIModelConfigParams;
import com.netease.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between AI SDK parameter objects and Property tag/value protocol maps or JSON
 * strings. Tag numbers must match the wire protocol on both sides.
 */
public class AIProtocolTransfer {

    /**
     * Null params yield an empty Property rather than null; tags 2, 4 and 6 may receive null when
     * the helper JSON converters return null.
     */
    public static Property toProxyCallProto(NIMProxyAIModelCallParams params) {
        Property reader = new Property();
        if (params == null) {
            return reader;
        }
        reader.put(1, params.getAccountId());
        reader.put(3, params.getRequestId());
        reader.put(4, contentToJson(params.getContent()));
        reader.put(2, messagesToJson(params.getMessages()));
        reader.put(5, params.getPromptVariables());
        reader.put(6, configParamsToJson(params.getModelConfigParams()));
        NIMProxyAICallAntispamConfig antispamConfig = params.getAntispamConfig();
        // Tags 7 and 8 are written only when an antispam config is present; booleans travel as 1
        // or 0, so a stream call gives tag 9 = 1.
        if (antispamConfig != null) {
            reader.put(7, antispamConfig.getAntispamBusinessId());
            reader.put(8, antispamConfig.isAntispamEnabled() ? 1 : 0);
        }
        reader.put(9, params.isAIStream() ? 1 : 0);
        return reader;
    }

    /**
     * Produces {"msg":...,"type":...}; with org.json a null value removes the key, so a null msg
     * leaves only "type".
     */
    public static String contentToJson(NIMAIModelCallContent object) {
        if (object == null) {
            return null;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("msg", object.getMsg());
            result.put("type", object.getType());
            return result.toString();
        } catch (JSONException e) {
            Logger.e("AIProtocolTransfer", "toJson NIMAIModelCallContent error", e);
        }
        return null;
    }

    /**
     * Null or an empty list gives null, not "[]", so no messages and empty messages look the same
     * on the wire.
     */
    public static String messagesToJson(List<NIMAIModelCallMessage> objects) {
        if (objects == null || objects.isEmpty()) {
            return null;
        }
        try {
            JSONArray arr = new JSONArray();

            for (NIMAIModelCallMessage aiMessage : objects) {
                JSONObject jsonObject = new JSONObject();
                // The role key is written only when a role exists, using the role's getValue
                // rather than the enum itself.
                if (aiMessage.getRole() != null) {
                    jsonObject.put("role", aiMessage.getRole().getValue());
                }
                jsonObject.put("msg", aiMessage.getMsg());
                jsonObject.put("type", aiMessage.getType());
                arr.put(jsonObject);
            }
            return arr.toString();
        } catch (JSONException e) {
            Logger.e("AIProtocolTransfer", "toJson NIMAIModelCallMessage list error",
                    e);
        }
        return null;
    }

    /**
     * Writes only prompt, maxTokens, topP and temperature; the reader in toModelCallInfo also
     * looks for model and prompt_keys, which are never written here.
     */
    public static String configParamsToJson(NIMAIModelConfigParams object) {
        if (object == null) {
            return null;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("prompt", object.getPrompt());
            result.put("maxTokens", object.getMaxTokens());
            result.put("topP", object.getTopP());
            result.put("temperature", object.getTemperature());
            return result.toString();
        } catch (JSONException e) {
            Logger.e("NIMAIModelConfigParams", "toJson error", e);
        }
        return null;
    }

    /**
     * Tags here carry different meanings than in toProxyCallProto; for example, tag 6 is read as
     * an int result code, while the outgoing map puts config JSON there.
     */
    public static AIModelCallInfo toModelCallInfo(Property reader) {
        NIMAIModelConfig nimaiModelConfig = null;
        if (reader == null) {
            return null;
        }
        AIModelCallInfo callInfo = new AIModelCallInfo();
        callInfo.setAccountId(reader.getString(1));
        callInfo.setRequestId(reader.getString(3));
        callInfo.setContent(reader.getString(4));
        callInfo.setPromptVariables(reader.getString(5));
        callInfo.setCode(reader.getInt(6));
        callInfo.setAntispamCode(reader.getString(7));
        callInfo.setAntispamMessage(reader.getString(8));
        callInfo.setAntispamExt(reader.getString(9));
        callInfo.setTraceId(reader.getString(10));
        callInfo.setAIModelType(NIMAIModelType.typeOfValue(reader.getInt(11)));
        String modelConfig = reader.getString(12);
        // A missing or empty tag 12 skips parsing and leaves the model config null.
        if (!TextUtils.isEmpty(modelConfig)) {
            try {
                JSONObject jsonObject = new JSONObject(modelConfig);
                nimaiModelConfig = new NIMAIModelConfig();
                nimaiModelConfig.setModel(jsonObject.optString("model"));
                nimaiModelConfig.setPrompt(jsonObject.optString("prompt"));
                // Guarded by has() so that absent keys keep NIMAIModelConfig's own defaults
                // instead of optInt's 0 or optDouble's NaN.
                if (jsonObject.has("maxTokens")) {
                    nimaiModelConfig.setMaxTokens(jsonObject.optInt("maxTokens"));
                }
                if (jsonObject.has("topP")) {
                    nimaiModelConfig.setTopP(jsonObject.optDouble("topP"));
                }
                if (jsonObject.has("temperature")) {
                    nimaiModelConfig.setTemperature(jsonObject.optDouble("temperature"));
                }
                if (jsonObject.has("prompt_keys")) {
                    List<String> dynamicPromptKeys = JsonUtils.toStringList(jsonObject.getString("prompt_keys"));
                    if (dynamicPromptKeys != null) {
                        nimaiModelConfig.setPromptKeys(dynamicPromptKeys);
                    }
                    nimaiModelConfig.setPromptKeys(dynamicPromptKeys);
                }
            } catch (Exception e) {
                Logger.e("AIProtocolTransfer", "fromPropertyToAiUser: parse modelConfig failed, modelConfig=" + modelConfig, e);
            }
        }
        // The config is null when tag 12 was empty or the JSON did not parse; if a later key
        // failed, the fields set before the failure are kept.
        callInfo.setModelConfig(nimaiModelConfig);
        // Tags 15 and 16 are read as booleans.
        callInfo.setAIMsgRequest(reader.getBoolean(15));
        callInfo.setFinished(reader.getBoolean(16));
        return callInfo;
    }

    /**
     * Empty input gives null, and so does any failure, because Throwable is caught: "[1]" makes
     * getJSONObject throw and returns null rather than a partial list.
     */
    public static List<NIMAIRAGInfo> parseRagInfoList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<NIMAIRAGInfo> list = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.optString("name");
                String icon = jsonObject.optString("icon");
                String title = jsonObject.optString("title");
                String description = jsonObject.optString("desc");
                // Prefers "desc" and falls back to "description" only when "desc" is missing or
                // empty.
                if (TextUtils.isEmpty(description)) {
                    description = jsonObject.optString("description");
                }
                // Missing keys give "" for strings and 0 for time, so an entry always comes out
                // fully populated.
                long time = jsonObject.optLong("time");
                String url = jsonObject.optString("url");
                NIMAIRAGInfo ragInfo = new NIMAIRAGInfo(name, icon, title, description, time, url);
                list.add(ragInfo);
            }
            return list;
        } catch (Throwable e) {
            Logger.e("AIProtocolTransfer", "fromJson: parse json failed, json=" + json, e);
        }
        return null;
    }

    /**
     * Writes the description under "desc", the key parseRagInfoList reads first, so a round trip
     * keeps it; a null element throws inside the try and the whole result becomes null.
     */
    public static String ragInfoListToJson(List<NIMAIRAGInfo> ragInfoList) {
        if (ragInfoList == null || ragInfoList.isEmpty()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (NIMAIRAGInfo ragInfo : ragInfoList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", ragInfo.getName());
                jsonObject.put("icon", ragInfo.getIcon());
                jsonObject.put("title", ragInfo.getTitle());
                jsonObject.put("desc", ragInfo.getDescription());
                jsonObject.put("time", ragInfo.getTime());
                jsonObject.put("url", ragInfo.getUrl());
                array.put(jsonObject);
            }
            return array.toString();
        } catch (Throwable e) {
            Logger.e("AIProtocolTransfer", "toJsonOfRAGList error", e);
        }
        return null;
    }
}
