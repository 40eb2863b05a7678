/*
 * Lays out receipt text in 32-cell lines: width counts cells, appendSpaces pads, and the two print
 * methods use both to centre a title or right-align values, ending each line with a newline.
 */
package com.lorrorex.dns.ht;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 小票打印排版：58mm 纸每行 32 个半角字符，汉字等全角字符占两格。
 */
public class PrintFormatUtil {
    /**
     * 每行的字符宽度（半角）
     */
    static final int LINE_WIDTH = 32;

    /**
     * 标题居中，独占一行。例如 "销售单" 宽 6，左边补 13 个空格。
     */
    public static String printTitle(String title) {
        StringBuilder sb = new StringBuilder();
        // Odd leftovers round down, so width 7 gets 12 spaces; a title wider than 32 gives a
        // negative count, which adds no spaces.
        int left = (LINE_WIDTH - width(title)) / 2;
        appendSpaces(sb, left);
        sb.append(title).append("\n");
        return sb.toString();
    }

    /**
     * 每项一行：名称靠左，值靠右；一行放不下时值另起一行靠右。
     */
    public static String printMiddleMsg(LinkedHashMap<String, String> middleMsgMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : middleMsgMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            int keyWidth = width(key);
            int valueWidth = width(value);
            sb.append(key);
            // Example: key width 20 and value width 12 sum to 32, so the value moves down and gets
            // 20 spaces; keyWidth > 0 keeps an empty key from leaving a blank line.
            if (keyWidth + valueWidth >= LINE_WIDTH && keyWidth > 0) {
                sb.append("\n");
                keyWidth = 0;
            }
            appendSpaces(sb, LINE_WIDTH - keyWidth - valueWidth);
            sb.append(value).append("\n");
        }
        return sb.toString();
    }

    /**
     * 打印宽度：ASCII 占一格，其余字符占两格。
     */
    static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    static void appendSpaces(StringBuilder sb, int count) {
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
    }
}
