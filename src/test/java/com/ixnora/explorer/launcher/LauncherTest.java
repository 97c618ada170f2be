/*
 * Drives the launcher's windows from a timer: each test queues steps, then calls code that blocks
 * in its own event loop while the timer finds each step's control and acts on it. Tests cover
 * trials, refused registration, the buy page and the update login against a loopback HTTP server.
 */
package com.ixnora.explorer.launcher;

import static org.junit.Assert.*;

import com.lively.browser.Authentication;
import com.lively.browser.preference.Preference;
import com.lively.browser.session.Session;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.List;
import java.util.function.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.*;
import org.junit.*;
import org.junit.runner.RunWith;

// On the UI thread, the steps act in turn on the windows the code shows.
@RunWith(Equinox.class)
public class LauncherTest {
	private static final String NODE = "com.ixnora.explorer.launcher";

	/**
	 * The predicate picks the control; the action runs once when it is found.
	 */
	record Step(Predicate<Control> found, Consumer<Control> action) {
	}

	/**
	 * JUnit builds a new instance per test, so these lists start empty each time; only the head
	 * step is ever matched.
	 */
	private final LinkedList<Step> steps = new LinkedList<>();
	private final List<String> seen = new ArrayList<>();

	private final Runnable tick = new Runnable() {
		public void run() {
			// Rescheduled first so polling goes on every 100 ms while the code under test runs its
			// own event loop.
			Display.getDefault().timerExec(100, this);
			Control control = steps.isEmpty() ? null : find(steps.peek().found());
			if (control != null) {
				steps.poll().action().accept(control);
			}
		}
	};

	private static Control find(Predicate<Control> found) {
		// Walks shells and their children breadth-first; the index loop lets the list grow while
		// it is walked.
		List<Control> controls = new ArrayList<>(List.of(Display.getDefault().getShells()));
		for (int i = 0; i < controls.size(); i++) {
			if (found.test(controls.get(i))) {
				return controls.get(i);
			} else if (controls.get(i) instanceof Composite) {
				controls.addAll(List.of(((Composite) controls.get(i)).getChildren()));
			}
		}
		return null;
	}

	private void when(String button, Consumer<Control> action) {
		// Matches by prefix because button texts can carry more, such as a trial count.
		steps.add(new Step(c -> c instanceof Button && ((Button) c).getText().startsWith(button), action));
	}

	private static void press(Control button) {
		button.notifyListeners(SWT.Selection, null);
	}

	@Before
	public void startSteps() {
		Display.getDefault().timerExec(100, tick);
	}

	@After
	public void closeAll() {
		// A delay of -1 cancels the timer, and disposing every shell leaves no window for the next
		// test.
		Display.getDefault().timerExec(-1, tick);
		for (Shell shell : Display.getDefault().getShells()) {
			shell.dispose();
		}
	}

	@Test
	public void trialOpensTheBrowserUntilNoTimeIsLeft() throws Exception {
		// Cleared so the assertion below shows that start installs the authenticator.
		Authenticator.setDefault(null);
		trial();
		// The first run showed ten trials left and spent one, leaving nine characters.
		assertEquals("123456789", Preference.getString(NODE, "times"));
		assertEquals(IxnoRaExplorerAuthenticator.getInstance(), Authenticator.getDefault());
		Preference.setString(NODE, "times", "");
		// With no trials the button is disabled, the dialog is closed and start returns before any
		// browser opens, so the browser step never matches.
		trial();
		assertEquals(List.of("Trial ( 10 times left)true", "browser", "Trial ( 0 times left)false"), seen);
	}

	private void trial() throws Exception {
		// Drops leftover steps from an earlier run, such as the unmatched browser step.
		steps.clear();
		when("Trial", c -> {
			seen.add(((Button) c).getText() + c.isEnabled());
			if (c.isEnabled()) {
				press(c);
			} else {
				c.getShell().close();
			}
		});
		steps.add(new Step(Browser.class::isInstance, c -> {
			seen.add("browser");
			c.getShell().close();
		}));
		new Application().start(null);
	}

	@Test
	public void registrationIsRefused() {
		// Both a made-up and an empty ID must be refused with a message that leaves the dialog
		// open.
		for (String id : new String[] { "123", "" }) {
			when("Register", c -> {
				RegisterUserDialog dialog = (RegisterUserDialog) c.getShell().getData();
				dialog.usernameField.setText(id);
				dialog.passwordField.setText(id);
				press(c);
			});
			when("OK", c -> {
				seen.add(c.getShell().getText());
				press(c);
			});
			when("Register", c -> c.getShell().close());
			// Blocks while the queued steps run; null means nothing was registered, and an empty
			// queue shows all three steps ran.
			assertNull(RegisterUserDialog.getRegisterAuthentication());
			assertTrue(steps.isEmpty());
		}
		assertEquals(List.of("Invalid ID and SN", "Invalid ID and SN"), seen);
		assertNull(Session.register);
		assertEquals("", Preference.getString(NODE, "id") + Preference.getString(NODE, "sn"));
	}

	@Test
	public void buyNowOpensTheBuyPage() throws Exception {
		File log = new File("explorer.log");
		log.delete();
		when("Buy Now", LauncherTest::press);
		when("Register", c -> c.getShell().close());
		RegisterUserDialog.getRegisterAuthentication();
		assertTrue(steps.isEmpty());
		// Waits up to five seconds, 50 times 100 ms, for the log to be written.
		for (int i = 0; i < 50 && log.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(log.toPath()).contains("http://www.regnow.com/softsell/nph-softsell.cgi?item=14649-4"));
	}

	private final List<String> logins = new ArrayList<>();

	// asks a server on loopback that takes only the login "accepted"
	private int request(String accepted) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String login = exchange.getRequestHeaders().getFirst("Authorization");
			// Six characters skip the Basic prefix; a request without a header is logged as an
			// empty login.
			logins.add(login = login == null ? "" : new String(Base64.getDecoder().decode(login.substring(6))));
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"updates\"");
			// The challenge is sent every time, so a refused login makes the client ask the
			// authenticator again.
			exchange.sendResponseHeaders(login.equals(accepted) ? 200 : 401, -1);
			exchange.close();
		});
		server.start();
		Session.update = new Authentication("ann", "old");
		Authenticator.setDefault(IxnoRaExplorerAuthenticator.getInstance());
		URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort());
		int code = ((HttpURLConnection) url.openConnection()).getResponseCode();
		server.stop(0);
		return code;
	}

	@Test
	public void updateLoginAsksTheUserWhenTheStoredOneIsRefused() throws Exception {
		when("OK", c -> {
			UpdateUserDialog dialog = (UpdateUserDialog) c.getShell().getData();
			seen.add(dialog.message);
			dialog.usernameField.setText("ann");
			dialog.passwordField.setText("new");
			press(c);
		});
		assertEquals(200, request("ann:new"));
		// No header first, then the stored login, then the one typed in the dialog.
		assertEquals(List.of("", "ann:old", "ann:new"), logins);
		assertEquals(List.of("updates"), seen);
		assertEquals("annnew", Preference.getString(NODE, "user") + Preference.getString(NODE, "password"));
		assertEquals("new", Session.update.getPassword());
	}

	@Test
	public void cancelledUpdateLoginShowsThePurchasePage() throws Exception {
		when("Cancel", LauncherTest::press);
		assertEquals(401, request("none"));
		// Cancelling leaves the 401 and opens the purchase page in the browser.
		assertEquals("http://www.vendor-site.example/purchase.html", ((Browser) find(Browser.class::isInstance)).getUrl());
	}
}
