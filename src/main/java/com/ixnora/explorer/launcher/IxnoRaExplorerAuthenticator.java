/*
 * Supplies credentials to Java's networking when a server asks for them. The first request from a
 * URL is answered with the credentials held in Session.update, and that URL is remembered. A
 * repeat request from the same URL is taken as a rejection of those credentials, so the user is
 * asked through UpdateUserDialog. The answer is stored in preferences and in Session.update before
 * it is returned.
 */
package com.ixnora.explorer.launcher;

import com.lively.browser.Authentication;
import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

public class IxnoRaExplorerAuthenticator extends Authenticator {
	private static IxnoRaExplorerAuthenticator INSTANCE = new IxnoRaExplorerAuthenticator();

	public static IxnoRaExplorerAuthenticator getInstance() {
		return INSTANCE;
	}

	private URL url = null;

	private IxnoRaExplorerAuthenticator() {

	}

	protected PasswordAuthentication getPasswordAuthentication() {
		// A second request from the remembered URL goes to the dialog; a request from any other
		// URL replaces the remembered one.
		if (this.url != null && url.equals(getRequestingURL())) {
			Authentication auth = UpdateUserDialog
					.getAuthentication(getRequestingPrompt());
			if (auth != null) {
				Preference.setString("com.ixnora.explorer.launcher", "user",
						auth.getUser());
				Preference.setString("com.ixnora.explorer.launcher",
						"password", auth.getPassword());
				Session.update = new Authentication(auth.getUser(), auth
						.getPassword());

				return new PasswordAuthentication(auth.getUser(), auth
						.getPassword().toCharArray());
			} else {
				// Returning null tells the networking layer that no credentials are available.
				return null;
			}
		} else {
			this.url = getRequestingURL();
			return new PasswordAuthentication(Session.update.getUser(),
					Session.update.getPassword().toCharArray());
		}
	}
}
