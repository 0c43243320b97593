/*
 * Nests a flat list of maps into trees by writing each node's children under a child key,
 * recursing down from each root. Blank key names fall back to id, pid and children. The first
 * list2Tree picks roots with DefaultRootNodeFilter; the second takes a caller filter and hands
 * lists of over 900 items to BigTreeUtil, which builds from copies, while smaller lists are
 * changed in place. Each node placed costs a full pass over the list in getchild.
 */
package com.vallavia.ps.common.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TreeUtil {

    /** 节点默认保存id的键名 */
    private static final String DEFAULT_NODEID_KEY = "id";

    /** 节点默认父节点id的键名 */
    private static final String DEFAULT_PID_KEY = "pid";

    /** 节点默认子节点列表的键名 */
    private static final String DEFAULT_TREE_SUBNODE_NAME = "children";

    /**
     * Unlike the filter overload, this one stores a child list on every root, empty or not, and
     * never takes the BigTreeUtil path.
     */
    public static List<Map<String, Object>> list2Tree(List<Map<String, Object>> mapList, String nodeIdKey,
                                                      String pidKey, String subNodeName) {
        nodeIdKey = StringUtils.isBlank(nodeIdKey) ? DEFAULT_NODEID_KEY : nodeIdKey;
        pidKey = StringUtils.isBlank(pidKey) ? DEFAULT_PID_KEY : pidKey;
        subNodeName = StringUtils.isBlank(subNodeName) ? DEFAULT_TREE_SUBNODE_NAME : subNodeName;

        RootNodeFilter rootNodeFilter = new DefaultRootNodeFilter(pidKey);

        List<Map<String, Object>> treeList = new ArrayList<>();
        for (Map<String, Object> map : mapList) {
            if (rootNodeFilter.isRootNode(map)) {
                String nodeId = map.get(nodeIdKey).toString();
                List<Map<String, Object>> childList = getchild(mapList, nodeId, nodeIdKey, pidKey, subNodeName);
                map.put(subNodeName, childList);
                treeList.add(map);
            }
        }

        return treeList;
    }

    /**
     * 支持默认的简单过滤形式的树型列表结构的构建
     * @param <T>
     */
    private static class DefaultRootNodeFilter<T> implements RootNodeFilter<T>{
        private String pidKey;

        public DefaultRootNodeFilter(String pidKey){
            this.pidKey = pidKey;
        }

        @Override
        public boolean isRootNode(T param) {
            Map<String, Object> map = (Map<String, Object>) param;
            // A node is a root when its pid is missing or null, or when level_ parses to 1; e.g.
            // {pid: 3, level_: "1"} counts as a root. A non-numeric level_ throws
            // NumberFormatException.
            return map.get(pidKey) == null || (map.get("level_") != null && Integer.parseInt(map.get("level_").toString()) == 1);
        }
    }

    public static List<Map<String, Object>> list2Tree(List<Map<String, Object>> mapList, String nodeIdKey,
                                                      String pidKey, String subNodeName, RootNodeFilter filter) {
        nodeIdKey = StringUtils.isBlank(nodeIdKey) ? DEFAULT_NODEID_KEY : nodeIdKey;
        pidKey = StringUtils.isBlank(pidKey) ? DEFAULT_PID_KEY : pidKey;
        subNodeName = StringUtils.isBlank(subNodeName) ? DEFAULT_TREE_SUBNODE_NAME : subNodeName;

        // The big path returns roots in hash order and lets the filter see placeholder maps that
        // have no id or pid key.
        if(mapList.size() > 900){ // 对于大的树由新的算法进行处理
            return BigTreeUtil.getBigTree(mapList, nodeIdKey, pidKey, subNodeName, filter);
        }

        List<Map<String, Object>> treeList = new ArrayList<>();
        int size = mapList.size();
        for (int i=0; i<size; i++) {
            Map<String, Object> map = mapList.get(i);
            if (filter.isRootNode(map)) {
                String nodeId = map.get(nodeIdKey).toString();
                List<Map<String, Object>> childList = getchild(mapList, nodeId, nodeIdKey, pidKey, subNodeName);
                // Leaf roots get no child key here, while the other overload gives every root one;
                // below the roots getchild never stores an empty list.
                if (childList.size() > 0){
                    map.put(subNodeName, childList);
                }
                treeList.add(map);
            }
        }

        return treeList;
    }

    private static List<Map<String, Object>> getchild(List<Map<String, Object>> mapList, String pid, String nodeIdKey, String pidKey, String subNodeName) {
        List<Map<String, Object>> arrayList = new ArrayList<>();
        int size = mapList.size();
        for (int i=0; i<size; i++) {
            Map<String, Object> map = mapList.get(i);
            // Matching compares the pid's string form, so numeric pids match too. A cycle in the
            // parent links recurses until StackOverflowError.
            if (map.get(pidKey) != null && pid.equals(map.get(pidKey).toString())) {
                // A matching child must have a non-null id, or toString throws.
                String nodeId = map.get(nodeIdKey).toString();
                List<Map<String, Object>> childs = getchild(mapList, nodeId, nodeIdKey, pidKey, subNodeName);
                if (childs.size() > 0){
                    map.put(subNodeName, childs);
                }
                arrayList.add(map);
            }
        }
        return arrayList;
    }
}
