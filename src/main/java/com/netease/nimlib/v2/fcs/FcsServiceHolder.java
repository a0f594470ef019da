/*
 * Sets up the high-availability file service in two stages: first the base object is initialized,
 * then the FCS service is configured. The FCS setup uses upload scene tags, a local CA file path,
 * a cache directory and a scheme. Its own readiness flag is set only from the service's init
 * callback, separate from the base initialization, and unInit clears it and releases the business
 * service. Channel requests and auth-token requests raised by the service are forwarded to the
 * caller's callback when one was given.
 */
package com.netease.nimlib.v2.fcs;

import android.content.Context;

import com.netease.nim.highavailable.FCSChannelResponseCallback;
import com.netease.nim.highavailable.FCSCustomAuthTokenCallback;
import com.netease.nim.highavailable.HighAvailableFCSCallback;
import com.netease.nim.highavailable.HighAvailableFCSService;
import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableObjectLegacy;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nim.highavailable.enums.HAvailableFCSChannelFunID;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.util.DeviceInfo;
import com.netease.nimlib.highavailable.HighAvailableConfig;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.upload.config.UploadConfig;
import com.netease.nimlib.util.NimUtils;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * FCS管理类
 */
class FcsServiceHolder extends BaseHighAvailableManager {

	/**
	 * True only after the FCS service reported a successful init; volatile so the value written by
	 * the init callback is visible to other threads reading isInitialized.
	 */
	private volatile boolean initialized2 = false;
	/**
	 * Assigned in createHighAvailableObject; initFcsService and unInit both use it, so the base
	 * object must have been created first.
	 */
	private HighAvailableObjectLegacy legacyObject;
	private HighAvailableFCSService fcsService;

	FcsServiceHolder() {
	}

	public boolean isInitialized() {
		return initialized2;
	}

	/**
	 * When the base object is not yet initialized, the FCS setup runs only inside its initialize
	 * callback, after setupConnectionTypeQuery; otherwise the FCS setup starts at once.
	 */
	public void init(HighAvailableFCSCallback callback) {
		if (!initialized) {
			initialize(new HighAvailableVoidCallback() {
				@Override
				public void onCallBack() {
					Logger.debug("V2HighAvailableObjectManagerLegacy", "init success,initFCSService");
					setupConnectionTypeQuery();
					initFcsService(callback);
				}
			});
		} else {
			initFcsService(callback);
		}
	}

	/**
	 * Only the flag and the business service are released; fcsService keeps its reference, so
	 * getService still returns the old instance.
	 */
	public void unInit() {
		initialized2 = false;

		if (legacyObject != null) {
			legacyObject.releaseFCSBusinessService();
		}
	}

	public HighAvailableFCSService getService() {
		return fcsService;
	}

