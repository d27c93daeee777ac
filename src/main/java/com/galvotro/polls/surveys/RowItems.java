/*
 * Holds a general-purpose list row: user name, picture, group, date, image resource and two
 * separate text values. value and val are distinct fields with overlapping accessor names, so
 * callers must pick the right pair. Fields are null until set, except status, which starts false.
 */
package com.galvotro.polls.surveys;

public class RowItems {
	public Boolean status = false;
    private String date;
    private Integer Image;
    private String name;
    private String pic;
    private String groupid;
    private String textvalue;
    private String value;
    private String userid;
    private String val;
	private String polltitle;

	public String getPolltitle() {
		return polltitle;
	}

	public void setPolltitle(String polltitle) {
		this.polltitle = polltitle;
	}

	public RowItems() {
        status = false;
	}
	/**
	 * Stores into value, the field read back by getTextValue, not by getValue.
	 */
	public RowItems(String value) {
		this.value = value;
	}
	
	/**
	 * For example, new RowItems("a", "b") gives getTextValue() "a" and getValue() "b".
	 */
	public RowItems(String value,String val) {
		this.value = value;
        this.val = val;
	}

	String getProfilePic() {
		return pic;
	}
	void setProfilePic(String value) {
		this.pic = value;
	}


    public String getUserName() {
        return name;
    }
    void setUserName(String value) {
        this.name = value;
    }

    public String getDate() {
        return date;
    }
    public void setDate(String value) {
        this.date = value;
    }

    void setUserId(String value) {
        this.userid = value;
    }
    String getUserId() {
        return userid;
    }

    void setGroupId(String value) {
        this.groupid = value;
    }
    String getGroupId() {
        return groupid;
    }

    /**
     * Writes the same field as the one-argument constructor, not the one behind setValue.
     */
    void setTextValue(String value) {
        this.value = value;
    }
    String getTextValue() {
        return this.value;
    }

    public void setOnClickText(String value) {
        this.textvalue = value;
    }
    String getOnClickText() {
        return this.textvalue;
    }

    /**
     * Returns val, the second constructor argument, not the value field.
     */
    public String getValue() {
        return this.val;
    }
    public void setValue(String value) {
        this.val = value;
    }

    /**
     * Unboxes Image to int, so calling this before setImageDrawable throws a NullPointerException.
     */
    public int getImageDrawable() {
		return Image;
	}
	public void setImageDrawable(Integer value) {
		this.Image = value;
	}

}
