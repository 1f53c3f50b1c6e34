/*
 * Serves canned answers over real HTTP so the app's network code runs unchanged in tests. The
 * constructor binds a free local port and starts serving on a cached thread pool; url() gives the
 * base address to hand to the code under test. Routes may be added or replaced while requests
 * arrive, since routes and the request log are concurrent collections. Each request is logged
 * before its route runs, so a route that blocks still leaves its request visible.
 */
package com.music.easyplayerbest;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * A local HTTP server on 127.0.0.1 that answers each path with what its route gives for the
 * request, and records every request as "METHOD path?query body" with the query decoded.
 */
public class TestServer {
	final List<String> requests = new CopyOnWriteArrayList<String>();
	private final Map<String, Function<URI, String>> routes = new ConcurrentHashMap<String, Function<URI, String>>();
	private final HttpServer server;

	TestServer() throws Exception {
		// Port 0 lets the system pick any free port, read back in url(); backlog 0 takes the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body is read in full before answering, so POST data appears in the log.
			in.transferTo(body);
			// A request without a query logs "?null", since getRawQuery returns null and
			// concatenation prints it; decoding also turns "+" into a space.
			requests.add(exchange.getRequestMethod() + " " + decode(uri.getRawPath() + "?" + uri.getRawQuery()) + " "
					+ decode(body.toString("UTF-8")));
			// Only an exact path matches; an unknown path gets 404 with no body.
			Function<URI, String> route = routes.get(uri.getPath());
			byte[] answer = route == null ? new byte[0] : route.apply(uri).getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, so a route returning "" also
			// sends 200 with an empty body.
			exchange.sendResponseHeaders(route == null ? 404 : 200, answer.length == 0 ? -1 : answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	void route(String path, Function<URI, String> answer) {
		routes.put(path, answer);
	}

	void answer(String path, String body) {
		route(path, uri -> body);
	}

	/** The requests made to the path, in order. */
	List<String> requestsTo(String path) {
		// Splitting on spaces puts the path and query at index 1, even when a decoded query holds
		// a space; matching path + "?" keeps "/top" from also matching a longer path such as
		// "/topX".
		return requests.stream().filter(r -> r.split(" ")[1].startsWith(path + "?")).toList();
	}

	void stop() {
		server.stop(0);
	}
}
