/*
 * Asks the user for a username and password for an update server, with the server's message shown
 * above the fields. It returns them as an Authentication, or null. getAuthentication runs the
 * modal dialog on the SWT UI thread, directly if already there and through syncExec otherwise.
 * okPressed records whatever was typed without checking it. Cancelling also opens a purchase page
 * through GoAction before the dialog closes.
 */
package com.ixnora.explorer.launcher;

import com.lively.browser.Authentication;
import com.lively.browser.action.GoAction;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UpdateUserDialog extends Dialog {

	public static Authentication getAuthentication(final String message) {
		class UIOperation implements Runnable {

			public Authentication authentication;

			public void run() {
				// message is declared final so that this local class can read it.
				authentication = askForAuthentication(message);
			}
		}
		UIOperation uio = new UIOperation();

		// On a display thread the dialog opens directly; any other thread blocks in syncExec until
		// the dialog closes.
		if (Display.getCurrent() != null) {
			uio.run();// 主线程中
		} else {
			Display.getDefault().syncExec(uio);// 非主线程中
		}

		return uio.authentication;
	}

	protected static Authentication askForAuthentication(String message) {
		UpdateUserDialog ui = new UpdateUserDialog(null, message);
		ui.open();
		return ui.getAuthentication();
	}

	/**
	 * Stays null unless OK was pressed, and the authenticator treats null as no credentials.
	 */
	protected Authentication authentication = null;
	protected Text usernameField;
	protected Text passwordField;
	protected String message;

	protected UpdateUserDialog(Shell parentShell, String message) {
		super(parentShell);
		this.message = message;
		setBlockOnOpen(true);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Update Server Needs Authentication");
	}

	protected Point getInitialSize() {
		return new Point(350, 200);
	}

	public void create() {
		super.create();

		// These calls must come after super.create, which builds the fields in createDialogArea.
		usernameField.selectAll();
		usernameField.setFocus();
	}

	protected Control createDialogArea(Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(2, false));
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(main, SWT.WRAP);
		label.setText(message);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		// The message label spans both grid columns, above the two label-and-field rows.
		label.setLayoutData(data);

		Label userLabel = new Label(main, SWT.NONE);
		userLabel.setText("Username:");

		usernameField = new Text(main, SWT.BORDER);
		usernameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label passwordLabel = new Label(main, SWT.NONE);
		passwordLabel.setText("Passward:");

		passwordField = new Text(main, SWT.PASSWORD | SWT.BORDER);
		passwordField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		return main;
	}

	protected void okPressed() {
		// Empty fields still give a non-null Authentication, so the caller returns empty
		// credentials rather than null.
		authentication = new Authentication(usernameField.getText(),
				passwordField.getText());
		super.okPressed();
	}

	protected void cancelPressed() {
		GoAction.getInstance().go("http://www.vendor-site.example/purchase.html");
		super.cancelPressed();
	}

	public Authentication getAuthentication() {
		return authentication;
	}
}
