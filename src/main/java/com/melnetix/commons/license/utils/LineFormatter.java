/*
 * Pads the name to 30 columns and the colon to 3, then appends the content and a newline.
 */
package com.melnetix.commons.license.utils;

/**
 * 拼接出来的格式如下:
 * <pre>
 *     名字:内容
 * </pre>
 *
 */
public class LineFormatter {

    public static String format(String name, String content) {
        // Null or empty content drops the whole line.
        if (content == null || content.isEmpty()) {
            return "";
        }
        return String.format("%-30s%-3s", name, ":") + content + "\n";
    }
}
