/*
 * Maps CustomNotice objects to rows of the CUSTOM_NOTICE SQLite table for greenDAO's AbstractDao,
 * which runs the insert, update, query and delete SQL and calls back into this class to bind
 * parameters and read cursors. The Properties ordinals, the column order in createTable, the bind
 * positions in both bindValues overloads and the cursor offsets in readEntity all describe the
 * same 18 columns and must change together. A column at ordinal n is bound at position n + 1 and
 * read at offset + n. createTable and dropTable are static and are driven by DaoMaster. The row
 * key is the nullable Long id, which SQLite fills in on insert.
 */
package com.weltano.moment.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.weltano.moment.Bean.CustomNotice;

/**
 * DAO for table "CUSTOM_NOTICE" (CustomNotice).
 */
public class CustomNoticeDao extends AbstractDao<CustomNotice, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CUSTOM_NOTICE";

    /**
     * Properties of entity CustomNotice.
     */
    public static class Properties {
        /**
         * Each Property holds the column ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal is the cursor offset used in readEntity, so Id at 0 is read at
         * offset + 0 and bound at position 1. Only Id is the primary key, and every other field is
         * a String stored as TEXT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoticeType = new Property(1, String.class, "noticeType", false, "NOTICE_TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avater = new Property(4, String.class, "avater", false, "AVATER");
        public final static Property Account = new Property(5, String.class, "account", false, "ACCOUNT");
        public final static Property GroupId = new Property(6, String.class, "groupId", false, "GROUP_ID");
        public final static Property Msg = new Property(7, String.class, "msg", false, "MSG");
        public final static Property IsView = new Property(8, String.class, "isView", false, "IS_VIEW");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property Time = new Property(10, String.class, "time", false, "TIME");
        public final static Property MissionNo = new Property(11, String.class, "missionNo", false, "MISSION_NO");
        public final static Property MissionAccNo = new Property(12, String.class, "missionAccNo", false, "MISSION_ACC_NO");
        public final static Property ShareId = new Property(13, String.class, "shareId", false, "SHARE_ID");
        public final static Property Reason = new Property(14, String.class, "reason", false, "REASON");
        public final static Property ReasonExt = new Property(15, String.class, "reasonExt", false, "REASON_EXT");
        public final static Property NoticePicPath = new Property(16, String.class, "noticePicPath", false, "NOTICE_PIC_PATH");
        public final static Property NoticePicCompressPath = new Property(17, String.class, "noticePicCompressPath", false, "NOTICE_PIC_COMPRESS_PATH");
    }

    /**
     * The config carries the table metadata built from Properties. The two-argument form also
     * hands AbstractDao the owning DaoSession.
     */
    public CustomNoticeDao(DaoConfig config) {
        super(config);
    }

    public CustomNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS and does nothing on an
        // existing table. DaoMaster.OpenHelper.onCreate passes false, so there an existing table
        // makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns appear in Properties ordinal order. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so
        // a NULL id on insert lets SQLite choose a new row id that it does not reuse. Every other
        // column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_NOTICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"NOTICE_TYPE\" TEXT," + //
                "\"CONTENT\" TEXT," + //
                "\"NICK_NAME\" TEXT," + //
                "\"AVATER\" TEXT," + //
                "\"ACCOUNT\" TEXT," + //
                "\"GROUP_ID\" TEXT," + //
                "\"MSG\" TEXT," + //
                "\"IS_VIEW\" TEXT," + //
                "\"STATUS\" TEXT," + //
                "\"TIME\" TEXT," + //
                "\"MISSION_NO\" TEXT," + //
                "\"MISSION_ACC_NO\" TEXT," + //
                "\"SHARE_ID\" TEXT," + //
                "\"REASON\" TEXT," + //
                "\"REASON_EXT\" TEXT," + //
                "\"NOTICE_PIC_PATH\" TEXT," + //
                "\"NOTICE_PIC_COMPRESS_PATH\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true, as DevOpenHelper passes, lets the drop succeed when the table is absent;
        // with false a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_NOTICE\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement AbstractDao prepared for an insert or update from the entity, one
     * parameter per column at ordinal + 1, because SQLite parameters start at 1. For example,
     * noticeType at ordinal 1 goes to position 2. A null field is skipped, so its parameter stays
     * NULL after clearBindings. For a new entity whose id is null, that NULL lets AUTOINCREMENT
     * assign the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomNotice entity) {
        // The statement object is reused for many entities, so earlier values are cleared first.
        // Without this, a field that is null now would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String noticeType = entity.getNoticeType();
        if (noticeType != null) {
            stmt.bindString(2, noticeType);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
        String avater = entity.getAvater();
        if (avater != null) {
            stmt.bindString(5, avater);
        }
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(6, account);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(7, groupId);
        }
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(8, msg);
        }
        String isView = entity.getIsView();
        if (isView != null) {
            stmt.bindString(9, isView);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }
        String missionNo = entity.getMissionNo();
        if (missionNo != null) {
            stmt.bindString(12, missionNo);
        }
        String missionAccNo = entity.getMissionAccNo();
        if (missionAccNo != null) {
            stmt.bindString(13, missionAccNo);
        }
        String shareId = entity.getShareId();
        if (shareId != null) {
            stmt.bindString(14, shareId);
        }
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(15, reason);
        }
        String reasonExt = entity.getReasonExt();
        if (reasonExt != null) {
            stmt.bindString(16, reasonExt);
        }
        String noticePicPath = entity.getNoticePicPath();
        if (noticePicPath != null) {
            stmt.bindString(17, noticePicPath);
        }
        String noticePicCompressPath = entity.getNoticePicCompressPath();
        if (noticePicCompressPath != null) {
            stmt.bindString(18, noticePicCompressPath);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement. Any
     * column change must be made in both overloads with identical positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomNotice entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String noticeType = entity.getNoticeType();
        if (noticeType != null) {
            stmt.bindString(2, noticeType);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
        String avater = entity.getAvater();
        if (avater != null) {
            stmt.bindString(5, avater);
        }
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(6, account);
        }
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(7, groupId);
        }
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(8, msg);
        }
        String isView = entity.getIsView();
        if (isView != null) {
            stmt.bindString(9, isView);
        }
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(11, time);
        }
        String missionNo = entity.getMissionNo();
        if (missionNo != null) {
            stmt.bindString(12, missionNo);
        }
        String missionAccNo = entity.getMissionAccNo();
        if (missionAccNo != null) {
            stmt.bindString(13, missionAccNo);
        }
        String shareId = entity.getShareId();
        if (shareId != null) {
            stmt.bindString(14, shareId);
        }
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(15, reason);
        }
        String reasonExt = entity.getReasonExt();
        if (reasonExt != null) {
            stmt.bindString(16, reasonExt);
        }
        String noticePicPath = entity.getNoticePicPath();
        if (noticePicPath != null) {
            stmt.bindString(17, noticePicPath);
        }
        String noticePicCompressPath = entity.getNoticePicCompressPath();
        if (noticePicCompressPath != null) {
            stmt.bindString(18, noticePicCompressPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. Checking isNull first keeps a NULL _id as
        // null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CustomNotice readEntity(Cursor cursor, int offset) {
        // Builds an empty CustomNotice and fills it through the in-place overload, so both read
        // paths share one column mapping.
        CustomNotice entity = new CustomNotice();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CustomNotice entity, int offset) {
        // offset is the cursor index of this entity's first column, which is nonzero when its
        // columns follow others in the row. For example, with offset 3, content at ordinal 2 is
        // read from column 5. Each NULL column becomes null rather than an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoticeType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvater(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsView(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMissionNo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMissionAccNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShareId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setReason(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReasonExt(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNoticePicPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setNoticePicCompressPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(CustomNotice entity, long rowId) {
        // Runs after an insert with the row id SQLite assigned. Writing it back into the entity
        // lets later update or delete calls on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CustomNotice entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CustomNotice entity) {
        // Unlike getKey, this needs a non-null entity, because getId is called directly. A false
        // result marks an entity that has no row id yet.
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that CustomNotice objects can be written into in place, as
     * readEntity(Cursor, CustomNotice, int) does through its setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
