/*
 * Tests the mailing of logs, recipients and device info against a GreenMail SMTP server started
 * fresh for each test and stopped after it. Two tests run EmailTask: one with a written log,
 * expecting the zipped log as an attachment, and one without a log folder, expecting no mail and
 * no zip. One test checks that SendEmail.sendEmail delivers to every To and Cc address. One test
 * checks getDeviceInfo's text and that it leaves SendEmail's event buffer unchanged.
 */
package com.lanvirel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanvirel.android.task.EmailTask;
import com.obbetia.TestSupport;
import com.orhanobut.logger.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/**
 * Job 20: the log e-mail. The mail server is GreenMail on 127.0.0.1:25, where the hosts file sends
 * smtp.mail.example, with the account SendEmail names.
 */
@RunWith(RobolectricTestRunner.class)
public class SendEmailTest {

	private GreenMail mail;

	@Before
	public void setUp() {
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// Registers the sending account so the server accepts the SMTP login.
		mail.setUser("sender@mail.example", "sender@mail.example", "YOUR_MAIL_PASSWORD");
		mail.start();
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	private static File logFolder() {
		return new File(Environment.getExternalStorageDirectory(), "sky/log");
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void emailTaskMailsTheZippedLog() throws Exception {
		TestSupport.waitForService();
		Logger.i("compressor restarted");
		// Waits until the log folder holds exactly one file and that file contains the line just
		// logged, so the zip built next has known content.
		TestSupport.waitFor("log written", 10000, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				File[] files = logFolder().listFiles();
				return files != null && files.length == 1
						&& new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("compressor restarted");
			}
		});

		// get waits up to 30 seconds for the task to finish, so the mail is already sent, or has
		// failed, before the server is checked.
		new EmailTask().execute("event", "content").get(30, TimeUnit.SECONDS);
		assertTrue("no mail arrived", mail.waitForIncomingEmail(30000, 1));
		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals("event", message.getSubject());
		assertEquals("sender@mail.example", message.getAllRecipients()[0].toString());
		Multipart parts = (Multipart) message.getContent();
		// One body part for the text and one for the attachment.
		assertEquals(2, parts.getCount());
		assertEquals("content", parts.getBodyPart(0).getContent());
		BodyPart attachment = parts.getBodyPart(1);
		assertEquals("log.zip", attachment.getFileName());
		ZipInputStream zip = new ZipInputStream(attachment.getInputStream());
		ZipEntry entry = zip.getNextEntry();
		// One entry under log/ named logs_ followed by eight digits and .csv.
		assertTrue(entry.getName(), entry.getName().matches("log/logs_\\d{8}\\.csv"));
		assertTrue(read(zip).contains("compressor restarted"));
		// The zip holds only that one entry.
		assertEquals(null, zip.getNextEntry());
	}

	@Test
	public void withoutLogFolderNothingIsSent() throws Exception {
		TestSupport.waitForService();
		// Precondition: no log folder exists yet.
		assertFalse(logFolder().exists());

		new EmailTask().execute("event", "content").get(30, TimeUnit.SECONDS);
		// A short 3-second wait, because the assertion expects nothing to arrive.
		assertFalse(mail.waitForIncomingEmail(3000, 1));
		// No zip file is left behind either.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "sky/log.zip").exists());
	}

	@Test
	public void sendEmailDeliversToEveryRecipientAndCc() throws Exception {
		// The recipients value lists two addresses separated by a semicolon, and cc holds a third.
		String json = "{\"params\":{\"recipients\":\"ann@one.example;bob@two.example\",\"cc\":\"cy@three.example\","
				+ "\"subject\":\"Fault\",\"content\":\"E5 on the bedroom unit\"}}";

		assertTrue(SendEmail.sendEmail(json));
		// Three deliveries: one to each To address and one to the Cc address.
		assertTrue(mail.waitForIncomingEmail(30000, 3));
		HashSet<String> boxes = new HashSet<String>();
		for (String address : new String[] { "ann@one.example", "bob@two.example", "cy@three.example" }) {
			GreenMailUser user = mail.getUserManager().getUserByEmail(address);
			// getUserByEmail returns null for an address GreenMail holds no account for. An
			// address counts only when its inbox holds exactly one message.
			if (user != null && mail.getManagers().getImapHostManager().getInbox(user).getMessageCount() == 1) {
				boxes.add(address);
			}
		}
		assertEquals(3, boxes.size());
		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals("Fault", message.getSubject());
		assertEquals("E5 on the bedroom unit", message.getContent());
		assertEquals("cy@three.example", message.getRecipients(javax.mail.Message.RecipientType.CC)[0].toString());
	}

	@Test
	public void deviceInfoIsTheVersionAndBuildAloneAndLeavesTheLogAsItWas() {
		SendEmail.appendEvent("power on");
		String log = SendEmail.stringBuffer.toString();
		String info = SendEmail.getDeviceInfo(RuntimeEnvironment.getApplication());
		// Parts of the info are separated by \n\r, and it starts with the version name.
		assertTrue(info, info.startsWith("1.3.0\n\rversionCode"));
		assertTrue(info, info.contains("\n\rMODEL:"));
		// The event just appended must not leak into the device info.
		assertFalse(info, info.contains("power on"));
		assertEquals(log, SendEmail.stringBuffer.toString());
	}
}
