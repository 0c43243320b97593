/*
 * Loads a MID/MIF pair into memory: the MIF file is read whole, its lines up to "Data" become the
 * header, and each MID line is then paired with the next run of MIF lines that ends at a record
 * keyword. Charset comes from the caller or from a substring of the path. The header's Columns
 * section can then be read as column names or full definitions.
 */
package com.vallavia.ps.common.midmif;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MidmifReader {

	/**
	 * Non-blank header lines, including the Columns block and the closing "Data" line.
	 */
	public List<String> header = new ArrayList<>();
	/**
	 * One entry per MID line, in file order.
	 */
	public List<MidmifInfo> body = new ArrayList<>();

	private String strKeyWord;
	private List<String> fileMif = new ArrayList<>();

	private Charset charset = null;

	public MidmifReader(String strmid, String strmif, Charset charset) throws IOException {
		this.charset = charset;
		read(strmid, strmif);
	}

	/**
	 * UTF-8 is used only when the path contains "aomen"; every other path is read as GBK.
	 */
	public MidmifReader(String strmid, String strmif) throws IOException {
		if (strmid.contains("aomen")) {
			charset = Charset.forName("utf8");
		} else {
			charset = Charset.forName("gbk");
		}
		read(strmid, strmif);
	}

	/**
	 * ".mid" or ".mif" suffixes are matched in any case, but only all-caps "MID"/"MIF" is
	 * lowercased: "roads.MIF" gives "roads.mid" and "roads.mif", and "roads" gets both suffixes.
	 * Paths under four characters throw.
	 */
	public MidmifReader(String str, Charset charset) throws IOException {
		this.charset = charset;
		String strmid = null;
		String strmif = null;
		if (str.substring(str.length() - 4).equalsIgnoreCase(".mid")) {
			if (str.substring(str.length() - 3).equals("MID")) {
				str = str.substring(0, str.length() - 3) + "mid";
			}
			strmid = str;
			strmif = str.substring(0, str.length() - 4) + ".mif";
		} else if (str.substring(str.length() - 4).equalsIgnoreCase(".mif")) {
			strmid = str.substring(0, str.length() - 4) + ".mid";
			if (str.substring(str.length() - 3).equals("MIF")) {
				str = str.substring(0, str.length() - 3) + "mif";
			}
			strmif = str;
		} else {
			strmid = str + ".mid";
			strmif = str + ".mif";
		}
		read(strmid, strmif);
	}

	/**
	 * Same path handling as above, then the charset is chosen from the adjusted path as in the
	 * two-path constructor.
	 */
	public MidmifReader(String str) throws IOException {
		String strmid = null;
		String strmif = null;
		if (str.substring(str.length() - 4).equalsIgnoreCase(".mid")) {
			if (str.substring(str.length() - 3).equals("MID")) {
				str = str.substring(0, str.length() - 3) + "mid";
			}
			strmid = str;
			strmif = str.substring(0, str.length() - 4) + ".mif";
		} else if (str.substring(str.length() - 4).equalsIgnoreCase(".mif")) {
			strmid = str.substring(0, str.length() - 4) + ".mid";
			if (str.substring(str.length() - 3).equals("MIF")) {
				str = str.substring(0, str.length() - 3) + "mif";
			}
			strmif = str;
		} else {
			strmid = str + ".mid";
			strmif = str + ".mif";
		}
		if (str.contains("aomen")) {
			charset = Charset.forName("utf8");
		} else {
			charset = Charset.forName("gbk");
		}
		read(strmid, strmif);
	}

	private void read(String strmid, String strmif) throws IOException {
		String line = null;
		MidmifInfo midmifInfo = null;

		fileMif = file2list(strmif);
		// the first word of the last non-empty line ends every record
		for (int n = fileMif.size() - 1; n > 0; n--) {
			line = fileMif.get(n).trim();
			if (!line.isEmpty()) {
				strKeyWord = line.split(" ")[0];
				break;
			}
		}

		int nmif = 0;
		for (;;) {
			if (!fileMif.get(nmif).trim().isEmpty()) {
				header.add(fileMif.get(nmif));
			}
			if (fileMif.get(nmif++).trim().toLowerCase().equals("data")) {
				break;
			}
		}

		// The MID file is closed even when its records outrun the MIF file.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(strmid), charset))) {
			while ((line = reader.readLine()) != null) {
				midmifInfo = new MidmifInfo();
				midmifInfo.setMid(line);
				List<String> mif = new ArrayList<>();
				// Each record ends at and includes the first line starting with the keyword: if
				// the file ends with "Pen (1,2,0)", every record closes on its Pen line. Blank
				// lines are skipped but still advance nmif, and more MID lines than MIF records
				// throw.
				for (;;) {
					if (!fileMif.get(nmif).trim().isEmpty()) {
						mif.add(fileMif.get(nmif));
					}
					if (fileMif.get(nmif++).trim().startsWith(strKeyWord)) {
						break;
					}
				}
				midmifInfo.setMif(mif);
				body.add(midmifInfo);
			}
		}

		// Drops the raw MIF lines, which are only needed while splitting records.
		fileMif = new ArrayList<>();
	}

	/**
	 * Only clears the loaded data; no file stays open after construction.
	 */
	public void close() {
		header = new ArrayList<>();
		body = new ArrayList<>();
	}

	/**
	 * After "Columns N", the next N non-blank lines map their first word to a 0-based index:
	 * "Columns 2", "ID Integer", "Name Char(20)" gives {ID=0, Name=1}. The count is taken from the
	 * second space-split token.
	 */
	public Map<String, Integer> getColumnIndexMap() { 
		Map<String, Integer> answer = new TreeMap<>();
		boolean inColumns = false;
		int columnCount = 0;
		int i = 0;
		for (String line : header) {
			if (line.trim().isEmpty()) {
				continue;
			}
			if(inColumns && (i < columnCount)){
				answer.put(line.trim().split(" ")[0],i);
				i++;
			}
			if (line.trim().startsWith("Columns")) {
				columnCount = Integer.parseInt(line.split(" ")[1]);
				inColumns = true;
				continue;
			}
		}
		return answer;
	}

	/**
	 * Returns the whole trimmed column definitions, and unlike getColumnIndexMap ignores any
	 * "Columns" line after the first.
	 */
	public List<String> getNattrInfo() {
		List<String> answer = new ArrayList<>();
		boolean inColumns = false;
		int columnCount = 0;
		int i = 0;
		for (String line : header) {
			if (line.trim().isEmpty()) {
				continue;
			}
			if(inColumns && (i < columnCount)){
				answer.add(line.trim());
				i++;
			}
			if (inColumns == false) {
				if (line.trim().startsWith("Columns")) {
					columnCount = Integer.parseInt(line.split(" ")[1]);
					inColumns = true;
					continue;
				}
			}

		}
		return answer;
	}

	/**
	 * The whole MIF file is kept as a list because records are located by index.
	 */
	private List<String> file2list(String path) throws IOException {
		List<String> file2list = new ArrayList<>();
		String str = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset));
		while ((str = reader.readLine()) != null) {
			file2list.add(str);
		}
		reader.close();
		return file2list;
	}

}
