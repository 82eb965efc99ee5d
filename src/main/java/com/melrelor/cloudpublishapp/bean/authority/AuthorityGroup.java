/*
 * Holds one permission group record: group id, owner id, member count, group name, a delete flag
 * and a creation time string. Every field is a nullable wrapper or String with a plain getter and
 * setter, and nothing checks or converts the values.
 */
package com.melrelor.cloudpublishapp.bean.authority;

public class AuthorityGroup {
    private Long id;//组ID
    private Integer ownerid;//本人ID
    private Integer usernumber;//组内人员数量
    private String rolename;//组名字
    /**
     * No values for this flag are defined here, and it is null until set.
     */
    private Integer deleteflag;
    /**
     * Kept as a raw String, with no date parsing done in this class.
     */
    private String createddtm;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(Integer ownerid) {
        this.ownerid = ownerid;
    }

    public Integer getUsernumber() {
        return usernumber;
    }

    public void setUsernumber(Integer usernumber) {
        this.usernumber = usernumber;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public Integer getDeleteflag() {
        return deleteflag;
    }

    public void setDeleteflag(Integer deleteflag) {
        this.deleteflag = deleteflag;
    }

    public String getCreateddtm() {
        return createddtm;
    }

    public void setCreateddtm(String createddtm) {
        this.createddtm = createddtm;
    }
}
