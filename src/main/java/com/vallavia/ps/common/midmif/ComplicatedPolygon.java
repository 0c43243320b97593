package com.vallavia.ps.common.midmif;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/**
 * Turns a multi-ring MIF region into one WKT geometry, nesting rings by containment so alternate
 * levels become holes.
 */
public class ComplicatedPolygon {
	public static String complicatedPolygon2wktStr(List<String> mif) throws ParseException{
		List<String> strgeometrys = new ArrayList<>();
		// The ring count is the last word of the header line, so "Region 3" gives 3 rings.
		int n = Integer.valueOf(mif.get(0).split(" ")[mif.get(0).split(" ").length-1].trim());
		int i = 1;
		
		int p; 
		int q;
		List<String> coor = new ArrayList<>();
		for(int t=0;t<n;t++){
			if(t!=0){
				// Steps past the last coordinate of the previous ring onto the next ring's point
				// count.
				i+=1;
			}
			p = Integer.valueOf(mif.get(i).trim());
			for(q=0;q<p;q++){
				i+=1;
				coor.add(mif.get(i));
			}
			strgeometrys.add(MidmifInfo.strSimplePolygon(coor));
			coor = new ArrayList<>();
		}
		
		WKTReader wkt = new WKTReader();
		List<Geometry> geometrys = new ArrayList<>();
		for(String str:strgeometrys){
			geometrys.add(wkt.read(str));
		}
		
		// Maps each ring index to every ring it contains, direct or indirect; rings that contain
		// nothing get no entry.
		Map<Integer, Set<Integer>> contain = new TreeMap<>();
		for(int x=0;x<geometrys.size();x++){
			for(int y=0;y<geometrys.size();y++){
				if(x!=y){
					if(geometrys.get(x).contains(geometrys.get(y))){
						if(contain.get(x) == null){
							contain.put(x, new TreeSet<Integer>());
						}
						contain.get(x).add(y);
					}
				}
			}
		}
		
		// polygons that neither contain nor are contained by another one
		Set<Integer> one = new TreeSet<>();
		for(int i1=0;i1<geometrys.size();i1++){
			one.add(i1);
		}
		for(Map.Entry<Integer, Set<Integer>> entry:contain.entrySet()){
			one.remove(entry.getKey());
			one.removeAll(entry.getValue());
		}
		
		Map<Integer,TreeNode> int2tn = new TreeMap<>();
			for(Integer i1:contain.keySet()){
				for(Integer j:contain.get(i1)){
					if(int2tn.get(i1) == null){
						int2tn.put(i1, new TreeNode(i1));
					}
					if(int2tn.get(j) == null){
						int2tn.put(j, new TreeNode(j));
					}
					TreeNode itn = int2tn.get(i1);
					TreeNode jtn = int2tn.get(j);
					itn.children.add(j);
					// The direct parent is the innermost container, the one holding the fewest rings.
					if(jtn.parent == -1 || contain.get(i1).size() < contain.get(jtn.parent).size()){
						jtn.parent = i1;
					}
				}
			}
			// drop indirect containment so only direct children remain
			boolean reducing = true;
			// Repeats until no parent still lists a ring that one of its children contains, leaving
			// only direct children; each pass keeps one removal per parent because del is keyed by
			// parent. The full sets in contain are read, as children shrink along the way.
			while(reducing){
				Map<Integer,Integer> del = new TreeMap<>();
				for(Map.Entry<Integer,TreeNode> entry:int2tn.entrySet()){
					int big = entry.getValue().parent;
					for(int small:contain.getOrDefault(entry.getKey(), Collections.emptySet())){
						if(int2tn.get(big)!=null && int2tn.get(big).children.contains(small)){
							del.put(big, small);
						}
					}
				}
				if(del.size() != 0){
					for(Map.Entry<Integer,Integer> en:del.entrySet()){
						int2tn.get(en.getKey()).children.remove(en.getValue());
					}
				}else{
					reducing=false;
				}
			}
			
			// Each entry is a root-to-leaf chain such as "-0-2-5", with a leading dash.
			Set<String> linked = new TreeSet<>();
			
			for(Map.Entry<Integer, TreeNode> entry:int2tn.entrySet()){
				if(entry.getValue().parent != -1){
					continue;
				}
				String out = "";
				linked.addAll(treeString(int2tn, entry.getKey(), out, linked));
			}

			// alternate levels of each chain: outer ring followed by its hole
			Map<Integer, Set<Integer>> two = new TreeMap<>();
			for(String lk:linked){
				lk = lk.substring(1);
				String[] nr = lk.split("-");
				// Pairs levels 0-1, 2-3 and so on as shell and hole; an odd trailing level stands
				// alone as a shell.
				for(int i1=0;i1<nr.length;i1=i1+2){
					if(nr.length == i1+1){
						one.add(Integer.valueOf(nr[i1]));
					}else{
						if(two.get(Integer.valueOf(nr[i1]))==null){
							two.put(Integer.valueOf(nr[i1]),new TreeSet<Integer>());
							}
						two.get(Integer.valueOf(nr[i1])).add(Integer.valueOf(nr[i1+1]));
					}
				}
			}
		Geometry geo = null;
		for(Map.Entry<Integer, Set<Integer>> entry:two.entrySet()){
			int o = entry.getKey();
			// Each shell loses only its own holes before it joins the result, so a hole never cuts
			// an island that another shell added.
			Geometry shell = geometrys.get(o);
			Set<Integer> holes = entry.getValue();
			for(int hole:holes){
				shell = shell.difference(geometrys.get(hole));
			}
			if(geo == null){
				geo = shell;
			}else{
				geo = geo.union(shell);
			}
		}
		for(int o:one){
			if(geo == null){
				geo = geometrys.get(o);
			}else{
				geo = geo.union(geometrys.get(o));
			}
		}
		// Throws a NullPointerException if no ring was collected.
		return geo.toString();
	}
	/**
	 * Walks down from key, adding one dash-joined path per leaf into linked and returning that
	 * same set.
	 */
	private static Set<String> treeString(Map<Integer, TreeNode> int2tn,Integer key,String out, Set<String> linked){
		Set<Integer> children = int2tn.get(key).children;
		if(children.size()==0){
			out = out + '-' + key;
			linked.add(out);
			return linked;
		}else{
			for(int c:children){
				treeString(int2tn, c, out + '-' + key, linked);
			}
		}
		return linked;
	}
}
