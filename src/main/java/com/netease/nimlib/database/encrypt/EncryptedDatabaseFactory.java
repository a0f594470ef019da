package com.netease.nimlib.database.encrypt;

/**
 * 加密库，同 {@link EncryptedDatabaseAdapter}
 */
public class EncryptedDatabaseFactory extends EncryptedDatabaseAdapter {

    public EncryptedDatabaseFactory(String account) {
        super(account);
    }
}
