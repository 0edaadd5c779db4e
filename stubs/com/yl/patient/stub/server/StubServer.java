/*
 * Stands in for the app's API server (api.server.example cannot be had): a JDK HttpServer on 127.0.0.1 that answers
 * every endpoint the app calls under /remote_api/api/<name> from in-memory state loaded from seed.json, and serves the
 * seed's images and uploaded files under /remote_api/files/<name>.
 */
package com.yl.patient.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Answers the app's HTTP calls from one in-memory JSON state. start binds to the loopback address
 * with daemon threads and calls reset, which reloads seed.json, turns its now±N date strings into
 * epoch milliseconds, regenerates the seed's pictures and restarts the id counters. Each API
 * request is parsed from the query plus a form or multipart body, dispatched by api while holding
 * the instance lock, and wrapped as code, msg and data with HTTP status 200 even on errors. Keyed
 * endpoints need the uid and the ukey issued by that user's latest login. Answers are deep copies
 * in which stored files/ paths become absolute URLs.
 */
public class StubServer {
	private static final String ROOT = "/remote_api/";
	private static final String API = ROOT + "api/";
	private static final String FILES = ROOT + "files/";
	private static final String SEED_FILE = "stubs/com/yl/patient/stub/server/seed.json";
	private static final int PAGE_SIZE = 10;
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final Pattern NOW = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");
	/** The endpoints that need the user's uid and ukey; the others answer anyone. */
	private static final List<String> KEYED = Arrays.asList("attention_dictor_list", "save_attention_dictor",
			"delete_attention_dictor", "patient_list", "save_patient", "update_patient", "delete_patient",
			"make_appointment", "appointment_reminder_List", "history_order_list", "records_of_consume_list",
			"get_patient_userinfo", "add_myscore", "check_is_get_coupon", "get_coupon", "get_coupon_list",
			"order_Info_update", "patienta_sure", "patient_ignore", "add_comment");

	private final HttpServer server;
	private final ExecutorService executor;
	private final String seedText;
	/** The whole data set: users, lists, doctors, patients, orders, coupons. */
	private JSONObject state;
	/** Stored files by name: uploads and the images the seed names. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int counter;
	/** The last id given per list, the seed's included. */
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();

	private StubServer(HttpServer server, ExecutorService executor, String seedText) {
		this.server = server;
		this.executor = executor;
		this.seedText = seedText;
	}

