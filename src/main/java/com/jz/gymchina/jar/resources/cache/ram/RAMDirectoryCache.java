/*
 * Keeps an in-memory tree of online directories, loaded through DirectoryService when the lazy
 * bean is created and reloaded on any later call to refreshCacheInfo. The roots list and three
 * maps are static, so every instance reads and replaces the same data. Refreshing builds four
 * temporary collections and then copies each one into the shared cache. Lookups walk the child map
 * downward or the parent map upward, stopping after 20 levels, and return new lists.
 */
package com.jz.gymchina.jar.resources.cache.ram;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jz.common.utils.collection.ArrayMapTools;
import com.jz.common.utils.text.StringTools;
import com.jz.gymchina.jar.resources.service.DirectoryService;
import com.jz.jooq.gymchina.resources.tables.pojos.GymDirectory;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @description 目录缓存类，存储所有在线目录，并提供接口进行计算
 * */
@Component
@Lazy
public class RAMDirectoryCache {

    @Autowired
    private DirectoryService directoryService;

    /**
     * 顶级目录的ID集合，记录所有在线目录的顶级目录
     * */
    private final static List<String> roots = Lists.newArrayList();

    /**
     * 父级目录ID到子孙目录ID{一级}的映射
     * */
    private final static Map<String, List<String>> parentDirId2ChildrenId = Maps.newHashMap();

    /**
     * 目录ID到父目录ID的映射
     * */
    private final static Map<String, String> dirId2ParentId = Maps.newHashMap();

    /**
     * 目录ID到目录名称的映射
     * */
    private final static Map<String, String> dirId2Name = Maps.newHashMap();

    /**
     * @description: 清空缓存信息
     * @return: void
     */
    private void clearCache() {
        roots.clear();
        parentDirId2ChildrenId.clear();
        dirId2ParentId.clear();
        dirId2Name.clear();
    }

    /**
     * @description 对存储结构进行简单的工具操作
     * @return: void
     */
    private <T> void clearPut(List<T> cache, List<T> temp) {
        // The same list object is kept and refilled rather than replaced, which is why the static
        // fields can be final; a null or empty temp leaves the cache empty.
        cache.clear();
        if (ArrayMapTools.isNotEmpty(temp)) {
            cache.addAll(temp);
        }
    }

    /**
     * @description 对存储结构进行简单的工具操作
     * @return: void
     */
    private <K, V> void clearPut(Map<K, V> cache, Map<K, V> temp) {
        cache.clear();
        if (ArrayMapTools.isNotEmpty(temp)) {
            cache.putAll(temp);
        }
    }

    /**
     * @description 刷新缓存信息
     * @return: void
     */
    @PostConstruct
    public void refreshCacheInfo() {
        //查询所有在线目录
        List<GymDirectory> directories = directoryService.getOnlineDirectories(true);
        // A null or empty result empties the roots, both parent maps and the name map.
        if (ArrayMapTools.isEmpty(directories)) {
            clearCache();
            return;
        }

        // The new tree is built in local collections first, so an exception inside the loop leaves
        // the cached roots, parent maps and names as they were.
        List<String> tmpRoot = Lists.newArrayList();
        Map<String, List<String>> tmpParent2Children = Maps.newHashMap();
        Map<String, String> tmpId2ParentId = Maps.newHashMap();
        Map<String, String> tmpId2Name = Maps.newHashMap();

        //遍历所有在线目录
        for (GymDirectory directory : directories) {
            // A repeated directory ID overwrites its earlier name and parent, but it is appended
            // to its parent's child list again.
            tmpId2Name.put(directory.getId(), directory.getName());
            // A directory whose parent ID is non-blank is never a root, even if that parent is not
            // online, so it cannot be reached from getRoots.
            if (StringTools.isEmptyAndBlank(directory.getParentId())) {
                //所有在线目录中，父目录为空的目录是顶级目录
                tmpRoot.add(directory.getId());
            } else {
                //如果目录父级ID不为空，则将目录ID加入父目录的子目录列表
                if (!tmpParent2Children.containsKey(directory.getParentId())) {
                    tmpParent2Children.put(directory.getParentId(), Lists.newArrayList());
                }
                tmpParent2Children.get(directory.getParentId()).add(directory.getId());
            }
            // Roots are stored too, with their blank parent ID, which getAncestors treats as the
            // end of the chain.
            tmpId2ParentId.put(directory.getId(), directory.getParentId());
        }
        //将新记录映射进行缓存
        clearPut(roots, tmpRoot);
        // Each clearPut copies entries into the existing static collection, so callers that hold
        // no reference to it see the new data on their next lookup.
        clearPut(parentDirId2ChildrenId, tmpParent2Children);
        clearPut(dirId2ParentId, tmpId2ParentId);
        clearPut(dirId2Name, tmpId2Name);
    }

