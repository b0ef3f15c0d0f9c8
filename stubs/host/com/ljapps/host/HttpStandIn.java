// Stand-in for the game's web host (gamehost.example: server list, version file, APK) and, through
// GameCenterSite, the game centre. A JDK HttpServer on 127.0.0.1; the JVM's http.proxyHost/proxyPort
// send the app's requests here with their URLs as written, and the Host header tells the sites apart.
package com.ljapps.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class HttpStandIn {
	/** Set by a test: the game host answers every request with an error. */
	public static volatile boolean gameHostDown = false;
	private static HttpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			int port = Integer.parseInt(System.getProperty("stub.http.port", "18765"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) throws IOException {
					String host = ex.getRequestHeaders().getFirst("Host");
					if (host != null && host.endsWith("gamecenter.example")) {
						GameCenterSite.handle(ex);
					} else {
						gameHost(ex);
					}
				}
			});
			server.start();
		} catch (IOException e) {
			// another sandbox of this JVM (or another run) already serves the port
			System.out.println("host: HTTP stand-in not started here: " + e);
		}
	}

	private static void gameHost(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (gameHostDown) {
			send(ex, 503, "down".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/serverCfgAnd.xml")) {
			send(ex, 200, Files.readAllBytes(Paths.get("stubs/host/com/ljapps/host/serverCfgAnd.xml")));
		} else if (path.equals("/versionAnd.txt")) {
			send(ex, 200, "2\nhttp://gamehost.example/guaji.apk\n".getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/guaji.apk")) {
			byte[] apk = new byte[20000];
			for (int i = 0; i < apk.length; i++) {
				apk[i] = (byte) i;
			}
			send(ex, 200, apk);
		} else {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