	/**
	 * 初始化FCS服务
	 *
	 * @param callback FCS初始化回调
	 */
	private void initFcsService(final HighAvailableFCSCallback callback) {

		// One upload tag is made per configured token scene, pairing the scene name with its
		// value; an empty map yields an empty list.
		List<HighAvailableFCSService.HighAvailableUploadTag> uploadTags = new ArrayList<>();
		for (Map.Entry<String, Long> entry : AccountInfo.getNosTokenSceneConfig().getNosTokenScene().entrySet()) {
			HighAvailableFCSService.HighAvailableUploadTag uploadTag = new HighAvailableFCSService.HighAvailableUploadTag(entry.getKey(), entry.getValue());
			uploadTags.add(uploadTag);
		}
		// May be null when no context is available or copying fails, and that null is passed on
		// into the settings.
		String cacheSDInfo = loadCaFile();
		Logger.info("V2HighAvailableObjectManagerLegacy", " loadCaFile caFile = " + cacheSDInfo);

		String cachePath = StoragePaths.getDir(StorageType.TYPE_LOG);

		String ua = NimUtils.getUserAgent();
		Logger.debug("V2HighAvailableObjectManagerLegacy", "initFCSServicePrivate ua = " + ua);
		// Requires legacyObject to be set, which createHighAvailableObject does during base
		// initialization.
		fcsService = legacyObject.getHighAvailableFCSService();
		// The scheme is HTTPS when UploadConfig.enabled is true and HTTP otherwise; the cache
		// directory is the log storage dir plus the configured FCS suffix.
		fcsService.init(
				new HighAvailableFCSService.HighAvailableFCSSettings(
						ua,
						cacheSDInfo,
						"png",
						cachePath + HighAvailableConfig.fcsSuffix,
						uploadTags,
						DeviceInfo.getInfo(),
						null,
						null,
						UploadConfig.enabled ? HighAvailableFCSService.Scheme.kHTTPS : HighAvailableFCSService.Scheme.kHTTP
				),
				new HighAvailableFCSCallback() {
					@Override
					public void onInitCallback(boolean success) {
						// Set to the init outcome. The caller also learns the outcome from
						// the success argument.
						initialized2 = success;
						if (callback != null) {
							callback.onInitCallback(success);
						}
					}

					// Forwarded only if a caller callback exists; otherwise the request is dropped
					// and callback2 is never invoked.
					@Override
					public void fcsChannelRequest(HAvailableFCSChannelFunID funID, int serviceID, long timeout, byte[] byteArray, FCSChannelResponseCallback callback2) {
						if (callback != null) {
							callback.fcsChannelRequest(funID, serviceID, timeout, byteArray, callback2);
						}
					}

					@Override
					public void getCustomAuthToken(String scene, FCSCustomAuthTokenCallback callback2) {
						if (callback != null) {
							callback.getCustomAuthToken(scene, callback2);
						}
					}
				}
		);
	}

	@Override
	protected HighAvailableObject createHighAvailableObject() {
		legacyObject = HighAvailableObjectLegacy.createHAvailableObject();
		return legacyObject;
	}

	/**
	 * 从安装包中加载FCS证书文件
	 *
	 * @return FCS证书文件
	 */
	private String loadCaFile() {
		// Returns the path of a cached copy under files/nim/cacert when it exists. Otherwise it
		// copies the bundled asset there and returns the new path. It returns null when the
		// context is missing or any step fails.
		Context context = SdkConfig.getContext();
		if (context != null) {
			File caFile;
			try {
				File fileDir = context.getFilesDir();
				File nimDir = new File(fileDir, "nim");
				caFile = new File(nimDir, "cacert");
				if (caFile.exists()) {
					return caFile.getPath();
				}
				// The directory must exist before FileOutputStream can create the file inside it.
				if (!nimDir.exists()) {
					nimDir.mkdirs();
				}
			} catch (Exception e) {
				return null;
			}
			try (InputStream caIn = context.getAssets().open("nim/cacert");
				 FileOutputStream caOut = new FileOutputStream(caFile)) {
				byte[] b = new byte[1024];
				int length;
				// Each chunk of up to 1024 bytes is transformed in place and then written. Only
				// the bytes actually read are written, so a short last read of 300 bytes writes
				// 300 bytes.
				while ((length = caIn.read(b)) != -1) {
					xorBytes(b, length);
					caOut.write(b, 0, length);
				}
				caOut.flush();

				return caFile.getPath();
			} catch (Exception e) {
				Logger.error("V2HighAvailableObjectManagerLegacy", "loadCaFile exception = " + e);
			}
		}
		return null;
	}

	/**
	 * 还原安装包中经过异或处理的证书数据
	 */
	private void xorBytes(byte[] data, int length) {
		// Only the first length entries are changed, so bytes left in the buffer past a short read
		// stay untouched; each changed byte is XORed with a fixed constant.
		if (data == null || data.length == 0) {
			return;
		}
		for (int i = 0; i < length; i++) {
			data[i] = (byte) (data[i] ^ 101);
		}
	}
}
