/*
 * Holds a reply whose data is a plain list of strings; it stays null when nothing fills it.
 */
package com.calritor.daili.bean;

import java.util.List;

public class HotKeysBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
