/*
 * Ties the usage database to its single DAO. The constructor registers UsageRecordModelDao so that
 * sessions can build it from daoConfigMap. OpenHelper creates the table when the file is first
 * made at schema version 1.
 */
package jkh_health.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master of the usage database: knows its DAOs and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UsageRecordModelDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        UsageRecordModelDao.createTable(db, ifNotExists);
    }

    @Override
    public DaoSession newSession() {
        // The default session uses a session-wide identity scope, so reading the same key twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database file is first made.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // The false flag is used because onCreate runs only on a fresh file, where the table
            // cannot exist yet.
            createAllTables(db, false);
        }
    }
}
