/*
 * Sums the byte lengths of the files beneath a directory, recursing into each subdirectory.
 */
package com.netease.nimlib.lucene.index;

import java.io.File;

public class DirectorySize {

    /**
     * 获取文件夹所占的存储空间
     *
     * @param dir 文件夹
     * @return 大小
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            // A null listFiles result throws on files.length, and the catch returns the sum
            // reached so far.
            for (int i = 0; i < files.length; i++) {
                size += files[i].isDirectory() ? getDirectorySize(files[i]) : files[i].length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
