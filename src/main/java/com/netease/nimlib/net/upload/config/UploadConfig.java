/*
 * Holds upload tuning values, 30-second connect and read timeouts and retry counts of 2, plus a
 * send buffer size that getBufferSize picks from the network type NetworkUtils reports.
 */
package com.netease.nimlib.net.upload.config;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.util.NetworkUtils;

public class UploadConfig {
    public static boolean enabled = true;
    
    private int bufferSize = 128 * 1024;
    private int connectTimeout = 30 * 1000;
    private int readTimeout = 30 * 1000;
    private int retryCount = 2;
    private int maxRetryCount = 2;
    private long expireTime = 120 * 60 * 1000;
    
    public int getConnectTimeout() { return connectTimeout; }
    
    public int getReadTimeout() { return readTimeout; }
    
    /**
     * 上传数据 buffer 大小，根据网络不同，设置不同 buffer 大小。
     *
     * @return buffer size
     */
    public int getBufferSize() {
        // Type 1 gives 16 KB and type 2 gives 64 KB, while type 0 and any other value return the
        // bufferSize field (131072 bytes). If the lookup throws, the trace is printed and a fixed
        // 128 KB is returned.
        try {
            switch (NetworkUtils.getNetworkType(SdkConfig.getContext())) {
                case 0:
                    return bufferSize;
                case 1:
                    return 16 * 1024;
                case 2:
                    return 64 * 1024;
                default:
                    return bufferSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return 128 * 1024;
    }
    
    public int getRetryCount() { return retryCount; }
    
    public int getMaxRetryCount() { return maxRetryCount; }
}
