package com.netease.yunxin.artemis.Network.websocket;

/**
 * Target and timeouts of one websocket probe.
 */
public class ProbeConfig {

  public final String hostname;
  public final String port;
  public final long connectTimeoutMillis = 10000L;
  public final long readTimeoutMillis = 10000L;
  public final long writeTimeoutMillis = 10000L;
  public final long callTimeoutMillis = 20000L;

  /**
   * How long the probe may take from opening the socket to its first result.
   */
  public final long totalTimeoutMillis = 20000L;

  public ProbeConfig(String hostname, String port) {
    this.hostname = hostname;
    this.port = port;
  }

  /**
   * The SDK's websocket link on hostname:port; an IPv6 literal goes in brackets.
   */
  public String getUrl() {
    String host = hostname.indexOf(':') >= 0 && !hostname.startsWith("[") ? "[" + hostname + "]" : hostname;
    return String.format("wss://%s:%s/websocket", host, port);
  }

  @Override
  public String toString() {
    return "ProbeConfig{url=" + getUrl() + ", connect=" + connectTimeoutMillis + ", read=" + readTimeoutMillis
        + ", write=" + writeTimeoutMillis + ", call=" + callTimeoutMillis + ", total=" + totalTimeoutMillis + "}";
  }
}
