/*
 * Maps User objects to rows of the USER table for greenDAO's AbstractDao, which runs the SQL and
 * calls back here to bind statement parameters and read cursor rows. The twelve columns are
 * described four times: in Properties, in the CREATE TABLE text, in the two bindValues overloads,
 * and in readEntity. All four must list them in the same order, because ordinal n is bound at
 * position n + 1 and read at cursor offset + n. The key is a nullable Long id that SQLite assigns
 * on insert and that updateKeyAfterInsert copies back into the object. DaoMaster calls the static
 * createTable and dropTable.
 */
package com.weltano.moment.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.weltano.moment.Model.User;

/**
 * DAO for table "USER" (User).
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.
     */
    public static class Properties {
        /**
         * The ordinal in each Property is the cursor offset used in readEntity and one less than
         * the bind position. For example, Total at ordinal 11 is bound at 12. Only Id is the
         * primary key, and every other field is a String stored as TEXT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Signature = new Property(5, String.class, "signature", false, "SIGNATURE");
        public final static Property Autograph = new Property(6, String.class, "autograph", false, "AUTOGRAPH");
        public final static Property Address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property AgencyType = new Property(8, String.class, "agencyType", false, "AGENCY_TYPE");
        public final static Property Brand = new Property(9, String.class, "brand", false, "BRAND");
        public final static Property UserLevel = new Property(10, String.class, "userLevel", false, "USER_LEVEL");
        public final static Property Total = new Property(11, String.class, "total", false, "TOTAL");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes the owning DaoSession as well as the table config built from Properties.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, as DaoMaster.OpenHelper.onCreate passes, an existing USER table
        // makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must follow the Properties ordinals. The AUTOINCREMENT primary key
        // lets SQLite choose the id whenever NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"UID\" TEXT," + //
                "\"MOBILE\" TEXT," + //
                "\"NICKNAME\" TEXT," + //
                "\"GENDER\" TEXT," + //
                "\"SIGNATURE\" TEXT," + //
                "\"AUTOGRAPH\" TEXT," + //
                "\"ADDRESS\" TEXT," + //
                "\"AGENCY_TYPE\" TEXT," + //
                "\"BRAND\" TEXT," + //
                "\"USER_LEVEL\" TEXT," + //
                "\"TOTAL\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true lets the drop succeed when the table is absent, as DevOpenHelper relies
        // on.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement AbstractDao prepared for an insert or update, binding each non-null
     * field at ordinal + 1. For example, agencyType at ordinal 8 goes to position 9. Skipped
     * fields stay NULL after clearBindings, and a null id on insert lets SQLite assign the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement is reused across entities. Clearing it first keeps a field that is null
        // now from inheriting the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
        String autograph = entity.getAutograph();
        if (autograph != null) {
            stmt.bindString(7, autograph);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        String agencyType = entity.getAgencyType();
        if (agencyType != null) {
            stmt.bindString(9, agencyType);
        }
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(10, brand);
        }
        String userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindString(11, userLevel);
        }
        String total = entity.getTotal();
        if (total != null) {
            stmt.bindString(12, total);
        }
    }

    /**
     * Same binding for a raw Android SQLiteStatement. Any column added, removed or moved must be
     * changed here and in the overload above alike.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(3, mobile);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(6, signature);
        }
        String autograph = entity.getAutograph();
        if (autograph != null) {
            stmt.bindString(7, autograph);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }
        String agencyType = entity.getAgencyType();
        if (agencyType != null) {
            stmt.bindString(9, agencyType);
        }
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(10, brand);
        }
        String userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindString(11, userLevel);
        }
        String total = entity.getTotal();
        if (total != null) {
            stmt.bindString(12, total);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so that a NULL _id comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Creates an empty User and fills it through the in-place overload, so both read paths
        // share one mapping.
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // offset is the index of this entity's first column in the cursor row. For example, with
        // offset 4, nickname at ordinal 3 is read from column 7. Every NULL column is set to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSignature(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAutograph(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAgencyType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBrand(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserLevel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTotal(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Copies the row id from the insert into the entity, so later updates and deletes of the
        // same object address its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // Returns null both for a null entity and for one that has not been inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // Calls getId directly, so the entity must not be null. A false result means it has no row
        // yet.
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that User objects can be refreshed in place through the
     * setters readEntity uses.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
