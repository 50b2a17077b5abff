// Stand-in for com.yunmai.library.util.StringUtil (private Yunmai library): string checks.
package com.yunmai.library.util;

public class StringUtil {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
