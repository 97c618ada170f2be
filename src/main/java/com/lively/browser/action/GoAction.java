/*
 * Shows URLs in a single browser window shared through one instance; the window is created on
 * first use and again after the user closes it, so calls must run on the display thread.
 */
package com.lively.browser.action;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class GoAction {
	private static GoAction INSTANCE = new GoAction();

	public static GoAction getInstance() {
		return INSTANCE;
	}

	private Browser browser = null;

	private GoAction() {

	}

	public void go(String url) {
		if (browser == null || browser.isDisposed()) {
			Shell shell = new Shell(Display.getDefault());
			shell.setText("IxnoRa Explorer");
			shell.setLayout(new FillLayout());
			browser = new Browser(shell, SWT.NONE);
			shell.open();
		}
		browser.setUrl(url);
	}
}
