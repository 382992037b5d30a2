/*
 * Checks levelled logging in LogFile: a line below the set level is dropped and reports 0, a line
 * at or above it is appended to the file, and the file is started over once it reaches the size
 * given to init. A fresh file opens with a "====" line, and each entry ends in the level letter,
 * tag, a tab, the message and CRLF.
 */
package com.mitavo.videoconf;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 28: levelled log lines go to the log file, which starts over once it reaches its size cap. */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @After
    public void restore() {
        // Puts back the usual file name and a 5 MiB cap, so later tests do not log into this
        // test's small file.
        LogFile.init("hworkslog.txt", 5 * 1024 * 1024);
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void levelledLinesAndSizeCap() throws Exception {
        // Marks external storage as mounted before init, as the log file's path is read straight
        // after.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogFile.init("logfile-test.txt", 400);
        File f = new File(LogFile.getFileName());
        LogFile.setLevel(LogFile.WARN);
        // The out-of-range 99 must leave the level at WARN, since the info line below is still
        // expected to be dropped.
        LogFile.setLevel(99);
        assertEquals(0, LogFile.i("tag", "below level"));
        assertTrue(LogFile.w("tag", "warned") > 0);
        String text = read(f);
        assertTrue(text.startsWith("====\r\n"));
        assertTrue(text.endsWith(" w tag\twarned\r\n"));
        assertFalse(text.contains("below level"));

        // Error lines of about 50 bytes are added until the file reaches the 400-byte cap.
        while (f.length() < 400) {
            LogFile.e("tag", "0123456789012345678901234567890123456789");
        }
        LogFile.e("tag", "after the cap");
        // matches covers the whole text and [^\n]* cannot cross a line, so the file must now hold
        // this single line, without the "====" header.
        assertTrue(read(f).matches("[^\n]* e tag\tafter the cap\r\n"));
    }
}
