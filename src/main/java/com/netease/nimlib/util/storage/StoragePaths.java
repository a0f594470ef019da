/*
 * Holds the SDK's storage root and builds directory and file paths for each category under it.
 * init must run first to set rootPath; getDir then joins the root with a StorageType subdirectory
 * and creates that directory on demand, and getPath appends a file name to the result.
 */
package com.netease.nimlib.util.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * SDK 的存储目录：根目录为 SDKOptions.sdkStorageRootPath，未设置时为应用私有目录下的 "nim"；
 * 各分类文件在根目录的子目录下（见 {@link StorageType}）。
 */
public class StoragePaths {

    /**
     * SDK 数据根目录，不以 "/" 结尾；{@link #init(Context, String)} 之前为 null
     */
    public static String rootPath;

    public static void init(Context context, String sdkStorageRootPath) {
        String root = TextUtils.isEmpty(sdkStorageRootPath)
                ? context.getFilesDir().getAbsolutePath() + File.separator + "nim"
                : sdkStorageRootPath;
        // Trailing separators are removed so that the join in getDir adds exactly one, e.g.
        // "/x/nim//" becomes "/x/nim"; a bare "/" is kept as it is.
        while (root.length() > 1 && root.endsWith(File.separator)) {
            root = root.substring(0, root.length() - 1);
        }
        rootPath = root;
    }

    /**
     * 某类文件的目录（以 "/" 结尾），不存在时创建，例如 "/data/.../nim/log/"
     */
    public static String getDir(StorageType type) {
        // With rootPath "/x/nim" and TYPE_LOG this gives "/x/nim/log/"; the trailing slash comes
        // from the type's path.
        String dir = rootPath + File.separator + type.getPath();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * 某类文件下名为 name 的文件路径
     */
    public static String getPath(String name, StorageType type) {
        // name is appended with no separator added, so "a.txt" under TYPE_IMAGE gives
        // "/x/nim/image/a.txt".
        return getDir(type) + name;
    }

    public static String buildPath(String name, StorageType type) {
        return getPath(name, type);
    }
}
