/*
 * Reads directory rows from gym_directory through the injected DSLContext, using plain-SQL names
 * rather than generated table classes.
 */
package com.jz.gymchina.jar.resources.service;

import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.table;

import com.jz.jooq.gymchina.resources.tables.pojos.GymDirectory;

import java.util.List;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description 目录服务类，从表gym_directory查询目录
 * */
@Service
public class DirectoryService {

    @Autowired
    private DSLContext dslContext;

    /**
     * @description: 查询在线状态等于isOnline的所有目录
     * @param isOnline: 是否在线
     * @return: java.util.List<com.jz.jooq.gymchina.resources.tables.pojos.GymDirectory>
     */
    public List<GymDirectory> getOnlineDirectories(boolean isOnline) {
        // Only three columns are selected, and online is sent as a bound parameter. fetchInto maps
        // parent_id onto parentId by jOOQ's underscore-to-camelCase matching.
        return dslContext.select(field("id"), field("name"), field("parent_id"))
                .from(table("gym_directory"))
                .where(field("online", Boolean.class).eq(isOnline))
                .fetchInto(GymDirectory.class);
    }
}
