/*
 * Public holder pairing one string with a vector of strings.
 */
package com.vallavia.ps.common.midmif;

import java.util.Vector;

public class MidMifRec {
	public String strmidRec;
	public Vector<String> vecmifRec;
}
