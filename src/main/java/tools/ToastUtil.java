/*
 * Groups a Toast factory with static helpers: MD5 hex and Base64 of UTF-8 text, a regex check for
 * mobile numbers, and two formatters for millisecond timestamps.
 */
package tools;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Toasts plus the small text helpers the screens share: MD5, Base64, mobile check, time formats.
 */
public class ToastUtil {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /** MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
    public static String encryption(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff rather than as
                // a negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch is not expected
            // to run.
            throw new RuntimeException(e);
        }
    }

    public static String encryptBASE64(String plain) {
        // NO_WRAP keeps the output on one line without line breaks.
        return Base64.encodeToString(plain.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean checkMobile(String mobile) {
        // A 1, then 3 to 9, then nine more digits: 13812345678 passes, and 12345678901 fails on
        // its second digit.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static String timestampToDateYear(long time) {
        // Formats in the device's default time zone, so the same timestamp can give a different
        // date elsewhere.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String timestampToTimeHour(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }
}
