/*
 * Holds primary and backup server address arrays and merges them, treating a null array as empty
 * in every method.
 */
package com.netease.nimlib.v2.nos.lbs;

import java.io.Serializable;

final class ServerList implements Serializable {

    private String[] primary;
    private String[] backup;

    ServerList(String[] primary, String[] backup) {
        this.primary = primary;
        this.backup = backup;
    }

    /**
     * 获得所有服务器地址
     *
     * @return 主服务器地址在前, 备份服务器地址在后
     */
    String[] concat() {
        int primaryLength = primary == null ? 0 : primary.length;
        int backupLength = backup == null ? 0 : backup.length;
        // Example: two primary entries and a null backup give length 2 + 0 = 2, filled by the
        // primary loop alone, so i ends equal to the array length.
        String[] all = new String[primaryLength + backupLength];
        int i = 0;
        if (primary != null) {
            for (String v : primary) {
                all[i++] = v;
            }
        }
        if (backup != null) {
            for (String v : backup) {
                all[i++] = v;
            }
        }
        return all;
    }

    int backupCount() {
        return backup == null ? 0 : backup.length;
    }

    int primaryCount() {
        return primary == null ? 0 : primary.length;
    }
}