    /**
     * @description: 获取目录的所有子孙目录（不包含自己）
     * @param directoryId: 目录ID
     * @return: java.util.List<java.lang.String> 未超过20级的子孙目录ID列表
     */
    public List<String> getPosterities(String directoryId) {
        List<String> posterities = Lists.newArrayList();
        getPosterities(directoryId, posterities, 20);
        return posterities;
    }

    //递归收集子孙目录，currentDept为剩余可遍历的层数
    private void getPosterities(String directoryId, List<String> posterities, int currentDept) {
        // The public entry passes 20, so that call adds the first level, and the call that
        // receives 1 adds the twentieth level.
        if (currentDept <= 0) {
            return;
        }
        --currentDept;
        // A directory with no online child is absent from the map, which also ends the recursion
        // at leaves.
        if (!parentDirId2ChildrenId.containsKey(directoryId)) {
            return;
        }

        List<String> children = parentDirId2ChildrenId.get(directoryId);
        // A node's whole child list is added before any child is descended into; for A with
        // children B and C, where B has child D, the result is [B, C, D].
        posterities.addAll(children);

        for (String child : children) {
            getPosterities(child, posterities, currentDept);
        }
    }


    /**
     * @description: 获取直接子目录，没有子目录时返回null
     * @param directoryId: 目录ID
     * @return: java.util.List<java.lang.String>
     */
    public List<String> getChildren(String directoryId) {
        // Callers must handle null here, unlike getPosterities, which returns an empty list.
        if (!parentDirId2ChildrenId.containsKey(directoryId)) {
            return null;
        }
        // A copy is returned so that callers cannot change the cached child list.
        return Lists.newArrayList(parentDirId2ChildrenId.get(directoryId));
    }


    /**
     * @description: 获取目录的所有祖先目录（最多20级）。最邻近的祖先在前，最远的祖先在最后；包含自己时，自己在下标0的位置
     * @param directoryId: 目录ID
     * @param isJoinSelf: 是否包含目录自己
     * @return: java.util.List<java.lang.String>
     */
    public List<String> getAncestors(String directoryId, boolean isJoinSelf) {
        List<String> ancestors = Lists.newArrayList();
        if (isJoinSelf) {
            // The ID is added even when it is not cached, so the list is then just [directoryId].
            ancestors.add(directoryId);
        }
        getAncestors(directoryId, ancestors, 20);
        return ancestors;
    }

    //递归向上收集祖先目录，currentDept为剩余可遍历的层数
    private void getAncestors(String directoryId, List<String> ancestors, int currentDept) {
        if (currentDept <= 0) {
            return;
        }
        --currentDept;
        // IDs absent from the map, such as directories that are not online, end the walk without
        // adding anything.
        if (!dirId2ParentId.containsKey(directoryId)) {
            return;
        }

        String parentDirectoryId = dirId2ParentId.get(directoryId);
        if (StringTools.isEmptyAndBlank(parentDirectoryId)) {
            return;
        }

        // Each parent is appended as it is found, which puts the nearest ancestor first; for C
        // under B under root A, the result is [B, A].
        ancestors.add(parentDirectoryId);

        getAncestors(parentDirectoryId, ancestors, currentDept);
    }

    /**
     * @description: 返回正在使用的根目录ID
     * @return: java.util.List<java.lang.String>
     */
    public List<String> getRoots() {
        return Lists.newArrayList(roots);
    }

    /**
     * @description: 获取目录名称
     * @param directoryId: 目录ID
     * @return: java.lang.String
     */
    public String getDirectoryName(String directoryId) {
        return dirId2Name.get(directoryId);
    }

    /**
     * @description: 判断目录是否有孩子
     * @param directoryId: 目录ID
     * @return: boolean
     */
    public boolean isHaveChildren(String directoryId) {
        // This is true for any ID that some online directory names as its parent, even if that ID
        // is not itself online.
        return parentDirId2ChildrenId.containsKey(directoryId);
    }
}
