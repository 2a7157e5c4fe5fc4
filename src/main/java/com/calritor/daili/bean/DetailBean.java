/*
 * Holds a plain list of strings as data; getData returns null when nothing filled it.
 */
package com.calritor.daili.bean;

import java.util.List;

public class DetailBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
