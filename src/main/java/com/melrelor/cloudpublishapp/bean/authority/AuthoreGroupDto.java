/*
 * A read-only pair of lists with no setters; either list is null unless it was filled from
 * outside, so check it before iterating.
 */
package com.melrelor.cloudpublishapp.bean.authority;

import com.melrelor.cloudpublishapp.bean.user.User;

import java.util.List;

/**
 * Authority groups (roles) and the colleagues they can be granted to.
 */
public class AuthoreGroupDto {

    private List<AuthorityGroup> roleList;
    private List<User> friendList;

    public AuthoreGroupDto() {
    }

    public List<AuthorityGroup> getRoleList() {
        return roleList;
    }

    public List<User> getFriendList() {
        return friendList;
    }
}
