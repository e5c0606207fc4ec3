/*
 * Builds one MIME mail from a MultiMailSenderInfo and hands it to JavaMail's Transport for
 * delivery over SMTP. Callers fill the info through its setters, and sendMailtoMultiCC then reads
 * its private fields directly. Host, port and the validate flag become session properties, and the
 * credentials become an Authenticator. Address arrays pass through toAddresses, which drops blank
 * entries, and the body is plain UTF-8 text unless attachment paths are given. Every failure is
 * logged and reported as false instead of being thrown.
 */
package com.lanvirel.android.email;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one text mail over SMTP (JavaMail) to several receivers with copies, optionally with files
 * attached.
 */
public class MultiMailsender {
	private static final String TAG = "MultiMailsender";

	/**
	 * Sends the mail described by mailInfo to its receivers with its ccs; SMTP authentication with
	 * the user name and password when validate is set. Returns false when sending fails.
	 */
	public static boolean sendMailtoMultiCC(MultiMailSenderInfo mailInfo) {
		Properties props = new Properties();
		props.put("mail.smtp.host", mailInfo.mailServerHost);
		props.put("mail.smtp.port", mailInfo.mailServerPort);
		// The auth property and the Authenticator below come from the same flag, so JavaMail logs
		// in only when credentials are set up.
		props.put("mail.smtp.auth", mailInfo.validate ? "true" : "false");
		Authenticator authenticator = null;
		if (mailInfo.validate) {
			final String userName = mailInfo.userName;
			final String password = mailInfo.password;
			authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(userName, password);
				}
			};
		}
		// Session.getInstance builds a new session on each call, so one info's server and
		// credentials never carry over to the next send.
		Session session = Session.getInstance(props, authenticator);
		try {
			MimeMessage message = new MimeMessage(session);
			// A malformed from address throws AddressException, which is a MessagingException, so
			// it lands in the first catch and the method returns false.
			message.setFrom(new InternetAddress(mailInfo.fromAddress));
			// Null arrays and blank entries give no addresses, e.g. ccs null or {" ", null} gives
			// an empty array.
			message.setRecipients(Message.RecipientType.TO, toAddresses(mailInfo.receivers));
			message.setRecipients(Message.RecipientType.CC, toAddresses(mailInfo.ccs));
			message.setSubject(mailInfo.subject, "UTF-8");
			message.setSentDate(new Date());
			String content = mailInfo.content == null ? "" : mailInfo.content;
			if (mailInfo.attachFileNames == null || mailInfo.attachFileNames.length == 0) {
				message.setText(content, "UTF-8");
			} else {
				// With attachments the text becomes the multipart's first part, and each file
				// follows in array order.
				MimeMultipart multipart = new MimeMultipart();
				MimeBodyPart textPart = new MimeBodyPart();
				textPart.setText(content, "UTF-8");
				multipart.addBodyPart(textPart);
				for (String fileName : mailInfo.attachFileNames) {
					MimeBodyPart filePart = new MimeBodyPart();
					// attachFile declares IOException for an unreadable path, which lands in the
					// second catch.
					filePart.attachFile(new File(fileName));
					multipart.addBodyPart(filePart);
				}
				message.setContent(multipart);
			}
			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			Log.e(TAG, "send failed", e);
		} catch (IOException e) {
			Log.e(TAG, "attachment failed", e);
		}
		return false;
	}

	/** Addresses of the non-empty entries of addresses; null gives none. */
	private static Address[] toAddresses(String[] addresses) throws AddressException {
		// Each entry is trimmed before parsing. A non-blank entry that is not a valid address
		// throws AddressException, which the caller's MessagingException catch turns into false.
		List<Address> list = new ArrayList<Address>();
		if (addresses != null) {
			for (String address : addresses) {
				if (address != null && address.trim().length() > 0) {
					list.add(new InternetAddress(address.trim()));
				}
			}
		}
		return list.toArray(new Address[list.size()]);
	}

	/**
	 * What to send and through which server. receivers and ccs are the TO and CC addresses;
	 * attachFileNames are paths of files to attach.
	 */
	public static class MultiMailSenderInfo {
		private String mailServerHost;
		/**
		 * Used as given when setMailServerPort is never called.
		 */
		private String mailServerPort = "25";
		private boolean validate = false;
		private String userName;
		private String password;
		private String fromAddress;
		private String[] receivers;
		private String[] ccs;
		private String subject;
		private String content;
		private String[] attachFileNames;

		public void setMailServerHost(String mailServerHost) {
			this.mailServerHost = mailServerHost;
		}

		public void setMailServerPort(String mailServerPort) {
			this.mailServerPort = mailServerPort;
		}

		public void setValidate(boolean validate) {
			this.validate = validate;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setFromAddress(String fromAddress) {
			this.fromAddress = fromAddress;
		}

		public void setReceivers(String[] receivers) {
			this.receivers = receivers;
		}

		public void setCcs(String[] ccs) {
			this.ccs = ccs;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setAttachFileNames(String[] attachFileNames) {
			this.attachFileNames = attachFileNames;
		}
	}
}
