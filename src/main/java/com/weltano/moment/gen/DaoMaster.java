/*
 * Holds the schema for four DAO classes. It creates or drops all of their tables, and it registers
 * each DAO so that its DaoConfig is stored in daoConfigMap. It then opens DaoSession objects that
 * share those configs and the one Database. OpenHelper creates the tables the first time a
 * database file is opened, and DevOpenHelper handles a version change by dropping and recreating
 * them.
 */
package com.weltano.moment.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and DatabaseOpenHelper. Opening a file stored with a lower
     * version makes the helper call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CustomNoticeDao.createTable(db, ifNotExists);
        MobileDao.createTable(db, ifNotExists);
        ChainDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CustomNoticeDao.dropTable(db, ifExists);
        MobileDao.dropTable(db, ifExists);
        ChainDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface and delegates to the
        // Database constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that DAO's table and adds it to daoConfigMap,
        // which every new session receives.
        registerDaoClass(CustomNoticeDao.class);
        registerDaoClass(MobileDao.class);
        registerDaoClass(ChainDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // Uses the Session identity scope, so within one session loading the same key returns the
        // same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables when the database is first made. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passes false because the database file is new, so none of the tables exist yet.
            createAllTables(db, false);
        }
    }

    /** For development: drops all tables on a schema upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every table is dropped with IF EXISTS and rebuilt empty, so all stored rows are lost
            // on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
