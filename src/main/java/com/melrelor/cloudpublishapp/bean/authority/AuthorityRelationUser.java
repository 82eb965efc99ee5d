/*
 * Only the nickname can be read; id and headimgurl are held but have no getter here.
 */
package com.melrelor.cloudpublishapp.bean.authority;

/**
 * A user an authority is granted to or from.
 */
public class AuthorityRelationUser {

    private Long id;
    private String nickname;
    private String headimgurl;

    public AuthorityRelationUser() {
    }

    public String getNickname() {
        return nickname;
    }
}
