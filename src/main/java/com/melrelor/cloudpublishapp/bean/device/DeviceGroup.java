/*
 * A terminal group that can pass between components as a Parcelable: writeToParcel flattens the
 * fields, and CREATOR rebuilds them through the Parcel constructor. The two must list the fields
 * in the same order and with matching read and write kinds. Otherwise every later value is read
 * from the wrong bytes. The setters let a group be built locally rather than from data.
 */
package com.melrelor.cloudpublishapp.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A terminal group of the tree; pid is the parent group, amount the terminals it holds. parent
 * holds the JSON of the groups below it when the platform sends them along.
 */
public class DeviceGroup implements Parcelable {

    private Long id;
    private long pid;
    private String groupname;
    private int amount;
    private long ownerid;
    private boolean leaf;
    private String createddtm;
    private Integer granttype;
    private Integer type; //1 单个终端
    private String name;
    private String parent; //子分组的JSON

    public DeviceGroup() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setOwnerid(long ownerid) {
        this.ownerid = ownerid;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public void setCreateddtm(String createddtm) {
        this.createddtm = createddtm;
    }

    public Integer getGranttype() {
        return granttype;
    }

    public void setGranttype(Integer granttype) {
        this.granttype = granttype;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    /**
     * Fields are read in the order writeToParcel writes them.
     */
    protected DeviceGroup(Parcel in) {
        // Boxed fields go through readValue and writeValue, which record a type tag and allow
        // null; readLong or readInt could not carry a null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        pid = in.readLong();
        groupname = in.readString();
        amount = in.readInt();
        ownerid = in.readLong();
        // A boolean travels as one byte: 1 for true, 0 for false.
        leaf = in.readByte() != 0;
        createddtm = in.readString();
        granttype = (Integer) in.readValue(Integer.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        parent = in.readString();
    }

    /**
     * The platform finds this public static field by the name CREATOR to unparcel the class;
     * renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<DeviceGroup> CREATOR = new Parcelable.Creator<DeviceGroup>() {
        @Override
        public DeviceGroup createFromParcel(Parcel in) {
            return new DeviceGroup(in);
        }

        @Override
        public DeviceGroup[] newArray(int size) {
            return new DeviceGroup[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; a new field has to be added to
        // both, at the same position.
        dest.writeValue(id);
        dest.writeLong(pid);
        dest.writeString(groupname);
        dest.writeInt(amount);
        dest.writeLong(ownerid);
        dest.writeByte((byte) (leaf ? 1 : 0));
        dest.writeString(createddtm);
        dest.writeValue(granttype);
        dest.writeValue(type);
        dest.writeString(name);
        dest.writeString(parent);
    }
}
