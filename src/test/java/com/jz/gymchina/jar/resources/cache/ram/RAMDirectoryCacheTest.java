/*
 * Tests the directory cache against an H2 in-memory database. One Spring context and one database
 * are shared by every test in the class. Each test rewrites the table through load and then
 * refreshes the cache. The test then checks roots, names, children, breadth-first posterities and
 * nearest-first ancestors, including depth limits, offline rows, blank parents and an empty table.
 */
package com.jz.gymchina.jar.resources.cache.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jz.gymchina.jar.resources.ResourcesApplication;

import java.util.Arrays;
import java.util.List;

import org.jooq.DSLContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * @description 通过启动类的Spring上下文，在H2内存库上测试目录缓存
 * */
public class RAMDirectoryCacheTest {

    private static AnnotationConfigApplicationContext context;

    private static DSLContext dsl;

    private static RAMDirectoryCache cache;

    @BeforeClass
    public static void startContext() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs, so the schema
        // survives between separate connections.
        System.setProperty("jdbc.url", "jdbc:h2:mem:gym;MODE=MySQL;DB_CLOSE_DELAY=-1");
        System.setProperty("jdbc.user", "sa");
        System.setProperty("jdbc.password", "");
        // The properties must be set before this line because the dslContext bean reads them
        // through @Value.
        context = new AnnotationConfigApplicationContext(ResourcesApplication.class);
        dsl = context.getBean(DSLContext.class);
        // Creates the table from schema.sql on the test classpath before any rows are loaded.
        dsl.execute(new String(RAMDirectoryCacheTest.class.getResourceAsStream("/schema.sql").readAllBytes()));
        cache = context.getBean(RAMDirectoryCache.class);
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    //以(id, name, parent_id, online)四元组替换表中所有行，再刷新缓存
    private static void load(Object... cells) {
        // Clearing first stops rows from an earlier test leaking into this one, since the database
        // is shared.
        dsl.execute("DELETE FROM gym_directory");
        // The cells must come in groups of four. A trailing partial group throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < cells.length; i += 4) {
            dsl.execute("INSERT INTO gym_directory VALUES (?, ?, ?, ?)", cells[i], cells[i + 1], cells[i + 2], cells[i + 3]);
        }
        // Without this refresh the cache keeps the previous rows.
        cache.refreshCacheInfo();
    }

    //生成c0到c{length-1}的单链，c0为顶级目录
    private static void loadChain(int length) {
        Object[] cells = new Object[length * 4];
        for (int i = 0; i < length; i++) {
            cells[i * 4] = "c" + i;
            cells[i * 4 + 1] = "C" + i;
            // c0 has a null parent and each ci points to c(i-1), giving a single line of descent
            // 25 deep when length is 25.
            cells[i * 4 + 2] = i == 0 ? null : "c" + (i - 1);
            cells[i * 4 + 3] = true;
        }
        load(cells);
    }

    @Test
    public void loadsOnlineTreeWithBlankRootsAndUnreachableOrphans() {
        load("r", "Root", null, true, "b", "Blank", " ", true, "a", "Child", "r", true,
                "off", "Offline", "r", false, "o", "Orphan", "off", true);
        assertEquals(Arrays.asList("r", "b"), cache.getRoots());
        assertEquals("Child", cache.getDirectoryName("a"));
        // The offline row is not cached, yet o still lists under "off" as its child. Because
        // posterities of r stop at a, o is unreachable, and its ancestor walk ends at off.
        assertNull(cache.getDirectoryName("off"));
        assertEquals(Arrays.asList("a"), cache.getChildren("r"));
        assertEquals(Arrays.asList("o"), cache.getChildren("off"));
        assertEquals(Arrays.asList("a"), cache.getPosterities("r"));
        assertEquals(Arrays.asList("o", "off"), cache.getAncestors("o", true));
    }

    @Test
    public void refreshShowsChangesAndEmptyTableEmptiesCache() {
        load("r", "Root", null, true, "a", "Child", "r", true);
        load("s", "Second", null, true, "a", "Child", "s", true);
        assertEquals(Arrays.asList("s"), cache.getRoots());
        // After a refresh the old root r has no name and no children entry, so stale data is
        // dropped.
        assertNull(cache.getChildren("r"));
        assertNull(cache.getDirectoryName("r"));
        assertEquals(Arrays.asList("a", "s"), cache.getAncestors("a", true));
        // With no cells the table is empty, and every lookup comes back empty, null or false.
        load();
        assertTrue(cache.getRoots().isEmpty());
        assertFalse(cache.isHaveChildren("s"));
        assertTrue(cache.getAncestors("a", false).isEmpty());
        assertNull(cache.getDirectoryName("s"));
    }

    @Test
    public void childrenAreCopiedAndNullForLeaf() {
        load("r", "Root", null, true, "a", "Child", "r", true);
        List<String> children = cache.getChildren("r");
        // Clearing the returned list must not change the cache, so getChildren hands out a copy.
        children.clear();
        assertEquals(Arrays.asList("a"), cache.getChildren("r"));
        assertNull(cache.getChildren("a"));
        assertTrue(cache.isHaveChildren("r"));
        assertFalse(cache.isHaveChildren("a"));
    }

    @Test
    public void posteritiesListDirectChildrenFirstUpToTwentyLevels() {
        load("r", "Root", null, true, "a", "A", "r", true, "a1", "A1", "a", true, "b", "B", "r", true);
        // The order is breadth-first: both children of r come before a's child a1.
        assertEquals(Arrays.asList("a", "b", "a1"), cache.getPosterities("r"));
        assertTrue(cache.getPosterities("b").isEmpty());
        loadChain(25);
        List<String> posterities = cache.getPosterities("c0");
        assertEquals(20, posterities.size());
        // 25 levels are capped at 20 posterities, c1 to c20, so c20 is the last entry.
        assertEquals("c20", posterities.get(19));
    }

    @Test
    public void ancestorsGoNearestFirstUpToTwenty() {
        loadChain(25);
        assertEquals(Arrays.asList("c2", "c1", "c0"), cache.getAncestors("c3", false));
        List<String> ancestors = cache.getAncestors("c24", true);
        // The result is c24 itself plus 20 ancestors, c23 down to c4. c3 through c0 are cut off.
        assertEquals(21, ancestors.size());
        assertEquals("c24", ancestors.get(0));
        assertEquals("c23", ancestors.get(1));
        assertEquals("c4", ancestors.get(20));
        // An unknown id is still returned as itself when requested, and its ancestor list is empty
        // otherwise.
        assertEquals(Arrays.asList("x"), cache.getAncestors("x", true));
        assertTrue(cache.getAncestors("x", false).isEmpty());
    }
}
