/*
 * Holds one user's head image URL and two lists of AuthorityRelationUser, one for each direction
 * of granting. Each getter returns the stored list itself, not a copy, so changes a caller makes
 * show up here, and each list is null until set.
 */
package com.melrelor.cloudpublishapp.bean.authority;

import java.util.List;

public class AuthorityRelationDto {
    private String myHeadUrl;
    private List<AuthorityRelationUser> grantToOther; // 我授权的人
    private List<AuthorityRelationUser> grantToMeList; // 授权给我的人

    public String getMyHeadUrl() {
        return myHeadUrl;
    }

    public void setMyHeadUrl(String myHeadUrl) {
        this.myHeadUrl = myHeadUrl;
    }

    public List<AuthorityRelationUser> getGrantToOther() {
        return grantToOther;
    }

    public void setGrantToOther(List<AuthorityRelationUser> grantToOther) {
        this.grantToOther = grantToOther;
    }

    public List<AuthorityRelationUser> getGrantToMeList() {
        return grantToMeList;
    }

    public void setGrantToMeList(List<AuthorityRelationUser> grantToMeList) {
        this.grantToMeList = grantToMeList;
    }
}
