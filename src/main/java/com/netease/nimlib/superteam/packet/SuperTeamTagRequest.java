package com.netease.nimlib.superteam.packet;

import com.netease.nimlib.biz.response.ProtocolInfo;
import com.netease.nimlib.biz.response.msg.TagResponse;

/**
 * Bound to service 4, unlike its 21/32 siblings. Decoding is inherited unchanged.
 */
@ProtocolInfo(serviceIds = 4, commandIds = "19")
public class SuperTeamTagRequest extends TagResponse {
}
