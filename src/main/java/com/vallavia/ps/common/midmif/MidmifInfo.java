/*
 * Holds one map record as its MID attribute line and its non-blank MIF geometry lines, and turns
 * that geometry into WKT text. getWKTString picks the WKT form from the first MIF line's keyword,
 * reading points through getCoordinates or getCoordinate and passing multi-ring regions to
 * ComplicatedPolygon. Records sort and compare by their MID line.
 */
package com.vallavia.ps.common.midmif;

import java.util.ArrayList;
import java.util.List;

public class MidmifInfo implements Comparable<MidmifInfo> {
	String mid;
	List<String> mif;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public List<String> getMif() {
		return mif;
	}

	/**
	 * The warning prints the current mid, so setMid has to be called first for the message to name
	 * the record; an empty list is still stored.
	 */
	public void setMif(List<String> mif) {
		this.mif = mif;
		if(mif.size() == 0){
			System.err.println("这行肯定有问题，没有mif。mid内容： " + mid);
		}
	}

	public List<String> getCoordinates() {
		List<String> coordinates = new ArrayList<>();
		List<String> po = getMif();

		// Assumes single-space separators: "Line x1 y1 x2 y2" yields two points, while "Pline 3"
		// takes the next three lines as points. Any other keyword returns null.
		if (po.get(0).startsWith("Line")) {
			String[] nr = po.get(0).split(" ");
			coordinates.add(nr[1]+" "+nr[2]);
			coordinates.add(nr[3]+" "+nr[4]);
			return coordinates;
		} else if (po.get(0).startsWith("Pline")) {
			String[] nr = po.get(0).split(" ");
			int cou = Integer.valueOf(nr[1]);
			for (int i=1; i<=cou; i++) {
				coordinates.add(po.get(i));
			}
			return coordinates;
		}
		return null;
	}

	public String getCoordinate() {
		String po = getMif().get(0);
		String[] nr = po.split(" ");
		return nr[1] + " " + nr[2];
	}

	/**
	 * Compares only the n-th comma-separated MID field, counted from 1: n = 2 compares index 1 of
	 * each split.
	 */
	public boolean equals(MidmifInfo link, int n) {
		String[] nr1 = mid.split(",");
		String[] nr2 = link.getMid().split(",");
		if (nr1[n - 1].equals(nr2[n - 1])) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This overloads rather than overrides equals(Object), so collections never call it.
	 */
	public boolean equals(MidmifInfo link) {
		if (mid.equals(link.getMid()) && mif.equals(link.getMif())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(MidmifInfo o) {
		return getMid().compareTo(o.getMid());
	}

	public String getWKTStringRev() {
		List<String> coor = getCoordinates();
		String str = "LINESTRING ("+coor.get(coor.size()-1);
		for(int i=coor.size()-2;i>=0;i--){
			str = str + "," + coor.get(i);
		}
		str = str + ")";
		return str;
	}

	public String getWKTString() throws Exception {
		String strgeometry = "";
		String line0 = mif.get(0);
		if (line0.startsWith("Line") || line0.startsWith("Pline")) {
			// List.toString gives "[a, b]", which the replacements turn into "LINESTRING (a, b)".
			strgeometry = getCoordinates().toString().replace("[", "LINESTRING (").replace("]", ")");
		} else if (line0.startsWith("Point")) {
			strgeometry = "POINT (" + getCoordinate() + ")";
		} else if (line0.toUpperCase().startsWith("REGION")) {
			int n = Integer.valueOf(mif.get(0).split(" ")[mif.get(0).split(" ").length-1].trim());
			
			if(n==1){
				int i=2;
				List<String> coors = new ArrayList<>();
				int p = Integer.valueOf(mif.get(i-1).trim());
				for(;i<p+2;i++){
					coors.add(mif.get(i).trim());
				}
				strgeometry = strSimplePolygon(coors);
			}else{
				strgeometry = ComplicatedPolygon.complicatedPolygon2wktStr(mif);
			}
		} else {
			// Unknown kinds come back as this placeholder text instead of failing.
			strgeometry = "POINT (? ?)";
		}
		return strgeometry;
	}

	static String strSimplePolygon(List<String> coors) {
		return coors.toString().replace("[", "POLYGON ((").replace("]", "))");
	}
}
