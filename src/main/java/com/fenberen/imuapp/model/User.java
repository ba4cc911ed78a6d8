/*
 * Serializable user profile holding identity and login details, personal text fields, counts, and
 * follow and online flags, each with a plain getter and setter. The exception is getSessionId. It
 * first reads the session cookie held statically by MusicApplication and only then falls back to
 * this object's own sessionId field, so the value it returns can differ from the one last set.
 */
package com.fenberen.imuapp.model;

import com.fenberen.imuapp.app.MusicApplication;

import java.io.Serializable;

public class User implements Serializable {
	
	/**
	 * Fixed serialVersionUID, so serialized profiles stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7060210544600464480L;

	private String birthday;
	
	private String city;
	
	private int commentCount;
	
	private int dynamicCount;
	
	private int exp;
	
	private int fansCount;
	
	/**
	 * Whether this user is followed; a boolean, separate from the numeric followCount.
	 */
	private boolean followed;
	
	private int favCount;
	
	private int followCount;
	
	private String image;
	
	private String interest;
	
	/**
	 * Named isOnline, but its accessors are isOnline() and setOnline().
	 */
	private boolean isOnline;
	
	private int level;
	
	private String mobileNumber;
	
	private String nickName;
	
	private String otherCountId;
	
	private String otherCountType;
	
	private int radioCount;
	
	/**
	 * Fallback only: getSessionId returns this field just when the application cookie is null,
	 * empty or cannot be parsed.
	 */
	private String sessionId;
	
	private String sex;
	
	private String signing;
	
	private boolean thirdPartyLogin;
	
	private int userId;
	
	private String userName;
	
	private String visitTime;
	
	public User() {
		
	}
	
	/**
	 * Sets only userId and nickName; every other field keeps its default of null, 0 or false.
	 */
	public User(int userId, String nickName) {
		this.userId = userId;
		this.nickName = nickName;
	}
	
	public String getBirthday() {
		return birthday;
	}
	
	public String getCity() {
		return city;
	}

	public int getCommentCount() {
		return commentCount;
	}
	
	public int getDynamicCount() {
		return dynamicCount;
	}
	
	public int getExp() {
		return exp;
	}
	
	public int getFansCount() {
		return fansCount;
	}
	
	public int getFavCount() {
		return favCount;
	}
	
	public int getFollowCount() {
		return followCount;
	}
	
	public String getImage() {
		return image;
	}
	
	public String getInterest() {
		return interest;
	}
	
	public int getLevel() {
		return level;
	}
	
	public String getMobileNumber() {
		return mobileNumber;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public String getOtherCountId() {
		return otherCountId;
	}

	public String getOtherCountType() {
		return otherCountType;
	}

	public int getRadioCount() {
		return radioCount;
	}

	// Prefers the session id parsed from the application's session cookie
	public String getSessionId() {
		String sessionId = null;
		try {
			// Read on every call, so a new cookie in MusicApplication takes effect at once. That
			// static value is not part of a serialized User.
			String cookie = MusicApplication.getSessionId();
			if (cookie != null && cookie.length() > 0) {
				// Only the text before the first ';' is used: for "JSID=abc123; Path=/" the pair
				// is "JSID=abc123" and the result is "abc123".
				String pair = cookie.split(";")[0];
				String[] nameAndValue = pair.split("=");
				// A pair without '=' makes index 1 out of range, and the catch turns that into the
				// fallback. A value that contains '=' yields only its first piece: "k=a=b" gives
				// "a".
				sessionId = nameAndValue[1];
			} else {
				sessionId = this.sessionId;
			}
		} catch (Exception e) {
			// malformed cookie, fall back to the stored session id
			sessionId = this.sessionId;
		}
		return sessionId;
	}

	public String getSex() {
		return sex;
	}
	
	public String getSigning() {
		return signing;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public String getUserName() {
		return userName;
	}

	public String getVisitTime() {
		return visitTime;
	}
	
	public boolean isFollowed() {
		return followed;
	}

	public boolean isOnline() {
		return isOnline;
	}
	
	public boolean isThirdPartyLogin() {
		return thirdPartyLogin;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public void setCity(String city) {
		this.city = city;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	
	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}
	
	public void setExp(int exp) {
		this.exp = exp;
	}
	
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	
	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}
	
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	public void setInterest(String interest) {
		this.interest = interest;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	
	public void setOtherCountId(String otherCountId) {
		this.otherCountId = otherCountId;
	}
	
	public void setOtherCountType(String otherCountType) {
		this.otherCountType = otherCountType;
	}
	
	public void setRadioCount(int radioCount) {
		this.radioCount = radioCount;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public void setSigning(String signing) {
		this.signing = signing;
	}
	
	public void setThirdPartyLogin(boolean thirdPartyLogin) {
		this.thirdPartyLogin = thirdPartyLogin;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}
}
