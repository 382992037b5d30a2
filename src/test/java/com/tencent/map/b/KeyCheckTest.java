package com.tencent.map.b;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 27: the key check refuses keys of wrong form, length, digest or checksum. No key is made. */
public class KeyCheckTest {
    private static final String SOURCE = "MITAVOAPP";

    /** The first three characters a key for SOURCE carries: the source's digest, 5 bits each. */
    private static String digest() {
        int d = a.access$10300(a.a(), SOURCE);
        return "" + i.a.charAt(d & 31) + i.a.charAt((d >> 5) & 31) + i.a.charAt((d >> 10) & 31);
    }

    @Test
    public void wrongFormAndLengthRefused() {
        String body = digest() + "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // 29 characters
        for (String key : new String[]{null, "", body.toLowerCase(), body.substring(0, 28) + "0",
                body.substring(0, 28) + "-", body.substring(0, 28), body + "A"}) {
            assertFalse(key, a.a().a(SOURCE, key));
        }
        assertFalse(a.a().a("", body));
        assertFalse(a.a().a("mitavo.app", body));
    }

    @Test
    public void wrongDigestRefused() {
        String key = (digest().charAt(0) == 'A' ? "B" : "A") + digest().substring(1) + "BCDEFGHIJKLMNOPQRSTUVWXYZ2";
        assertFalse(new a$1(a.a(), (byte) 0).a(SOURCE, key));
        assertFalse(a.a().a(SOURCE, key));
    }

    @Test
    public void wrongChecksumRefused() {
        String key = digest() + "QWERTYUIOPASDFGHJKLZXCVB" + "AA";
        assertTrue(new a$1(a.a(), (byte) 0).a(SOURCE, key));
        assertFalse(a.a().a(SOURCE, key));
        assertFalse(a.a().a(SOURCE, key.substring(0, 27) + "77"));
    }
}
