/*
 * Reporting helpers built on mail and zip utilities. sendEmail parses a JSON request with
 * parsedata and sends one SMTP message to semicolon-split receivers and copies. sendEmail1 zips
 * the sky/log folder on external storage and, only if that succeeds, passes event and content to
 * MiotEmailUtils.mainEmail on a new thread. appendEvent adds timestamped lines to a static buffer
 * shared process-wide, and getDeviceInfo returns a text dump of the app version and Build fields.
 */
package com.lanvirel.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanvirel.android.email.MultiMailsender;
import com.lanvirel.android.zip.IZipCallback;
import com.lanvirel.android.zip.ZipManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***发送邮件****/
public class SendEmail {
    public static StringBuffer stringBuffer = new StringBuffer();
    public static SimpleDateFormat mSimpleDateFormat=new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
    public static void appendEvent(String event){
        if(mSimpleDateFormat==null){
            mSimpleDateFormat=new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
        }
        // Each entry is *时间:, the yyyyMMdd_HH:mm:ss timestamp, a run of asterisks with Res:, the
        // event, a closing asterisk and \n\r.
        stringBuffer.append("*时间:"+mSimpleDateFormat.format(new Date())+"**************Res:").append(event).append("*").append("\n\r");
    }

    /**
     * Expects an object whose params value is itself JSON, either a nested object or a string
     * holding one, and copies four string fields from it.
     */
    public static Map<String, String> parsedata(String repsone) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(repsone);
            String content = jsonObject.get("params").toString();
            JSONObject jsonObject2 = new JSONObject(content);
            // Keys go in this order and a JSONException stops at the first missing one, so a
            // params lacking subject yields a two-entry map, while unparsable input or a missing
            // params key yields an empty map.
            map.put("recipients", jsonObject2.getString("recipients"));
            map.put("cc", jsonObject2.getString("cc"));
            map.put("subject", jsonObject2.getString("subject"));
            map.put("content", jsonObject2.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static Boolean sendEmail(String json) {
        Map<String, String> map = parsedata(json);
        // All four keys must be present; without them nothing is sent.
        if (map.size() < 4) {
            return false;
        }
        String subject = map.get("subject");
        String content = map.get("content");
        String recipients = map.get("recipients");
        String cc = map.get("cc");
        MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
        mailInfo.setMailServerHost("smtp.mail.example");
        mailInfo.setMailServerPort("25");
        mailInfo.setValidate(true);
        mailInfo.setUserName("sender@mail.example"); // 你的邮箱地址
        mailInfo.setPassword("YOUR_MAIL_PASSWORD");// 您的邮箱密码
        mailInfo.setFromAddress("sender@mail.example"); // 发送的邮箱
        // Receivers and copies are split on ';', so "first;second" gives two entries and a string
        // without ';' gives one.
        String[] receivers = recipients.split(";");
        mailInfo.setReceivers(receivers);
        // 设置邮件主题
        mailInfo.setSubject(subject);
        // 设置邮件文本
        mailInfo.setContent(content);
        String[] ccs = cc.split(";");
        mailInfo.setCcs(ccs);
        boolean sendEmailres = MultiMailsender.sendMailtoMultiCC(mailInfo);
        Log.e("sendEmailres",sendEmailres+"==");
        return sendEmailres;
    }

    /**
     * 压缩日志目录，成功后在新线程中发送邮件
     */
    public static void sendEmail1(final String event, final String content) throws Exception {
        //要处理的文件夹路径
        ZipManager.zip(Environment.getExternalStorageDirectory()+"/sky/log", Environment.getExternalStorageDirectory()+"/sky/log.zip", new IZipCallback() {
            // Start and progress callbacks are ignored; only the final outcome matters.
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percentDone) {

            }

            @Override
            public void onFinish(boolean success) {
                // A failed zip sends nothing and reports nothing back to the caller.
                if (success){
                    // Mailing runs on its own thread so the zip callback returns at once; its
                    // exceptions are printed, not propagated.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MiotEmailUtils.mainEmail(event,content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });

    }

    /**
     * Returns the version name ("null" if absent) and code, then one name:value line per field
     * declared on Build, each ended by \n\r; the text is also logged.
     */
    public static String getDeviceInfo(@NonNull Context context) {
        // Local buffer that shadows the static one, so the event log is left untouched.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                stringBuffer.append(versionName).append("\n\r").append("versionCode"+versionCode);
            }
        } catch (Exception e) {
            // A failed package lookup skips the version lines but still dumps the Build fields.
            e.printStackTrace();
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // For static fields the argument passed to get is ignored.
                stringBuffer.append(field.getName()).append(":").append(field.get("").toString()).append("\n\r");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        String phoneDevice = stringBuffer.toString();
        Log.e("phoneDevice",phoneDevice);
        return phoneDevice;
    }
}
