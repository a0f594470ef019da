/*
 * Checks that the running app is signed by an expected certificate, in two separate steps the
 * caller invokes on its own. dexSig hashes each signer certificate the package manager reports and
 * returns on the first hash found in the fixed list. nativeSig loads the bundled native library
 * and takes its verdict. Both report failure only by throwing SecurityException.
 */
package com.brivomex.qzc;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

/**
 * 二进制签名校验（Java 层、Native 层）。校验不通过时抛出异常，由调用方决定如何处理。
 *
 * Java 层：APK 签名证书的 SHA-256 须在发布构建写入的 {@link #TRUSTED_CERT_SHA256} 之中；未写入时任何签名都不通过。
 * Native 层：由随 APK 发布的 libbinsig.so 自行校验；库缺失时加载即抛出 {@link UnsatisfiedLinkError}。
 */
final class BinarySignature {

    /** 受信任的签名证书 SHA-256（大写十六进制），由发布构建写入。 */
    private static final String[] TRUSTED_CERT_SHA256 = {};

    private BinarySignature() {
    }

    static void dexSig(Activity activity) throws Exception {
        PackageInfo info = activity.getPackageManager().getPackageInfo(
                activity.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        // A null signingInfo means the platform gave no signing data, so the loop is skipped and
        // the method throws.
        Signature[] signatures = info.signingInfo != null
                ? info.signingInfo.getApkContentsSigners() : new Signature[0];
        for (Signature signature : signatures) {
            // sha256 yields uppercase hex with no separators, so list entries must be written the
            // same way to match.
            if (Arrays.asList(TRUSTED_CERT_SHA256).contains(sha256(signature.toByteArray()))) {
                return;
            }
        }
        throw new SecurityException("APK signature is not trusted");
    }

    static void nativeSig() {
        // The library must be loaded before nativeVerify is called, or the native method has no
        // implementation bound and throws UnsatisfiedLinkError.
        System.loadLibrary("binsig");
        if (!nativeVerify()) {
            throw new SecurityException("native signature check failed");
        }
    }

    private static native boolean nativeVerify();

    private static String sha256(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // %02X turns each byte into two uppercase hex digits, with a negative byte such as -1
            // becoming FF, so a 32-byte digest gives 64 characters.
            sb.append(String.format(Locale.US, "%02X", b));
        }
        return sb.toString();
    }
}
