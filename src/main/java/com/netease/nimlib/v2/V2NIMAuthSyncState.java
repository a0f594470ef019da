/*
 * Extends the auth state with per-type data sync progress and the last kicked-offline detail, held
 * in a second singleton reached through getSyncInstance. updateDataSyncState stores one detail per
 * sync type, replacing any earlier one, and clearDataSyncStates empties them. getDataSyncDetails
 * reports the stored details and pads the list with waiting entries for each type that the
 * configured sync level requires but that has no entry yet.
 */
package com.netease.nimlib.v2;

import com.netease.nimlib.push.PushSettings;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMDataSyncDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.v2.auth.impl.DataSyncDetailImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 带数据同步状态的V2SDK状态汇总
 */
public class V2NIMAuthSyncState extends V2NIMAuthState {

    private static final V2NIMAuthSyncState instance2 = new V2NIMAuthSyncState();

    public static V2NIMAuthSyncState getSyncInstance() {
        return instance2;
    }

    private V2NIMAuthSyncState() {
    }

    private V2NIMKickedOfflineDetail kickedOfflineDetail;

    public V2NIMKickedOfflineDetail getKickedOfflineDetail() {
        return kickedOfflineDetail;
    }

    public void setKickedOfflineDetail(V2NIMKickedOfflineDetail kickedOfflineDetail) {
        this.kickedOfflineDetail = kickedOfflineDetail;
    }

    /**
     * The EnumMap keeps at most one entry per type, in enum order, and is wrapped so that single
     * put, get and clear calls are synchronized.
     */
    protected final Map<V2NIMDataSyncType, DataSyncDetailImpl> dataSyncStates = Collections.synchronizedMap(new EnumMap<V2NIMDataSyncType, DataSyncDetailImpl>(V2NIMDataSyncType.class));

    public void updateDataSyncState(V2NIMDataSyncType dataSyncType, V2NIMDataSyncState dataSyncState) {
        dataSyncStates.put(dataSyncType, new DataSyncDetailImpl(dataSyncType, dataSyncState));
    }

    public List<V2NIMDataSyncDetail> getDataSyncDetails() {
        // While logged out, the result is an empty list whatever the map holds.
        if (getLoginStatus() == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT) {
            return new ArrayList<>(0);
        }

        Map<V2NIMDataSyncType, DataSyncDetailImpl> snapshotSyncStates = dataSyncStates;

        // Copying the values fixes the list that is returned. Entries for types outside the
        // required set still appear in it.
        List<V2NIMDataSyncDetail> ret = new ArrayList<>(snapshotSyncStates.values());

        V2NIMDataSyncLevel syncLevel = PushSettings.getInstance().getDataSyncLevel();
        Set<V2NIMDataSyncType> requiredTypes = new HashSet<>();
        // A null level counts as full, so every type is required; any other level requires only
        // the main type. For example, a non-full level with an empty map yields a single main
        // entry in the waiting state.
        if (syncLevel == null || syncLevel == V2NIMDataSyncLevel.V2NIM_DATA_SYNC_TYPE_LEVEL_FULL) {
            requiredTypes.addAll(Arrays.asList(V2NIMDataSyncType.values()));
        } else {
            requiredTypes.add(V2NIMDataSyncType.V2NIM_DATA_SYNC_MAIN);
        }
        for (V2NIMDataSyncType type : requiredTypes) {
            if (!snapshotSyncStates.containsKey(type)) {
                ret.add(new DataSyncDetailImpl(type, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_WAITING));
            }
        }

        return ret;
    }

    public void clearDataSyncStates() {
        dataSyncStates.clear();
    }
}
