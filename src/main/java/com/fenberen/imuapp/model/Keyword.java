/*
 * Bean for one keyword entry, filled by KeywordList from a file line: the match key, the display
 * text, an integer rate and the line's zero-based position in the file.
 */
package com.fenberen.imuapp.model;

public class Keyword {

	String keyword;
	String displayName;
	int rate;
	int keywordIndex;
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getKeyword() {
		return keyword;
	}
	
	public int getKeywordIndex() {
		return keywordIndex;
	}
	
	public int getRate() {
		return rate;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setKeywordIndex(int keywordIndex) {
		this.keywordIndex = keywordIndex;
	}
	
	public void setRate(int rate) {
		this.rate = rate;
	}
}
