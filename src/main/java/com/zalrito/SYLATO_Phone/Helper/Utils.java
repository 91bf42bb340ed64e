/*
 * Static helpers for splitting text into pixel-width lines, labelling timestamps relative to now,
 * building device identifiers, making file paths, showing toasts and cleaning up strings. Most
 * methods stand alone. getLocalID joins getCPUSerial, the telephony IDs, getID and
 * getLocalMacAddress, then hashes the result with MD5 and renders it through byteArrayToHexString
 * and byteToHexString. countTime splits a timestamp and the current clock into the same six fields
 * and takes its suffix from the time array. The static context field is set only by setContext,
 * and none of these methods reads it.
 */
package com.zalrito.SYLATO_Phone.Helper;

import android.content.Context;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utils {
    
    static String weekBefore = "周前";
    
    /**
     * Suffixes indexed to match the fields of the "yyyy-MM-dd-HH-mm-ss" split in countTime: 0
     * years ago, 1 months ago, 2 days ago, 3 hours ago, 4 minutes ago. Index 5 ("just now") is
     * what countTime uses when only seconds differ.
     */
    private static String[] time = { "年前", "个月前", "天前", "小时前", "分钟前",
            "刚刚" };
    private static Context context = null;
    
    /**
     * Breaks string into lines that fit within pix pixels when drawn with paint. Each step asks
     * Paint.breakText how many characters fit from start, and forces at least one so the loop
     * always advances. If a newline falls after the chunk's first character, the line is cut there
     * and the newline is dropped. Example: 10 characters fit and a newline sits at offset 4, so
     * the line is characters 0 to 3 and start moves to 5. A newline at offset 0 gives indexOf 0,
     * which fails the > 0 test, so it stays inside a full-width chunk.
     */
    public static ArrayList MakerTextByWidth(String string, Paint paint,
            int pix) {

        ArrayList list = new ArrayList();
        int half = 0;
        int black = 0;
        int start = 0;
        // breakText writes the measured width into widths[0]; only the returned character count is
        // used.
        float[] widths = { 0 };
        int blackLog = 0;
        black = string.length();

        while (start < black) {
            half = paint.breakText(string, start, black, true, pix, widths);
            if (half < 1) {
                half = 1;
            }
            blackLog = string.substring(start, start + half).indexOf('\n');
             if (blackLog > 0) {
                list.add(string.substring(start, start + blackLog));
                start = start + blackLog + 1;
            } else {
                list.add(string.substring(start, start + half));
                start = start + half;
            }
        }
        return list;

    }
    
    /**
     * Emits two lowercase hex digits per byte, in order, so a 16-byte MD5 digest becomes 32
     * characters.
     */
    private static String byteArrayToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i<bytes.length; i++) {
            sb.append(byteToHexString(bytes[i]));
            }
        return sb.toString();
    }
    
    private static String byteToHexString(byte b) {
        int n = b;
        String[] ch = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
                        "9", "a", "b", "c", "d", "e", "f" };
        // Java bytes are signed; adding 256 maps negatives into 128..255 so d1 and d2 both stay in
        // 0..15. For example, -1 becomes 255, which gives "ff".
        if (n<0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return new StringBuilder(String.valueOf(ch[d1])).append(ch[d2]).toString();
    }
    
    /**
     * Sums the character lengths of all elements. The unchecked cast means a non-String element
     * throws ClassCastException during iteration.
     */
    public static int countSize(ArrayList info) {
        int size = 0;
        for (String str : (ArrayList<String>) info) {
            size = size + str.length();
        }
        return size;
    }
    
    /**
     * Turns a timestamp such as "yyyy-MM-dd HH:mm:ss" into a relative label. Spaces and colons
     * become dashes so both strings split into the same six fields. If year and month match and
     * the day gap is at most 7, it labels the first differing field from the day onward; otherwise
     * it returns the stored year-month-day. Null or empty input returns an empty string, and any
     * exception or Error yields "刚刚".
     */
    public static String countTime(String time_info) {
        String refreshTime = "";
        if ((time_info != null) && (time_info.length() > 0)) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat(
                        "yyyy-MM-dd-HH-mm-ss");
                String time2 = sf.format(new Date());
                String realtime = time_info.replace(" ", "-").replace(":", "-")
                        .trim();
                String[] date_realtime = realtime.split("-");
                String[] data = time2.split("-");
                // len is clamped to the shorter split so the loop never indexes past the end of
                // date_realtime.
                int len = data.length;
                if (data.length > date_realtime.length) {
                    len = date_realtime.length;
                }
                if ((data[0] == "" || date_realtime[0] == "")
                        || Integer.parseInt(data[0]) == Integer
                                .parseInt(date_realtime[0])) {
                    if (Integer.parseInt(data[1]) == Integer
                            .parseInt(date_realtime[1])) {
                        // Example: current day field 12 and stored day field 10 give a gap of 2,
                        // and the loop below returns "2天前". With equal days and hours 15 against
                        // 12, it returns "3小时前".
                        if ((Integer.parseInt(data[2]) - Integer
                                .parseInt(date_realtime[2])) <= 7) {
                            // Starts at the day field because year and month have already matched.
                            // If every remaining field is equal, refreshTime stays empty.
                            for (int i = 2; i < len; i++) {
                                if (Integer.parseInt(data[i]) != Integer
                                        .parseInt(date_realtime[i])) {
                                    if (i != len) {
                                        try {
                                            int number = Integer
                                                    .parseInt(data[i])
                                                    - Integer
                                                            .parseInt(date_realtime[i]);
                                            // A seconds-only difference, or a negative gap (the
                                            // stored value is later than now at the first
                                            // differing field), is labelled "刚刚" instead of a
                                            // count.
                                            if (i == 5 || number < 0) {
                                                refreshTime = "刚刚";
                                            } else {
                                                refreshTime = new StringBuilder(
                                                        String.valueOf(number))
                                                        .append(time[i])
                                                        .toString();
                                            }
                                        } catch (Exception e) {
                                            refreshTime = date_realtime[i];
                                        }

                                    } 
                                    break;
                                }
                            }
                        } else {
                            // A gap of more than seven days within the same month falls back to
                            // the stored date without the time.
                            refreshTime = new StringBuilder(
                                    String.valueOf(date_realtime[0]))
                                    .append("-").append(date_realtime[1])
                                    .append("-").append(date_realtime[2])
                                    .toString();
                        }
                    } else {
                        refreshTime = new StringBuilder(
                                String.valueOf(date_realtime[0])).append("-")
                                .append(date_realtime[1]).append("-")
                                .append(date_realtime[2]).toString();
                    }
                } else {
                    refreshTime = new StringBuilder(
                            String.valueOf(date_realtime[0])).append("-")
                            .append(date_realtime[1]).append("-")
                            .append(date_realtime[2]).toString();

                }
            } catch (Exception e) {
                refreshTime = "刚刚";
            }catch (Error e) {
                refreshTime = "刚刚";
            }
        }
        return refreshTime;

    }

    /**
     * Makes sure the external DCIM/Camera directory exists, then returns a fresh path inside it
     * named sylato-<current millis>.png. Only the directory is created; the file itself is not.
     */
    public static String createCatalog() {
        long time = System.currentTimeMillis();
        String osPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/DCIM/Camera";
        File file = new File(osPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.i("test3", file.exists() + " ");

        return new StringBuilder(String.valueOf(
                Environment.getExternalStorageDirectory().getAbsolutePath()))
                .append("/DCIM/Camera").append("/sylato-").append(time)
                .append(".png").toString();
    }

    /**
     * Runs cat on /proc/cpuinfo and scans at most 99 lines. It returns the trimmed text after the
     * colon on the first line containing "Serial". If no such line appears before the end of
     * output, or reading throws IOException, the initial value of str is returned.
     */
    public static String getCPUSerial() {
        // 读取CPU信息
        Process pp = null;
        String str = "0000000000000000";
        try {

            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (int i = 1; i < 100; i++) {
                String line = input.readLine();
                if (line != null) {

                    if (line.indexOf("Serial") >= 0) {
                        str = line.substring(line.indexOf(":") + 1, line.length()).trim();

                        break;
                    }

                } else {
                    break;
                }
            }
        } catch (IOException ex) {
            // 赋予默认值
            ex.printStackTrace();
        } finally {
            // The process stream is closed and the process destroyed on every path, including an
            // early break.
            if (pp != null) {
                try {
                    pp.getInputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pp.destroy();
            }
        }

        return str;
    }

    public static int getData(int index) {
        return 1;
    }
    
    
    /**
     * Prefixing "" turns a null ANDROID_ID into the text "null". If an exception is thrown, the
     * empty string is returned.
     */
    public static String getID(Context ctx){
        String m_szAndroidID = "";
        try {
            m_szAndroidID = "" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m_szAndroidID;
    }
    
    public static String getLayoutPath(String moduleId,String tabId){
        //Templates/tpl_config.58.11.xml
        return "Templates/tpl_config."+moduleId+"."+tabId+".xml";
    }
   
   /**
    * Concatenates the CPU serial, telephony device ID, SIM serial, Android ID and Wi-Fi MAC, then
    * replaces the result with the uppercase 32-character hex MD5 digest. Any null part is appended
    * as the text "null". If MD5 cannot be obtained, the unhashed concatenation is returned.
    */
   public static String getLocalID(Context context){
       String deviceid = getCPUSerial() + ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();  
       deviceid = deviceid + ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
       deviceid = deviceid + getID(context);
       deviceid = deviceid + getLocalMacAddress(context);
       try {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5"); 
        deviceid = byteArrayToHexString(messageDigest.digest(deviceid.getBytes())).toUpperCase();
       } catch (Exception e) {
        e.printStackTrace();
       }  
       
       return deviceid;
   }
   
   /**
    * Reads the MAC address reported by the current Wi-Fi connection info.
    */
   public static String getLocalMacAddress(Context context){
       WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
       WifiInfo info = wifi.getConnectionInfo();
       return info.getMacAddress();
   }
    
    /**
     * True only when str begins with a carriage return; a null str throws NullPointerException.
     */
    public static boolean isTrim(String str) {
        if (str.indexOf("\r") == 0)
            return true;
        return false;
    }

    public static void setContext(Context context) {
        Utils.context = context;
    }

    /**
     * Shows a short toast centred on the screen instead of at the default position.
     */
    public static void showMessage(Context context, String message) {
        Toast messageFactory = Toast.makeText(context, message,
                Toast.LENGTH_SHORT);
        messageFactory.setGravity(Gravity.CENTER, 0, 0);
        messageFactory.show();
    }

    /**
     * time is passed to Toast.makeText as the display duration.
     */
    public static void showMessage(Context context, String message, int time) {
        Toast messageFactory = Toast.makeText(context, message, time);
        messageFactory.setGravity(Gravity.CENTER, 0, 0);
        messageFactory.show();
    }

    /**
     * Form-encodes content as UTF-8, so spaces become "+". Returns null only if UTF-8 is reported
     * unsupported.
     */
    public static String textEncoder(String content) {
        String temp = null;
        try {
            temp = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Strips carriage returns and turns each \n into \n\r. It replaces the &ldquo; and &rdquo;
     * entities with curly quotes, drops the first \n\r, then removes every ideographic space
     * U+3000. Example: "a\r\nb" becomes "a\nb", then "a\n\rb", then "ab", so the first line break
     * disappears entirely.
     */
    public static String trimData(String context) {
        char num = '\u3000';
         context = context.trim().replace("\r", "").trim()
                .replace("\r\n", "").trim().replace("\n", "\n\r").trim()
                .replace("&ldquo;", "“").trim().replace("&rdquo;", "”").trim()
                .replaceFirst("\n\r", "");
         char[] temp ={num}; 
         // replaceAll takes a regex, but U+3000 has no special meaning in one, so it matches only
         // itself.
         context = context.trim().replaceAll(new String(temp), "");
         
    
        return context;

    }
}
