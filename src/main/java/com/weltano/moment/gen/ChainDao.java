/*
 * Maps Chain objects to rows of the CHAIN table through greenDAO. Properties fixes the column
 * order of each field. bindValues writes the fields as 1-based statement parameters in that order,
 * and readEntity reads them back from 0-based cursor columns shifted by offset, so all three must
 * change together. The Long id is an autoincrement primary key. It is copied onto the entity after
 * insert, and getKey and hasKey use it to tell saved objects from unsaved ones.
 */
package com.weltano.moment.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.weltano.moment.Model.Chain;

/**
 * DAO for table "CHAIN" (Chain).
 */
public class ChainDao extends AbstractDao<Chain, Long> {

    public static final String TABLENAME = "CHAIN";

    /**
     * Properties of entity Chain.
     */
    public static class Properties {
        /**
         * Ordinal 0, marked as the primary key and stored in the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property GroupId = new Property(3, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(4, String.class, "groupName", false, "GROUP_NAME");
        public final static Property Total = new Property(5, String.class, "total", false, "TOTAL");
        public final static Property Rows = new Property(6, String.class, "rows", false, "ROWS");
    }

    public ChainDao(DaoConfig config) {
        super(config);
    }

    public ChainDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except the key is TEXT, including TOTAL and ROWS, which matches their
        // String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"UID\" TEXT," + //
                "\"NICKNAME\" TEXT," + //
                "\"GROUP_ID\" TEXT," + //
                "\"GROUP_NAME\" TEXT," + //
                "\"TOTAL\" TEXT," + //
                "\"ROWS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist raises an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chain entity) {
        // Bindings are cleared first because the statement is reused. A null field is then
        // skipped, and its parameter stays NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns the next autoincrement key.
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
        String total = entity.getTotal();
        if (total != null) {
            stmt.bindString(6, total);
        }
        String rows = entity.getRows();
        if (rows != null) {
            stmt.bindString(7, rows);
        }
    }

    /**
     * Makes the same bindings for the platform SQLiteStatement. Both overloads must list the same
     * columns in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Chain entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(4, groupId);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(5, groupName);
        }
        String total = entity.getTotal();
        if (total != null) {
            stmt.bindString(6, total);
        }
        String rows = entity.getRows();
        if (rows != null) {
            stmt.bindString(7, rows);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Chain readEntity(Cursor cursor, int offset) {
        // Builds an empty Chain and fills it through the overload below.
        Chain entity = new Chain();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chain entity, int offset) {
        // Cursor index offset + n must match Properties ordinal n. A NULL column becomes a null
        // field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotal(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRows(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Chain entity, long rowId) {
        // Stores the new row id on the entity so that later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Chain entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Chain entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }
}
