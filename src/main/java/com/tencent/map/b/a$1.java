/*
 * Accepts a key only when each of its first three characters equals the alphabet character chosen
 * by one of three successive 5-bit slices of a's digest of the source string.
 */
package com.tencent.map.b;

/**
 * a 的密钥检查用到的一步：密钥前 3 个字符须是来源串摘要（a.access$10300）的 15 位
 */
final class a$1 {
    private final a owner;

    a$1(a owner, byte unused) {
        this.owner = owner;
    }

    boolean a(String encrysrc, String decrysrc) {
        int digest = a.access$10300(owner, encrysrc);
        // decrysrc must have at least three characters, otherwise charAt throws.
        for (int index = 0; index < 3; index++) {
            if (decrysrc.charAt(index) != i.a.charAt((digest >> (5 * index)) & 31)) {
                return false;
            }
        }
        return true;
    }
}
