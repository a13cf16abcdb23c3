/*
 * Reports TLS problems by packing session details into an SSLHandshakeException message and
 * handing it to ErrorHelper.INSTANCE.recordException instead of throwing it. verifySSLSession
 * checks a URL's host against a session with the platform's default hostname verifier and records
 * a report only on a mismatch. The four construct methods record unconditionally, each with its
 * own tag prefix and the login URL from URLConfig. Every method catches Exception and only prints
 * the stack trace, so no checked or runtime exception reaches the caller.
 */
package com.utils;

import com.telnolia.tv.core.config.URLConfig;
import com.utils.ErrorHelper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;

public class ErrorUtils {

	public static void verifySSLSession(String url, SSLSession session){
		try {
			// The value from URLUtils.getDomainFromUrl, not the full URL, is what the verifier
			// compares with the session.
			String urlhost = URLUtils.getDomainFromUrl(url);

			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);

			HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

			boolean verified =	hv.verify(urlhost , session);
			if(!verified){
				// Each line ends with a literal "[n]" marker next to a real newline, and each peer
				// certificate is appended in its toString form.
				String description = "url applied = " + url+ "\n[n]peer host = " + session.getPeerHost() + "\n[n]peer port = " + session.getPeerPort() + "[n]\n\n";
				for (int i = 0; i < session.getPeerCertificates().length; i++) {
					description += "Certificate[" + i + "] = "+ session.getPeerCertificates()[i] + "[n]\n\n";
				}
				SSLHandshakeException sslexcueption = new SSLHandshakeException(description);
				ErrorHelper.INSTANCE.recordException(sslexcueption);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void constructErrorForNoCertFirebase(SSLSession session, String hv , String noCertErrormessage){
		try {

			// Unlike the other builders, this one lists no certificates; it appends the caller's
			// noCertErrormessage after three blank lines instead.
			String description = "[nocert]"  +"\n[n] url applied = " + URLConfig.loginWSURL + "[n]\nhost = " + hv + "\n[n]peer host = " + session.getPeerHost() + "\n[n]peer port = " + session.getPeerPort() + "[n]\n\n";

			description += "\n\n\n" + noCertErrormessage;

			SSLHandshakeException sslexcueption = new SSLHandshakeException(description);
			ErrorHelper.INSTANCE.recordException(sslexcueption);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * hv is written as the host line and cnString as the cn line of the message.
	 */
	public static void constructErrorForNoDNSFirebase(SSLSession session, String cnString , String hv){
		try {
			String description = "[nodns] "+ "\n[n]cn = " + cnString + "\n[n] url applied = " + URLConfig.loginWSURL + "[n]\nhost = " + hv + "\n[n]peer host = " + session.getPeerHost() + "\n[n]peer port = " + session.getPeerPort() + "[n]\n\n";
			// If the session has no verified peer, getPeerCertificates throws, the catch below
			// prints it, and nothing is recorded.
			for (int i = 0; i < session.getPeerCertificates().length; i++) {
				description += "Certificate[" + i + "] = "+ session.getPeerCertificates()[i] + "[n]\n\n";
			}
			SSLHandshakeException sslexcueption = new SSLHandshakeException(description);
			ErrorHelper.INSTANCE.recordException(sslexcueption);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void constructErrorForIPFirebase(SSLSession session , String hv){
		try {
			String description = "[ipadress]"+ "\n[n] url applied = " + URLConfig.loginWSURL + "[n]\nhost = " + hv + "\n[n]peer host = " + session.getPeerHost() + "\n[n]peer port = " + session.getPeerPort() + "[n]\n\n";
			for (int i = 0; i < session.getPeerCertificates().length; i++) {
				description += "Certificate[" + i + "] = "+ session.getPeerCertificates()[i] + "[n]\n\n";
			}
			SSLHandshakeException sslexcueption = new SSLHandshakeException(description);
			ErrorHelper.INSTANCE.recordException(sslexcueption);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the same report as the tagged variants, but with no tag prefix.
	 */
	public static void constructErrorForFirebase(SSLSession session ,String hv){
		try {
			String description = "url applied = " + URLConfig.loginWSURL + "[n]\nhost = " + hv + "\n[n]peer host = " + session.getPeerHost() + "\n[n]peer port = " + session.getPeerPort() + "[n]\n\n";
			for (int i = 0; i < session.getPeerCertificates().length; i++) {
				description += "Certificate[" + i + "] = "+ session.getPeerCertificates()[i] + "[n]\n\n";
			}
			SSLHandshakeException sslexcueption = new SSLHandshakeException(description);
			ErrorHelper.INSTANCE.recordException(sslexcueption);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
