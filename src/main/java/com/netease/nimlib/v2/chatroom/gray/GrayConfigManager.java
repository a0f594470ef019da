/*
 * Keeps a server-issued gray configuration cached in the chatroom settings and refreshes it once
 * it has lapsed. A refresh runs only while the FCS account option is on, and it uses the room
 * enter time from the core's enter result as the reference point, falling back to the current
 * clock. If the stored invalid time is earlier than that reference, a request carrying the device
 * model and OS release is queued on the core. Its response writes a new invalid time, plus the mix
 * store and test-interval flags, back into the shared settings. Mix store counts as enabled only
 * while both the stored flag and the FCS option are on.
 */
package com.netease.nimlib.v2.chatroom.gray;

import com.netease.nimlib.biz.request.misc.GrayConfigRequest;
import com.netease.nimlib.biz.response.misc.GrayConfigResponse;
import com.netease.nimlib.biz.task.BaseTask;
import com.netease.nimlib.biz.task.TaskConfig;
import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.v2.chatroom.ChatroomCore;
import com.netease.nimlib.v2.chatroom.config2.ChatRoomConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.Clock;
import com.netease.nimlib.util.DeviceInfo;

/**
 * <pre>
 *  DESC: app gray config
 * </pre>
 */
public class GrayConfigManager {

    /**
     * This is the shared settings object: cached values are read from it, and the response
     * callback writes to it.
     */
    private final ChatRoomConfig settings;
    /**
     * A single retry policy is shared by every request this class sends.
     */
    private static final TaskConfig retryPolicy = new TaskConfig(2, 30);

    public GrayConfigManager(ChatRoomConfig settings) {
        this.settings = settings;
    }

