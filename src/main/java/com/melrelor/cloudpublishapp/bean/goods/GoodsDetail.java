/*
 * A read-only goods record: its cover pictures arrive as one string and its materials as
 * ThrowMaterial entries.
 */
package com.melrelor.cloudpublishapp.bean.goods;

import java.util.List;

/**
 * Goods (an ad slot) with its pictures and the materials shown on it.
 */
public class GoodsDetail {

    private String address;
    private String coverimg; //逗号分隔
    private String description;
    /**
     * pictureCount is held separately and is not derived from coverimg here, so the two can
     * differ.
     */
    private Integer pictureCount;
    private List<ThrowMaterial> userMaterials;

    public GoodsDetail() {
    }

    public String getAddress() {
        return address;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public String getDescription() {
        return description;
    }

    public Integer getPictureCount() {
        return pictureCount;
    }

    public List<ThrowMaterial> getUserMaterials() {
        return userMaterials;
    }
}
