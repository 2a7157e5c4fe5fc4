// Stand-in for the AndroidPicker library (cn.addapp.pickers): its dp/px and number conversions.
package cn.addapp.pickers.util;

import android.content.Context;

public class ConvertUtils {

    public static int toPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Reads a number from any value's text; 0 when it is not one. */
    public static float toFloat(Object obj) {
        try {
            return Float.parseFloat(String.valueOf(obj));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
