/*
 * Collects the path, file name and byte size of each SDK database file that exists on disk, and
 * returns them as a list through notifySuccess. It checks the message database, then the main
 * database, then the V2 main database only when SdkConfig enables it, so the list holds zero to
 * three entries in that order.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsService;
import com.netease.nimlib.sdk.v2.statistics.model.V2NIMDatabaseInfo;
import com.netease.nimlib.v2.database.V2MainDatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StatisticsServiceImpl extends BaseService implements V2NIMStatisticsService {

    private static final String TAG = "V2NIMStatisticsService";

    @Override
    public void getDatabaseInfos(V2NIMSuccessCallback<List<V2NIMDatabaseInfo>> successCallBack, V2NIMFailureCallback failureCallBack) {
        if (!checkInvoke("getDatabaseInfos")) {
            return;
        }
        // Each database is probed in its own try block, so a failure to resolve one path is logged
        // and the remaining databases are still reported.
        List<V2NIMDatabaseInfo> databaseInfos = new ArrayList<>();
        try {
            String dbMsgPath = DatabaseManager.getInstance().getMsgDb().getPath(SdkConfig.getContext());
            File file = new File(dbMsgPath);
            // A path whose file does not exist is skipped rather than reported with size zero.
            if (file.exists()) {
                V2NIMDatabaseInfo v2NIMDatabaseInfo = new V2NIMDatabaseInfo(dbMsgPath, file.getName(), file.length());
                databaseInfos.add(v2NIMDatabaseInfo);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "get MsgDb path error", e);
        }
        try {
            String mainDbMsgPath = DatabaseManager.getInstance().getMainDb().getPath(SdkConfig.getContext());
            File mainFile = new File(mainDbMsgPath);
            if (mainFile.exists()) {
                V2NIMDatabaseInfo v2NIMDatabaseInfo = new V2NIMDatabaseInfo(mainDbMsgPath, mainFile.getName(), mainFile.length());
                databaseInfos.add(v2NIMDatabaseInfo);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "get MainDb path error", e);

        }
        if (SdkConfig.isV2MainDbEnabled()) {
            try {
                String v2mainDbMsgPath = V2MainDatabaseManager.getInstance().getOpenedDatabase().getPath(SdkConfig.getContext());
                File mainFile = new File(v2mainDbMsgPath);
                if (mainFile.exists()) {
                    V2NIMDatabaseInfo v2NIMDatabaseInfo = new V2NIMDatabaseInfo(v2mainDbMsgPath, mainFile.getName(), mainFile.length());
                    databaseInfos.add(v2NIMDatabaseInfo);
                }
            } catch (Exception e) {
                Logger.error(TAG, "get V2MainDb path error", e);
            }
        }
        // Reports success even when every probe failed or found no file, in which case the list is
        // empty.
        notifySuccess(databaseInfos);
    }
}
