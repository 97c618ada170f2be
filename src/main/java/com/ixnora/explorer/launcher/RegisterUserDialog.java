/*
 * Shows a modal registration dialog that asks for an ID and SN and returns the accepted pair, or
 * null if the dialog was closed any other way. getRegisterAuthentication runs the dialog on the
 * SWT UI thread, either directly or through syncExec. okPressed closes the dialog only after the
 * pair passes Preference.verify and the ID starts with 1 to 4. A "Buy Now" button opens a purchase
 * page, and a trial button is labelled with the length of the "times" preference.
 */
package com.ixnora.explorer.launcher;

import com.lively.browser.Authentication;
import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;
import com.lively.browser.util.WindowsUtil;

import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RegisterUserDialog extends Dialog {

	public static Authentication getRegisterAuthentication() {
		// A Runnable with a result field lets the answer come back from syncExec, which itself
		// returns nothing.
		class UIOperation implements Runnable {
			public Authentication authentication;

			public void run() {
				authentication = askForAuthentication();
			}
		}
		UIOperation uio = new UIOperation();

		// Display.getCurrent is non-null only on a thread that owns a display, where the dialog
		// can open directly. Any other thread hands the work over and waits.
		if (Display.getCurrent() != null) {
			uio.run();// 主线程中
		} else {
			Display.getDefault().syncExec(uio);// 非主线程中
		}

		return uio.authentication;
	}

	protected static Authentication askForAuthentication() {
		RegisterUserDialog ui = new RegisterUserDialog(null);
		// Because setBlockOnOpen(true) was called, open returns only after the dialog closes, so
		// the authentication read next is final.
		ui.open();
		return ui.getAuthentication();
	}

	/**
	 * Set only by a successful okPressed; it stays null on cancel, trial or window close.
	 */
	protected Authentication authentication = null;
	protected Text usernameField;
	protected Text passwordField;

	protected RegisterUserDialog(Shell parentShell) {
		super(parentShell);
		setBlockOnOpen(true);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Only US$9 to Register now");
	}

	protected Point getInitialSize() {
		return new Point(365, 140);
	}

	public void create() {
		super.create();

		// The fields exist only after super.create has built the dialog area, so these calls must
		// come after it.
		usernameField.selectAll();
		usernameField.setFocus();
	}

	protected Control createDialogArea(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(2, false));
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(main, SWT.WRAP);
		label.setText("Input your ID and SN to register:");
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		Label userLabel = new Label(main, SWT.NONE);
		userLabel.setText("ID:");

		usernameField = new Text(main, SWT.BORDER);
		usernameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label passwordLabel = new Label(main, SWT.NONE);
		passwordLabel.setText("SN:");

		passwordField = new Text(main, SWT.PASSWORD | SWT.BORDER);
		passwordField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		return main;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;

		createButton(parent, IDialogConstants.OK_ID, "Register", true);
		// button id 7 is the "Buy Now" button, handled in buttonPressed
		createButton(parent, 7, "Buy Now", false);
		String times = Preference.getString("com.ixnora.explorer.launcher",
				"times");
		// For example, a value of "abc" gives "Trial ( 3 times left)", and an empty value gives 0
		// and disables the button.
		String text = "Trial ( " + times.length() + " times left)";
		Button trialButton = createButton(parent, IDialogConstants.CANCEL_ID, text,
				false);
		// The trial button uses the cancel id, so pressing it closes the dialog with
		// authentication still null.
		trialButton.setEnabled(times.length() > 0);
	}

	protected void okPressed() {
		String id = usernameField.getText().trim();
		String sn = passwordField.getText().trim();
		// Both checks must pass. An ID starting with 5 is rejected even if verify accepts the
		// pair.
		if (Preference.verify(id, sn)
				&& (id.startsWith("1") || id.startsWith("2")
						|| id.startsWith("3") || id.startsWith("4"))) {
			Session.register = new Authentication(id, sn);
			Preference.setString("com.ixnora.explorer.launcher", "id", id);
			Preference.setString("com.ixnora.explorer.launcher", "sn", sn);
			authentication = new Authentication(usernameField.getText(),
					passwordField.getText());
			MessageDialog.openInformation(getShell(), "Thank you, ^-^",
					"Welcome to become our registered user, thank you!");
			// The dialog closes only here; on the error branch it stays open for another try.
			super.okPressed();
		} else {
			MessageDialog
					.openError(getShell(), "Invalid ID and SN",
							"Sorry, the ID and SN you input is invalid.");
		}
	}

	protected void buttonPressed(int buttonId) {
		if (buttonId == 7) {
			try {
				String buyURL = WindowsUtil.regGetBuyURL("Livelybrowser.com", "IxnoRa Explorer", "0");
				// Falls back to a fixed purchase address when the registry lookup gives null. A
				// failure to launch the browser is ignored.
				if (buyURL == null){
					buyURL = "http://www.regnow.com/softsell/nph-softsell.cgi?item=14649-4";
				}
				Runtime.getRuntime().exec("explorer.exe \"" + buyURL + "\"");
			} catch (IOException e) {
				// ignore it
			}
		}
		// The base class acts only on the OK and cancel ids, so for the "Buy Now" id the dialog
		// stays open.
		super.buttonPressed(buttonId);
	}

	public Authentication getAuthentication() {
		return authentication;
	}
}
