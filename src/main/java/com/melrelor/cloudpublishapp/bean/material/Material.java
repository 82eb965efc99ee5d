/*
 * Holds id, name and url; only url can be set through this class, and the others have no accessors
 * here.
 */
package com.melrelor.cloudpublishapp.bean.material;

/**
 * A media file of the user's material library.
 */
public class Material {

    private Long id;
    private String name;
    private String url;

    public Material() {
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
