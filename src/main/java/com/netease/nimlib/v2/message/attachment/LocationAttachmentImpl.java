/*
 * Holds a location attachment (latitude, longitude and address) and serializes it through
 * MessageConverter. The coordinates are boxed so that an unset value can be told apart from 0,
 * which isComplete relies on. The getters still report an unset coordinate as 0.
 */
package com.netease.nimlib.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.v2.message.converter.MessageConverter;

public class LocationAttachmentImpl implements V2NIMMessageLocationAttachment {

    /**
     * 纬度
     */
    private final Double latitude;

    /**
     * 经度
     */
    private final Double longitude;

    /**
     * 地址
     */
    private final String address;


    /**
     * Leaves all three fields null, so an instance made this way fails isComplete.
     */
    private LocationAttachmentImpl() {
        latitude = null;
        longitude = null;
        address = null;
    }

    /**
     * The primitive doubles are autoboxed, so this constructor always sets both coordinates; only
     * address can be null.
     */
    public LocationAttachmentImpl(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }


    @Override
    public double getLatitude() {
        if (latitude == null) {
            // The float literal widens to the double 0.0.
            return  0.0f;
        }
        return latitude;
    }


    @Override
    public double getLongitude() {
        if (longitude == null) {
            return 0.0f;
        }
        return longitude;
    }


    @Override
    public String getAddress() {
        return address;
    }


    @Override
    public String getRaw() {
        return MessageConverter.locationAttachmentToJsonString(this);
    }

    /**
     * Returns true only when none of the three fields is null; an empty address string still
     * counts as present.
     */
    public boolean isComplete() {
        // 当且仅当三个参数都不为null时 才正确
        if (latitude == null) {
            return false;
        }
        if (longitude == null) {
            return false;
        }
        if (address == null) {
            return false;
        }
        return true;
    }
}
