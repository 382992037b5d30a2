package com.mitavo.videoconf;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * 日誌ファイル出力クラス
 *
 */
public class LogFile {
    /** 詳細レベル */
    public static final int VERBOSE = 0;
    /** 開発レベル */
    public static final int DEBUG = 1;
    /** 情報レベル */
    public static final int INFO = 2;
    /** 警告レベル */
    public static final int WARN = 3;
    /** エラーレベル */
    public static final int ERROR = 4;
    /** アサートレベル */
    public static final int ASSERT = 5;

    private String filename = null;
    private int level = INFO;
    private long maxSize = 10*1024*1024;
    /**
     * This is indexed by level, so its order must match VERBOSE through ASSERT (0 to 5).
     */
    private static char levelText[] = {'v','d','i','w','e','a'};

    private static Object lock = new Object();
    /**
     * A default 5 MiB log exists from class load, and creating it writes a separator line
     * immediately.
     */
    private static LogFile log =
            new LogFile(
                    Environment.getExternalStorageDirectory().getPath()+"/mitavo/hworkslog.txt",
                    LogFile.INFO,
                    5*1024*1024);

    /**
     * コンストラクタ
     *
     * @param filename ファイル名
     * @param level 出力レベル
     * @param maxSize 最大サイズ
     */
    private LogFile(String filename, int level, long maxSize) {
        this.filename = filename;
        this.level = level;
        this.maxSize = maxSize;
        writeSepa();
    }

    /**
     * 初期化
     *
     * @param filename ファイル名
     * @param maxSize 最大サイズ
     */
    public static void init(String filename, int maxSize) {
        // This replaces the shared instance. The new file lives under the same /mitavo directory
        // and gets its own separator.
        if (log != null) {
            log = null;
        }
        log = new LogFile(
                Environment.getExternalStorageDirectory().getPath()+"/mitavo/"+filename, LogFile.INFO, maxSize);
    }

    /**
     * ログ出力レベル変更
     *
     * @param newLevel ログ出力レベル
     */
    public static void setLevel(int newLevel) {
        synchronized(lock) {
            // An out-of-range level is ignored and the current level stays.
            if(newLevel < VERBOSE || newLevel > ASSERT) {
                return;
            }

            log.level = newLevel;
        }
    }

    /**
     * ログ出力処理
     *
     * @param msgLevel 出力レベル
     * @param tag タグ
     * @param msg メッセージ
     * @return 書き込み結果
     */
    public static int out(int msgLevel, String tag, String msg) {
        synchronized(lock) {
            return log.writeFile(msgLevel, tag, msg);
        }
    }

    /**
     * Verboseログ出力処理
     *
     * @param tag タグ
     * @param msg メッセージ
     * @return 書き込み結果
     */
    public static int v(String tag, String msg) {
        synchronized(lock) {
            return log.writeFile(VERBOSE, tag, msg);
        }
    }

    /**
     * Debugログ出力処理
     *
     * @param tag タグ
     * @param msg メッセージ
     * @return 書き込み結果
     */
    public static int d(String tag, String msg) {
        synchronized(lock) {
            return log.writeFile(DEBUG, tag, msg);
        }
    }

    /**
     * Infoログ出力処理
     *
     * @param tag タグ
     * @param msg メッセージ
     * @return 書き込み結果
     */
    public static int i(String tag, String msg) {
        synchronized(lock) {
            return log.writeFile(INFO, tag, msg);
        }
    }

    /**
     * Warnログ出力処理
     *
     * @param tag タグ
     * @param msg メッセージ
     * @return 書き込み結果
     */
    public static int w(String tag, String msg) {
        synchronized(lock) {
            return log.writeFile(WARN, tag, msg);
        }
    }


    /**
     * Errorログ出力処理
     *
     * @param tag タグ
     * @param msg メッセージ
     * @return 書き込み結果
     */
    public static int e(String tag, String msg) {
        synchronized(lock) {
            return log.writeFile(ERROR, tag, msg);
        }
    }


    /**
     * Assertログ出力処理
     *
     * @param tag タグ
     * @param msg メッセージ
     * @return 書き込み結果
     */
    public static int a(String tag, String msg) {
        synchronized(lock) {
            return log.writeFile(ASSERT, tag, msg);
        }
    }

    /**
     * ファイル名を取得する
     *
     * @return ファイル名
     */
    public static String getFileName() {
        return log.filename;
    }
    /**
     * ファイル初期化
     *
     */
    private void writeSepa(){

        try {
            boolean bEnable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            // Nothing is written when external storage is not mounted. writeFile does no such
            // check and returns 0 when the write throws.
            if (bEnable) {
                File fDir = new File(Environment.getExternalStorageDirectory().getPath()+"/mitavo");
                if (!fDir.exists()) {
                    // mkdir creates only the last directory, so the storage root must already
                    // exist.
                    fDir.mkdir();
                }
                File fp = new File(filename);
                long size = fp.length();
                boolean bAppend;
                // A file at or above maxSize is truncated, not rotated. The check runs before
                // writing, so the file can exceed maxSize by one write. For example, at 5 MiB a
                // 5,242,879-byte file plus a 100-byte entry reaches 5,242,979 bytes, and the next
                // write starts the file over.
                if(size < maxSize) {
                    bAppend = true;
                } else {
                    bAppend = false;
                }
                FileOutputStream fileOut = new FileOutputStream(fp, bAppend);
                try {
                    fileOut.write(("====\r\n").getBytes());
                } finally {
                    fileOut.close();
                }
            }
        } catch (Exception e) {
            System.err.println ("LogFile exception|"+e.toString());
        }
    }

    /**
     * ログ書き込み処理
     *
     * @param msgLevel 出力レベル
     * @param tag タグ
     * @param msg メッセージ
     * @return 書き込み結果
     */
    private int writeFile(int msgLevel, String tag, String msg) {
        // Levels out of range or below the current level return 0. This range check also keeps the
        // levelText index in bounds.
        if(msgLevel < VERBOSE || msgLevel > ASSERT || msgLevel < level) {
            return 0;
        }

        // Every accepted entry is also sent to logcat at error priority, whatever its level.
        Log.e(tag,msg);

        Calendar cale = Calendar.getInstance();
        // %3d pads milliseconds with spaces, so 5 ms prints as "  5".
        String entry = String.format("%04d/%02d/%02d %02d:%02d:%02d.%3d %c %s\t%s\r\n",
                cale.get(Calendar.YEAR),
                cale.get(Calendar.MONTH)+1,
                cale.get(Calendar.DATE),
                cale.get(Calendar.HOUR_OF_DAY),
                cale.get(Calendar.MINUTE),
                cale.get(Calendar.SECOND),
                cale.get(Calendar.MILLISECOND),
                levelText[msgLevel], tag, msg);

        try {
            File fp = new File(filename);
            long size = fp.length();
            boolean bAppend;
            if(size < maxSize) {
                bAppend = true;
            } else {
                bAppend = false;
            }
            FileOutputStream fileOut = new FileOutputStream(fp, bAppend);
            try {
                fileOut.write(entry.getBytes());
            } finally {
                fileOut.close();
            }
            // Returns the bytes written in the default charset. Filtered or failed writes return
            // 0.
            return entry.getBytes().length;
        } catch (Exception e) {
            System.err.println ("LogFile exception|"+e.toString());
        }
        return 0;
    }
}
