/*
 * Converts between the AI proxy-call and AI-user models and their wire forms. toPacket flattens
 * call parameters into a Property keyed by numbered tags, with content, message history and model
 * settings embedded as JSON strings built by the helper serializers. toAiUser reads a Property
 * back into an AiUser and parses its model-config JSON. The RAG helpers turn reference lists into
 * and out of a JSON array string. The JSON helpers log and return null on failure rather than
 * throwing, so callers get the same null for absent input and for input that cannot be serialized.
 */
package com.netease.nimlib.v2.ai;

import com.netease.nimlib.push.packet.property.Property;
import android.text.TextUtils;

import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.v2.ai.config.V2NIMAIModelConfig;
import com.netease.nimlib.sdk.v2.ai.config.V2NIMProxyAICallAntispamConfig;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIRAGInfo;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallMessage;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelConfigParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.v2.ai.model.AiUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiProtocolTransfer {

    /**
     * A null params yields an empty packet rather than null, so the caller always gets a Property
     * to send.
     */
    public static Property toPacket(V2NIMProxyAIModelCallParams params) {
        Property packet = new Property();

        if (params == null) {
            return packet;
        }

        packet.put(1, params.getAccountId());
        packet.put(3, params.getRequestId());
        // Each helper returns null for null input or on a JSON error, and that null is stored
        // under its tag unchanged.
        packet.put(4, contentToJson(params.getContent()));
        packet.put(2, messagesToJson(params.getMessages()));
        packet.put(5, params.getPromptVariables());

        packet.put(6, modelConfigToJson(params.getModelConfigParams()));
        // Tags 7 and 8 are written only when an antispam config exists, so a packet without one
        // carries neither tag instead of defaulted values; booleans here and at tag 9 go out as 1
        // or 0.
        V2NIMProxyAICallAntispamConfig config = params.getAntispamConfig();
        if (config != null) {
            packet.put(7, config.getAntispamBusinessId());
            packet.put(8, config.isAntispamEnabled() ? 1 : 0);
        }
        packet.put(9, params.isAIStream() ? 1 : 0);
        return packet;
    }

    public static String contentToJson(V2NIMAIModelCallContent content) {
        if (content == null) {
            return null;
        }
        try {
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("msg", content.getMsg());
            jsonContent.put("type", content.getType());
            return jsonContent.toString();
        } catch (JSONException e) {
            Logger.e("V2AiProtocolTransfer", "toJson V2NIMAIModelCallContent error", e);
        }
        return null;
    }

    public static String messagesToJson(List<V2NIMAIModelCallMessage> messages) {
        // An empty list is treated like null, so on the wire no history and an empty history look
        // the same.
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (V2NIMAIModelCallMessage message : messages) {
                JSONObject object = new JSONObject();
                // The role key is left out entirely when a message has no role.
                if (message.getRole() != null) {
                    object.put("role", message.getRole().getValue());
                }
                object.put("msg", message.getMsg());
                object.put("type", message.getType());
                array.put(object);
            }
            return array.toString();
        } catch (JSONException e) {
            Logger.e("V2AiProtocolTransfer", "toJson V2NIMAIModelCallMessage list error", e);
        }
        return null;
    }

    public static String modelConfigToJson(V2NIMAIModelConfigParams params) {
        if (params == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("prompt", params.getPrompt());
            // org.json rejects NaN and infinite doubles with JSONException, so a temperature of
            // NaN, for example, makes the whole config serialize to null, leaving the logged error
            // as the only trace.
            jsonObject.put("maxTokens", params.getMaxTokens());
            jsonObject.put("topP", params.getTopP());
            jsonObject.put("temperature", params.getTemperature());
            return jsonObject.toString();
        } catch (JSONException e) {
            Logger.e("V2NIMAIModelConfigParams", "toJson error", e);
        }
        return null;
    }

    /**
     * Returns null only for a null packet; otherwise an AiUser is always built, and only its model
     * config depends on parsing the JSON in tag 12.
     */
    public static AiUser toAiUser(Property packet) {
        if (packet == null) {
            return null;
        }

        String accountId = packet.getString(1);
        String name = packet.getString(3);
        String avatar = packet.getString(4);
        String sign = packet.getString(5);
        int gender = packet.getInteger(6);
        String email = packet.getString(7);
        String birth = packet.getString(8);
        String mobile = packet.getString(9);
        String serverExtension = packet.getString(10);
        int aiModelType = packet.getInteger(11);
        String modelConfigJson = packet.getString(12);
        long createTime = packet.getLong(15);
        long updateTime = packet.getLong(16);

        V2NIMAIModelConfig modelConfig = null;
        if (!TextUtils.isEmpty(modelConfigJson)) {
            try {
                JSONObject modelConfigJsonObject = new JSONObject(modelConfigJson);
                // The config is created before its fields are read, so an exception in a later
                // step, such as a bad prompt_keys value, leaves a partly filled config on the user
                // rather than null; unparsable JSON at the line above leaves it null.
                modelConfig = new V2NIMAIModelConfig();
                modelConfig.setModel(modelConfigJsonObject.optString("model"));
                modelConfig.setPrompt(modelConfigJsonObject.optString("prompt"));
                // Numeric settings are set only when their key exists, so absent keys keep the
                // config's own defaults instead of the 0 from optInt or the NaN from optDouble.
                if (modelConfigJsonObject.has("maxTokens")) {
                    modelConfig.setMaxTokens(modelConfigJsonObject.optInt("maxTokens"));
                }
                if (modelConfigJsonObject.has("topP")) {
                    modelConfig.setTopP(modelConfigJsonObject.optDouble("topP"));
                }
                if (modelConfigJsonObject.has("temperature")) {
                    modelConfig.setTemperature(modelConfigJsonObject.optDouble("temperature"));
                }
                if (modelConfigJsonObject.has("prompt_keys")) {
                    final List<String> promptKeys = JsonUtils.toStringList(modelConfigJsonObject.getString("prompt_keys"));
                    if (promptKeys != null) {
                        modelConfig.setPromptKeys(promptKeys);
                    }
                    modelConfig.setPromptKeys(promptKeys);
                }
            } catch (Exception e) {
                Logger.e("V2AiProtocolTransfer", "fromPropertyToAiUser: parse modelConfig failed, modelConfig=" + modelConfigJson, e);
            }
        }

        return new AiUser(accountId, name, avatar, sign, email, birth, mobile, gender, serverExtension, createTime, updateTime, aiModelType, modelConfig);
    }

    /**
     * Blank input yields null, and so does a parse error anywhere, including a single non-object
     * element, discarding entries already built rather than returning a partial list.
     */
    public static List<V2NIMAIRAGInfo> ragInfosFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONArray jsonArray = new JSONArray(json);
            List<V2NIMAIRAGInfo> list = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // optString returns an empty string for absent keys and optLong returns 0, so a
                // missing field never makes an entry fail.
                String name = item.optString("name");
                String icon = item.optString("icon");
                String title = item.optString("title");
                String desc = item.optString("desc");
                // "desc" is preferred, with "description" as the fallback: {"description":"x"}
                // gives "x", and so does {"desc":"","description":"x"}, because an empty desc
                // falls through.
                if (TextUtils.isEmpty(desc)) {
                    desc = item.optString("description");
                }
                long time = item.optLong("time");
                String url = item.optString("url");
                list.add(new V2NIMAIRAGInfo(name, icon, title, desc, time, url));
            }
            return list;
        } catch (Throwable e) {
            Logger.e("V2AiProtocolTransfer", "fromJson: parse json failed, json=" + json, e);
        }
        return null;
    }

    /**
     * Descriptions are written under "desc", the key ragInfosFromJson checks first; an empty list,
     * like null, gives null.
     */
    public static String ragInfosToJson(List<V2NIMAIRAGInfo> ragInfos) {
        if (ragInfos == null || ragInfos.isEmpty()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            for (V2NIMAIRAGInfo info : ragInfos) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", info.getName());
                jsonObject.put("icon", info.getIcon());
                jsonObject.put("title", info.getTitle());
                jsonObject.put("desc", info.getDescription());
                jsonObject.put("time", info.getTime());
                jsonObject.put("url", info.getUrl());
                array.put(jsonObject);
            }
            return array.toString();
        } catch (Throwable e) {
            Logger.e("V2AiProtocolTransfer", "toJsonOfRAGList error", e);
        }
        return null;
    }
}
