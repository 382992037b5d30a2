/*
 * Holds the 32-character key alphabet, where a character's value is its position. Checks that a
 * source string and a key use only that alphabet, with the key also needing exactly 29 characters.
 * Builds a 256-entry lookup table once when the class loads.
 */
package com.tencent.map.b;

/**
 * 密钥的字母表、字符值、两串的格式检查与校验表
 */
final class i {
    /** 32 个字符的字母表，字符的值是它在表中的位置 */
    static final String a = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    /** 256 项校验表 */
    static final int[] b = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                // Each entry comes from its byte value through eight steps: shift right unsigned,
                // and xor with 0xA001 when the dropped bit was 1. For example, n = 0 never xors,
                // so b[0] is 0.
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
            }
            b[n] = c;
        }
    }

    private i() {
    }

    /** 字符在字母表中的值，不在表中为 -1 */
    static int a(char c) {
        // indexOf gives -1 for any character outside the table, such as lowercase 'a' or the digit
        // '1'.
        return a.indexOf(c);
    }

    /** 来源串：非空，全是字母表中的字符 */
    static boolean a(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int index = 0; index < s.length(); index++) {
            if (a(s.charAt(index)) < 0) {
                return false;
            }
        }
        return true;
    }

    /** 密钥：29 个字母表中的字符（27 个数据字符加 2 个校验字符） */
    static boolean b(String s) {
        return a(s) && s.length() == 29;
    }
}
