/*
 * Formats counts for display, shortening values of 1000 and above into thousands with a "k"
 * suffix.
 */
package com.rallalix.detectivemaster.util;

import java.text.DecimalFormat;

public class FormatUtil {
    /**
     * 将数值转化成1k,2.5k的形式k：千
     */
    public static String numberToFormatStr(int number) {
        String result;
        if (number < 1000) {
            result = String.valueOf(number);
        } else {
            // Exact thousands drop the decimal, so 2000 gives "2k"; 2500 goes through the
            // one-decimal pattern and gives "2.5k". Values under 1000, negatives included, are
            // shown unchanged.
            if (number % 1000 == 0) {
                result = (number / 1000) + "k";
            } else {
                DecimalFormat df = new DecimalFormat("######0.0");
                result = df.format((double) number / 1000) + "k";
            }
        }
        return result;
    }
}
