package com.netease.nimlib.lucene.team.index;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.log.Logger;

public class LuceneSupport {
    //save team index in a dir which is named as the lucene in the account directory;
    public static String getIndexPath() {
        // Each account gets its own team index directory under the storage root. TeamIndexManager
        // reads this path once, at construction.
        String path =  StoragePaths.rootPath + "/" + AccountInfo.getAccount() + "/lucene/team";
        Logger.d("LuceneTeamIndexConfig", "lucene team index path=" + path);
        return path;
    }

    //true is the team index feature is enabled. Now we always think the feature is on.
    public static boolean isTeamIndexEnabled() {
        return true;
    }

    //true is the pinyin search feature is enabled. Now we always think the feature is on.
    public static boolean isPinyinEnabled() {
        return true;
    }
}
