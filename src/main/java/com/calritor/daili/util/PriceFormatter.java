package com.calritor.daili.util;

import java.text.DecimalFormat;

/** A price as shown: at most two decimals, no trailing zeros (12.5, 12, 0.99). */
public class PriceFormatter {

    public static String format(double price) {
        return new DecimalFormat("0.##").format(price);
    }
}
