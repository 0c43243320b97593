/*
 * Predicate the tree builders call on each candidate node to choose roots.
 */
package com.vallavia.ps.common.tree;

@FunctionalInterface
public interface RootNodeFilter<T> {
    boolean isRootNode(T param);
}
