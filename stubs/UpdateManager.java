// Stand-in for the platform's update manager and the vendor's update server (see README): it serves a
// site on 127.0.0.1 that refuses every login, fetches it once the program has set its Authenticator
// and prints the code, and starts Equinox with the start script's arguments.
import com.sun.net.httpserver.HttpServer;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;

public class UpdateManager {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String login = exchange.getRequestHeaders().getFirst("Authorization");
			System.out.println("update server: login "
					+ (login == null ? "none" : new String(Base64.getDecoder().decode(login.substring(6)))));
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"IxnoRa Explorer updates\"");
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		});
		server.start();
		new Thread(() -> {
			try {
				while (Authenticator.getDefault() == null) {
					Thread.sleep(500);
				}
				URL site = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/site.xml");
				System.out.println("update check: " + ((HttpURLConnection) site.openConnection()).getResponseCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		org.eclipse.equinox.launcher.Main.main(args);
	}
}
