/*
 * Builds parent-child trees from a flat list of maps in one pass, using a hash index instead of
 * rescanning the list for each node. getBigAlltree deep-copies the input, indexes each node by the
 * string form of its id and appends it to its parent's child list, creating a placeholder entry
 * when the parent has not appeared yet. getBigTree then passes every index entry to the filter and
 * returns the accepted ones in HashMap iteration order, not input order. main times this against
 * TreeUtil.list2Tree.
 */
package com.vallavia.ps.common.tree;

import com.vallavia.ps.common.exception.BaseException;
import com.vallavia.ps.common.response.ErrorCode;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * @ClassName BigTreeUtil
 * 用于构建比较大的数据的树型列表
 */
public class BigTreeUtil {
    /**
     * The filter also receives placeholder entries for parent ids that have no node of their own;
     * these hold only the child list, so a filter that reads the id or pid key must cope with
     * those keys being absent.
     */
    public static List<Map<String,Object>> getBigTree(List<Map<String,Object>> dataList, String nodeIdKey, String pidKey, String subNodeName, RootNodeFilter filter){
        List<Map<String,Object>> list = new ArrayList<>();
        Map<String,Map<String,Object>> map = getBigAlltree(dataList, nodeIdKey, pidKey, subNodeName);
        Iterator<Map.Entry<String, Map<String,Object>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map<String,Object> item = it.next().getValue();
            if(item != null) {
                if (filter.isRootNode(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    private static Map<String,Map<String,Object>> getBigAlltree(List<Map<String,Object>> dataList, String nodeIdKey, String pidKey, String subNodeName){
        ObjectMapper mapper = new ObjectMapper();
        List<Map<String,Object>> l = new ArrayList<>();
        try {
            // Round-tripping through JSON gives fresh maps, so the caller's list is left
            // unchanged; values come back as the types Jackson reads, so a Long id may return as
            // an Integer.
            l = mapper.readValue(mapper.writeValueAsString(dataList), List.class);
        }catch (JsonProcessingException e){
            e.printStackTrace();
            throw new BaseException(ErrorCode.BUSINESS_ERROR.getCode(), "数据深度拷贝失败", e.getMessage());
        }

        Map<String,Map<String,Object>> map = new HashMap<>();
        for(int i=0; i<l.size(); i++){
            Map<String,Object> item = l.get(i);
            // Every item needs a non-null id; ids are matched by string, so 5 and "5" are the same
            // node.
            String nodeId = item.get(nodeIdKey).toString();

            // 注册自身
            if(map.get(nodeId) == null){
                map.put(nodeId, item);
            }else if(map.get(nodeId) != null && map.get(nodeId).get(nodeIdKey) == null){ // 处理下只注册了父节点未注册自身时的情况，处理下将subNodeName复制到自身的情况
                // Example: if child 5 (pid 1) comes before node 1, the first pass stores a
                // placeholder for 1 holding [5]; when node 1 arrives it takes over that list and
                // replaces the placeholder. A later node whose id is already held by a real node
                // is not indexed but is still attached to its parent below.
                item.put(subNodeName, map.get(nodeId).get(subNodeName));
                map.put(nodeId, item);
            }

            // Nodes with a null pid are indexed but attached to no parent.
            if(item.get(pidKey) != null){
                // 注册父节点与子节点关系
                nodeId = item.get(pidKey).toString();
                if(map.get(nodeId) == null){
                    Map<String,Object> pmap = new HashMap<>();
                    List list = new ArrayList<>();
                    list.add(item);
                    pmap.put(subNodeName, list);
                    map.put(nodeId, pmap);
                }else if(map.get(nodeId) != null){
                    List subList = null;
                    if(map.get(nodeId).get(subNodeName) == null){
                        subList = new ArrayList();
                    }else{
                        subList = (List)map.get(nodeId).get(subNodeName);
                    }
                    subList.add(item);
                    // Needed when subList was just created; for an existing list it stores the
                    // same reference again.
                    map.get(nodeId).put(subNodeName, subList);
                }
            }
        }

        return map;
    }

    /**
     * Generates 999 nodes: ids 1 to 9 with pid 0, 10 to 99 with pid id%10, and 100 to 999 with pid
     * id%50, so ids such as 150 also get pid 0 and count as roots.
     */
    public static void main(String[] args) {
        List<Map<String,Object>> trees = new LinkedList<>();
        for (long i = 1; i < 10; i++) {
            Map<String,Object> node = new ConcurrentHashMap<>();
            long id = i;
            long pid = 0;
            node.put("id", i + "");
            node.put("pid", pid + "");
            node.put("label", "label" + id + "-" + pid);
            trees.add(node);
        }

        for (long i = 10; i < 100; i++) {
            Map<String,Object> node = new ConcurrentHashMap<>();
            long id = i;
            long pid = i % 10;
            node.put("id", i + "");
            node.put("pid", pid + "");
            node.put("label", "label" + id + "-" + pid);
            trees.add(node);
        }

        for (long i = 100; i < 1000; i++) {
            Map<String,Object> node = new ConcurrentHashMap<>();
            long id = i;
            long pid = i % 50;
            node.put("id", i + "");
            node.put("pid", pid + "");
            node.put("label", "label" + id + "-" + pid);
            trees.add(node);
        }

        Long s1 = System.currentTimeMillis();

        // Parent 0 has no node, so its placeholder reaches this filter without a pid key; toString
        // throws there and the catch returns false.
        List<Map<String,Object>> result = getBigTree(trees, "id", "pid", "child", new RootNodeFilter() {
            @Override
            public boolean isRootNode(Object param) {
                if(param != null) {
                    try {
                        Map<String, Object> item = (Map<String, Object>) param;
                        if (!item.get("pid").toString().equals("0")) {
                            return false;
                        }
                        return true;
                    }catch (Exception e){
                        return false;
                    }
                }
                return false;
            }
        });

        Long s2 = System.currentTimeMillis();

        System.out.println(s2-s1);

        ObjectMapper mapper = new ObjectMapper();
        try {
            System.out.println(mapper.writeValueAsString(result));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }


        Long s3 = System.currentTimeMillis();
        String id = "0";
        String pidKey = "pid";
        String subNodeKey = "children";
        String nodeKey = "id";
        // With 999 items, above the 900 limit, this call is routed back to getBigTree, and its
        // result is discarded.
        TreeUtil.list2Tree(trees, nodeKey, pidKey, subNodeKey, new RootNodeFilter() {
            @Override
            public boolean isRootNode(Object o) {
                Map<String, Object> map = (Map<String, Object>) o;
                if (StringUtils.isBlank(id)) {
                    return map.get(pidKey) == null;
                }
                return map.get(nodeKey) != null ? id.equals(map.get(pidKey).toString()) : false;
            }
        });
        Long s4 = System.currentTimeMillis();
        System.out.println(s4-s3);
    }
}
