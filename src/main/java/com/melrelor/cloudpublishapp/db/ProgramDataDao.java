/*
 * Maps ProgramData objects to rows of one SQLite table and back, as a greenDAO AbstractDao keyed
 * by a Long id. Properties fixes each field's ordinal and column name. The two bindValues methods
 * write an entity's fields into statement parameters at ordinal plus one, and the two readEntity
 * methods read them from a cursor at offset plus ordinal, so all of them must list the fields in
 * the same order. createTable and dropTable are static and act on a Database passed in, without
 * needing a DAO instance. After an insert, the generated row id is written back into the entity,
 * and hasKey and getKey then report it.
 */
package com.melrelor.cloudpublishapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melrelor.cloudpublishapp.bean.program.ProgramData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROGRAM_DATA".
*/
public class ProgramDataDao extends AbstractDao<ProgramData, Long> {

    /**
     * Table name for callers such as raw queries; the SQL in createTable and dropTable spells the
     * same name out instead of reading this field, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "PROGRAM_DATA";

    /**
     * Properties of entity ProgramData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name. Id is the only key, at ordinal 0 and mapped to the _id column. The
         * ordinals run from 0 to 27 without gaps and drive every bind and cursor index below, so
         * adding a field in the middle shifts all later indices.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ownerid = new Property(1, Long.class, "ownerid", false, "OWNERID");
        public final static Property Programmename = new Property(2, String.class, "programmename", false, "PROGRAMMENAME");
        public final static Property Describeid = new Property(3, Long.class, "describeid", false, "DESCRIBEID");
        public final static Property Describemd5 = new Property(4, String.class, "describemd5", false, "DESCRIBEMD5");
        public final static Property Categoryid = new Property(5, Integer.class, "categoryid", false, "CATEGORYID");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property Orientation = new Property(7, Integer.class, "orientation", false, "ORIENTATION");
        public final static Property Screenwidth = new Property(8, Integer.class, "screenwidth", false, "SCREENWIDTH");
        public final static Property Screenheight = new Property(9, Integer.class, "screenheight", false, "SCREENHEIGHT");
        public final static Property Playtime = new Property(10, Integer.class, "playtime", false, "PLAYTIME");
        /**
         * Worked example: Url has ordinal 11, so bindValues binds it at parameter 12 and
         * readEntity reads it from cursor column offset + 11.
         */
        public final static Property Url = new Property(11, String.class, "url", false, "URL");
        public final static Property Type = new Property(12, Integer.class, "type", false, "TYPE");
        public final static Property Createddtm = new Property(13, String.class, "createddtm", false, "CREATEDDTM");
        public final static Property Deleteflag = new Property(14, Integer.class, "deleteflag", false, "DELETEFLAG");
        public final static Property BgMusicName = new Property(15, String.class, "bgMusicName", false, "BG_MUSIC_NAME");
        public final static Property Allowvideo = new Property(16, Integer.class, "allowvideo", false, "ALLOWVIDEO");
        public final static Property Starttime = new Property(17, String.class, "starttime", false, "STARTTIME");
        public final static Property Materialtotalsize = new Property(18, Long.class, "materialtotalsize", false, "MATERIALTOTALSIZE");
        public final static Property Endtime = new Property(19, String.class, "endtime", false, "ENDTIME");
        public final static Property SingPlayType = new Property(20, Integer.class, "singPlayType", false, "SING_PLAY_TYPE");
        public final static Property State = new Property(21, Integer.class, "State", false, "STATE");
        public final static Property Sourceflag = new Property(22, Integer.class, "sourceflag", false, "SOURCEFLAG");
        public final static Property Versionflag = new Property(23, Integer.class, "versionflag", false, "VERSIONFLAG");
        public final static Property Playtype = new Property(24, Integer.class, "playtype", false, "PLAYTYPE");
        public final static Property Viewscount = new Property(25, Long.class, "viewscount", false, "VIEWSCOUNT");
        public final static Property Playcount = new Property(26, Long.class, "playcount", false, "PLAYCOUNT");
        /**
         * Last ordinal, 27; with Id at 0 the entity has 28 columns, which matches parameter 28 in
         * bindValues and the 28 constructor arguments in readEntity.
         */
        public final static Property ProgramDescribeStr = new Property(27, String.class, "programDescribeStr", false, "PROGRAM_DESCRIBE_STR");
    }


    /**
     * Builds the DAO from the table configuration alone, with no DaoSession passed to the base
     * class.
     */
    public ProgramDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the given DaoSession to the base class.
     */
    public ProgramDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists; with false, SQLite raises an error if the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names and types must agree with Properties: Long and Integer fields use INTEGER
        // and String fields use TEXT. No column except _id has a constraint, so every other column
        // accepts the NULLs that bindValues leaves for null fields. Because _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, inserting a NULL id makes SQLite assign a new row id that is not
        // reused from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"PROGRAM_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OWNERID\" INTEGER," + // 1: ownerid
                "\"PROGRAMMENAME\" TEXT," + // 2: programmename
                "\"DESCRIBEID\" INTEGER," + // 3: describeid
                "\"DESCRIBEMD5\" TEXT," + // 4: describemd5
                "\"CATEGORYID\" INTEGER," + // 5: categoryid
                "\"STATUS\" INTEGER," + // 6: status
                "\"ORIENTATION\" INTEGER," + // 7: orientation
                "\"SCREENWIDTH\" INTEGER," + // 8: screenwidth
                "\"SCREENHEIGHT\" INTEGER," + // 9: screenheight
                "\"PLAYTIME\" INTEGER," + // 10: playtime
                "\"URL\" TEXT," + // 11: url
                "\"TYPE\" INTEGER," + // 12: type
                "\"CREATEDDTM\" TEXT," + // 13: createddtm
                "\"DELETEFLAG\" INTEGER," + // 14: deleteflag
                "\"BG_MUSIC_NAME\" TEXT," + // 15: bgMusicName
                "\"ALLOWVIDEO\" INTEGER," + // 16: allowvideo
                "\"STARTTIME\" TEXT," + // 17: starttime
                "\"MATERIALTOTALSIZE\" INTEGER," + // 18: materialtotalsize
                "\"ENDTIME\" TEXT," + // 19: endtime
                "\"SING_PLAY_TYPE\" INTEGER," + // 20: singPlayType
                "\"STATE\" INTEGER," + // 21: State
                "\"SOURCEFLAG\" INTEGER," + // 22: sourceflag
                "\"VERSIONFLAG\" INTEGER," + // 23: versionflag
                "\"PLAYTYPE\" INTEGER," + // 24: playtype
                "\"VIEWSCOUNT\" INTEGER," + // 25: viewscount
                "\"PLAYCOUNT\" INTEGER," + // 26: playcount
                "\"PROGRAM_DESCRIBE_STR\" TEXT);"); // 27: programDescribeStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Mirrors createTable: ifExists true adds IF EXISTS so a missing table is not an error,
        // while false makes SQLite fail when the table is absent; either way, all rows in the
        // table are lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROGRAM_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills one statement from the entity through greenDAO's Database abstraction. Parameter i
     * holds the field with ordinal i - 1, so parameter 1 is id and parameter 28 is
     * programDescribeStr. Each null field is skipped and so stays NULL after clearBindings.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ProgramData entity) {
        // Resets every parameter to NULL first; if the statement is used again for a second
        // entity, any field that is null on that entity would otherwise keep the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets the AUTOINCREMENT key choose the row id on
        // insert; an id that is already set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownerid = entity.getOwnerid();
        if (ownerid != null) {
            stmt.bindLong(2, ownerid);
        }
 
        String programmename = entity.getProgrammename();
        if (programmename != null) {
            stmt.bindString(3, programmename);
        }
 
        Long describeid = entity.getDescribeid();
        if (describeid != null) {
            stmt.bindLong(4, describeid);
        }
 
        String describemd5 = entity.getDescribemd5();
        if (describemd5 != null) {
            stmt.bindString(5, describemd5);
        }
 
        // Integer fields are widened to long for bindLong; for example, a categoryid of 3 is bound
        // as 3L, and readEntity narrows it back with getInt.
        Integer categoryid = entity.getCategoryid();
        if (categoryid != null) {
            stmt.bindLong(6, categoryid);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Integer orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindLong(8, orientation);
        }
 
        Integer screenwidth = entity.getScreenwidth();
        if (screenwidth != null) {
            stmt.bindLong(9, screenwidth);
        }
 
        Integer screenheight = entity.getScreenheight();
        if (screenheight != null) {
            stmt.bindLong(10, screenheight);
        }
 
        Integer playtime = entity.getPlaytime();
        if (playtime != null) {
            stmt.bindLong(11, playtime);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(13, type);
        }
 
        // Text fields such as createddtm, starttime and endtime are stored as the given strings,
        // with no parsing or format check here.
        String createddtm = entity.getCreateddtm();
        if (createddtm != null) {
            stmt.bindString(14, createddtm);
        }
 
        Integer deleteflag = entity.getDeleteflag();
        if (deleteflag != null) {
            stmt.bindLong(15, deleteflag);
        }
 
        String bgMusicName = entity.getBgMusicName();
        if (bgMusicName != null) {
            stmt.bindString(16, bgMusicName);
        }
 
        Integer allowvideo = entity.getAllowvideo();
        if (allowvideo != null) {
            stmt.bindLong(17, allowvideo);
        }
 
        String starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindString(18, starttime);
        }
 
        Long materialtotalsize = entity.getMaterialtotalsize();
        if (materialtotalsize != null) {
            stmt.bindLong(19, materialtotalsize);
        }
 
        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(20, endtime);
        }
 
        Integer singPlayType = entity.getSingPlayType();
        if (singPlayType != null) {
            stmt.bindLong(21, singPlayType);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(22, state);
        }
 
        Integer sourceflag = entity.getSourceflag();
        if (sourceflag != null) {
            stmt.bindLong(23, sourceflag);
        }
 
        Integer versionflag = entity.getVersionflag();
        if (versionflag != null) {
            stmt.bindLong(24, versionflag);
        }
 
        Integer playtype = entity.getPlaytype();
        if (playtype != null) {
            stmt.bindLong(25, playtype);
        }
 
        Long viewscount = entity.getViewscount();
        if (viewscount != null) {
            stmt.bindLong(26, viewscount);
        }
 
        Long playcount = entity.getPlaycount();
        if (playcount != null) {
            stmt.bindLong(27, playcount);
        }
 
        // Last parameter, 28; the count of parameters must equal the number of columns in the
        // statement the base class builds from Properties.
        String programDescribeStr = entity.getProgramDescribeStr();
        if (programDescribeStr != null) {
            stmt.bindString(28, programDescribeStr);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but on a raw Android SQLiteStatement. Both
     * overloads must change together, or rows written through one path would differ from rows
     * written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ProgramData entity) {
        // Cleared for the same reason as in the other overload, so that null fields bind as NULL
        // instead of keeping an earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long ownerid = entity.getOwnerid();
        if (ownerid != null) {
            stmt.bindLong(2, ownerid);
        }
 
        String programmename = entity.getProgrammename();
        if (programmename != null) {
            stmt.bindString(3, programmename);
        }
 
        Long describeid = entity.getDescribeid();
        if (describeid != null) {
            stmt.bindLong(4, describeid);
        }
 
        String describemd5 = entity.getDescribemd5();
        if (describemd5 != null) {
            stmt.bindString(5, describemd5);
        }
 
        Integer categoryid = entity.getCategoryid();
        if (categoryid != null) {
            stmt.bindLong(6, categoryid);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        Integer orientation = entity.getOrientation();
        if (orientation != null) {
            stmt.bindLong(8, orientation);
        }
 
        Integer screenwidth = entity.getScreenwidth();
        if (screenwidth != null) {
            stmt.bindLong(9, screenwidth);
        }
 
        Integer screenheight = entity.getScreenheight();
        if (screenheight != null) {
            stmt.bindLong(10, screenheight);
        }
 
        Integer playtime = entity.getPlaytime();
        if (playtime != null) {
            stmt.bindLong(11, playtime);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(13, type);
        }
 
        String createddtm = entity.getCreateddtm();
        if (createddtm != null) {
            stmt.bindString(14, createddtm);
        }
 
        Integer deleteflag = entity.getDeleteflag();
        if (deleteflag != null) {
            stmt.bindLong(15, deleteflag);
        }
 
        String bgMusicName = entity.getBgMusicName();
        if (bgMusicName != null) {
            stmt.bindString(16, bgMusicName);
        }
 
        Integer allowvideo = entity.getAllowvideo();
        if (allowvideo != null) {
            stmt.bindLong(17, allowvideo);
        }
 
        String starttime = entity.getStarttime();
        if (starttime != null) {
            stmt.bindString(18, starttime);
        }
 
        Long materialtotalsize = entity.getMaterialtotalsize();
        if (materialtotalsize != null) {
            stmt.bindLong(19, materialtotalsize);
        }
 
        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(20, endtime);
        }
 
        Integer singPlayType = entity.getSingPlayType();
        if (singPlayType != null) {
            stmt.bindLong(21, singPlayType);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(22, state);
        }
 
        Integer sourceflag = entity.getSourceflag();
        if (sourceflag != null) {
            stmt.bindLong(23, sourceflag);
        }
 
        Integer versionflag = entity.getVersionflag();
        if (versionflag != null) {
            stmt.bindLong(24, versionflag);
        }
 
        Integer playtype = entity.getPlaytype();
        if (playtype != null) {
            stmt.bindLong(25, playtype);
        }
 
        Long viewscount = entity.getViewscount();
        if (viewscount != null) {
            stmt.bindLong(26, viewscount);
        }
 
        Long playcount = entity.getPlaycount();
        if (playcount != null) {
            stmt.bindLong(27, playcount);
        }
 
        String programDescribeStr = entity.getProgramDescribeStr();
        if (programDescribeStr != null) {
            stmt.bindString(28, programDescribeStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, from cursor column offset. It checks isNull first so that a
        // NULL _id gives null, because what getLong returns for NULL is left to the Cursor
        // implementation.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ProgramData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the current row, reading field ordinal n at cursor column
        // offset + n. Offset is nonzero when these columns follow others in a wider row; for
        // example, with offset 10 the id is at column 10 and programDescribeStr is at column 37.
        // Every column is checked with isNull first so that SQL NULL becomes a null field. The
        // arguments must follow the order in which the ProgramData constructor declares its
        // parameters.
        ProgramData entity = new ProgramData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ownerid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // programmename
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // describeid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // describemd5
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // categoryid
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // orientation
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // screenwidth
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // screenheight
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // playtime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // url
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // type
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // createddtm
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // deleteflag
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bgMusicName
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // allowvideo
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // starttime
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // materialtotalsize
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // endtime
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // singPlayType
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // State
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // sourceflag
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // versionflag
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // playtype
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // viewscount
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // playcount
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // programDescribeStr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProgramData entity, int offset) {
        // Refills an existing entity in place, using the same indices as the constructor-based
        // readEntity. Every field is overwritten, so a NULL column clears any value the object
        // held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwnerid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProgrammename(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescribeid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDescribemd5(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCategoryid(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setOrientation(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setScreenwidth(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setScreenheight(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setPlaytime(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCreateddtm(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDeleteflag(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setBgMusicName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAllowvideo(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setStarttime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMaterialtotalsize(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setEndtime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSingPlayType(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setState(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setSourceflag(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setVersionflag(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setPlaytype(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setViewscount(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setPlaycount(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setProgramDescribeStr(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ProgramData entity, long rowId) {
        // Copies the row id that SQLite returned for the insert into the entity. Because _id is an
        // INTEGER PRIMARY KEY, that row id is the _id value, so the object in memory and the row
        // now share one key.
        entity.setId(rowId);
        // The same key goes back to the base class, so it sees the id that was just stored on the
        // entity.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ProgramData entity) {
        // A null entity gives a null key instead of an exception; an entity that was never
        // inserted and has no id set also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ProgramData entity) {
        // True once the entity has an id, whether it was set by updateKeyAfterInsert or by the
        // caller; unlike getKey, it calls entity.getId() directly, so it needs a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class it may write into this entity, which
        // updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
