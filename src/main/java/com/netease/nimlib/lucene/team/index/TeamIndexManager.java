/*
 * Keeps a Lucene index of team names in step with the team database tables, doing all index writes
 * on one background HandlerThread. Callers post requests through the singleton, and the handler
 * runs them one at a time: a debounced sync copies rows from the normal and super team tables into
 * the index in units of up to 1000 ids, starting at the seq id the indexer holds for each table. A
 * name update rewrites the given teams' records, and each of the two delete requests clears one
 * team kind. Searches bypass the handler and run on the caller's thread, replying through a
 * Responder. destroyInstance stops the thread and closes the indexer, and a later getInstance
 * builds a fresh manager.
 */
package com.netease.nimlib.lucene.team.index;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.netease.nimlib.SdkConfig;
import com.netease.nimlib.database.TeamTableName;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.search.convert.IndexRecordBuilder;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.search.model.team.NIMTeamIndexRecord;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.transaction.Responder;
import com.netease.nimlib.v2.team.impl.TeamImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 群名增量索引manager
 */
public final class TeamIndexManager {

    private static final String TAG = "LuceneIndexTeamManager";

    /**
     * The index path comes from LuceneSupport at construction, so it is fixed to the account that
     * is current when the singleton is created.
     */
    private final TeamLuceneIndex indexer = new TeamLuceneIndex(SdkConfig.getContext(), LuceneSupport.getIndexPath());
    private static TeamIndexManager instance;
    /**
     * Set by initHandler and nulled by stopHandler; each posting method checks it, so requests
     * that arrive after release are dropped silently.
     */
    private TeamIndexHandler handler;

    private TeamIndexManager() {
        initHandler();
    }

