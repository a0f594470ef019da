/*
 * Builds the team-member search index directory under the storage root, one folder per current
 * account, logging the path on every call.
 */
package com.netease.nimlib.lucene.teammember;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.log.Logger;

import java.io.File;

/**
 * teamMember index path config
 * <p>
 * tag（账号）
 */
public class LuceneTeamMemberIndexPath {

    /**
     * tag
     * <p>
     * 当前账号
     *
     * @return 索引文件存储路径
     */
    public static String getIndexPath() {
        String tag = AccountInfo.getAccount();
        // With no account, the literal folder name "null" is used, so all such calls share one
        // directory.
        if (tag == null) {
            tag = "null";
        }

        // For example, root "/data/x" and account "abc" give "/data/x/abc/lucene_team_member"
        // where the separator is "/".
        String path = StoragePaths.rootPath + File.separator + tag + File.separator + "lucene_team_member";

        Logger.d("LuceneTeamMemberIndexConfig", "lucene index path=" + path);

        return path;
    }
}
