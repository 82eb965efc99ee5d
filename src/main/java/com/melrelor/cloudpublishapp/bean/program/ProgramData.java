/*
 * One programme record used in three ways: as a greenDAO table row, as data filled from the
 * platform, and as an Android Parcelable passed between components. The persisted fields go
 * through the all-field constructor and the getters and setters. @Transient keeps
 * programmeDescribe out of the table. The Parcel constructor and writeToParcel copy every field in
 * one fixed sequence. The stored layout text and the parsed layout object are separate fields, and
 * no method here keeps them in step.
 */
package com.melrelor.cloudpublishapp.bean.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardetro.mylibrary.util.JsonUtil;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A programme: as the platform lists it (with its layout in programmeDescribe), and as the local
 * database keeps the user's downloaded ones (the layout as the JSON of programDescribeStr).
 */
@Entity
public class ProgramData implements Parcelable {

    /**
     * Boxed and auto-incremented. A record whose id is null gets a new key from greenDAO when
     * inserted, while a set id names an existing row.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * All numeric fields are boxed, so each can be null. That is why the parcel code writes them
     * with writeValue rather than as primitives.
     */
    private Long ownerid;
    private String programmename;
    private Long describeid;
    private String describemd5;
    private Integer categoryid;
    private Integer status;
    private Integer orientation;
    private Integer screenwidth;
    private Integer screenheight;
    private Integer playtime;
    private String url;
    private Integer type;
    /**
     * Times such as createddtm, starttime and endtime are kept as text, and nothing in this class
     * parses them.
     */
    private String createddtm;
    private Integer deleteflag;
    private String bgMusicName;
    private Integer allowvideo;
    private String starttime;
    private Long materialtotalsize;
    private String endtime;
    private Integer singPlayType;
    /**
     * The capitalised name is kept as it is. Its getter and setter are getState and setState, and
     * the parcel code places it right after singPlayType.
     */
    private Integer State;
    private Integer sourceflag;
    private Integer versionflag;
    private Integer playtype;
    private Long viewscount;
    private Long playcount;
    /**
     * The layout as text, which is stored in the table. Setting it does not change
     * programmeDescribe.
     */
    private String programDescribeStr;

    /**
     * Not stored by greenDAO, so a record loaded from the database has this as null until
     * something sets it.
     */
    @Transient
    private ProgrammeDescribe programmeDescribe;

    /**
     * Leaves every field null.
     */
    public ProgramData() {
    }

