/*
 * Gives one lazily created shared instance that checks a pair of strings. Once three helper checks
 * pass, the first 27 characters of the second string are folded through the i.b table. The low
 * five bits of the result, and the next five, must select characters 27 and 28.
 */
package com.tencent.map.b;

public final class a {
    private static a a_4 = null;

    /**
     * synchronized keeps two threads from creating separate instances.
     */
    public static synchronized a a() {
        if (a_4 == null) {
            a_4 = new a();
        }
        return a_4;
    }

    private a() {
    }

    static int access$10300(a owner, String text) {
        int length = text.length();
        int sum = 0;
        for (int index = 0; index < length; index++) {
            sum += i.a(text.charAt(index));
        }
        // Shift and add bind before XOR: length 2 with sum 5 gives 258 ^ 5 = 263.
        return (length << 7) + length ^ sum;
    }

    public final boolean a(String encrysrc, String decrysrc) {
        boolean valid = false;
        // && short-circuits, so indexes 0 to 28 of decrysrc are read only after all three checks
        // pass.
        if (i.a(encrysrc) && i.b(decrysrc) && new a$1(this, (byte) 0).a(encrysrc, decrysrc)) {
            // table checksum over the first 27 characters, matched against characters 27 and 28
            int checksum = 0;
            for (int index = 0; index < 27; index++) {
                checksum = i.b[(checksum ^ i.a(decrysrc.charAt(index))) & 255] ^ ((checksum >> 8) & 255);
            }
            if (decrysrc.charAt(27) == i.a.charAt(checksum & 31)
                    && decrysrc.charAt(28) == i.a.charAt((checksum >> 5) & 31)) {
                valid = true;
            }
        }
        return valid;
    }
}
