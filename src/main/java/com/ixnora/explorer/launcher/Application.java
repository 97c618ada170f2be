/*
 * Starts the program: without a passing ID and SN, the registration dialog's outcome decides
 * whether a trial is spent. It then installs the stored update login and the HTTP authenticator,
 * opens a blank page and runs the SWT event loop until all windows close.
 */
package com.ixnora.explorer.launcher;

import com.lively.browser.Authentication;
import com.lively.browser.action.GoAction;
import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;

import java.net.Authenticator;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;

public class Application implements IApplication {
	private static final String NODE = "com.ixnora.explorer.launcher";

	public Object start(IApplicationContext context) throws Exception {
		String id = Preference.getString(NODE, "id");
		String sn = Preference.getString(NODE, "sn");
		if (Preference.verify(id, sn)) {
			Session.register = new Authentication(id, sn);
		} else if (RegisterUserDialog.getRegisterAuthentication() == null) {
			// one trial is used
			String times = Preference.getString(NODE, "times");
			// Each character of times is one trial left, so ten characters become nine and an
			// empty value quits.
			if (times.length() == 0) {
				return EXIT_OK;
			}
			Preference.setString(NODE, "times", times.substring(1));
		}
		Session.update = new Authentication(Preference.getString(NODE, "user"),
				Preference.getString(NODE, "password"));
		// Set after Session.update so the authenticator can find the stored login when a server
		// asks.
		Authenticator.setDefault(IxnoRaExplorerAuthenticator.getInstance());

		GoAction.getInstance().go("about:blank");
		Display display = Display.getDefault();
		// Ends once the browser window, the last shell, is closed.
		while (display.getShells().length > 0) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return EXIT_OK;
	}

	public void stop() {

	}
}
