// Stand-in for the app's colour server (AppCommunicator's if.php): a JDK HTTP server on loopback that
// answers the two forms the app posts, chosen by "func", with {"color": <OniaColor name>, "text": ...}:
//   biorhythm (uid, pid, birthday yyyyMMdd, gender, location) -> the colour of today's strongest cycle
//   sns (uid, pid, birthday y-m-d)                             -> a mood colour from the emotional cycle
// Another func or an unreadable birthday gets 400. Run: java com.torrorix.stubs.ColorServer [port]
package com.torrorix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ColorServer implements AutoCloseable {
	private static final String[] MOOD_COLORS = { "ROYAL_BLUE", "TURQUOISE", "OLIVE", "GOLD", "ORANGE" };
	private static final String[] MOODS = { "gloomy", "low", "calm", "upbeat", "cheerful" };
	private final HttpServer server;

	private ColorServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts serving on 127.0.0.1:port; 0 picks a free port. */
	public static ColorServer start(int port) throws IOException {
		return new ColorServer(port);
	}

	/** The address to give the app (any path is served the same). */
	public String getUri() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/if.php";
	}

	@Override
	public void close() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("ColorServer listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8780).getUri());
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2); // a null value comes as a bare name
			form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		int status = 200;
		String body;
		try {
			body = answer(form);
		} catch (RuntimeException e) {
			status = 400;
			body = e.toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String answer(Map<String, String> form) {
		String func = form.getOrDefault("func", "");
		if (!func.equals("biorhythm") && !func.equals("sns")) {
			throw new IllegalArgumentException("unknown func: " + func);
		}
		String[] ymd = form.getOrDefault("birthday", "").replaceFirst("^(\\d{4})(\\d\\d)(\\d\\d)$", "$1-$2-$3").split("-");
		LocalDate birthday = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		long days = ChronoUnit.DAYS.between(birthday, LocalDate.now());
		double physical = Math.sin(2 * Math.PI * days / 23);
		double emotional = Math.sin(2 * Math.PI * days / 28);
		double intellectual = Math.sin(2 * Math.PI * days / 33);
		if (func.equals("sns")) {
			int mood = (int) Math.min(4, Math.floor((emotional + 1) * 2.5));
			return json(MOOD_COLORS[mood], String.format(Locale.ROOT, "%s (emotional %+.0f%%)", MOODS[mood], emotional * 100));
		}
		double strongest = Math.max(Math.abs(physical), Math.max(Math.abs(emotional), Math.abs(intellectual)));
		String color;
		if (strongest < 0.3) {
			color = "GREEN"; // every cycle near its middle: balanced
		} else if (strongest == Math.abs(physical)) {
			color = physical > 0 ? "RED" : "BLUE";
		} else if (strongest == Math.abs(emotional)) {
			color = emotional > 0 ? "PINK" : "TURQUOISE";
		} else {
			color = intellectual > 0 ? "YELLOW" : "VIOLET";
		}
		return json(color, String.format(Locale.ROOT, "Physical %+.0f%%, Emotional %+.0f%%, Intellectual %+.0f%%",
				physical * 100, emotional * 100, intellectual * 100));
	}

	private static String json(String color, String text) {
		return "{\"color\":\"" + color + "\",\"text\":\"" + text + "\"}";
	}
}
