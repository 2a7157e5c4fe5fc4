/*
 * Holds one hot-search entry and orders entries by their time string parsed as a long, newest
 * first.
 */
package com.calritor.daili.bean;

public class HotBean implements Comparable<HotBean> {
    private Long id;
    private String key;
    private String time;
    private String type;

    public HotBean(Long id, String key, String time, String type) {
        this.id = id;
        this.key = key;
        this.time = time;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    @Override
    public int compareTo(HotBean o) {
        // Operands are swapped to sort descending: with this.time "5" and o.time "9" the result is
        // Long.compare(9, 5) = 1, placing 5 after 9. A null or non-numeric time throws
        // NumberFormatException.
        return Long.compare(Long.parseLong(o.time), Long.parseLong(time));
    }
}