    private void release() {
        // Pending messages are dropped, the looper quit and its thread waited for before the
        // indexer closes, so no queued or running message touches a closed index.
        TeamIndexHandler current = handler;
        // current is captured first because stopHandler sets the field to null, and the looper's
        // thread is still needed for the join.
        stopHandler();
        if (current != null) {
            Thread thread = current.getLooper().getThread();
            // The join is skipped when release runs on the handler thread itself, since that
            // thread would wait on its own end forever.
            if (thread != Thread.currentThread()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and release goes on to close the indexer
                    // without waiting further.
                    Thread.currentThread().interrupt();
                }
            }
        }
        indexer.close();
    }

    /**
     * Lazily creates the singleton under the class lock; creation also starts its handler thread.
     */
    public synchronized static TeamIndexManager getInstance() {
        if (instance == null) {
            instance = new TeamIndexManager();
            Logger.d(TAG, "create " + TAG + " instance");
        }
        return instance;
    }

    public synchronized static void destroyInstance() {
        if (instance != null) {
            // release finishes before the field is cleared, and both methods share the class lock,
            // so a concurrent getInstance waits until the old index is closed.
            instance.release();
            instance = null;
            Logger.d(TAG, "destroy " + TAG + " instance");
        }
    }

    // 调度Sync
    public final void scheduleSync() {
        if (handler == null) {
            return;
        }
        handler.scheduleSync();
    }

    // 修改群名
    public final void updateTeamNames(ArrayList<TeamImpl> teams) {
        if (handler == null) {
            return;
        }
        handler.postUpdateTeamNames(teams);
    }

    // 清空普通群
    public final void postDeleteNormal() {
        if (handler == null) {
            return;
        }
        handler.postDeleteNormal();
    }

    // 清空高级群
    public final void postDeleteSuper() {
        if (handler == null) {
            return;
        }
        handler.postDeleteSuper();
    }

    private void syncAllDatabases() {
        // The normal-team table is synced under key 65536 and the super-team table under 65537;
        // syncTable picks the record builder by the same key.
        syncTable(TeamTableName.getNormalTeamTableName(), 65536L);
        syncTable(TeamTableName.getSuperTeamTableName(), 65537L);
    }

    private void syncTable(String tableName, long seqIdType) {
        try {
            // A -1 max row id here, or a -1 seq id below, ends the sync for this table without
            // touching the index.
            long maxId = TeamDBHelperV2.queryMaxRowId(tableName);
            if (maxId == -1) {
                return;
            }
            long seqId = indexer.getSeqId(seqIdType);
            if (seqId == -1) {
                return;
            }
            Logger.d(TAG, String.format("try sync %s %s from %s to %s", tableName, seqIdType, seqId, maxId));
            // 按seqId从db table中取最新数据
            long last = seqId;
            // Example: seqId 0 and maxId 2500 give units 0 to 1000, 1000 to 2000 and 2000 to 2500,
            // the last clamped to maxId; each unit passes next to syncRecords as the new seq id.
            while (last < maxId) {
                long next = last + 1000L;
                next = next > maxId ? maxId : next;
                if (seqIdType == 65536L) {
                    List<NIMTeamIndexRecord> list = IndexRecordBuilder.buildTeamRecords(tableName, last, next);
                    if (indexer.syncRecords(seqIdType, next, list)) {
                        Logger.d(TAG, "done sync unit from " + last + " to " + next);
                        last = next;
                    } else {
                        // The first failed unit stops the loop, and no later unit is tried in this
                        // pass.
                        break;
                    }
                } else if (seqIdType == 65537L) {
                    List<NIMTeamIndexRecord> list = IndexRecordBuilder.buildSuperTeamRecords(tableName, last, next);
                    if (indexer.syncRecords(seqIdType, next, list)) {
                        Logger.d(TAG, "done sync unit from " + last + " to " + next);
                        last = next;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed here, so a failure in the normal table still
            // lets syncAllDatabases go on to the super table, and the handler thread keeps
            // running.
            e.printStackTrace();
            Logger.e(TAG, "do sync error", e);
        }
    }

    private boolean updateRecords(List<TeamImpl> team) {
        List<NIMTeamIndexRecord> list = new ArrayList<>();
        for (TeamImpl t : team) {
            // Teams for which toTeamRecord returns null are left out rather than passed to the
            // indexer.
            NIMTeamIndexRecord record = IndexRecordBuilder.toTeamRecord(t);
            if (record != null) {
                list.add(record);
            }
        }
        return indexer.updateRecords(list);
    }

    private boolean clearNormalIndex() {
        return indexer.deleteAllTeams();
    }

    private boolean clearSuperIndex() {
        return indexer.deleteAllSuperTeams();
    }

    private class TeamIndexHandler extends Handler {

        public TeamIndexHandler(Looper looper) {
            super(looper);
        }

        void scheduleSync() {
            // Removing any pending sync before posting a new one debounces it: calls within one
            // second collapse into one sync a second after the last call.
            removeMessages(1);
            sendMessageDelayed(obtainMessage(1), 1000L);
        }

        void postUpdateTeamNames(ArrayList<TeamImpl> team) {
            // The list itself travels in the message, so changing it after posting affects what
            // the handler indexes.
            obtainMessage(7, team).sendToTarget();
        }

        void postDeleteNormal() {
            obtainMessage(5).sendToTarget();
        }

        void postDeleteSuper() {
            obtainMessage(6).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 sync, 7 name update, 5 clear normal teams, 6 clear super teams; all run on
            // the single handler thread, so posted work never overlaps.
            switch (msg.what) {
                case 1:
                    syncAllDatabases();
                    break;
                case 7:
                    // A null or non-ArrayList obj is logged and skipped.
                    if (!(msg.obj instanceof ArrayList)) {
                        Logger.e(TAG, "modify team names message.obj type error: " + msg.obj);
                        break;
                    }
                    ArrayList team = (ArrayList) msg.obj;
                    boolean result = updateRecords(team);
                    Logger.d(TAG, "modify team names " + CollectionUtils.joinToString(team) + ", result=" + result);
                    break;
                case 5:
                    Logger.d(TAG, "delete all normal, result=" + clearNormalIndex());
                    break;
                case 6:
                    Logger.d(TAG, "delete all super, result=" + clearSuperIndex());
                    break;
                default:
                    break;
            }
        }
    }

    public void searchTeams(Responder responder, V2NIMTeamSearchParams params, String nextToken) {
        // Runs synchronously on the caller's thread, so it can overlap with work running on the
        // handler thread.
        TeamLuceneIndex.SearchResult result = indexer.searchTeams(params, nextToken);
        int size = result.getRecords().size();
        int limit = params.getLimit();
        try {
            // A page token is encoded only when the page came back full; e.g. limit 10 with 7 hits
            // skips encoding.
            if (size >= limit) {
                TeamSearchTokenCodec.encodeToken(params, result.getNextPageToken());
            }
            // Each TeamImpl is returned as the V2NIMTeam itself, with no conversion copy.
            List<V2NIMTeam> teamList = CollectionUtils.map(result.getRecords(), new CollectionUtils.Transformer<TeamImpl, V2NIMTeam>() {
                @Override
                public V2NIMTeam transform(TeamImpl item) {
                    return toTeam(item);
                }

                public V2NIMTeam toTeam(TeamImpl teamImpl) {
                    return teamImpl;
                }
            });
            responder.applyCode(200).setReply(teamList).dispatch();
        } catch (Exception e) {
            // Any exception while encoding the token or mapping the results turns into an
            // internal-error reply in place of the 200 reply.
            Logger.e("LuceneIndexTeamManager", "createPageToken", e);
            responder.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), "searchTeamsByName createPageToken: " + e).dispatch();
        }
    }

    private synchronized void initHandler() {
        // Repeated calls keep the existing handler and thread.
        if (handler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new TeamIndexHandler(thread.getLooper());
    }

    private synchronized void stopHandler() {
        if (handler == null) {
            return;
        }
        // Pending messages are removed before the looper quits, and nulling the field makes the
        // posting methods stop sending.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        handler = null;
    }
}
