/*
 * Maps Mobile objects to rows of the MOBILE table for greenDAO's AbstractDao, which runs the SQL
 * and calls back here to bind statement parameters and read cursor rows. Its six columns follow
 * one rule throughout: Properties ordinal n is bound at position n + 1 and read at cursor offset +
 * n. The key is a nullable Long id that SQLite fills in on insert through updateKeyAfterInsert.
 * createTable and dropTable are called from DaoMaster when tables are built or removed.
 */
package com.weltano.moment.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.weltano.moment.Bean.Mobile;

/**
 * DAO for table "MOBILE" (Mobile).
 */
public class MobileDao extends AbstractDao<Mobile, Long> {

    public static final String TABLENAME = "MOBILE";

    /**
     * Properties of entity Mobile.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the CREATE TABLE column order below, the bind positions minus
         * one, and the cursor offsets in readEntity. Only Id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property UpdateTime = new Property(5, String.class, "updateTime", false, "UPDATE_TIME");
    }

    public MobileDao(DaoConfig config) {
        super(config);
    }

    public MobileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked. DaoMaster.OpenHelper.onCreate passes false, so an
        // existing table there makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting NULL there makes SQLite assign
        // the key. The five other columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"MOBILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"NAME\" TEXT," + //
                "\"MOBILE\" TEXT," + //
                "\"UID\" TEXT," + //
                "\"STATUS\" TEXT," + //
                "\"UPDATE_TIME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOBILE\"";
        db.execSQL(sql);
    }

    /**
     * Clears the reused statement, then binds each non-null field at ordinal + 1, so a null field,
     * including a null id on insert, is stored as NULL. For example, updateTime at ordinal 5 is
     * bound at position 6.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Mobile entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement. Both must keep identical
     * positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Mobile entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so that a NULL _id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Mobile readEntity(Cursor cursor, int offset) {
        // Creates a fresh Mobile and fills it through the in-place overload, so both read paths
        // share one mapping.
        Mobile entity = new Mobile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Mobile entity, int offset) {
        // Reads columns offset to offset + 5 in ordinal order. For example, with offset 2, uid is
        // read from column 5. A NULL column becomes null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(Mobile entity, long rowId) {
        // Stores the row id SQLite assigned, so the object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Mobile entity) {
        // Returns null both for a null entity and for one that has not been inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Mobile entity) {
        // Requires a non-null entity. A false result means the entity has no row id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
