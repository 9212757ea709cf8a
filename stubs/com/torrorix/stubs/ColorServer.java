// Small working replacement for the app's colour server (AppCommunicator's if.php): a JDK-only
// HTTP server on loopback that answers the app's POSTed urlencoded forms, selected by "func":
//   biorhythm (uid, pid, birthday, gender, location) -> {"color","text"} from today's biorhythm
//   sns (uid, pid, birthday)                         -> {"color","text"} from the posts saved by
//                                                       sns_data, else from the emotional cycle
//   voice (voice)                                    -> {"color","text"} from the spoken words
//   sns_data (uid, pid, sgroup, suid, suname, spostingid, title, message[, regist_date])
//                                                    -> {"result":"saved","posts":n}, kept in memory
// Colours are OniaColor enum names. A bad or missing field gives 400 with {"error": "..."}.
// Run: java com.torrorix.stubs.ColorServer [port]  (or -Dcolorserver.port=N; default 8780).
package com.torrorix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ColorServer implements AutoCloseable {

	public static final int DEFAULT_PORT = 8780;
	public static final String PORT_PROPERTY = "colorserver.port";

	/** The solid OniaColor names (TOP and BOTTOM are the app's own slots, never answered). */
	static final String[] COLORS = { "BLUE", "YELLOW", "RED", "GREEN", "ORANGE", "VIOLET", "TURQUOISE",
			"OLIVE", "GOLD", "CORAL", "MAGENTA", "ROYAL_BLUE", "PINK", "CLEAR" };

	private static final String[] POSITIVE = { "happy", "glad", "love", "great", "good", "fun", "joy",
			"smile", "nice", "awesome", "wonderful", "excited", "thanks", "best", "beautiful", "lol",
			"좋아", "행복", "사랑", "최고", "기뻐", "감사", "ㅋㅋ" };
	private static final String[] NEGATIVE = { "sad", "bad", "angry", "tired", "hate", "sick", "lonely",
			"bored", "worst", "upset", "cry", "stress", "awful", "sorry", "pain",
			"슬퍼", "싫어", "화나", "피곤", "우울", "짜증", "아파", "ㅠ" };

	private final HttpServer server;
	private final ExecutorService executor;
	private final Clock clock;
	/** uid|pid -> posts, each keyed by sgroup|spostingid so a re-sent post is stored once. */
	private final Map<String, Map<String, String>> posts = new HashMap<String, Map<String, String>>();

	private ColorServer(int port, Clock clock) throws IOException {
		this.clock = clock;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.executor = Executors.newFixedThreadPool(4);
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	/** Starts serving on 127.0.0.1:port (0 picks a free port) with today's date from the system clock. */
	public static ColorServer start(int port) throws IOException {
		return start(port, Clock.systemDefaultZone());
	}

	/** As {@link #start(int)}, with "today" taken from the given clock (for tests). */
	public static ColorServer start(int port, Clock clock) throws IOException {
		return new ColorServer(port, clock);
	}

	/** The port actually bound. */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The endpoint, e.g. http://127.0.0.1:8780/if.php (any path is served the same). */
	public String getUri() {
		return "http://127.0.0.1:" + getPort() + "/if.php";
	}

	/** Stops serving at once. */
	@Override
	public void close() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.parseInt(System.getProperty(PORT_PROPERTY, Integer.toString(DEFAULT_PORT)));
		final ColorServer s = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				s.close();
			}
		}));
		System.out.println("ColorServer listening on " + s.getUri());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				exchange.getResponseHeaders().set("Allow", "POST");
				reply(exchange, 405, error("only POST is served"));
				return;
			}
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			String answer;
			try {
				answer = answer(form);
			} catch (IllegalArgumentException e) {
				reply(exchange, 400, error(e.getMessage()));
				return;
			}
			reply(exchange, 200, answer);
		} catch (RuntimeException e) {
			reply(exchange, 500, error("internal error: " + e));
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Decodes a urlencoded form; a name without '=' (a null value on the app side) maps to "". */
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	// ---------------------------------------------------------------- answers

	/** The JSON answer for a form; IllegalArgumentException for a bad request. */
	String answer(Map<String, String> form) {
		String func = required(form, "func");
		switch (func) {
		case "biorhythm":
			return biorhythm(form);
		case "sns":
			return sns(form);
		case "voice":
			return voice(form);
		case "sns_data":
			return snsData(form);
		default:
			throw new IllegalArgumentException("unknown func: " + func);
		}
	}

	private String biorhythm(Map<String, String> form) {
		long days = daysLived(required(form, "birthday"));
		double intellectual = cycle(days, 33);
		double emotional = cycle(days, 28);
		double physical = cycle(days, 23);
		String color;
		double strongest = Math.max(Math.abs(intellectual), Math.max(Math.abs(emotional), Math.abs(physical)));
		if (strongest < 0.3) {
			color = "GREEN"; // every cycle near its middle: balanced
		} else if (strongest == Math.abs(physical)) {
			color = physical > 0 ? "RED" : "BLUE";
		} else if (strongest == Math.abs(emotional)) {
			color = emotional > 0 ? "PINK" : "TURQUOISE";
		} else {
			color = intellectual > 0 ? "YELLOW" : "VIOLET";
		}
		boolean german = "de".equalsIgnoreCase(form.get("location"));
		String text = german
				? String.format(Locale.ROOT, "Intellektuell %+d, Emotional %+d, Körperlich %+d",
						percent(intellectual), percent(emotional), percent(physical))
				: String.format(Locale.ROOT, "Intellectual %+d, Emotional %+d, Physical %+d",
						percent(intellectual), percent(emotional), percent(physical));
		return colorAnswer(color, text);
	}

	private String sns(Map<String, String> form) {
		String key = required(form, "uid") + "|" + required(form, "pid");
		long days = daysLived(required(form, "birthday"));
		List<String> texts;
		synchronized (posts) {
			Map<String, String> saved = posts.get(key);
			texts = saved == null ? new ArrayList<String>() : new ArrayList<String>(saved.values());
		}
		int[] counts = sentiment(texts);
		if (counts[0] + counts[1] > 0) {
			double mood = (counts[0] - counts[1]) / (double) (counts[0] + counts[1]);
			return colorAnswer(moodColor(mood), String.format(Locale.ROOT, "%s (%d post%s, %d happy and %d sad words)",
					moodName(mood), texts.size(), texts.size() == 1 ? "" : "s", counts[0], counts[1]));
		}
		double emotional = cycle(days, 28);
		String why = texts.isEmpty() ? "no posts yet" : texts.size() + (texts.size() == 1 ? " post" : " posts") + " without mood words";
		return colorAnswer(moodColor(emotional), String.format(Locale.ROOT, "%s (%s; emotional cycle %+d)",
				moodName(emotional), why, percent(emotional)));
	}

	private String voice(Map<String, String> form) {
		String spoken = required(form, "voice");
		String lower = spoken.toLowerCase(Locale.ROOT);
		String[] longestFirst = COLORS.clone(); // so "royal blue" is not taken for "blue"
		java.util.Arrays.sort(longestFirst, (a, b) -> b.length() - a.length());
		for (String color : longestFirst) {
			String name = color.toLowerCase(Locale.ROOT);
			if (lower.contains(name) || lower.contains(name.replace('_', ' '))) {
				return colorAnswer(color, "you said " + name.replace('_', ' '));
			}
		}
		int[] counts = sentiment(java.util.Collections.singletonList(spoken));
		if (counts[0] + counts[1] > 0) {
			double mood = (counts[0] - counts[1]) / (double) (counts[0] + counts[1]);
			return colorAnswer(moodColor(mood), "you sound " + moodName(mood));
		}
		// nothing to go on: a colour chosen by the words themselves, the same for the same words
		int index = Math.floorMod(lower.replaceAll("\\s+", " ").trim().hashCode(), COLORS.length - 1);
		return colorAnswer(COLORS[index], "a colour for \"" + spoken + "\"");
	}

	private String snsData(Map<String, String> form) {
		String key = required(form, "uid") + "|" + required(form, "pid");
		String postKey = form.getOrDefault("sgroup", "") + "|" + form.getOrDefault("spostingid", "");
		String text = form.getOrDefault("title", "") + " " + form.getOrDefault("message", "");
		int count;
		synchronized (posts) {
			Map<String, String> saved = posts.get(key);
			if (saved == null) {
				saved = new LinkedHashMap<String, String>();
				posts.put(key, saved);
			}
			saved.put(postKey, text);
			count = saved.size();
		}
		return "{\"result\":\"saved\",\"posts\":" + count + "}";
	}

	// ---------------------------------------------------------------- helpers

	private static String required(Map<String, String> form, String name) {
		String value = form.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new IllegalArgumentException("missing field: " + name);
		}
		return value.trim();
	}

	/** Days from the birthday to today; accepts yyyyMMdd, y-m-d, y.m.d and m/d/y. */
	private long daysLived(String birthday) {
		LocalDate birth = parseBirthday(birthday);
		LocalDate today = LocalDate.now(clock);
		if (birth.isAfter(today)) {
			throw new IllegalArgumentException("birthday is in the future: " + birthday);
		}
		return ChronoUnit.DAYS.between(birth, today);
	}

	static LocalDate parseBirthday(String s) {
		try {
			if (s.matches("\\d{8}")) {
				return LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)),
						Integer.parseInt(s.substring(6, 8)));
			}
			String[] p = s.split("[^0-9]+");
			if (p.length == 3) {
				if (p[0].length() == 4) {
					return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
				}
				if (p[2].length() == 4) {
					return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1]));
				}
			}
		} catch (DateTimeException | NumberFormatException e) {
			// falls through to the error below
		}
		throw new IllegalArgumentException("unreadable birthday: " + s);
	}

	private static double cycle(long days, int period) {
		return Math.sin(2 * Math.PI * days / period);
	}

	private static int percent(double v) {
		return (int) Math.round(v * 100);
	}

	/** {happy words, sad words} over the texts. */
	private static int[] sentiment(List<String> texts) {
		int[] counts = new int[2];
		for (String t : texts) {
			String lower = t.toLowerCase(Locale.ROOT);
			for (String w : POSITIVE) {
				counts[0] += occurrences(lower, w);
			}
			for (String w : NEGATIVE) {
				counts[1] += occurrences(lower, w);
			}
		}
		return counts;
	}

	private static int occurrences(String text, String word) {
		int n = 0;
		for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
			n++;
		}
		return n;
	}

	/** Mood -1 (low) .. 1 (high) to a colour. */
	private static String moodColor(double mood) {
		if (mood >= 0.6) return "ORANGE";
		if (mood >= 0.2) return "GOLD";
		if (mood > -0.2) return "OLIVE";
		if (mood > -0.6) return "TURQUOISE";
		return "ROYAL_BLUE";
	}

	private static String moodName(double mood) {
		if (mood >= 0.6) return "cheerful";
		if (mood >= 0.2) return "upbeat";
		if (mood > -0.2) return "calm";
		if (mood > -0.6) return "low";
		return "gloomy";
	}

	private static String colorAnswer(String color, String text) {
		return "{\"color\":" + quote(color) + ",\"text\":" + quote(text) + "}";
	}

	private static String error(String message) {
		return "{\"error\":" + quote(message) + "}";
	}

	static String quote(String s) {
		StringBuilder b = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		return b.append('"').toString();
	}
}
