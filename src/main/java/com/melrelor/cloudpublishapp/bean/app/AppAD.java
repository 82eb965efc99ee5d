/*
 * Read-only: it has no setters, so its three strings stay null unless they are filled by
 * reflection, as a JSON mapper does.
 */
package com.melrelor.cloudpublishapp.bean.app;

/**
 * The start-up advertisement.
 */
public class AppAD {

    private String name;
    private String imgurl;
    private String detailsimgurl;

    public AppAD() {
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getDetailsimgurl() {
        return detailsimgurl;
    }
}
