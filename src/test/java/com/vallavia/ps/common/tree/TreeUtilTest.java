/*
 * Tests building trees from flat lists of maps linked by id and parent-id keys. The cases are the
 * default keys and root rule, numeric ids, a caller's root filter on a small list and a 901-node
 * list, and the big-tree builder with its demo.
 */
package com.vallavia.ps.common.tree;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TreeUtilTest {

    private static Map<String, Object> node(Object id, Object pid) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        if (pid != null) {
            m.put("pid", pid);
        }
        return m;
    }

    private static int count(List<Map<String, Object>> nodes, String sub) {
        int n = 0;
        for (Map<String, Object> m : nodes) {
            // Each node counts itself plus its subtree; a node without the child key is a leaf.
            n += 1 + (m.get(sub) == null ? 0 : count((List<Map<String, Object>>) m.get(sub), sub));
        }
        return n;
    }

    /**
     * Roots are nodes whose pid prints as "0", so the string "0" and the integer 0 both match.
     */
    private static final RootNodeFilter<Map<String, Object>> PID_ZERO = m -> "0".equals(String.valueOf(m.get("pid")));

    @Test
    void defaultRootRule() {
        Map<String, Object> levelOne = node("b", "x");
        levelOne.put("level_", "1");
        List<Map<String, Object>> list = new ArrayList<>(List.of(node("a", null), node("a1", "a"), node("a11", "a1"), levelOne, node("c", "zz")));
        // Null or empty key names fall back to id, pid and children. a, which has no pid, is the
        // first root with a1 and a11 nested below, and one more root has an empty children list.
        List<Map<String, Object>> tree = TreeUtil.list2Tree(list, null, "", null);
        assertEquals(2, tree.size());
        assertEquals("a", tree.get(0).get("id"));
        List<Map<String, Object>> a1 = (List<Map<String, Object>>) tree.get(0).get("children");
        assertEquals("a1", a1.get(0).get("id"));
        assertEquals("a11", ((List<Map<String, Object>>) a1.get(0).get("children")).get(0).get("id"));
        assertEquals(List.of(), tree.get(1).get("children"));
    }

    @Test
    void numericIdsFindTheirChildren() {
        Map<String, Object> root = node(1, null);
        // Integer ids and pids still join parents to children.
        List<Map<String, Object>> tree = TreeUtil.list2Tree(new ArrayList<>(List.of(root, node(2, 1), node(3, 2))), "id", "pid", "children");
        List<Map<String, Object>> children = (List<Map<String, Object>>) tree.get(0).get("children");
        assertEquals(2, children.get(0).get("id"));
        assertEquals(3, ((List<Map<String, Object>>) children.get(0).get("children")).get(0).get("id"));
    }

    @Test
    void callerFilterOnSmallAndBigLists() {
        List<Map<String, Object>> small = new ArrayList<>(List.of(node("1", "0"), node("2", "1"), node("3", "0")));
        List<Map<String, Object>> tree = TreeUtil.list2Tree(small, "id", "pid", "sub", PID_ZERO);
        assertEquals(2, tree.size());
        assertEquals("2", ((List<Map<String, Object>>) tree.get(0).get("sub")).get(0).get("id"));
        // Under a filter, a root without children gets no sub key at all.
        assertFalse(tree.get(1).containsKey("sub"));

        List<Map<String, Object>> big = new ArrayList<>();
        // Nodes 1 to 3 are roots and node i's parent is i / 3, so 4 and 5 go under 1 and 6 to 8
        // under 2, for 901 nodes in all.
        for (int i = 1; i <= 901; i++) {
            big.add(node(i, i <= 3 ? 0 : i / 3));
        }
        List<Map<String, Object>> bigTree = TreeUtil.list2Tree(big, "id", "pid", "sub", PID_ZERO);
        assertEquals(3, bigTree.size());
        assertEquals(901, count(bigTree, "sub"));
        // The input maps stay without a sub key, so the tree is built on copies.
        assertFalse(big.get(0).containsKey("sub"));
        assertEquals(901, count(BigTreeUtil.getBigTree(big, "id", "pid", "sub", PID_ZERO), "sub"));
    }

    @Test
    void bigTreeDemo() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            BigTreeUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The demo must print exactly three lines. The second is a JSON array of 36 roots with pid
        // "0", holding 999 nodes under the child key.
        String[] lines = buf.toString(StandardCharsets.UTF_8).split("\\R");
        assertEquals(3, lines.length);
        List<Map<String, Object>> roots = new ObjectMapper().readValue(lines[1], List.class);
        assertEquals(36, roots.size());
        assertTrue(roots.stream().allMatch(r -> "0".equals(r.get("pid"))));
        assertEquals(999, count(roots, "child"));
    }
}