    public void refreshGrayConfig(ChatroomCore chatroomCore) {
        // With the FCS option off, no check is made and the settings stay untouched.
        if (!com.netease.nimlib.AccountInfo.isFcsEnabled()) {
            return;
        }

        long timestamp = settings.getGrayInvalidTime();
        // Stays 0 when the enter result, its self member or a positive enter time is missing; 0
        // means the current clock is used as the reference below.
        long loginTimestamp = 0;
        // Only a null core ends the refresh. The other missing pieces just log and leave the login
        // timestamp at 0.
        if (chatroomCore == null) {
            Logger.d("V2ChatroomGrayConfigManager", "app gray config chatroomCore == null");
            return;
        } else if (chatroomCore.getEnterResult() == null) {
            Logger.d("V2ChatroomGrayConfigManager", "app gray config getEnterResult == null");
        } else if (chatroomCore.getEnterResult().getSelfMember() == null) {
            Logger.d("V2ChatroomGrayConfigManager", "app gray config getSelfMember == null");
        } else if (chatroomCore.getEnterResult().getSelfMember().getEnterTime() > 0) {
            loginTimestamp = chatroomCore.getEnterResult().getSelfMember().getEnterTime();
        } else {
            Logger.d("V2ChatroomGrayConfigManager", "app gray config getEnterTime <= 0");
        }

        Logger.d("V2ChatroomGrayConfigManager", String.format("app gray config expiration %s loginTimestamp %s", timestamp, loginTimestamp));
        // without a login timestamp, compare against the current time
        if (timestamp < (loginTimestamp > 0 ? loginTimestamp : Clock.now())) {
            String brand = DeviceInfo.getDeviceModel();
            String version = DeviceInfo.getVersionRelease();
            GrayConfigRequest request = new GrayConfigRequest(brand, version);
            Logger.d("V2ChatroomGrayConfigManager", "[SID 6,CID 27] app gray out ttl,phoneModel = " + brand + ", versionRelease = " + version);
            // The anonymous task can capture only an effectively final local, and loginTimestamp
            // is reassigned above, so it needs this copy.
            long finalLoginTimestamp = loginTimestamp;
            // chatroomCore is non-null here because the null case returns above.
            chatroomCore.addSendTask(new BaseTask(request, retryPolicy) {
                @Override
                public void onResponse(BaseResponse response) {
                    if (response.isHttpOk()) {
                        GrayConfigResponse grayConfigResponse = (GrayConfigResponse) response;
                        Logger.d("V2ChatroomGrayConfigManager", String.format("grayConfigResponse getTimestamp: %s %s", grayConfigResponse.getTimestamp(), grayConfigResponse.getTtl()));
                        // The new invalid time is the timestamp plus ttl times 1000, so 1000 with
                        // a ttl of 600 gives 601000. With no server timestamp, the enter time is
                        // the base. If that is 0 too, the invalid time is left as is, so a later
                        // refresh that still finds it lapsed sends again.
                        if (grayConfigResponse.getTimestamp() <= 0) {
                            Logger.d("V2ChatroomGrayConfigManager", String.format("grayConfigResponse fallback to login timestamp: %s", finalLoginTimestamp));
                            if (finalLoginTimestamp > 0) {
                                settings.setGrayInvalidTime(finalLoginTimestamp + grayConfigResponse.getTtl() * 1000L);
                            }
                        } else {
                            settings.setGrayInvalidTime(grayConfigResponse.getTimestamp() + grayConfigResponse.getTtl() * 1000L);
                        }
                        // These flags are stored even when the invalid time was not updated.
                        settings.setMixStoreEnable(grayConfigResponse.isMixStoreEnable());
                        settings.setAbtestIntervalFlag(grayConfigResponse.getAbtestIntervalFlag());
                        Logger.d("V2ChatroomGrayConfigManager", "[SID 6,CID 27] request success");
                        Logger.info("V2ChatroomGrayConfigManager", "[SID 6,CID 27] ttl = " + grayConfigResponse.getTtl());
                        Logger.info("V2ChatroomGrayConfigManager", "[SID 6,CID 27] mixStoreEnable = " + grayConfigResponse.isMixStoreEnable());
                        Logger.info("V2ChatroomGrayConfigManager", "[SID 6,CID 27] growDeviceEnable = " + grayConfigResponse.getGrowDeviceEnable());
                        Logger.info("V2ChatroomGrayConfigManager", "[SID 6,CID 27] abtestIntervalFlag = " + grayConfigResponse.getAbtestIntervalFlag());
                        // FCS is checked again at response time, but only to choose which line to
                        // log.
                        if (com.netease.nimlib.AccountInfo.isFcsEnabled() && grayConfigResponse.isMixStoreEnable()) {
                            Logger.d("V2ChatroomGrayConfigManager", "[SID 6,CID 27] app gray mix store enable");
                        } else {
                            Logger.d("V2ChatroomGrayConfigManager", "[SID 6,CID 27] app gray mix store disable");
                        }
                    } else {
                        // On a failed response nothing in the settings changes.
                        Logger.d("V2ChatroomGrayConfigManager", "[SID 6,CID 27] request failed, error code = " + response.getStatusCode());
                    }
                }
            });
        } else {
            Logger.d("V2ChatroomGrayConfigManager", "[SID 6,CID 27] app gray in ttl");
            if (isMixStoreEnabled()) {
                Logger.d("V2ChatroomGrayConfigManager", "[SID 6,CID 27] app gray mix store enable");
            } else {
                Logger.d("V2ChatroomGrayConfigManager", "[SID 6,CID 27] app gray mix store disable");
            }
        }
    }

    /**
     * Combines the stored mix store flag with the current FCS option, logging both on each call.
     */
    public boolean isMixStoreEnabled() {
        boolean enable = settings.isMixStoreEnable();
        boolean enableFcs = com.netease.nimlib.AccountInfo.isFcsEnabled();
        boolean result = enable && enableFcs;
        Logger.d("V2ChatroomGrayConfigManager", "current mix store enable = " + enable + ",enableFcs option = " + enableFcs);
        return result;
    }
}
