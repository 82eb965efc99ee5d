/*
 * Maps HMessage entities to the HMESSAGE table for greenDAO. Properties fixes each column's
 * position, and createTable lays the columns out in that order. bindValues writes an entity's
 * fields into an insert or update statement, while readEntity and readKey build or refresh
 * entities from cursor rows. All four must agree on the column order, so a new field needs a new
 * Property, a new column at the end of the CREATE statement, a bind at the next index and a read
 * at the next offset.
 */
package com.melrelor.cloudpublishapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrelor.cloudpublishapp.bean.message.HMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HMESSAGE".
*/
public class HMessageDao extends AbstractDao<HMessage, Long> {

    public static final String TABLENAME = "HMESSAGE";

    /**
     * Properties of entity HMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the column's
     * position in createTable, bindValues and readEntity.
     */
    public static class Properties {
        /**
         * Id maps to the _id column; the true flag marks it as the primary key that greenDAO uses
         * for loads, updates, deletes and the identity scope.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Senderid = new Property(1, Long.class, "senderid", false, "SENDERID");
        public final static Property Touserid = new Property(2, Long.class, "touserid", false, "TOUSERID");
        public final static Property Msgtype = new Property(3, String.class, "msgtype", false, "MSGTYPE");
        public final static Property Msgcontent = new Property(4, String.class, "msgcontent", false, "MSGCONTENT");
        public final static Property Createddtm = new Property(5, String.class, "createddtm", false, "CREATEDDTM");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        /**
         * Category is a primitive int, unlike the boxed Integer columns around it, which is why
         * its column is NOT NULL and it is bound and read without null checks.
         */
        public final static Property Category = new Property(7, int.class, "category", false, "CATEGORY");
        public final static Property Approvetype = new Property(8, Integer.class, "approvetype", false, "APPROVETYPE");
        public final static Property Approvalstatus = new Property(9, Integer.class, "approvalstatus", false, "APPROVALSTATUS");
        public final static Property BeId = new Property(10, Long.class, "beId", false, "BE_ID");
        /**
         * The ListStr columns hold plain text; this DAO stores and returns those strings unchanged
         * and never parses them.
         */
        public final static Property DeviceListStr = new Property(11, String.class, "deviceListStr", false, "DEVICE_LIST_STR");
        public final static Property ProgramListStr = new Property(12, String.class, "programListStr", false, "PROGRAM_LIST_STR");
        public final static Property ApproveListStr = new Property(13, String.class, "approveListStr", false, "APPROVE_LIST_STR");
        public final static Property StartDate = new Property(14, String.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(15, String.class, "endDate", false, "END_DATE");
    }

    /**
     * DaoSession always uses the two-argument form below, which ties the DAO to its session.
     */
    public HMessageDao(DaoConfig config) {
        super(config);
    }
    
    public HMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so a repeated create does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is the platform's message id, so it is not AUTOINCREMENT: insertOrReplace keeps
        // one row per message.
        db.execSQL("CREATE TABLE " + constraint + "\"HMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SENDERID\" INTEGER," + // 1: senderid
                "\"TOUSERID\" INTEGER," + // 2: touserid
                "\"MSGTYPE\" TEXT," + // 3: msgtype
                "\"MSGCONTENT\" TEXT," + // 4: msgcontent
                "\"CREATEDDTM\" TEXT," + // 5: createddtm
                "\"STATUS\" INTEGER," + // 6: status
                "\"CATEGORY\" INTEGER NOT NULL," + // 7: category
                "\"APPROVETYPE\" INTEGER," + // 8: approvetype
                "\"APPROVALSTATUS\" INTEGER," + // 9: approvalstatus
                "\"BE_ID\" INTEGER," + // 10: beId
                "\"DEVICE_LIST_STR\" TEXT," + // 11: deviceListStr
                "\"PROGRAM_LIST_STR\" TEXT," + // 12: programListStr
                "\"APPROVE_LIST_STR\" TEXT," + // 13: approveListStr
                "\"START_DATE\" TEXT," + // 14: startDate
                "\"END_DATE\" TEXT);"); // 15: endDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HMessage entity) {
        // clearBindings first resets every parameter to NULL. Statements are reused across
        // entities, so a field skipped below for being null would otherwise keep the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are one-based, so each one is the Property ordinal plus one: Id at
            // ordinal 0 binds at 1, and EndDate at ordinal 15 binds at 16. A null id leaves _id
            // NULL, and SQLite then assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Long senderid = entity.getSenderid();
        if (senderid != null) {
            stmt.bindLong(2, senderid);
        }
 
