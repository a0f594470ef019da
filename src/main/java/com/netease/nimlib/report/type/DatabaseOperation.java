/*
 * Gives database operations (open, close, WAL checkpoint, SQL, transaction) fixed integer codes
 * for reports and maps a code back to its operation.
 */
package com.netease.nimlib.report.type;

public enum DatabaseOperation {

    // 打开数据库
    kOpen(0),

    // 关闭数据库
    kClose(1),

    // WAL CheckPoint
    kWalCheckPoint(2),

    // 执行SQL语句
    kExecuteSQL(3),

    // 事务
    kTransaction(4);

    private int value;

    DatabaseOperation(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Compares the code against each constant in turn and returns null when nothing matches, for
     * example 5.
     */
    public static DatabaseOperation valueOf(int value) {

        for (DatabaseOperation operation : DatabaseOperation.values()) {
            if(operation.getValue() == value) {
                return operation;
            }
        }

        return null;
    }
}
