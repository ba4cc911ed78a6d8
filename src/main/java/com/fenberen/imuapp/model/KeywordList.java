/*
 * Loads keyword entries from a GB2312 text stream, one per line, then answers prefix lookups and
 * first-N requests over the list in its current order. The constructor builds the list in file
 * order. The private sort methods reorder it by rate or restore file order, and sortType records
 * which order is in place so a repeated sort is skipped.
 */
package com.fenberen.imuapp.model;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class KeywordList {
	static final short SORTTYPE_PINYIN = 1;
	static final short SORTTYPE_KEYWORD = 0;
	static final short SORTTYPE_RATE = 3;
	
	ArrayList keywords;
	
	/**
	 * Starts at 0, which equals SORTTYPE_KEYWORD; this matches the file order the constructor
	 * produces.
	 */
	short sortType;
	
	public KeywordList(InputStream inputStream) {
		BufferedReader br;
		String fileLine;
		String[] data;
		Keyword keyword;
		
		int i = 0; //行下标
		
		keywords = new ArrayList();
		
		try {
			br = new BufferedReader(new InputStreamReader(inputStream, "GB2312"));
						
			while ( (fileLine = br.readLine()) != null) {
				keyword = new Keyword();
				// A line such as "ab|Abc|5" yields keyword "ab", display "Abc" and rate 5. Lines
				// without exactly three fields are skipped but still advance i, so keywordIndex is
				// the entry's file line number.
				data = fileLine.split("\\|");
				if (data != null && data.length == 3) {
					keyword.setKeyword(data[0]);
					keyword.setDisplayName(data[1]);
					// A non-numeric rate throws here, and the catch below then ends the whole
					// read, keeping only the entries added before that line.
					keyword.setRate(Integer.valueOf(data[2]));
					keyword.setKeywordIndex(i);
					keywords.add(keyword);
				}
				
				i++;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sortByKeyword() {
		if (sortType != SORTTYPE_KEYWORD) {
			Collections.sort(keywords, new Comparator<Keyword>() {
				@Override
				public int compare(Keyword obj1, Keyword obj2) {
					int index1 = obj1.getKeywordIndex();
					int index2 = obj2.getKeywordIndex();
					
					if (index1 < index2) {
						return -1;
					} else if (index1 > index2) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			
			sortType = SORTTYPE_KEYWORD;
		}
	}
	
	private void sortByRate() {
		if (sortType != SORTTYPE_RATE) {
			Collections.sort(keywords, new Comparator<Keyword>() {
				@Override
				public int compare(Keyword obj1, Keyword obj2) {
					int rate1 = obj1.getRate();
					int rate2 = obj2.getRate();
					
					if (rate1 < rate2) {
						return -1;
					} else if (rate1 > rate2) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			
			sortType = SORTTYPE_RATE;
		}
	}
	
	/**
	 * Scans in current list order and keeps entries whose keyword starts with dialCode, so an
	 * empty dialCode matches every entry; the scan returns as soon as eleven matches are
	 * collected.
	 */
	public ArrayList queryKeyword(String dialCode) {
		Keyword keyword;
		ArrayList searchList;
		searchList = new ArrayList();
		
		if (keywords != null && keywords.size() > 0) {
			for (int i = 0; i < keywords.size(); i++) {
				keyword = (Keyword) keywords.get(i);
				if (keyword.getKeyword().startsWith(dialCode)) {
					searchList.add(keyword);
				}
				if(searchList.size() > 10){
					return searchList;
				}
			}
		}
		
		return searchList;
	}

	public ArrayList queryTopKeyword(int count) {
		ArrayList topKeywords;
		
		topKeywords = new ArrayList();
		
		for (int i = 0; i < count; i++) {
			if (i < keywords.size()) {
				topKeywords.add(keywords.get(i));
			}
		}
		
		return topKeywords;
	}

}