    /**
     * Takes every persisted field in declaration order and leaves programmeDescribe out. Adding,
     * removing or reordering a persisted field must be mirrored here as well as in both parcel
     * methods.
     */
    public ProgramData(Long id, Long ownerid, String programmename, Long describeid, String describemd5,
            Integer categoryid, Integer status, Integer orientation, Integer screenwidth,
            Integer screenheight, Integer playtime, String url, Integer type,
            String createddtm, Integer deleteflag, String bgMusicName, Integer allowvideo,
            String starttime, Long materialtotalsize, String endtime, Integer singPlayType,
            Integer State, Integer sourceflag, Integer versionflag, Integer playtype,
            Long viewscount, Long playcount, String programDescribeStr) {
        this.id = id;
        this.ownerid = ownerid;
        this.programmename = programmename;
        this.describeid = describeid;
        this.describemd5 = describemd5;
        this.categoryid = categoryid;
        this.status = status;
        this.orientation = orientation;
        this.screenwidth = screenwidth;
        this.screenheight = screenheight;
        this.playtime = playtime;
        this.url = url;
        this.type = type;
        this.createddtm = createddtm;
        this.deleteflag = deleteflag;
        this.bgMusicName = bgMusicName;
        this.allowvideo = allowvideo;
        this.starttime = starttime;
        this.materialtotalsize = materialtotalsize;
        this.endtime = endtime;
        this.singPlayType = singPlayType;
        this.State = State;
        this.sourceflag = sourceflag;
        this.versionflag = versionflag;
        this.playtype = playtype;
        this.viewscount = viewscount;
        this.playcount = playcount;
        this.programDescribeStr = programDescribeStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(Long ownerid) {
        this.ownerid = ownerid;
    }

    public String getProgrammename() {
        return programmename;
    }

    public void setProgrammename(String programmename) {
        this.programmename = programmename;
    }

    public Long getDescribeid() {
        return describeid;
    }

    public void setDescribeid(Long describeid) {
        this.describeid = describeid;
    }

    public String getDescribemd5() {
        return describemd5;
    }

    public void setDescribemd5(String describemd5) {
        this.describemd5 = describemd5;
    }

    public Integer getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(Integer categoryid) {
        this.categoryid = categoryid;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getOrientation() {
        return orientation;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public Integer getScreenwidth() {
        return screenwidth;
    }

    public void setScreenwidth(Integer screenwidth) {
        this.screenwidth = screenwidth;
    }

    public Integer getScreenheight() {
        return screenheight;
    }

    public void setScreenheight(Integer screenheight) {
        this.screenheight = screenheight;
    }

    public Integer getPlaytime() {
        return playtime;
    }

    public void setPlaytime(Integer playtime) {
        this.playtime = playtime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getCreateddtm() {
        return createddtm;
    }

    public void setCreateddtm(String createddtm) {
        this.createddtm = createddtm;
    }

    public Integer getDeleteflag() {
        return deleteflag;
    }

    public void setDeleteflag(Integer deleteflag) {
        this.deleteflag = deleteflag;
    }

    public String getBgMusicName() {
        return bgMusicName;
    }

    public void setBgMusicName(String bgMusicName) {
        this.bgMusicName = bgMusicName;
    }

    public Integer getAllowvideo() {
        return allowvideo;
    }

    public void setAllowvideo(Integer allowvideo) {
        this.allowvideo = allowvideo;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public Long getMaterialtotalsize() {
        return materialtotalsize;
    }

    public void setMaterialtotalsize(Long materialtotalsize) {
        this.materialtotalsize = materialtotalsize;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public Integer getSingPlayType() {
        return singPlayType;
    }

    public void setSingPlayType(Integer singPlayType) {
        this.singPlayType = singPlayType;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer State) {
        this.State = State;
    }

    public Integer getSourceflag() {
        return sourceflag;
    }

    public void setSourceflag(Integer sourceflag) {
        this.sourceflag = sourceflag;
    }

    public Integer getVersionflag() {
        return versionflag;
    }

    public void setVersionflag(Integer versionflag) {
        this.versionflag = versionflag;
    }

    public Integer getPlaytype() {
        return playtype;
    }

    public void setPlaytype(Integer playtype) {
        this.playtype = playtype;
    }

    public Long getViewscount() {
        return viewscount;
    }

    public void setViewscount(Long viewscount) {
        this.viewscount = viewscount;
    }

    public Long getPlaycount() {
        return playcount;
    }

    public void setPlaycount(Long playcount) {
        this.playcount = playcount;
    }

    public String getProgramDescribeStr() {
        return programDescribeStr;
    }

    public void setProgramDescribeStr(String programDescribeStr) {
        this.programDescribeStr = programDescribeStr;
    }

    /**
     * Returns only what was set or read from a parcel. This class never derives it from
     * programDescribeStr.
     */
    public ProgrammeDescribe getProgrammeDescribe() {
        return programmeDescribe;
    }

    /**
     * Does not update programDescribeStr, so a stored record keeps its old layout text unless that
     * field is set too.
     */
    public void setProgrammeDescribe(ProgrammeDescribe programmeDescribe) {
        this.programmeDescribe = programmeDescribe;
    }

    /**
     * Fields are read in the order writeToParcel writes them; the layout travels as its JSON, so
     * its parsed XML is parsed again where it is needed.
     */
    protected ProgramData(Parcel in) {
        // readValue returns the boxed value or null, matching writeValue, so a null id survives
        // the round trip.
        id = (Long) in.readValue(Long.class.getClassLoader());
        ownerid = (Long) in.readValue(Long.class.getClassLoader());
        // Strings use readString, which also carries null.
        programmename = in.readString();
        describeid = (Long) in.readValue(Long.class.getClassLoader());
        describemd5 = in.readString();
        categoryid = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        orientation = (Integer) in.readValue(Integer.class.getClassLoader());
        screenwidth = (Integer) in.readValue(Integer.class.getClassLoader());
        screenheight = (Integer) in.readValue(Integer.class.getClassLoader());
        playtime = (Integer) in.readValue(Integer.class.getClassLoader());
        url = in.readString();
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        createddtm = in.readString();
        deleteflag = (Integer) in.readValue(Integer.class.getClassLoader());
        bgMusicName = in.readString();
        allowvideo = (Integer) in.readValue(Integer.class.getClassLoader());
        starttime = in.readString();
        materialtotalsize = (Long) in.readValue(Long.class.getClassLoader());
        endtime = in.readString();
        singPlayType = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read between singPlayType and sourceflag, the same slot writeToParcel gives it. A shift
        // of one place would cast a value into the wrong field or fail the cast.
        State = (Integer) in.readValue(Integer.class.getClassLoader());
        sourceflag = (Integer) in.readValue(Integer.class.getClassLoader());
        versionflag = (Integer) in.readValue(Integer.class.getClassLoader());
        playtype = (Integer) in.readValue(Integer.class.getClassLoader());
        viewscount = (Long) in.readValue(Long.class.getClassLoader());
        playcount = (Long) in.readValue(Long.class.getClassLoader());
        // Both layout forms travel: first the stored text, then the object as JSON.
        programDescribeStr = in.readString();
        // The last string is the JSON that writeToParcel wrote, or null when programmeDescribe was
        // null. Whatever JsonUtil.fromJson returns for it becomes programmeDescribe.
        programmeDescribe = JsonUtil.fromJson(in.readString(), ProgrammeDescribe.class);
    }

    /**
     * Android needs this static CREATOR to rebuild ProgramData objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ProgramData> CREATOR = new Parcelable.Creator<ProgramData>() {
        @Override
        public ProgramData createFromParcel(Parcel in) {
            // Reads the fields back in the order writeToParcel wrote them.
            return new ProgramData(in);
        }

        @Override
        public ProgramData[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new ProgramData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly: 29 values, made of the 28
        // persisted fields followed by the layout JSON.
        dest.writeValue(id);
        dest.writeValue(ownerid);
        // Strings go through writeString and boxed numbers through writeValue, which records both
        // the type and a possible null.
        dest.writeString(programmename);
        dest.writeValue(describeid);
        dest.writeString(describemd5);
        dest.writeValue(categoryid);
        dest.writeValue(status);
        dest.writeValue(orientation);
        dest.writeValue(screenwidth);
        dest.writeValue(screenheight);
        dest.writeValue(playtime);
        dest.writeString(url);
        dest.writeValue(type);
        dest.writeString(createddtm);
        dest.writeValue(deleteflag);
        dest.writeString(bgMusicName);
        dest.writeValue(allowvideo);
        dest.writeString(starttime);
        dest.writeValue(materialtotalsize);
        dest.writeString(endtime);
        dest.writeValue(singPlayType);
        // State goes after singPlayType and before sourceflag, the same slot it is read from.
        dest.writeValue(State);
        dest.writeValue(sourceflag);
        dest.writeValue(versionflag);
        dest.writeValue(playtype);
        dest.writeValue(viewscount);
        dest.writeValue(playcount);
        dest.writeString(programDescribeStr);
        // A null object is written as a null string, so the reader still finds a string in the
        // last slot. Otherwise JsonUtil.toJson supplies its JSON.
        dest.writeString(programmeDescribe != null ? JsonUtil.toJson(programmeDescribe) : null);
    }
}
