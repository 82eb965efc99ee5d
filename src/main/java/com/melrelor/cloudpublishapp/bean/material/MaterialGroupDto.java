/*
 * A named group with its materials; it has no accessors, so its private fields are reached only by
 * reflection.
 */
package com.melrelor.cloudpublishapp.bean.material;

import java.util.List;

/**
 * A group of the material library.
 */
public class MaterialGroupDto {

    private Long id;
    private String name;
    private List<Material> materialList;

    public MaterialGroupDto() {
    }
}