	public static StubServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}
			});
			final StubServer stub = new StubServer(http, executor, readSeed());
			stub.reset();
			http.createContext(ROOT, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					stub.handle(exchange);
				}
			});
			http.setExecutor(executor);
			http.start();
			return stub;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
	}

	/** Puts the state back to the seed (uploads are forgotten too). */
	public synchronized void reset() {
		state = JSON.parseObject(seedText, Feature.OrderedField);
		state.remove("_comment");
		resolveDates(state, System.currentTimeMillis());
		files.clear();
		addSeedImages(state);
		counter = 0;
		lastIds.clear();
		// The seed's ids count as given.
		for (String[] ids : new String[][] { { "patients", "patienId" }, { "coupons", "id" } }) {
			int max = 0;
			for (JSONObject o : list(ids[0])) {
				max = Math.max(max, o.getIntValue(ids[1]));
			}
			lastIds.put(ids[0], max);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(stub.address());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- seed

	private static String readSeed() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream(new File(SEED_FILE));
		}
		return new String(readAll(in), StandardCharsets.UTF_8);
	}

	/** "now", "now+3d", "now-2h", "now+30m" anywhere in the seed become epoch milliseconds. */
	private static void resolveDates(Object node, long now) {
		if (node instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) node;
			for (Map.Entry<String, Object> e : map.entrySet()) {
				Long time = dateOf(e.getValue(), now);
				if (time != null) {
					e.setValue(time);
				} else {
					resolveDates(e.getValue(), now);
				}
			}
		} else if (node instanceof List) {
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) node;
			for (int i = 0; i < list.size(); i++) {
				Long time = dateOf(list.get(i), now);
				if (time != null) {
					list.set(i, time);
				} else {
					resolveDates(list.get(i), now);
				}
			}
		}
	}

	private static Long dateOf(Object value, long now) {
		if (!(value instanceof String)) {
			return null;
		}
		Matcher m = NOW.matcher((String) value);
		if (!m.matches()) {
			return null;
		}
		if (m.group(1) == null) {
			return now;
		}
		long unit = "d".equals(m.group(2)) ? DAY : "h".equals(m.group(2)) ? 3600000L : 60000L;
		return now + Long.parseLong(m.group(1)) * unit;
	}

	/** Every "files/<name>.png" the seed names gets a small generated picture. */
	private void addSeedImages(Object node) {
		if (node instanceof Map) {
			for (Object v : ((Map<?, ?>) node).values()) {
				addSeedImages(v);
			}
		} else if (node instanceof List) {
			for (Object v : (List<?>) node) {
				addSeedImages(v);
			}
		} else if (node instanceof String) {
			String s = (String) node;
			if (s.startsWith("files/") && s.endsWith(".png")) {
				String name = s.substring("files/".length());
				files.put(name, png(name.hashCode()));
			}
		}
	}

	// ---------------------------------------------------------------- http

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(API)) {
				String answer;
				try {
					Map<String, String> params = new HashMap<String, String>();
					Map<String, byte[]> parts = new HashMap<String, byte[]>();
					readParams(ex, params, parts);
					Object data;
					synchronized (this) {
						data = api(path.substring(API.length()), params, parts);
					}
					answer = envelope(0, "", data);
				} catch (ApiError e) {
					answer = envelope(e.code, e.getMessage(), null);
				} catch (RuntimeException e) {
					e.printStackTrace();
					answer = envelope(500, "服务器错误", null);
				}
				send(ex, 200, "application/json;charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith(FILES)) {
				serveFile(ex, path.substring(FILES.length()));
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static String envelope(int code, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		o.put("data", data);
		return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue,
				SerializerFeature.DisableCircularReferenceDetect);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private void serveFile(HttpExchange ex, String name) throws IOException {
		byte[] body;
		synchronized (this) {
			body = files.get(name);
			if (body == null) {
				String page = articlePage("files/" + name);
				body = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
			}
		}
		if (body == null) {
			send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String lower = name.toLowerCase();
		String type = lower.endsWith(".png") ? "image/png"
				: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
				: lower.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
		send(ex, 200, type, body);
	}

	/** An article's contentUrl names a page built from the article itself. */
	private String articlePage(String url) {
		for (JSONObject d : list("doctors")) {
			for (Object a : array(d, "articles")) {
				JSONObject article = (JSONObject) a;
				if (url.equals(article.getString("contentUrl"))) {
					return "<html><head><meta charset=\"UTF-8\"><title>" + article.getString("tile")
							+ "</title></head><body><h1>" + article.getString("tile") + "</h1><p>"
							+ article.getString("desc") + "</p></body></html>";
				}
			}
		}
		return null;
	}

	private static void readParams(HttpExchange ex, Map<String, String> params, Map<String, byte[]> parts)
			throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, params);
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, boundaryOf(type), params, parts);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
	}

	private static void parseForm(String text, Map<String, String> params) {
		try {
			for (String pair : text.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				params.put(key, value);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String boundaryOf(String contentType) {
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				String b = piece.substring("boundary=".length());
				if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		throw new ApiError(3, "上传格式错误");
	}

	/**
	 * Parts are separated by "--boundary"; each has headers, a blank line and its bytes. A part with a filename goes to
	 * parts (its bytes, and its filename under "<name>.filename" in params), any other to params as UTF-8 text.
	 */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> parts) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLine(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int dataStart = headerEnd + 4;
			if (headerEnd < 0 || headerEnd > end) {
				headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				dataStart = headerEnd + 2;
			}
			if (headerEnd >= 0 && headerEnd <= end) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				String name = attribute(headers, "name");
				String filename = attribute(headers, "filename");
				byte[] data = new byte[Math.max(0, end - dataStart)];
				System.arraycopy(body, dataStart, data, 0, data.length);
				if (name != null) {
					if (filename != null) {
						parts.put(name, data);
						params.put(name + ".filename", filename);
					} else {
						params.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		if (m.find()) {
			return m.group(1);
		}
		m = Pattern.compile("(?i)[;\\s]" + key + "=([^;\\s]+)").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int skipLine(byte[] b, int from) {
		int i = from;
		while (i < b.length && b[i] != '\n') {
			i++;
		}
		return Math.min(i + 1, b.length);
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- endpoints

	private Object api(String name, Map<String, String> p, Map<String, byte[]> parts) {
		switch (name) {
		case "login":
			return login(p);
		case "area_list": {
			String type = p.get("type");
			JSONArray areas = state.getJSONObject("areas").getJSONArray(isEmpty(type) ? "china" : type);
			return out(areas == null ? new JSONArray() : areas);
		}
		case "department_list":
			return out(state.getJSONArray("departments"));
		case "hospital_list":
			return out(state.getJSONArray("hospitals"));
		case "disease_list":
			return out(state.getJSONArray("diseases"));
		case "dictor_list":
			return dictorList(p);
		case "search_dictor":
			return searchDictor(p);
		case "with_diagnosis_money":
			return state.getDoubleValue("diagnosisMoney");
		case "registr_union_order":
			return registrUnionOrder(p);
		case "upload":
			return upload(p, parts);
		default:
			break;
		}
		if (!KEYED.contains(name)) {
			throw new ApiError(404, "接口不存在");
		}
		JSONObject user = user(p);
		switch (name) {
		case "attention_dictor_list": {
			JSONArray answer = new JSONArray();
			for (Object id : user.getJSONArray("attentions")) {
				JSONObject d = doctor(String.valueOf(id));
				if (d != null) {
					answer.add(doctorOut(d, user));
				}
			}
			return answer;
		}
		case "save_attention_dictor": {
			JSONObject d = existingDoctor(p.get("dicId"));
			JSONArray attentions = user.getJSONArray("attentions");
			if (!contains(attentions, d.getString("dictorinfoId"))) {
				attentions.add(d.getInteger("dictorinfoId"));
			}
			return null;
		}
		case "delete_attention_dictor": {
			JSONObject d = existingDoctor(p.get("dicId"));
			JSONArray attentions = user.getJSONArray("attentions");
			for (int i = attentions.size() - 1; i >= 0; i--) {
				if (String.valueOf(attentions.get(i)).equals(d.getString("dictorinfoId"))) {
					attentions.remove(i);
				}
			}
			return null;
		}
		case "patient_list": {
			JSONArray answer = new JSONArray();
			for (JSONObject patient : list("patients")) {
				if (owns(user, patient)) {
					answer.add(out(patient));
				}
			}
			return answer;
		}
		case "save_patient":
			return savePatient(user, p);
		case "update_patient": {
			JSONObject patient = patient(user, p.get("patienId"));
			fillPatient(patient, p);
			return null;
		}
		case "delete_patient": {
			JSONObject patient = patient(user, p.get("patienId"));
			state.getJSONArray("patients").remove(patient);
			return null;
		}
		case "make_appointment":
			return makeAppointment(user, p);
		case "appointment_reminder_List":
			return orders(user, reminderFilter(p.get("type")));
		case "history_order_list":
			return orders(user, null);
		case "records_of_consume_list":
			return recordsOfConsume(user);
		case "get_patient_userinfo": {
			JSONObject info = new JSONObject(true);
			info.put("uid", user.getString("uid"));
			info.put("name", user.getString("name"));
			info.put("userIcon", user.getString("userIcon"));
			info.put("sorce", user.getIntValue("sorce"));
			return out(info);
		}
		case "add_myscore":
			user.put("sorce", user.getIntValue("sorce") + 10);
			return user.getIntValue("sorce");
		case "check_is_get_coupon":
			return !user.getBooleanValue("gotCoupon");
		case "get_coupon":
			return getCoupon(user);
		case "get_coupon_list": {
			boolean onlyUnused = "1".equals(p.get("isUse"));
			JSONArray answer = new JSONArray();
			for (JSONObject coupon : list("coupons")) {
				if (owns(user, coupon) && (!onlyUnused || coupon.getIntValue("usedStatus") == 0)) {
					answer.add(out(coupon));
				}
			}
			return answer;
		}
		case "order_Info_update":
			return orderInfoUpdate(user, p);
		case "patienta_sure": {
			JSONObject order = order(user, p.get("oderNo"));
			if (order.getIntValue("orderStatusId") != 3) {
				throw new ApiError(3, "该订单不能确认");
			}
			order.put("orderStatusId", 4);
			return null;
		}
		case "patient_ignore": {
			JSONObject order = order(user, p.get("oderNo"));
			order.put("orderStatusId", 6);
			return null;
		}
		case "add_comment":
			return addComment(user, p);
		default:
			throw new ApiError(404, "接口不存在");
		}
	}

	private Object login(Map<String, String> p) {
		String mobile = p.get("mobile");
		for (JSONObject user : list("users")) {
			if (user.getString("mobile").equals(mobile)) {
				if (!user.getString("password").equals(p.get("password"))) {
					throw new ApiError(1, "密码错误");
				}
				user.put("ukey", UUID.randomUUID().toString().replace("-", ""));
				JSONObject answer = new JSONObject(true);
				answer.put("uid", user.getString("uid"));
				answer.put("name", user.getString("name"));
				answer.put("ukey", user.getString("ukey"));
				return answer;
			}
		}
		throw new ApiError(1, "用户不存在");
	}

	/** The user whose uid and ukey were sent; anything else is "请先登录". */
	private JSONObject user(Map<String, String> p) {
		JSONObject user = optionalUser(p);
		if (user == null) {
			throw new ApiError(2, "请先登录");
		}
		return user;
	}

	/** For the endpoints that answer anyone: the user when uid and ukey match, else null. */
	private JSONObject optionalUser(Map<String, String> p) {
		String uid = p.get("uid");
		String ukey = p.get("ukey");
		if (isEmpty(uid) || isEmpty(ukey)) {
			return null;
		}
		for (JSONObject user : list("users")) {
			if (uid.equals(user.getString("uid")) && ukey.equals(user.getString("ukey"))) {
				return user;
			}
		}
		return null;
	}

	private Object dictorList(Map<String, String> p) {
		JSONObject user = optionalUser(p);
		String hospital = p.get("hospital");
		String department = p.get("department");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject d : list("doctors")) {
			if ((isEmpty(hospital) || hospital.equals(d.getString("hospital")))
					&& (isEmpty(department) || department.equals(d.getString("department")))) {
				found.add(d);
			}
		}
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(p.get("currPage").trim()));
		} catch (RuntimeException e) {
			page = 1;
		}
		JSONArray resultList = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			resultList.add(doctorOut(found.get(i), user));
		}
		JSONObject answer = new JSONObject(true);
		answer.put("resultList", resultList);
		return answer;
	}

	private Object searchDictor(Map<String, String> p) {
		JSONObject user = optionalUser(p);
		String key = p.get("key") == null ? "" : p.get("key").trim();
		JSONArray answer = new JSONArray();
		if (key.isEmpty()) {
			return answer;
		}
		for (JSONObject d : list("doctors")) {
			JSONObject info = d.getJSONObject("dictorUserInfo");
			if (has(info.getString("fullName"), key) || has(d.getString("goodAt"), key)
					|| has(d.getString("hospital"), key) || has(d.getString("department"), key)) {
				answer.add(doctorOut(d, user));
			}
		}
		return answer;
	}

	private Object savePatient(JSONObject user, Map<String, String> p) {
		if (isEmpty(p.get("fullName"))) {
			throw new ApiError(3, "请填写就诊人姓名");
		}
		JSONObject patient = new JSONObject(true);
		patient.put("patienId", nextId("patients"));
		patient.put("uid", user.getIntValue("uid"));
		for (String key : new String[] { "fullName", "gender", "age", "mobile", "residenceAddress", "agentMoble",
				"diseaseName", "diseaseDes" }) {
			patient.put(key, "");
		}
		patient.put("gender", "0");
		patient.put("patientReports", new JSONArray());
		fillPatient(patient, p);
		state.getJSONArray("patients").add(patient);
		return patient.getIntValue("patienId");
	}

	private void fillPatient(JSONObject patient, Map<String, String> p) {
		for (String key : new String[] { "fullName", "gender", "age", "mobile", "residenceAddress", "agentMoble",
				"diseaseName", "diseaseDes" }) {
			if (p.containsKey(key)) {
				patient.put(key, p.get(key));
			}
		}
		String reports = p.get("patientReports");
		if (reports != null) {
			JSONArray list;
			try {
				list = isEmpty(reports.trim()) ? new JSONArray() : JSON.parseArray(reports);
			} catch (RuntimeException e) {
				throw new ApiError(3, "检查报告格式错误");
			}
			JSONArray kept = new JSONArray();
			for (Object o : list) {
				if (!(o instanceof JSONObject)) {
					throw new ApiError(3, "检查报告格式错误");
				}
				JSONObject r = (JSONObject) o;
				JSONObject report = new JSONObject(true);
				report.put("name", r.getString("name"));
				report.put("des", r.getString("des"));
				report.put("report_url", relative(r.getString("report_url")));
				kept.add(report);
			}
			patient.put("patientReports", kept);
		}
	}

	private Object makeAppointment(JSONObject user, Map<String, String> p) {
		JSONObject patient = patient(user, p.get("patientId"));
		List<JSONObject> doctors = new ArrayList<JSONObject>();
		for (String id : (p.get("dicIds") == null ? "" : p.get("dicIds")).split(",")) {
			if (!id.trim().isEmpty()) {
				doctors.add(existingDoctor(id.trim()));
			}
		}
		if (doctors.isEmpty()) {
			throw new ApiError(3, "请选择专家");
		}
		String[] moneys = (p.get("moneys") == null ? "" : p.get("moneys")).split(",");
		long now = System.currentTimeMillis();
		for (int i = 0; i < doctors.size(); i++) {
			JSONObject d = doctors.get(i);
			JSONObject order = new JSONObject(true);
			order.put("oderNo", nextOrderNo());
			order.put("pid", patient.getIntValue("patienId"));
			order.put("dicId", d.getIntValue("dictorinfoId"));
			order.put("uid", user.getIntValue("uid"));
			String orderTime = p.get("orderTime");
			order.put("orderTime", isEmpty(orderTime) ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(now))
					: orderTime);
			String address = p.get("orderAddress");
			order.put("orderAddress", isEmpty(address) ? d.getString("area") : address);
			order.put("arrangementTime", null);
			order.put("arrangementAddress", null);
			order.put("needInvoice", 0);
			order.put("invoiceTypeId", 0);
			order.put("orderStatusId", 0);
			order.put("withDiagnosisId", 0);
			order.put("companyName", "");
			order.put("createTime", now);
			order.put("patientMessage", p.get("patientMessage") == null ? "" : p.get("patientMessage"));
			order.put("dictorMessage", "");
			order.put("areaMoney", 0);
			order.put("isUseCoupon", 0);
			order.put("couponId", 0);
			order.put("couponMoney", 0);
			JSONObject pay = new JSONObject(true);
			pay.put("appointmentMoney", i < moneys.length ? money(moneys[i]) : 0.0);
			pay.put("diagnosisMoney", 0.0);
			pay.put("amountMoney", 0.0);
			pay.put("payStatus", 0);
			pay.put("payTime", null);
			order.put("orderPay", pay);
			state.getJSONArray("orders").add(order);
		}
		return doctors.size();
	}

	private static int[] reminderFilter(String type) {
		return "payed".equals(type) ? new int[] { 3 } : null;
	}

	/** The user's orders (newest first), only those whose status is in statuses when given. */
	private JSONArray orders(JSONObject user, int[] statuses) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : list("orders")) {
			if (owns(user, order) && (statuses == null || in(order.getIntValue("orderStatusId"), statuses))) {
				found.add(order);
			}
		}
		sortDesc(found, "createTime", null);
		JSONArray answer = new JSONArray();
		for (JSONObject order : found) {
			answer.add(orderOut(order, user));
		}
		return answer;
	}

	private Object recordsOfConsume(JSONObject user) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : list("orders")) {
			if (owns(user, order) && order.getJSONObject("orderPay").getIntValue("payStatus") == 1) {
				found.add(order);
			}
		}
		sortDesc(found, "payTime", "orderPay");
		JSONArray answer = new JSONArray();
		for (JSONObject order : found) {
			answer.add(orderOut(order, user));
		}
		return answer;
	}

	private Object getCoupon(JSONObject user) {
		if (user.getBooleanValue("gotCoupon")) {
			throw new ApiError(3, "您已领取过优惠劵");
		}
		JSONObject kind = state.getJSONObject("newCoupon");
		JSONObject coupon = new JSONObject(true);
		coupon.put("id", nextId("coupons"));
		coupon.put("uid", user.getIntValue("uid"));
		coupon.put("name", kind.getString("name"));
		coupon.put("amount", kind.get("amount"));
		coupon.put("endTime", System.currentTimeMillis() + kind.getIntValue("days") * DAY);
		coupon.put("usedStatus", 0);
		state.getJSONArray("coupons").add(coupon);
		user.put("gotCoupon", true);
		return out(coupon);
	}

	private Object orderInfoUpdate(JSONObject user, Map<String, String> p) {
		JSONObject order = order(user, p.get("oderNo"));
		if (order.getIntValue("orderStatusId") != 2) {
			throw new ApiError(3, "该订单不能支付");
		}
		JSONObject pay = order.getJSONObject("orderPay");
		boolean withDiagnosis = "1".equals(p.get("withDiagnosisId"));
		BigDecimal diagnosis = withDiagnosis ? new BigDecimal(isEmpty(p.get("diagnosisMoney"))
				? state.getString("diagnosisMoney") : String.valueOf(money(p.get("diagnosisMoney")))) : BigDecimal.ZERO;
		BigDecimal amount = new BigDecimal(pay.getString("appointmentMoney")).add(diagnosis);
		JSONObject coupon = null;
		if ("1".equals(p.get("isUseCoupon"))) {
			for (JSONObject c : list("coupons")) {
				if (owns(user, c) && c.getString("id").equals(p.get("couponId"))) {
					coupon = c;
				}
			}
			if (coupon == null || coupon.getIntValue("usedStatus") == 1
					|| coupon.getLongValue("endTime") <= System.currentTimeMillis()) {
				throw new ApiError(3, "优惠劵不可用");
			}
			amount = amount.subtract(new BigDecimal(coupon.getString("amount")));
			if (amount.signum() < 0) {
				throw new ApiError(3, "优惠劵金额大于支付金额");
			}
			coupon.put("usedStatus", 1);
		}
		order.put("orderStatusId", 3);
		order.put("needInvoice", "1".equals(p.get("needInvoice")) ? 1 : 0);
		order.put("withDiagnosisId", withDiagnosis ? 1 : 0);
		order.put("isUseCoupon", coupon == null ? 0 : 1);
		order.put("couponId", coupon == null ? 0 : coupon.getIntValue("id"));
		order.put("couponMoney", coupon == null ? 0.0 : coupon.getDoubleValue("amount"));
		pay.put("diagnosisMoney", diagnosis.doubleValue());
		pay.put("amountMoney", amount.doubleValue());
		pay.put("payStatus", 1);
		pay.put("payTime", System.currentTimeMillis());
		return orderOut(order, user);
	}

	private Object registrUnionOrder(Map<String, String> p) {
		int cents;
		try {
			cents = Integer.parseInt(p.get("money").trim());
		} catch (RuntimeException e) {
			throw new ApiError(3, "金额错误");
		}
		if (cents <= 0) {
			throw new ApiError(3, "金额错误");
		}
		JSONObject order = null;
		for (JSONObject o : list("orders")) {
			if (o.getString("oderNo").equals(p.get("orderNo"))) {
				order = o;
			}
		}
		if (order == null) {
			throw new ApiError(3, "订单不存在");
		}
		String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++counter);
		order.put("unionTn", tn);
		order.put("unionMoney", cents);
		return tn;
	}

	private Object addComment(JSONObject user, Map<String, String> p) {
		JSONObject d = existingDoctor(p.get("dic_id"));
		float score;
		try {
			score = Float.parseFloat(p.get("score").trim());
		} catch (RuntimeException e) {
			throw new ApiError(3, "评分错误");
		}
		int next = 1;
		for (JSONObject doctor : list("doctors")) {
			for (Object c : array(doctor, "comments")) {
				next = Math.max(next, ((JSONObject) c).getIntValue("commentId") + 1);
			}
		}
		JSONObject comment = new JSONObject(true);
		comment.put("commentId", next);
		comment.put("dicId", d.getIntValue("dictorinfoId"));
		comment.put("commeId", user.getIntValue("uid"));
		comment.put("content", p.get("content") == null ? "" : p.get("content"));
		comment.put("socre", score);
		comment.put("userIcon", user.getString("userIcon"));
		comment.put("userName", user.getString("name"));
		if (d.getJSONArray("comments") == null) {
			d.put("comments", new JSONArray());
		}
		d.getJSONArray("comments").add(comment);
		return out(comment);
	}

	private Object upload(Map<String, String> p, Map<String, byte[]> parts) {
		byte[] data = parts.get("file");
		if (data == null) {
			throw new ApiError(3, "请选择文件");
		}
		String original = p.get("file.filename") == null ? "" : p.get("file.filename");
		String ext = "";
		int dot = original.lastIndexOf('.');
		if (dot >= 0 && original.length() - dot <= 6) {
			ext = original.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
		}
		String type = p.get("type") == null ? "" : p.get("type").replaceAll("[^A-Za-z0-9_]", "");
		if (type.isEmpty()) {
			type = "file";
		}
		String name = "upload_" + type + "_" + (++counter) + ext;
		files.put(name, data);
		return address() + "files/" + name;
	}

	// ---------------------------------------------------------------- state helpers

	private List<JSONObject> list(String key) {
		List<JSONObject> answer = new ArrayList<JSONObject>();
		for (Object o : state.getJSONArray(key)) {
			answer.add((JSONObject) o);
		}
		return answer;
	}

	private static JSONArray array(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	private JSONObject doctor(String id) {
		for (JSONObject d : list("doctors")) {
			if (d.getString("dictorinfoId").equals(id)) {
				return d;
			}
		}
		return null;
	}

	private JSONObject existingDoctor(String id) {
		JSONObject d = id == null ? null : doctor(id.trim());
		if (d == null) {
			throw new ApiError(3, "专家不存在");
		}
		return d;
	}

	private JSONObject patient(JSONObject user, String id) {
		for (JSONObject patient : list("patients")) {
			if (owns(user, patient) && patient.getString("patienId").equals(id == null ? null : id.trim())) {
				return patient;
			}
		}
		throw new ApiError(3, "就诊人不存在");
	}

	private JSONObject order(JSONObject user, String oderNo) {
		for (JSONObject order : list("orders")) {
			if (owns(user, order) && order.getString("oderNo").equals(oderNo)) {
				return order;
			}
		}
		throw new ApiError(3, "订单不存在");
	}

	private static boolean owns(JSONObject user, JSONObject item) {
		return user.getString("uid").equals(item.getString("uid"));
	}

	/** Like a database's sequence: the id after the highest ever given, so a deleted one's never comes back. */
	private int nextId(String key) {
		int next = lastIds.get(key) + 1;
		lastIds.put(key, next);
		return next;
	}

	private String nextOrderNo() {
		long max = 1000000000L;
		for (JSONObject o : list("orders")) {
			try {
				max = Math.max(max, Long.parseLong(o.getString("oderNo").replaceAll("\\D", "")));
			} catch (RuntimeException e) {
				// a number of another shape does not count
			}
		}
		return "YL" + (max + 1);
	}

	/** A doctor as answered: a copy with absolute image URLs and "attentioned" for the asking user. */
	private JSONObject doctorOut(JSONObject d, JSONObject user) {
		JSONObject copy = (JSONObject) out(d);
		copy.put("attentioned", user != null && contains(user.getJSONArray("attentions"), d.getString("dictorinfoId")));
		return copy;
	}

	/** An order as answered: a copy joined with its patient and its full doctor. */
	private JSONObject orderOut(JSONObject order, JSONObject user) {
		JSONObject copy = (JSONObject) out(order);
		JSONObject patient = null;
		for (JSONObject p : list("patients")) {
			if (p.getString("patienId").equals(order.getString("pid"))) {
				patient = p;
			}
		}
		copy.put("patient", patient == null ? null : out(patient));
		JSONObject d = doctor(order.getString("dicId"));
		copy.put("dictorInfo", d == null ? null : doctorOut(d, user));
		return copy;
	}

	/** A deep copy in which every "files/..." string becomes an absolute URL of this server. */
	private Object out(Object value) {
		if (value instanceof Map) {
			JSONObject copy = new JSONObject(true);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				copy.put(String.valueOf(e.getKey()), out(e.getValue()));
			}
			return copy;
		} else if (value instanceof List) {
			JSONArray copy = new JSONArray();
			for (Object o : (List<?>) value) {
				copy.add(out(o));
			}
			return copy;
		} else if (value instanceof String && ((String) value).startsWith("files/")) {
			return address() + value;
		}
		return value;
	}

	/** The reverse of out for URLs sent back by the app. */
	private String relative(String url) {
		if (url != null && url.startsWith(address() + "files/")) {
			return url.substring(address().length());
		}
		return url;
	}

	private static void sortDesc(List<JSONObject> list, final String field, final String inside) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				JSONObject x = inside == null ? a : a.getJSONObject(inside);
				JSONObject y = inside == null ? b : b.getJSONObject(inside);
				return Long.compare(y.getLongValue(field), x.getLongValue(field));
			}
		});
	}

	private static boolean contains(JSONArray ids, String id) {
		if (ids == null) {
			return false;
		}
		for (Object o : ids) {
			if (String.valueOf(o).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static boolean in(int value, int[] values) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	private static boolean has(String text, String key) {
		return text != null && text.contains(key);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static double money(String text) {
		try {
			double value = Double.parseDouble(text.trim());
			return value > 0 ? value : 0.0;
		} catch (RuntimeException e) {
			return 0.0;
		}
	}

	// ---------------------------------------------------------------- pictures

	/** An 8x8 PNG of one colour, the colour taken from seed. */
	private static byte[] png(int seed) {
		try {
			int size = 8;
			byte[] raw = new byte[size * (1 + size * 3)];
			for (int y = 0; y < size; y++) {
				int row = y * (1 + size * 3);
				raw[row] = 0;
				for (int x = 0; x < size; x++) {
					raw[row + 1 + x * 3] = (byte) (seed >> 16);
					raw[row + 2 + x * 3] = (byte) (seed >> 8);
					raw[row + 3 + x * 3] = (byte) seed;
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw);
			deflater.finish();
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			while (!deflater.finished()) {
				zipped.write(buffer, 0, deflater.deflate(buffer));
			}
			deflater.end();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			byte[] header = new byte[13];
			header[3] = (byte) size;
			header[7] = (byte) size;
			header[8] = 8;
			header[9] = 2;
			chunk(out, "IHDR", header);
			chunk(out, "IDAT", zipped.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
		writeInt(out, data.length);
		out.write(name);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	/** An answer with a non-zero code and its message. */
	private static class ApiError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