        Long touserid = entity.getTouserid();
        if (touserid != null) {
            stmt.bindLong(3, touserid);
        }
 
        String msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindString(4, msgtype);
        }
 
        String msgcontent = entity.getMsgcontent();
        if (msgcontent != null) {
            stmt.bindString(5, msgcontent);
        }
 
        String createddtm = entity.getCreateddtm();
        if (createddtm != null) {
            stmt.bindString(6, createddtm);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
        // Bound without a null check, matching the int Property and the NOT NULL column.
        stmt.bindLong(8, entity.getCategory());
 
        Integer approvetype = entity.getApprovetype();
        if (approvetype != null) {
            stmt.bindLong(9, approvetype);
        }
 
        Integer approvalstatus = entity.getApprovalstatus();
        if (approvalstatus != null) {
            stmt.bindLong(10, approvalstatus);
        }
 
        Long beId = entity.getBeId();
        if (beId != null) {
            stmt.bindLong(11, beId);
        }
 
        String deviceListStr = entity.getDeviceListStr();
        if (deviceListStr != null) {
            stmt.bindString(12, deviceListStr);
        }
 
        String programListStr = entity.getProgramListStr();
        if (programListStr != null) {
            stmt.bindString(13, programListStr);
        }
 
        String approveListStr = entity.getApproveListStr();
        if (approveListStr != null) {
            stmt.bindString(14, approveListStr);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(15, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(16, endDate);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload above, but for the platform
     * SQLiteStatement. greenDAO picks one overload depending on the database wrapper, so an edit
     * to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long senderid = entity.getSenderid();
        if (senderid != null) {
            stmt.bindLong(2, senderid);
        }
 
        Long touserid = entity.getTouserid();
        if (touserid != null) {
            stmt.bindLong(3, touserid);
        }
 
        String msgtype = entity.getMsgtype();
        if (msgtype != null) {
            stmt.bindString(4, msgtype);
        }
 
        String msgcontent = entity.getMsgcontent();
        if (msgcontent != null) {
            stmt.bindString(5, msgcontent);
        }
 
        String createddtm = entity.getCreateddtm();
        if (createddtm != null) {
            stmt.bindString(6, createddtm);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
        stmt.bindLong(8, entity.getCategory());
 
        Integer approvetype = entity.getApprovetype();
        if (approvetype != null) {
            stmt.bindLong(9, approvetype);
        }
 
        Integer approvalstatus = entity.getApprovalstatus();
        if (approvalstatus != null) {
            stmt.bindLong(10, approvalstatus);
        }
 
        Long beId = entity.getBeId();
        if (beId != null) {
            stmt.bindLong(11, beId);
        }
 
        String deviceListStr = entity.getDeviceListStr();
        if (deviceListStr != null) {
            stmt.bindString(12, deviceListStr);
        }
 
        String programListStr = entity.getProgramListStr();
        if (programListStr != null) {
            stmt.bindString(13, programListStr);
        }
 
        String approveListStr = entity.getApproveListStr();
        if (approveListStr != null) {
            stmt.bindString(14, approveListStr);
        }
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(15, startDate);
        }
 
        String endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindString(16, endDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. Column offset+0 is _id,
        // and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity through HMessage's all-field constructor, whose parameter order must
        // follow the column order. NULL columns become null for the boxed fields, and category is
        // read directly with getInt.
        HMessage entity = new HMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // senderid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // touserid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgtype
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgcontent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createddtm
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // category
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // approvetype
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // approvalstatus
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // beId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // deviceListStr
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // programListStr
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // approveListStr
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // startDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // endDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HMessage entity, int offset) {
        // Overwrites every field of an existing object with the row's values, null included, so a
        // caller holding that object sees the row's current state and no field keeps an old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSenderid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTouserid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMsgtype(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgcontent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateddtm(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // No isNull check is made here because the column's NOT NULL constraint keeps NULL out of
        // it.
        entity.setCategory(cursor.getInt(offset + 7));
        entity.setApprovetype(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setApprovalstatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBeId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDeviceListStr(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProgramListStr(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setApproveListStr(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStartDate(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEndDate(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HMessage entity, long rowId) {
        // After an insert, the new row id is copied into the entity. Because _id is an INTEGER
        // PRIMARY KEY it aliases SQLite's rowid, so the value equals the stored key. For example,
        // inserting a message with a null id that SQLite numbers 42 leaves entity.getId() as 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HMessage entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HMessage entity) {
        // Returns false for an entity whose id was never set, such as one built before it was
        // inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on HMessage rows.
        return true;
    }
}
