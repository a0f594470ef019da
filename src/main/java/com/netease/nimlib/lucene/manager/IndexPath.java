/*
 * Builds the per-account index directory as rootPath/name/lucene/index, for example
 * rootPath/u1/lucene/index, and logs it.
 */
package com.netease.nimlib.lucene.manager;

import com.netease.nimlib.util.storage.StoragePaths;
import com.netease.nimlib.log.Logger;

public class IndexPath {

    public static String buildIndexPath(String name) {
        String path = StoragePaths.rootPath + "/" + name + "/lucene/index";
        Logger.d("LuceneIndex", "lucene index path=" + path);
        return path;
    }

}
