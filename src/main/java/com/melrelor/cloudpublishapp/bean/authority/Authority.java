/*
 * id is a boxed Integer and may be null, while pid is a primitive that reads 0 when it was never
 * set.
 */
package com.melrelor.cloudpublishapp.bean.authority;

/**
 * One authority of the tree; pid is its parent's id.
 */
public class Authority {

    private Integer id;
    private int pid;
    private String authorityname;

    public Authority() {
    }

    public Integer getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getAuthorityname() {
        return authorityname;
    }
}
