/*
 * Holds only the text of one menu row, behind a plain getter and setter.
 */
package com.ixbeno.yyphotolwp.beans;

/**
 * One item of the tools popup menu.
 */
public class YyMenuBean {

    private String mMenuName;

    public String getMenuName() {
        return mMenuName;
    }

    public void setMenuName(String mMenuName) {
        this.mMenuName = mMenuName;
    }
}
