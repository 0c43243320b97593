/*
 * Node of ComplicatedPolygon's ring containment tree: self is a ring index, parent its direct
 * container or -1, children contained ring indexes.
 */
package com.vallavia.ps.common.midmif;

import java.util.Set;
import java.util.TreeSet;

class TreeNode
  {
	
    public int self = 0;
    public int parent = -1;
    public Set<Integer> children =  new TreeSet<Integer>();

    public TreeNode(int i){
    	this.self = i;
    }

	@Override
	public String toString() {
		return "self: " + this.self + " ,parent: " + this.parent + " ,children: " + this.children ;
	}
    
  }
