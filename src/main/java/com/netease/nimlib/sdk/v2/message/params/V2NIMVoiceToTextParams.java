/*
 * Carries the inputs for a voice-to-text request as an immutable value. Callers outside the class
 * can only create it through the nested builder, which takes a duration up front and lets path,
 * url, MIME type, sample rate and scene name be set in any order. Each build call copies the
 * builder's current fields into a new instance. Reading the scene name substitutes the default IM
 * storage scene when none was set.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;

/**
 * 语音转文本参数
 */
public class V2NIMVoiceToTextParams {

  private final String voicePath;

  private final String voiceUrl;

  private final String mimeType;

  private final String sampleRate;

  private final long duration;

  private final String sceneName;

  /**
   * Fills both location strings and the scene name with empty strings rather than null, and
   * duration with zero; the empty scene name still resolves to the default scene in getSceneName.
   */
  private V2NIMVoiceToTextParams() {
    this("", "", null, null, 0L, "");
  }

  private V2NIMVoiceToTextParams(String voicePath, String voiceUrl, String mimeType, String sampleRate, long duration, String sceneName) {
    this.voicePath = voicePath;
    this.voiceUrl = voiceUrl;
    this.mimeType = mimeType;
    this.sampleRate = sampleRate;
    this.duration = duration;
    this.sceneName = sceneName;
  }

  /**
   * 获取语音文件路径
   *
   * @return 语音文件路径
   */
  public String getVoicePath() {
    return voicePath;
  }

  /**
   * 获取语音文件 url
   *
   * @return 语音文件 url
   */
  public String getVoiceUrl() {
    return voiceUrl;
  }

  /**
   * 获取音频文件类型
   *
   * @return 音频文件类型
   */
  public String getMimeType() {
    return mimeType;
  }

  /**
   * 获取采样率
   *
   * @return 采样率
   */
  public String getSampleRate() {
    return sampleRate;
  }

  /**
   * 获取语音时长
   *
   * @return 语音时长
   */
  public long getDuration() {
    return duration;
  }

  /**
   * 获取场景名称
   *
   * @return 场景名称
   */
  public String getSceneName() {
    // TextUtils.isEmpty treats null and "" alike, so a builder that never called withSceneName, or
    // passed "", yields the default IM scene's name here.
    if (TextUtils.isEmpty(sceneName)) {
      return V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
    }
    return sceneName;
  }

  @Override
  public String toString() {
    // Prints the stored scene name as given, so it can show null or empty even where getSceneName
    // returns the default.
    return "V2NIMVoiceToTextParams{" +
        "voicePath='" + voicePath + '\'' +
        ", voiceUrl='" + voiceUrl + '\'' +
        ", mimeType='" + mimeType + '\'' +
        ", sampleRate='" + sampleRate + '\'' +
        ", duration=" + duration +
        ", sceneName='" + sceneName + '\'' +
        '}';
  }


  /**
   * V2NIMVoiceToTextParams 构造器
   */
  public final static class V2NIMVoiceToTextParamsBuilder {

    private String voicePath;

    private String voiceUrl;

    /**
     * Final because it is fixed by builder(duration); the other fields stay null until their
     * with-methods are called.
     */
    private final long duration;

    private String mimeType;

    private String sampleRate;

    private String sceneName;

    /**
     * 参数构造器
     *
     * @param duration 语音时长
     * @return 参数构造器
     */
    public static V2NIMVoiceToTextParamsBuilder builder(long duration) {
      return new V2NIMVoiceToTextParamsBuilder(duration);
    }

    private V2NIMVoiceToTextParamsBuilder(long duration) {
      this.duration = duration;
    }

    /**
     * 设置语音文件路径
     *
     * @param voicePath 语音文件路径
     * @return 参数构造器
     */
    public V2NIMVoiceToTextParamsBuilder withVoicePath(String voicePath) {
      this.voicePath = voicePath;
      return this;
    }

    /**
     * 设置语音文件 url
     *
     * @param voiceUrl 语音文件 url
     * @return 参数构造器
     */
    public V2NIMVoiceToTextParamsBuilder withVoiceUrl(String voiceUrl) {
      this.voiceUrl = voiceUrl;
      return this;
    }

    /**
     * 设置音频文件类型
     *
     * @param mimeType 音频文件类型
     * @return 参数构造器
     */
    public V2NIMVoiceToTextParamsBuilder withMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    /**
     * 设置采样率
     *
     * @param sampleRate 采样率
     * @return 参数构造器
     */
    public V2NIMVoiceToTextParamsBuilder withSampleRate(String sampleRate) {
      this.sampleRate = sampleRate;
      return this;
    }

    /**
     * 设置场景名称
     *
     * @param sceneName 场景名称
     * @return 参数构造器
     */
    public V2NIMVoiceToTextParamsBuilder withSceneName(String sceneName) {
      this.sceneName = sceneName;
      return this;
    }

    /**
     * 生成参数
     *
     * @return 参数
     */
    public V2NIMVoiceToTextParams build() {
      // Unset string fields go through as null, and nothing here requires a path or url. The
      // builder can be reused, and each call produces a separate instance from its current state.
      return new V2NIMVoiceToTextParams(voicePath, voiceUrl, mimeType, sampleRate, duration, sceneName);
    }

  }

}
