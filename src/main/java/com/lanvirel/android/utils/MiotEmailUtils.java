package com.lanvirel.android.utils;

import android.os.Environment;
import android.util.Log;

import com.lanvirel.android.email.MultiMailsender;

import java.io.File;

/**
 * Mails the log archive that SendEmail.sendEmail1 zipped (<external storage>/sky/log.zip) to the
 * account SendEmail sends from, through the same server.
 */
public class MiotEmailUtils {

	/**
	 * Sends log.zip as an attachment, with event as the subject and content as the text. Sends
	 * nothing when there is no archive.
	 */
	public static void mainEmail(String event, String content) {
		File zip = new File(Environment.getExternalStorageDirectory() + "/sky/log.zip");
		if (!zip.isFile()) {
			Log.e("mainEmail", "no log archive " + zip);
			return;
		}
		MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
		mailInfo.setMailServerHost("smtp.mail.example");
		mailInfo.setMailServerPort("25");
		mailInfo.setValidate(true);
		mailInfo.setUserName("sender@mail.example");
		mailInfo.setPassword("YOUR_MAIL_PASSWORD");
		mailInfo.setFromAddress("sender@mail.example");
		mailInfo.setReceivers(new String[]{"sender@mail.example"});
		mailInfo.setSubject(event);
		mailInfo.setContent(content);
		mailInfo.setAttachFileNames(new String[]{zip.getAbsolutePath()});
		boolean sendEmailres = MultiMailsender.sendMailtoMultiCC(mailInfo);
		Log.e("mainEmail", sendEmailres + "==");
	}
}
