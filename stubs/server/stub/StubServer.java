/*
 * Stand-in for the app's backend server, which cannot be had: a small working server on
 * 127.0.0.1 that keeps its state in memory and serves every endpoint the app's API classes call
 * (users, sessions, check codes, profiles, skills, learn requests, orders, comments, follows,
 * blocks, reports, contacts, uploaded files, the customer-service conversation and the IM relay).
 * Replies are HTTP 200 with {"success", "memo", "result"}; /im/* replies carry "code".
 * Run: java -cp <test class path> stub.StubServer [port]   (default 19090)
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	static final int PAGE = 10;
	// order statuses and operations, as in the app's enums OrderStatus and OrderOP
	static final int UNFINISH = 0, CANCEL = -2, UNCOMMENT = 1, HAS_COMMENT = 2, NEW = 4;
	static final int OP_AGREE = 0, OP_FINISH = 1, OP_COMMENT = 2, OP_CANCEL = -2;
	private static StubServer running;

	public final SmsPhone phone = new SmsPhone();
	public final ImRelay relay = new ImRelay();
	public final Operator operator = new Operator(relay);
	private final HttpServer http;
	private final Random random = new Random();
	private long nextId = 1;
	private final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private final Map<Long, JSONObject> skills = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> records = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, JSONObject> orders = new LinkedHashMap<Long, JSONObject>();
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	private final List<long[]> follows = new ArrayList<long[]>();
	private final List<long[]> blocks = new ArrayList<long[]>();
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	public final Map<Long, JSONArray> contacts = new HashMap<Long, JSONArray>();
	private final Map<String, String> checkCodes = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private StubServer(int port) throws IOException {
		files.put("default.png", defaultPortrait());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ex -> {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", ("" + e).getBytes("UTF-8"));
			}
		});
		http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		http.start();
	}

	/** The picture of a user who uploaded none: a grey square. */
	private static byte[] defaultPortrait() throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				image.setRGB(x, y, 0x9e9e9e);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** Starts the server once per process; later calls get the running one. */
	public static synchronized StubServer start(int port) throws IOException {
		if (running == null) {
			running = new StubServer(port);
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("xianyun.stub_port", 19090);
		start(port);
		System.out.println("stub server on http://127.0.0.1:" + port);
	}

	/** The latitude a user last synced, for a run to check. */
	public synchronized String latitudeOf(long userId) {
		return users.get(userId).optString("latitude", null);
	}

	// ---------------------------------------------------------------- plumbing

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	static JSONObject ok(Object result) throws JSONException {
		JSONObject r = new JSONObject().put("success", true).put("memo", "");
		return result == null ? r : r.put("result", result);
	}

	static JSONObject fail(String memo) throws JSONException {
		return new JSONObject().put("success", false).put("memo", memo);
	}

	private static Map<String, String> query(String q) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (q != null) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) {
					map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/files/")) {
			byte[] f;
			synchronized (this) {
				f = files.get(path.substring(7));
			}
			if (f == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f);
			}
			return;
		}
		if (path.equals("/stub/sms")) {
			String code = phone.lastCode(q.get("phone"));
			send(ex, 200, "text/plain", (code == null ? "" : code).getBytes("UTF-8"));
			return;
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		Object reply;
		if (type != null && type.startsWith("multipart/form-data")) {
			reply = upload(path, session(ex), base, multipartFile(type, body));
		} else if (path.startsWith("/im/") && !path.equals("/im/getToken") || path.startsWith("/stub/")) {
			reply = im(path, q, body, base);
		} else {
			String text = new String(body, "UTF-8").trim();
			synchronized (this) {
				reply = api(ex.getRequestMethod(), path, q, text, session(ex));
			}
		}
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
	}

	/** The user of the TEACH session header, or null. */
	private synchronized Long session(HttpExchange ex) {
		String s = ex.getRequestHeaders().getFirst("TEACH");
		return s == null ? null : sessions.get(s);
	}

	/** The content of the part that carries a file name. */
	static byte[] multipartFile(String contentType, byte[] body) throws IOException {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd > 0 && part.substring(0, headerEnd).contains("filename=")) {
				String content = part.substring(headerEnd + 4, part.length() - 2);
				return content.getBytes("ISO-8859-1");
			}
		}
		return null;
	}

	private synchronized String store(String base, byte[] data) {
		String name = UUID.randomUUID().toString() + ".jpg";
		files.put(name, data);
		return base + "/files/" + name;
	}

	// ---------------------------------------------------------------- uploads and IM relay

	private Object upload(String path, Long me, String base, byte[] data) throws JSONException {
		if (me == null) {
			return fail("请先登录");
		}
		if (data == null || data.length == 0) {
			return fail("没有收到文件");
		}
		String url = store(base, data);
		synchronized (this) {
			JSONObject u = users.get(me);
			if (path.equals("/user/portrait")) {
				u.put("portrait", url);
			} else if (path.equals("/user/album")) {
				String album = u.optString("album");
				u.put("album", album.length() == 0 ? url : album + "|" + url);
			} else if (path.equals("/user/identification")) {
				u.put("identification", url);
			} else if (path.equals("/admin/service/image")) {
				operator.toService(me, url);
			} else {
				return fail("未知的上传地址");
			}
		}
		return ok(null);
	}

	private Object im(String path, Map<String, String> q, byte[] body, String base) throws Exception {
		JSONObject r = new JSONObject();
		if (path.equals("/im/connect")) {
			String user = relay.userOf(q.get("token"));
			return user == null ? r.put("code", 401) : r.put("code", 200).put("userId", user);
		} else if (path.equals("/im/send")) {
			JSONObject req = new JSONObject(new String(body, "UTF-8"));
			String user = relay.userOf(req.optString("token"));
			if (user == null) {
				return r.put("code", 401);
			}
			return r.put("code", 200).put("messageId",
					relay.send(user, req.getString("targetId"), req.getString("objectName"), req.getString("content")));
		} else if (path.equals("/im/poll")) {
			String user = relay.userOf(q.get("token"));
			return user == null ? r.put("code", 401) : r.put("code", 200).put("list", new JSONArray(relay.poll(user)));
		} else if (path.equals("/im/upload")) {
			return relay.userOf(q.get("token")) == null ? r.put("code", 401) : r.put("code", 200).put("url", store(base, body));
		} else if (path.equals("/stub/operator")) {
			return r.put("code", 200).put("messageId", operator.send(new JSONObject(new String(body, "UTF-8"))));
		} else if (path.equals("/stub/service")) {
			return r.put("code", 200).put("list", operator.serviceInbox());
		}
		return r.put("code", 404);
	}

	// ---------------------------------------------------------------- the JSON API

	private Object api(String method, String path, Map<String, String> q, String text, Long me) throws JSONException {
		JSONObject req = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
		String[] seg = path.split("/");
		switch (path) {
		case "/checkCode":
			return checkCode(q.get("phone"));
		case "/register":
			return register(req);
		case "/login":
			return login(req);
		case "/thirdpartyLogin":
			return thirdPartyLogin(req);
		case "/user/newpassword":
			return newPassword(req);
		case "/im/getToken":
			return new JSONObject().put("code", 200).put("token", me == null ? "guest" : relay.tokenFor(me));
		case "/user/synclocation":
			if (me != null) {
				users.get(me).put("latitude", req.optString("latitude", null)).put("longtitude", req.optString("longtitude", null));
			}
			return ok(null);
		case "/DJWebTest/stringTest2":
			return darenList(req);
		}
		if (path.startsWith("/user/info/")) {
			return userInfo(Long.parseLong(seg[3]), me);
		}
		if (path.startsWith("/comment/userlist/")) {
			return commentPage(Long.parseLong(seg[3]), Integer.parseInt(seg[4]), true);
		}
		if (path.equals("/learn/search") && method.equals("GET")) {
			return ok(learnItems(me, -1, q.get("key"), null));
		}
		if (path.startsWith("/learn/detail/")) {
			JSONObject r = records.get(Long.parseLong(seg[3]));
			return r == null ? fail("没有这条想学") : ok(learnItem(r, me));
		}
		if (path.startsWith("/learn/list/")) {
			return page(learnItems(me, -1, null, null), Integer.parseInt(seg[3]), false);
		}
		if (path.equals("/learn/search")) {
			return page(learnItems(me, req.optInt("gender", -1), req.optString("key", null), req.optString("city", null),
					req.optInt("searchType")), req.optInt("cursor"), false);
		}
		if (path.startsWith("/teacher/list/")) {
			return page(teacherItems(me, -1, null, 0), Integer.parseInt(seg[3]), false);
		}
		if (path.equals("/teacher/search")) {
			return page(teacherItems(me, req.optInt("gender", -1), req.optString("key", null), req.optInt("searchType")),
					req.optInt("cursor"), false);
		}
		if (path.startsWith("/teacher/search/")) {
			return ok(teacherItems(me, -1, URLDecoder.decode(seg[3], java.nio.charset.StandardCharsets.UTF_8), 0));
		}
		if (me == null) {
			return fail("请先登录");
		}
		JSONObject u = users.get(me);
		switch (path) {
		case "/user/myinfo":
			return ok(wrapper(u, me));
		case "/user/update":
			for (String k : new String[] { "userName", "school", "intro", "email" }) {
				if (req.has(k)) {
					u.put(k, req.getString(k));
				}
			}
			u.put("age", req.optInt("age", u.optInt("age"))).put("gender", req.optInt("gender", u.optInt("gender")));
			return ok(null);
		case "/user/follow":
			return relate(follows, me, req.getLong("userId"), true, "关注成功", "已经关注过了");
		case "/user/block":
			return relate(blocks, me, req.getLong("userId"), true, "已加入黑名单", "已经在黑名单中");
		case "/user/unblock":
			return relate(blocks, me, req.getLong("userId"), false, "已移出黑名单", "不在黑名单中");
		case "/user/blocklist": {
			JSONArray list = new JSONArray();
			for (long[] b : blocks) {
				if (b[0] == me) {
					list.put(teacherItem(users.get(b[1]), me).put("targetId", b[1]));
				}
			}
			return ok(list);
		}
		case "/contacts/upload":
			contacts.put(me, new JSONArray(text));
			return ok(null);
		case "/user/changephone":
			return changePhone(u, req);
		case "/user/report":
			if (!users.containsKey(req.optLong("userId"))) {
				return fail("举报的用户不存在");
			}
			reports.add(new JSONObject().put("reporterId", me).put("userId", req.getLong("userId"))
					.put("reason", req.getInt("reason")).put("content", req.getString("content")));
			return ok(null);
		case "/admin/service/text":
			operator.toService(me, req.getString("content"));
			return ok(null);
		case "/comment/new":
			return comment(me, req);
		case "/learn/new": {
			if (req.optString("name").length() == 0) {
				return fail("请填写想学的内容");
			}
			long id = nextId++;
			records.put(id, new JSONObject(req.toString()).put("id", id).put("userId", me).put("desc", req.optString("desp"))
					.put("date", System.currentTimeMillis()));
			return ok(new JSONObject().put("id", id));
		}
		case "/learn/update": {
			JSONObject r = records.get(req.optLong("id"));
			if (r == null || r.getLong("userId") != me) {
				return fail("没有这条想学");
			}
			for (String k : new String[] { "name", "provide", "address", "time" }) {
				r.put(k, req.optString(k, r.optString(k)));
			}
			r.put("desc", req.optString("desc", req.optString("desp", r.optString("desc"))));
			return ok(null);
		}
		case "/learn/delete":
			return remove(records, req.optLong("id"), me, "没有这条想学");
		case "/teacher/new": {
			if (req.optString("name").length() == 0) {
				return fail("请填写课程名称");
			}
			if (own(skills, me).size() >= 3) {
				return fail("最多只能添加三项技能");
			}
			long id = nextId++;
			skills.put(id, new JSONObject().put("id", id).put("userId", me).put("name", req.getString("name"))
					.put("time", req.optString("time")).put("require", req.optString("require"))
					.put("desc", req.optString("desp")));
			return ok(new JSONObject().put("id", id));
		}
		case "/teacher/update": {
			JSONObject s = skills.get(req.optLong("id"));
			if (s == null || s.getLong("userId") != me) {
				return fail("没有这项技能");
			}
			for (String k : new String[] { "name", "time", "require" }) {
				s.put(k, req.optString(k, s.optString(k)));
			}
			s.put("desc", req.optString("desc", req.optString("desp", s.optString("desc"))));
			return ok(null);
		}
		case "/teacher/delete":
			return remove(skills, req.optLong("id"), me, "没有这项技能");
		case "/order/teacher":
			return newOrder(me, skills.get(req.optLong("id")), true, req);
		case "/order/student":
			return newOrder(me, records.get(req.optLong("id")), false, req);
		case "/order/update":
			return updateOrder(me, orders.get(req.optLong("orderId")), req.getInt("status"));
		}
		if (path.startsWith("/user/fans/") || path.startsWith("/user/follows/")) {
			boolean fans = path.startsWith("/user/fans/");
			JSONArray list = new JSONArray();
			for (long[] f : follows) {
				if ((fans ? f[1] : f[0]) == me) {
					list.put(brief(users.get(fans ? f[0] : f[1])));
				}
			}
			return page(list, Integer.parseInt(seg[3]), false);
		}
		if (path.startsWith("/comment/list/")) {
			return commentPage(me, Integer.parseInt(seg[3]), false);
		}
		if (path.startsWith("/order/")) {
			return page(orderList(me, seg[2]), Integer.parseInt(seg[3]), false);
		}
		return fail("未知的接口 " + path);
	}

	// ---------------------------------------------------------------- accounts

	private Object checkCode(String phoneNumber) throws JSONException {
		if (phoneNumber == null || !phoneNumber.matches("1\\d{10}")) {
			return new JSONObject().put("success", false).put("memo", "手机号格式不对");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		checkCodes.put(phoneNumber, code);
		phone.receive(phoneNumber, code);
		return ok(null).put("memo", "验证码已发送");
	}

	/** Checks and uses up the code sent to the phone. */
	private boolean codeMatches(String phoneNumber, String code) {
		if (code == null || !code.equals(checkCodes.get(phoneNumber))) {
			return false;
		}
		checkCodes.remove(phoneNumber);
		return true;
	}

	private JSONObject userByLogin(String loginId) {
		for (JSONObject u : users.values()) {
			if (loginId != null && loginId.equals(u.optString("loginId", null))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject newUser(String userName) throws JSONException {
		long id = nextId++;
		JSONObject u = new JSONObject().put("id", id).put("userName", userName).put("portrait", "/files/default.png")
				.put("gender", 2).put("age", 0).put("school", "").put("intro", "").put("email", "").put("album", "")
				.put("identification", "");
		users.put(id, u);
		return u;
	}

	private String newSession(long userId) {
		String s = UUID.randomUUID().toString();
		sessions.put(s, userId);
		return s;
	}

	private Object register(JSONObject req) throws JSONException {
		String loginId = req.optString("loginId");
		if (userByLogin(loginId) != null) {
			return fail("该手机号已注册");
		}
		if (req.optString("password").length() == 0) {
			return fail("请输入密码");
		}
		if (!codeMatches(loginId, req.optString("checkCode"))) {
			return fail("验证码错误");
		}
		JSONObject u = newUser(loginId).put("loginId", loginId).put("password", req.getString("password"));
		return ok(new JSONObject().put("sessionId", newSession(u.getLong("id"))).put("userId", u.getLong("id")));
	}

	private Object login(JSONObject req) throws JSONException {
		JSONObject u = userByLogin(req.optString("loginId"));
		if (u == null || !req.optString("password").equals(u.optString("password"))) {
			return fail("手机号或密码错误");
		}
		return ok(new JSONObject().put("sessionId", newSession(u.getLong("id"))).put("userId", "" + u.getLong("id")));
	}

	private Object thirdPartyLogin(JSONObject req) throws JSONException {
		String source = req.optString("source"), openId = req.optString("openId");
		if (openId.length() == 0) {
			return fail("第三方账号无效");
		}
		JSONObject found = null;
		for (JSONObject u : users.values()) {
			if (source.equals(u.optString("source")) && openId.equals(u.optString("openId"))) {
				found = u;
			}
		}
		if (found == null) {
			found = newUser(req.optString("userName")).put("source", source).put("openId", openId)
					.put("portrait", req.optString("portrait", "/files/default.png"));
		}
		return ok(new JSONObject().put("sessionId", newSession(found.getLong("id"))).put("userId", found.getLong("id")));
	}

	private Object newPassword(JSONObject req) throws JSONException {
		JSONObject u = userByLogin(req.optString("loginId"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!codeMatches(req.optString("loginId"), req.optString("checkCode"))) {
			return fail("验证码错误");
		}
		u.put("password", req.getString("password"));
		return ok(null);
	}

	private Object changePhone(JSONObject u, JSONObject req) throws JSONException {
		String loginId = req.optString("loginId");
		if (userByLogin(loginId) != null) {
			return fail("该手机号已注册");
		}
		if (!codeMatches(loginId, req.optString("checkCode"))) {
			return fail("验证码错误");
		}
		u.put("loginId", loginId);
		return ok(null);
	}

	// ---------------------------------------------------------------- profiles

	/** A portrait as a full URL: the server's own files are given relative to it. */
	private String url(String path) {
		return path.startsWith("/") ? "http://127.0.0.1:" + http.getAddress().getPort() + path : path;
	}

	private List<JSONObject> own(Map<Long, JSONObject> table, long userId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : table.values()) {
			if (row.getLong("userId") == userId) {
				list.add(row);
			}
		}
		return list;
	}

	/** The user's average of one score over the comments they received, 0 without any. */
	private int score(long userId, String key) throws JSONException {
		int sum = 0, n = 0;
		for (JSONObject c : comments) {
			if (c.getLong("targetId") == userId) {
				sum += c.getInt(key);
				n++;
			}
		}
		return n == 0 ? 0 : Math.round((float) sum / n);
	}

	private int star(long userId) throws JSONException {
		return Math.round((score(userId, "profession") + score(userId, "charm") + score(userId, "beauty")) / 3f);
	}

	private int count(List<long[]> pairs, int side, long userId) {
		int n = 0;
		for (long[] p : pairs) {
			if (p[side] == userId) {
				n++;
			}
		}
		return n;
	}

	private boolean has(List<long[]> pairs, Long a, long b) {
		for (long[] p : pairs) {
			if (a != null && p[0] == a && p[1] == b) {
				return true;
			}
		}
		return false;
	}

	JSONObject brief(JSONObject u) throws JSONException {
		long id = u.getLong("id");
		return new JSONObject().put("id", id).put("userId", id).put("userName", u.optString("userName"))
				.put("portrait", url(u.getString("portrait"))).put("gender", u.getInt("gender")).put("age", u.optInt("age"))
				.put("school", u.optString("school")).put("star", star(id));
	}

	/** Kilometres between the viewer's and the user's last synced places, "未知" when either is missing. */
	private String distance(Long viewer, JSONObject u) {
		JSONObject v = viewer == null ? null : users.get(viewer);
		try {
			double lat1 = Double.parseDouble(v.getString("latitude")), lng1 = Double.parseDouble(v.getString("longtitude"));
			double lat2 = Double.parseDouble(u.getString("latitude")), lng2 = Double.parseDouble(u.getString("longtitude"));
			double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
			double a = Math.pow(Math.sin(dLat / 2), 2)
					+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
			return String.format("%.1f", 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
		} catch (Exception e) {
			return "未知";
		}
	}

	private JSONObject wrapper(JSONObject u, Long viewer) throws JSONException {
		long id = u.getLong("id");
		JSONObject user = brief(u).put("email", u.optString("email")).put("identification", u.optString("identification"))
				.put("album", u.optString("album")).put("intro", u.optString("intro")).put("distance", distance(viewer, u))
				.put("follows", count(follows, 0, id)).put("fans", count(follows, 1, id))
				.put("profession", score(id, "profession"));
		return new JSONObject().put("user", user).put("skills", new JSONArray(own(skills, id)))
				.put("records", new JSONArray(own(records, id))).put("beauty", score(id, "beauty"))
				.put("charm", score(id, "charm"));
	}

	private Object userInfo(long id, Long me) throws JSONException {
		JSONObject u = users.get(id);
		if (u == null) {
			return fail("用户不存在");
		}
		return ok(wrapper(u, me).put("block", has(blocks, me, id)).put("follow", has(follows, me, id)));
	}

	private Object relate(List<long[]> pairs, long me, long other, boolean add, String done, String already)
			throws JSONException {
		if (!users.containsKey(other) || other == me) {
			return fail("不能对该用户操作");
		}
		for (long[] p : pairs) {
			if (p[0] == me && p[1] == other) {
				if (add) {
					return fail(already);
				}
				pairs.remove(p);
				return ok(null).put("memo", done);
			}
		}
		if (!add) {
			return fail(already);
		}
		pairs.add(new long[] { me, other });
		return ok(null).put("memo", done);
	}

	private Object remove(Map<Long, JSONObject> table, long id, long me, String missing) throws JSONException {
		JSONObject row = table.get(id);
		if (row == null || row.getLong("userId") != me) {
			return fail(missing);
		}
		table.remove(id);
		return ok(null).put("memo", "删除成功");
	}

	// ---------------------------------------------------------------- search

	/** One page of a list: {"list", "cursor"} with the next page's cursor, or -1 after the last. */
	private static JSONObject page(JSONArray all, int cursor, boolean servedPage) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = cursor * PAGE; cursor >= 0 && i < all.length() && i < (cursor + 1) * PAGE; i++) {
			list.put(all.get(i));
		}
		boolean last = cursor < 0 || (cursor + 1) * PAGE >= all.length();
		return ok(new JSONObject().put("list", list).put("cursor", last ? -1 : servedPage ? cursor : cursor + 1));
	}

	private JSONObject teacherItem(JSONObject u, Long viewer) throws JSONException {
		return brief(u).put("distance", distance(viewer, u)).put("skills", new JSONArray(own(skills, u.getLong("id"))));
	}

	private boolean visible(JSONObject u, Long viewer, int gender) throws JSONException {
		long id = u.getLong("id");
		return (viewer == null || id != viewer) && !has(blocks, viewer, id) && (gender != 0 && gender != 1 || u.getInt("gender") == gender);
	}

	private static boolean matches(String key, String... texts) {
		if (key == null || key.length() == 0) {
			return true;
		}
		for (String t : texts) {
			if (t != null && t.contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** Nearest first (unknown distances last); by number of fans for the "hot" order. */
	private void sort(List<JSONObject> rows, final int searchType) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				if (searchType == 1) {
					return count(follows, 1, b.optLong("id")) - count(follows, 1, a.optLong("id"));
				}
				return Double.compare(km(a), km(b));
			}

			private double km(JSONObject o) {
				try {
					return Double.parseDouble(o.getString("distance"));
				} catch (Exception e) {
					return Double.MAX_VALUE;
				}
			}
		});
	}

	private JSONArray teacherItems(Long me, int gender, String key, int searchType) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject u : users.values()) {
			List<JSONObject> own = own(skills, u.getLong("id"));
			boolean hit = matches(key, u.optString("userName"));
			for (JSONObject s : own) {
				hit |= matches(key, s.optString("name"), s.optString("desc"));
			}
			if (!own.isEmpty() && hit && visible(u, me, gender)) {
				rows.add(teacherItem(u, me));
			}
		}
		sort(rows, searchType);
		return new JSONArray(rows);
	}

	private JSONObject learnItem(JSONObject r, Long me) throws JSONException {
		JSONObject u = users.get(r.getLong("userId"));
		boolean ordered = false;
		for (JSONObject o : orders.values()) {
			ordered |= o.getLong("recordId") == r.getLong("id") && me != null && o.getLong("teacherId") == me;
		}
		return brief(u).put("distance", distance(me, u)).put("recordId", r.getLong("id")).put("name", r.optString("name"))
				.put("desc", r.optString("desc")).put("provide", r.optString("provide")).put("address", r.optString("address"))
				.put("time", r.optString("time")).put("date", r.getLong("date")).put("order", ordered)
				.put("block", has(blocks, me, u.getLong("id"))).put("follow", has(follows, me, u.getLong("id")));
	}

	private JSONArray learnItems(Long me, int gender, String key, String city) throws JSONException {
		return learnItems(me, gender, key, city, 0);
	}

	private JSONArray learnItems(Long me, int gender, String key, String city, int searchType) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : records.values()) {
			if (visible(users.get(r.getLong("userId")), me, gender) && matches(key, r.optString("name"), r.optString("desc"))
					&& matches(city, r.optString("address"))) {
				rows.add(learnItem(r, me));
			}
		}
		if (searchType == 1) {
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("date"), a.optLong("date"));
				}
			});
		} else {
			sort(rows, 0);
		}
		return new JSONArray(rows);
	}

	private Object darenList(JSONObject req) throws JSONException {
		JSONArray data = new JSONArray();
		JSONArray teachers = teacherItems(null, req.optInt("gender", -1), null, req.optInt("order"));
		for (int i = 0; i < teachers.length(); i++) {
			JSONObject t = teachers.getJSONObject(i);
			JSONArray tags = new JSONArray();
			for (int k = 0; k < t.getJSONArray("skills").length(); k++) {
				tags.put(t.getJSONArray("skills").getJSONObject(k).getString("name"));
			}
			data.put(new JSONObject().put("name", t.getString("userName")).put("age", t.getInt("age"))
					.put("point", t.getInt("star")).put("school", t.getString("school")).put("schoolStatus", "")
					.put("distance", t.getString("distance")).put("exchange", "").put("tags", tags));
		}
		return new JSONObject().put("status", 0).put("data", data);
	}

	// ---------------------------------------------------------------- orders and comments

	private Object newOrder(long me, JSONObject item, boolean bookSkill, JSONObject req) throws JSONException {
		if (item == null) {
			return fail(bookSkill ? "没有这项技能" : "没有这条想学");
		}
		if (item.getLong("userId") == me) {
			return fail("不能预约自己");
		}
		if (req.optString("time").length() == 0) {
			return fail("请选择时间");
		}
		long id = nextId++;
		orders.put(id, new JSONObject().put("orderId", id).put("name", item.optString("name"))
				.put("skillId", bookSkill ? item.getLong("id") : 0).put("recordId", bookSkill ? 0 : item.getLong("id"))
				.put("studentId", bookSkill ? me : item.getLong("userId")).put("teacherId", bookSkill ? item.getLong("userId") : me)
				.put("creatorId", me).put("time", req.getString("time"))
				.put("address", bookSkill ? req.optString("address") : item.optString("address"))
				.put("pay", bookSkill ? req.optString("pay") : item.optString("provide"))
				.put("desc", bookSkill ? req.optString("desc") : item.optString("desc")).put("status", NEW)
				.put("createTime", System.currentTimeMillis()));
		return ok(new JSONObject().put("orderId", id)).put("memo", "预约成功");
	}

	private JSONObject myComment(long orderId, long authorId) throws JSONException {
		for (JSONObject c : comments) {
			if (c.getLong("orderId") == orderId && c.getLong("userId") == authorId) {
				return c;
			}
		}
		return null;
	}

	private Object updateOrder(long me, JSONObject o, int op) throws JSONException {
		if (o == null || (o.getLong("studentId") != me && o.getLong("teacherId") != me)) {
			return fail("没有这个预约");
		}
		int status = o.getInt("status");
		boolean invited = o.getLong("creatorId") != me;
		int next;
		if (op == OP_AGREE && status == NEW && invited) {
			next = UNFINISH;
		} else if (op == OP_CANCEL && (status == UNFINISH || status == NEW && invited)) {
			next = CANCEL;
		} else if (op == OP_FINISH && status == UNFINISH) {
			next = UNCOMMENT;
		} else if (op == OP_COMMENT && (status == UNCOMMENT || status == HAS_COMMENT) && myComment(o.getLong("orderId"), me) != null) {
			next = HAS_COMMENT;
		} else {
			return fail("预约当前的状态不能这样操作");
		}
		o.put("status", next);
		return ok(null);
	}

	private JSONArray orderList(long me, String kind) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : orders.values()) {
			boolean student = o.getLong("studentId") == me, teacher = o.getLong("teacherId") == me;
			int s = o.getInt("status");
			boolean done = s == UNCOMMENT || s == HAS_COMMENT;
			long id = o.getLong("orderId");
			boolean take = kind.equals("all") ? (student || teacher) && s != NEW
					: kind.equals("teach") ? teacher && done
					: kind.equals("study") ? student && done
					: kind.equals("unfinish") ? (student || teacher) && s == UNFINISH
					: kind.equals("uncomment") && (student || teacher) && done && myComment(id, me) == null;
			if (take) {
				JSONObject c = myComment(id, me);
				rows.add(0, new JSONObject(o.toString()).put("userId", me)
						.put("student", brief(users.get(o.getLong("studentId"))))
						.put("teacher", brief(users.get(o.getLong("teacherId")))).put("comment", c == null ? "" : c.getString("comment"))
						.put("charm", c == null ? 0 : c.getInt("charm")).put("beauty", c == null ? 0 : c.getInt("beauty"))
						.put("profession", c == null ? 0 : c.getInt("profession")));
			}
		}
		return new JSONArray(rows);
	}

	private Object comment(long me, JSONObject req) throws JSONException {
		JSONObject o = orders.get(req.optLong("orderId"));
		if (o == null || (o.getLong("studentId") != me && o.getLong("teacherId") != me)) {
			return fail("没有这个预约");
		}
		if (o.getInt("status") != UNCOMMENT && o.getInt("status") != HAS_COMMENT) {
			return fail("课程完成后才能评价");
		}
		if (req.optString("comment").length() == 0) {
			return fail("请填写评价");
		}
		boolean student = o.getLong("studentId") == me;
		JSONObject c = myComment(o.getLong("orderId"), me);
		if (c == null) {
			c = new JSONObject().put("commentId", "" + nextId++);
			comments.add(c);
		}
		c.put("orderId", o.getLong("orderId")).put("userId", me).put("targetId", o.getLong(student ? "teacherId" : "studentId"))
				.put("userName", users.get(me).optString("userName")).put("userType", student ? "学生" : "老师")
				.put("comment", req.getString("comment")).put("charm", req.optInt("charm")).put("beauty", req.optInt("beauty"))
				.put("profession", req.optInt("profession")).put("time", System.currentTimeMillis());
		return ok(null);
	}

	/** Comments a user received, newest first; the cursor is the next page, or for a user's page the one served. */
	private Object commentPage(long userId, int cursor, boolean servedPage) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.getLong("targetId") == userId) {
				rows.add(0, c);
			}
		}
		return page(new JSONArray(rows), cursor, servedPage);
	}
}
