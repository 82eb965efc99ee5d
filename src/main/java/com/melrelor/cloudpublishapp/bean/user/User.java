/*
 * Represents a platform user as plain fields and serves two roles. As a Parcelable it carries the
 * account's basic fields between Android components. As a Parent for the expandable RecyclerView
 * library, its children are that user's ProgramData rows. The adapter reads getChildList and
 * isInitiallyExpanded, and the list itself is filled through setProgramGroupItems.
 */
package com.melrelor.cloudpublishapp.bean.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.melrelor.cloudpublishapp.bean.authority.AuthorityGroup;
import com.melrelor.cloudpublishapp.bean.program.ProgramData;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the platform (the account, a colleague, a buyer). As a group of the issued-programme
 * list it holds the programmes the user issued.
 */
public class User implements Parent<ProgramData>, Parcelable {

    private Long id;
    private String userid;
    private String nickname;
    private String headimgurl;
    private String phone;
    private String password;
    private String remark;
    private String companyname;
    private String companyaddress;
    private Integer managerstatus; //1 管理员
    private User manageruser;
    private List<AuthorityGroup> rolelist;
    /**
     * Starts as an empty list, so getChildList never yields null unless setProgramGroupItems is
     * given null.
     */
    private List<ProgramData> programGroupItems = new ArrayList<>();
    /** The account's own extends (UserApi.getUserExtends): balance, whether a cash password is set, the bound WeChat. */
    private Float money;
    private Boolean hasCashPassword;
    private String wechatNickname;

    public User() {
    }

    public Long getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public Integer getManagerstatus() {
        return managerstatus;
    }

    public User getManageruser() {
        return manageruser;
    }

    public List<AuthorityGroup> getRolelist() {
        return rolelist;
    }

    /**
     * The nickname, or the phone number when there is none.
     */
    public Float getMoney() {
        return money;
    }

    public Boolean getHasCashPassword() {
        return hasCashPassword;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    /**
     * Falls back to the phone when the nickname is null or empty; the result is null when both are
     * absent.
     */
    public String showName() {
        return nickname != null && !nickname.isEmpty() ? nickname : phone;
    }

    /**
     * Stores the list itself, not a copy, so later changes by the caller show through
     * getChildList.
     */
    public void setProgramGroupItems(List<ProgramData> programGroupItems) {
        this.programGroupItems = programGroupItems;
    }

    @Override
    public List<ProgramData> getChildList() {
        return programGroupItems;
    }

    /**
     * Always open: the list does not let a user's group be collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }

    /**
     * Reads the fields writeToParcel writes, in its order. The manager, roles and programmes are
     * not parceled: a copy has no manager, no roles and an empty programme list.
     */
    protected User(Parcel in) {
        // readValue is used for the boxed id and managerstatus so that a null written by
        // writeValue comes back as null rather than zero; the casts follow from that.
        id = (Long) in.readValue(Long.class.getClassLoader());
        userid = in.readString();
        nickname = in.readString();
        headimgurl = in.readString();
        phone = in.readString();
        password = in.readString();
        remark = in.readString();
        companyname = in.readString();
        companyaddress = in.readString();
        // money, hasCashPassword and wechatNickname are not read either, so a parceled copy loses
        // the balance, the cash-password flag and the WeChat nickname.
        managerstatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten values. Any field added here must be read at the same position in the Parcel
        // constructor, or every later field shifts.
        dest.writeValue(id);
        dest.writeString(userid);
        dest.writeString(nickname);
        dest.writeString(headimgurl);
        dest.writeString(phone);
        dest.writeString(password);
        dest.writeString(remark);
        dest.writeString(companyname);
        dest.writeString(companyaddress);
        dest.writeValue(managerstatus);
    }
}
