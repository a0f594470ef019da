/*
 * Checks the valueOf mappings that turn high-availability FCS result codes and upload plugin tags
 * into the report's own upload enums: one report value per FCS value, and null maps to kUnknown in
 * both.
 */
package com.netease.nimlib.report.type;

import static org.junit.Assert.assertEquals;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nim.highavailable.enums.HAvailableFCSUploadPluginTag;

import org.junit.Test;

/**
 * FCS upload results and plugins as the upload report categorises them.
 */
public class UploadErrorTypeTest {

    @Test
    public void everyFcsResultHasItsOwnCategoryAndUnknownsFallBack() {
        assertEquals(FcsUploadErrorType.kSucceed, FcsUploadErrorType.valueOf(HAvailableFCSErrorCode.kOK));
        assertEquals(FcsUploadErrorType.kFailed, FcsUploadErrorType.valueOf(HAvailableFCSErrorCode.kError));
        assertEquals(FcsUploadErrorType.kMoveFileFailed, FcsUploadErrorType.valueOf(HAvailableFCSErrorCode.kErrorMoveFile));
        assertEquals(FcsUploadErrorType.kInvalidTag, FcsUploadErrorType.valueOf(HAvailableFCSErrorCode.kInvalidTag));
        assertEquals(FcsUploadErrorType.kCanceled, FcsUploadErrorType.valueOf(HAvailableFCSErrorCode.kCancel));
        // The cast picks the overload that takes an FCS code, since a bare null could match any
        // valueOf with a reference parameter.
        assertEquals(FcsUploadErrorType.kUnknown, FcsUploadErrorType.valueOf((HAvailableFCSErrorCode) null));

        assertEquals(FcsUploadPluginType.kAWSS3, FcsUploadPluginType.valueOf(HAvailableFCSUploadPluginTag.kUploadPluginTagAWSS3));
        assertEquals(FcsUploadPluginType.kFCSNext, FcsUploadPluginType.valueOf(HAvailableFCSUploadPluginTag.kUploadPluginTagFCSNext));
        assertEquals(FcsUploadPluginType.kUnknown, FcsUploadPluginType.valueOf((HAvailableFCSUploadPluginTag) null));
    }
}
