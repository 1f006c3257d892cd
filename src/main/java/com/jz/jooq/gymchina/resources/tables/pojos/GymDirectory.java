/*
 * Holds one row's id, name and parentId. Tests show a null or blank parentId makes that row a
 * cache root.
 */
package com.jz.jooq.gymchina.resources.tables.pojos;

/**
 * @description 表gym_directory的POJO，由jOOQ的fetchInto填充字段
 * */
public class GymDirectory {

    private String id;

    private String name;

    private String parentId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
