/*
 * Mutable holder pairing a val string with a textvalue string and an Integer imageIcon, each with
 * a getter and a setter.
 */
package com.galvotro.polls.surveys.model;

public class SettingModelClass {
    private String val;

    public SettingModelClass(String val, String textvalue, Integer imageIcon) {
        this.val = val;
        this.textvalue = textvalue;
        this.imageIcon = imageIcon;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getTextvalue() {
        return textvalue;
    }

    public void setTextvalue(String textvalue) {
        this.textvalue = textvalue;
    }

    public Integer getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(Integer imageIcon) {
        this.imageIcon = imageIcon;
    }

    private String textvalue;
    /**
     * imageIcon is a boxed Integer, so it may hold null, and unboxing it to an int then throws.
     */
    private Integer imageIcon;
}
