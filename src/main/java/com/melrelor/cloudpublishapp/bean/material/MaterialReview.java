/*
 * A read-only pair of URLs, one for the material and one for its thumbnail; neither is checked for
 * null here.
 */
package com.melrelor.cloudpublishapp.bean.material;

/**
 * A material waiting for review.
 */
public class MaterialReview {

    private String url;
    private String thumbnailurl;

    public MaterialReview() {
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailurl() {
        return thumbnailurl;
    }
}
