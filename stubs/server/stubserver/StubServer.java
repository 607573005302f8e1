// Stand-in for the radio stations and the news site. Runs and tests reach it as the JVM's HTTP
// proxy (http.proxyHost, http.proxyPort), so the URLs the app names stay as they are. A request
// for the feed (query feed=rss2) gets the RSS file it is given, with the status it is given; any
// other request gets an ICY stream: filler audio, then a StreamTitle block with the given title.
// Not part of the app. Run alone: java stubserver.StubServer PORT TITLE [FEED_FILE]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer implements HttpHandler {
	public static final int META_INT = 8192;

	private final HttpServer server;
	private volatile String title = "";
	private volatile byte[] feed = new byte[0];
	private volatile int feedStatus = 404;

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFeed(File file, int status) throws IOException {
		feed = Files.readAllBytes(file.toPath());
		feedStatus = status;
	}

	/** Points this JVM's HTTP proxy at the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		if (query != null && query.contains("feed=rss2")) {
			exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
			send(exchange, feedStatus, feed);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
			exchange.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
			send(exchange, 200, icyBlock());
		}
	}

	private byte[] icyBlock() {
		byte[] meta = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
		int units = (meta.length + 15) / 16;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[META_INT], 0, META_INT);
		out.write(units);
		out.write(meta, 0, meta.length);
		out.write(new byte[units * 16 - meta.length], 0, units * 16 - meta.length);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(Integer.parseInt(args[0]));
		server.setTitle(args[1]);
		if (args.length > 2)
			server.setFeed(new File(args[2]), 200);
	}
}
