/*
 * Stand-in for the app's backend server. The real backend is not part of this project; this small server
 * holds its data in memory (seeded from stubs/server/seed.json) and computes every reply from what it holds
 * and what it is sent, so the app can run against it on this machine.
 *
 * Wire: every endpoint is POST /<GlobalProperty field name> with a JSON object body (the app's request map);
 * every reply is {"c":int,"m":String,"data":...}, with more top-level fields where the app maps the whole
 * body onto one bean (examQuestionType, checkVersion, makePaper, examQuestionAnalysis, flagAnalysis).
 * GET /files/banner/<goodsId>.png and GET /download/<file> serve the banner image and the update file.
 * SMS codes are made and kept here; nothing is sent anywhere (smsCode(phone) lets a test read one).
 *
 * Run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer
 * Settings: -Dstub.port (default 8080, 0 = any free port), -Dstub.data (default stubs/server/seed.json).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class StubServer {

	// ---- seed data (the shape of seed.json) ----
	static class Seed {
		Category category;
		List<City> cities = new ArrayList<>();
		List<Subject> subjects = new ArrayList<>();
		List<QType> questionTypes = new ArrayList<>();
		List<Chapter> chapters = new ArrayList<>();
		List<Material> materials = new ArrayList<>();
		List<Question> questions = new ArrayList<>();
		List<Paper> papers = new ArrayList<>();
		List<Product> products = new ArrayList<>();
		List<Plan> examPlans = new ArrayList<>();
		List<Version> versions = new ArrayList<>();
		List<Customer> customers = new ArrayList<>();
	}
	static class Category { String id, name, typeId; }
	static class City { String id, name; }
	static class Subject { String id, name; List<String> cityIds = new ArrayList<>(); }
	static class QType { String tag, name, type; boolean material; }
	static class Chapter { String id, subjectId, name; List<Chapter> sections = new ArrayList<>(); }
	static class Material { String id, type, text; }
	static class Option { String name, title; }
	static class Question {
		String id, subjectId, chapterId, sectionId, type, material, title, answer, analysis, knowledge;
		int difficulty;
		List<Option> options = new ArrayList<>();
	}
	static class Catalog { String paperCatalogTitle, mask; }
	static class Paper { String id, kind, subjectId, title, flag; long time; List<String> questions = new ArrayList<>(); List<Catalog> catalog; }
	static class Product { String id, eduServiceType, product, unlocks, subjectId, name, originalMoney, payMoney, serviceDay, mark; }
	static class Plan { String subjectId, kind, examName, examStart, applyStart; }
	static class Version { String categoryId, typeId, appType, product, version, update, file; }
	static class Purchase { String goodsId; long until; }
	static class Customer {
		String customerId, userName, passWord, categoryId, cityId, mobile = "", email = "", qq = "";
		List<Purchase> purchases = new ArrayList<>();
	}

	// ---- what customers do ----
	static class Order { String id, customerId, goodsId, payInfo; boolean paid; }
	static class Rec { String id, questionId, customerAnswer = "", result = "Unfinished"; }
	static class Result {
		String id, customerId, subjectId, paperId, type, title;
		long startDate, endDate, saveDate, realTime, paperTime;
		int recordLocation, rightNum;
		boolean saved, finished;
		List<Rec> recs = new ArrayList<>();
	}

	private static final List<StubServer> RUNNING = new CopyOnWriteArrayList<>();
	private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Seed seed;
	private final Map<String, Question> questions = new LinkedHashMap<>();
	private final Map<String, Material> materials = new HashMap<>();
	private final Map<String, Customer> customers = new LinkedHashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Order> orders = new HashMap<>();
	private final Map<String, Result> results = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> marks = new HashMap<>(); // customer -> question -> markId
	private final Map<String, Set<String>> errorBook = new HashMap<>(); // customer -> question ids
	private final Map<String, int[]> questionStats = new HashMap<>(); // question -> {graded, wrong}
	private final List<Map<String, Object>> corrections = new ArrayList<>();
	private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();
	private final Random random = new Random();
	private final KeyPair payKey;
	private long nextId = 100000;
	private HttpServer http;
	private ExecutorService pool;
	private volatile boolean downloadsBreakOff;

	/** One request: its JSON body and the base URL the app used to reach this server. */
	static class Req {
		final JsonObject body;
		final String base;
		Req(JsonObject body, String base) { this.body = body; this.base = base; }
		String s(String key) {
			JsonElement e = body.get(key);
			if (e == null || e.isJsonNull()) return null;
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}
		boolean blank(String key) { String v = s(key); return v == null || v.trim().isEmpty(); }
	}

	StubServer(Seed seed) throws Exception {
		this.seed = seed;
		for (Question q : seed.questions) questions.put(q.id, q);
		for (Material m : seed.materials) materials.put(m.id, m);
		for (Customer c : seed.customers) customers.put(c.customerId, c);
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(1024);
		payKey = kpg.generateKeyPair();

		routes.put("login", this::login);
		routes.put("register", this::register);
		routes.put("phoneNumber", this::phoneNumber);
		routes.put("phoneNumberUpdate", this::phoneNumberUpdate);
		routes.put("forgetPwd", this::forgetPwd);
		routes.put("allSubjectInformation", this::allSubjectInformation);
		routes.put("examQuestionType", this::examQuestionType);
		routes.put("cityList", this::cityList);
		routes.put("cityUpdate", this::cityUpdate);
		routes.put("checkVersion", this::checkVersion);
		routes.put("getSubjectUnderChapterInfo", this::chapterInfo);
		routes.put("getSubjectRealExamInfo", this::paperList);
		routes.put("getSubjectPayExamInfo", this::paperList);
		routes.put("getProductOrder", this::productOrder);
		routes.put("payOrderSucess", this::payOrderSucess);
		routes.put("makePaper", this::makePaper);
		routes.put("continueDoExam", this::continueDoExam);
		routes.put("tempSavePaper", q -> savePaper(q, false));
		routes.put("submitPaper", q -> savePaper(q, true));
		routes.put("markQuestions", this::markQuestions);
		routes.put("getExamResultData", this::examResultData);
		routes.put("examQuestionAnalysis", this::examQuestionAnalysis);
		routes.put("flagAnalysis", this::flagAnalysis);
		routes.put("removeCustomerCorrect", this::removeCustomerCorrect);
		routes.put("errorExam", q -> tree(q, errorBook, "chapterList", "subExamQuestions"));
		routes.put("markExam", q -> tree(q, marks, "marklist", "subExamQuestions"));
		routes.put("myDoExamHistory", this::history);
		routes.put("analysis", this::analysis);
		routes.put("examPlan", this::examPlan);
		routes.put("correct", this::correct);
		routes.put("getCustomerBaseInfo", this::customerBaseInfo);
		routes.put("bindCustomerInfo", this::bindCustomerInfo);
		routes.put("changeCustomerPsw", this::changeCustomerPsw);
	}

	// ---- start / stop ----

	public static StubServer start(int port, String dataFile) throws Exception {
		Seed seed = new Gson().fromJson(Files.readString(Path.of(dataFile), StandardCharsets.UTF_8), Seed.class);
		StubServer s = new StubServer(seed);
		s.http = HttpServer.create(new InetSocketAddress(port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		RUNNING.add(s);
		return s;
	}

	public int getPort() { return http.getAddress().getPort(); }

	public void stop() {
		RUNNING.remove(this);
		http.stop(0);
		pool.shutdownNow();
	}

	/** The SMS code last made for this phone number by a running server, or null. */
	public static String smsCode(String phone) {
		for (StubServer s : RUNNING) {
			String code = s.getSmsCode(phone);
			if (code != null) return code;
		}
		return null;
	}

	public synchronized String getSmsCode(String phone) { return smsCodes.get(phone); }

	/** The feedback and correction reports received (correct), oldest first. */
	public synchronized List<Map<String, Object>> getCorrections() { return new ArrayList<>(corrections); }

	/** While set, an update file breaks off halfway, as when the connection drops during a download. */
	public void setDownloadsBreakOff(boolean breakOff) { downloadsBreakOff = breakOff; }

	public static void main(String[] args) throws Exception {
		StubServer s = start(Integer.getInteger("stub.port", 8080), System.getProperty("stub.data", "stubs/server/seed.json"));
		System.out.println("StubServer listening on http://localhost:" + s.getPort() + "/");
		new CountDownLatch(1).await();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] download = downloadsBreakOff && path.startsWith("/download/") ? file(path.substring(1)) : null;
		if (download != null) {
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0); // chunked: the client sees the stream end before its last chunk
			ex.getResponseBody().write(download, 0, download.length / 2);
			ex.getResponseBody().flush();
			throw new IOException("download broken off");
		}
		try {
			String name = ex.getRequestURI().getPath().substring(1);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "localhost:" + getPort()) + "/";
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] file = file(name);
				String type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
				send(ex, file == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, file == null ? new byte[0] : file, type);
				return;
			}
			Function<Req, Map<String, Object>> route = routes.get(name);
			if (route == null) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, gson.toJson(reply(404, "没有这个接口", null)).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			Map<String, Object> reply;
			synchronized (this) {
				reply = route.apply(new Req(json, base));
			}
			send(ex, HttpURLConnection.HTTP_OK, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, gson.toJson(reply(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}
	}

	private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** The banner image of a product (files/banner/<id>.png) or the file of a version (download/<file>). */
	private synchronized byte[] file(String path) throws IOException {
		Matcher banner = Pattern.compile("files/banner/(\\w+)\\.png").matcher(path);
		if (banner.matches() && product(banner.group(1)) != null) {
			BufferedImage img = new BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x00bb55));
			g.fillRect(0, 0, 720, 240);
			g.setColor(new Color(Math.abs(banner.group(1).hashCode()) % 0xffffff));
			g.fillRect(0, 160, 720, 80);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		}
		if (path.startsWith("download/")) {
			for (Version v : seed.versions) {
				if (path.equals("download/" + v.file)) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
						zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
						zip.write(("categoryId=" + v.categoryId + "\ntypeId=" + v.typeId + "\nversion=" + v.version + "\n").getBytes(StandardCharsets.UTF_8));
						zip.closeEntry();
					}
					return out.toByteArray();
				}
			}
		}
		return null;
	}

	// ---- helpers ----

	private static Map<String, Object> reply(int c, String m, Object data) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("c", c);
		r.put("m", m);
		r.put("data", data);
		return r;
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private String newId() { return String.valueOf(++nextId); }

	private static long num(String s, long dflt) {
		try { return s == null ? dflt : (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return dflt; }
	}

	private static boolean validPassword(String p) { return p != null && p.length() >= 6 && p.length() <= 16; }

	private static boolean isPhoneNumber(String p) { return p != null && p.matches("\\d{11}"); }

	private Customer customer(Req q) { String id = q.s("customerId"); return id == null ? null : customers.get(id); }

	private Customer byUserName(String userName) {
		for (Customer c : customers.values()) if (c.userName.equals(userName)) return c;
		return null;
	}

	private Customer byMobile(String mobile) {
		for (Customer c : customers.values()) if (mobile.equals(c.mobile)) return c;
		return null;
	}

	private Product product(String id) {
		for (Product p : seed.products) if (p.id.equals(id)) return p;
		return null;
	}

	private Product product(String subjectId, String unlocks, String line) {
		for (Product p : seed.products)
			if (p.subjectId.equals(subjectId) && p.unlocks.equals(unlocks) && (line == null || line.equals(p.product))) return p;
		return null;
	}

	private static boolean bought(Customer c, Product p) {
		if (c != null) for (Purchase pu : c.purchases) if (pu.goodsId.equals(p.id) && pu.until > System.currentTimeMillis()) return true;
		return false;
	}

	/** Purchase state and goods block of the lists: code "1" = still to buy, "0" = free or bought. */
	private void purchaseState(Map<String, Object> data, Customer c, Product p, String base) {
		data.put("code", p == null || bought(c, p) ? "0" : "1");
		if (p != null) data.put("edu", obj("id", p.id, "eduServiceType", p.eduServiceType, "name", p.name,
				"originalMoney", p.originalMoney, "payMoney", p.payMoney, "serviceDay", p.serviceDay, "mark", p.mark,
				"bannerUrl", base + "files/banner/" + p.id + ".png"));
	}

	private Paper paper(String id) {
		for (Paper p : seed.papers) if (p.id.equals(id)) return p;
		return null;
	}

	private String chapterName(String id) {
		for (Chapter ch : seed.chapters) {
			if (ch.id.equals(id)) return ch.name;
			for (Chapter s : ch.sections) if (s.id.equals(id)) return s.name;
		}
		return "";
	}

	private String markId(String customerId, String questionId) {
		String id = marks.getOrDefault(customerId, Map.of()).get(questionId);
		return id == null ? "-1" : id;
	}

	private String errorRate(String questionId) {
		int[] st = questionStats.get(questionId);
		return st == null || st[0] == 0 ? "0" : String.valueOf(st[1] * 100 / st[0]);
	}

	/** The question as the answering screens read it (QuestionsDataInfo). */
	private Map<String, Object> questionInfo(Rec rec, String customerId, boolean withAnswer) {
		Question q = questions.get(rec.questionId);
		Material mat = q.material == null ? null : materials.get(q.material);
		List<Map<String, Object>> options = new ArrayList<>();
		for (Option o : q.options) options.add(obj("examQuestionOptionName", o.name, "examQuestionOptionTitle", o.title, "imgUrl", ""));
		Map<String, Object> m = obj("id", rec.id, "examQuestionid", q.id, "markId", markId(customerId, q.id),
				"examQuestionType", q.type, "materialType", mat == null ? "" : mat.type, "material", mat == null ? "" : mat.text,
				"examQuestionTitle", q.title, "imgUrl", "", "options", options, "answer", q.answer,
				"analysis", q.analysis, "analysisImg", "", "knowledge", q.knowledge, "errorRate", errorRate(q.id));
		if (withAnswer) m.put("customerAnswer", rec.customerAnswer);
		return m;
	}

	/** The question as the analysis screen reads it (AnalysisDataInfo). */
	private Map<String, Object> analysisInfo(String questionId, String customerAnswer, String result, String customerId) {
		Question q = questions.get(questionId);
		Material mat = q.material == null ? null : materials.get(q.material);
		List<Map<String, Object>> vos = new ArrayList<>();
		for (Option o : q.options) vos.add(obj("examQuestionOptionName", o.name, "examQuestionOptionTitle", o.title, "optionImgUrl", ""));
		return obj("examQuestionId", q.id, "markId", markId(customerId, q.id), "result", result, "knowledge", q.knowledge,
				"examQuestionType", q.type, "examQuestionTitle", q.title, "imgUrl", "",
				"materialType", mat == null ? "" : mat.type, "material", mat == null ? "" : mat.text,
				"answer", q.answer, "customerAnswer", customerAnswer, "vos", vos,
				"analysis", q.analysis, "analysisImg", "", "errorRate", errorRate(q.id));
	}

	// ---- account ----

	private Map<String, Object> login(Req q) {
		if (q.blank("userName") || q.blank("passWord")) return reply(203, "用户名或密码不能为空", null);
		Customer c = byUserName(q.s("userName"));
		if (c == null || (q.s("categoryId") != null && !q.s("categoryId").equals(c.categoryId))) return reply(201, "用户不存在", null);
		if (!c.passWord.equals(q.s("passWord"))) return reply(202, "密码错误", null);
		return reply(200, "登录成功", obj("customerId", c.customerId, "categoryName", seed.category.name));
	}

	private Map<String, Object> register(Req q) {
		String user = q.s("userName"), pw = q.s("passWord"), code = q.s("phoneCode");
		if (q.blank("userName") || q.blank("passWord")) return reply(203, "用户名或密码不能为空", null);
		if (!validPassword(pw)) return reply(203, "密码长度为6-16位数", null);
		if (byUserName(user) != null) return reply(201, "用户已存在", null);
		boolean withCode = code != null && num(code, 0) != -1;
		if (withCode && !code.equals(smsCodes.get(user))) return reply(202, "手机验证码错误", null);
		Customer c = new Customer();
		c.customerId = newId();
		c.userName = user;
		c.passWord = pw;
		c.categoryId = q.s("categoryId") != null ? q.s("categoryId") : seed.category.id;
		if (withCode) { c.mobile = user; smsCodes.remove(user); }
		customers.put(c.customerId, c);
		return reply(200, "注册成功", null);
	}

	private String makeCode(String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		smsCodes.put(phone, code);
		return code;
	}

	/** SMS code for binding a mobile number. */
	private Map<String, Object> phoneNumber(Req q) {
		String p = q.s("phoneNumber");
		if (!isPhoneNumber(p)) return reply(201, "请输入正确的手机号", null);
		if (byMobile(p) != null) return reply(201, "该手机号已被绑定", null);
		makeCode(p);
		return reply(200, "验证码已发送，请注意查收", null);
	}

	/** SMS code for resetting a password. */
	private Map<String, Object> phoneNumberUpdate(Req q) {
		String p = q.s("phoneNumber");
		if (!isPhoneNumber(p)) return reply(500, "参数不合法", null);
		if (byUserName(p) == null && byMobile(p) == null) return reply(201, "该手机号未注册", null);
		makeCode(p);
		return reply(200, "发送成功", null);
	}

	private Map<String, Object> forgetPwd(Req q) {
		String user = q.s("userName");
		Customer c = user == null ? null : byUserName(user) != null ? byUserName(user) : byMobile(user);
		if (c == null) return reply(203, "用户不存在", null);
		if (q.s("phoneCode") == null || !q.s("phoneCode").equals(smsCodes.get(user))) return reply(202, "手机验证码错误", null);
		if (!validPassword(q.s("passWord"))) return reply(204, "密码长度为6-16位数", null);
		c.passWord = q.s("passWord");
		smsCodes.remove(user);
		return reply(200, "修改成功", null);
	}

	private Map<String, Object> customerBaseInfo(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", null);
		return reply(200, "", obj("userName", c.userName, "mobile", c.mobile, "email", c.email, "qq", c.qq));
	}

	private Map<String, Object> bindCustomerInfo(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", null);
		String mobile = q.s("mobile") == null ? "" : q.s("mobile").trim();
		String email = q.s("email") == null ? "" : q.s("email").trim();
		boolean newMobile = !mobile.isEmpty() && !mobile.equals(c.mobile);
		boolean newEmail = !email.isEmpty() && !email.equals(c.email);
		if (newMobile) {
			if (!isPhoneNumber(mobile)) return reply(203, "请输入正确的手机号", null);
			if (byMobile(mobile) != null) return reply(205, "手机号已存在", null);
			if (q.s("phoneCode") == null || !q.s("phoneCode").equals(smsCodes.get(mobile))) return reply(202, "手机验证码错误", null);
		}
		if (newEmail) {
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply(204, "请输入正确的邮箱", null);
			for (Customer o : customers.values()) if (email.equals(o.email)) return reply(206, "邮箱已存在", null);
		}
		if (newMobile) { c.mobile = mobile; smsCodes.remove(mobile); }
		if (newEmail) c.email = email;
		if (q.s("qq") != null) c.qq = q.s("qq").trim();
		return reply(200, "修改成功", null);
	}

	private Map<String, Object> changeCustomerPsw(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", null);
		if (!c.passWord.equals(q.s("oldpsw"))) return reply(202, "原密码错误", null);
		if (!validPassword(q.s("newpsw"))) return reply(203, "密码长度为6-16位数", null);
		if (q.s("newpsw").equals(c.passWord)) return reply(204, "新密码不能与原密码相同", null);
		c.passWord = q.s("newpsw");
		return reply(200, "修改成功", null);
	}

	// ---- city, subjects, version ----

	private Map<String, Object> cityList(Req q) {
		if (q.s("categoryId") != null && !q.s("categoryId").equals(seed.category.id)) return reply(201, "分类不存在", new ArrayList<>());
		List<Map<String, Object>> list = new ArrayList<>();
		for (City city : seed.cities) list.add(obj("id", city.id, "name", city.name));
		return reply(200, "", list);
	}

	private Map<String, Object> cityUpdate(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", null);
		if (seed.cities.stream().noneMatch(city -> city.id.equals(q.s("cityId")))) return reply(202, "城市不存在", null);
		c.cityId = q.s("cityId");
		return reply(200, "修改成功", null);
	}

	private Map<String, Object> allSubjectInformation(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", new ArrayList<>());
		if (c.cityId == null) return reply(205, "请先选择城市", new ArrayList<>());
		List<Map<String, Object>> list = new ArrayList<>();
		for (Subject s : seed.subjects) if (s.cityIds.contains(c.cityId)) list.add(obj("subjectId", s.id, "subjectName", s.name));
		return reply(200, "", list);
	}

	private boolean typeMatches(QType t, Question q) {
		return t.material ? q.material != null : q.material == null && t.type.equals(q.type);
	}

	/** Question types of the subject for the smart paper; entry 0 is the "all" placeholder the app skips. */
	private Map<String, Object> examQuestionType(Req q) {
		List<Map<String, Object>> list = new ArrayList<>();
		list.add(obj("0", "全部题型"));
		for (QType t : seed.questionTypes)
			if (questions.values().stream().anyMatch(x -> x.subjectId.equals(q.s("subjectId")) && typeMatches(t, x))) list.add(obj(t.tag, t.name));
		return reply(200, "", list);
	}

	private static long versionNumber(String v) { return Long.parseLong(v.replace(".", "")); }

	private Map<String, Object> checkVersion(Req q) {
		List<Version> line = new ArrayList<>();
		for (Version v : seed.versions)
			if (v.categoryId.equals(q.s("categoryId")) && v.typeId.equals(q.s("typeId")) && v.appType.equals(q.s("appType")) && v.product.equals(q.s("product")))
				line.add(v);
		if (line.isEmpty() || q.s("version") == null || !q.s("version").matches("\\d+")) return reply(204, "没有版本信息", null);
		long app = Long.parseLong(q.s("version"));
		line.sort(Comparator.comparingLong(v -> versionNumber(v.version)));
		Version current = line.get(line.size() - 1);
		if (versionNumber(current.version) <= app) return reply(200, "当前为最新版本", null);
		boolean forced = line.stream().anyMatch(v -> versionNumber(v.version) > app && "forced".equals(v.update));
		Map<String, Object> r = reply(forced ? 202 : 201, forced ? "有重大更新，必须更新" : "发现新版本", null);
		r.put("url", q.base + "download/" + current.file);
		r.put("version", current.version);
		return r;
	}

	// ---- lists and purchases ----

	private Set<String> doneQuestions(String customerId) {
		Set<String> done = new HashSet<>();
		for (Result r : results.values())
			if (r.customerId.equals(customerId)) for (Rec rec : r.recs) if (!rec.customerAnswer.isEmpty()) done.add(rec.questionId);
		return done;
	}

	private Map<String, Object> chapterInfo(Req q) {
		Customer c = customer(q);
		String subjectId = q.s("subjectId");
		Set<String> done = c == null ? Set.of() : doneQuestions(c.customerId);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Chapter ch : seed.chapters) {
			if (!ch.subjectId.equals(subjectId)) continue;
			List<Map<String, Object>> subs = new ArrayList<>();
			for (Chapter s : ch.sections) {
				List<Question> qs = questions.values().stream().filter(x -> s.id.equals(x.sectionId)).collect(Collectors.toList());
				subs.add(obj("id", s.id, "pId", ch.id, "chapterName", s.name, "examTotal", String.valueOf(qs.size()),
						"doExamTotal", String.valueOf(qs.stream().filter(x -> done.contains(x.id)).count()),
						"bool", "No", "isLeaf", "Yes", "subChapters", new ArrayList<>()));
			}
			List<Question> qs = questions.values().stream().filter(x -> ch.id.equals(x.chapterId)).collect(Collectors.toList());
			list.add(obj("id", ch.id, "pId", "0", "chapterName", ch.name, "examTotal", String.valueOf(qs.size()),
					"doExamTotal", String.valueOf(qs.stream().filter(x -> done.contains(x.id)).count()),
					"bool", "Yes", "isLeaf", subs.isEmpty() ? "Yes" : "No", "subChapters", subs));
		}
		Map<String, Object> data = new LinkedHashMap<>();
		purchaseState(data, c, product(subjectId, "chapter", q.s("product")), q.base);
		data.put("list", list);
		return reply(200, "", data);
	}

	/** Past papers (realOrPayExam = "realExam") or pre-exam papers ("payExam") of the subject. */
	private Map<String, Object> paperList(Req q) {
		Customer c = customer(q);
		String subjectId = q.s("subjectId"), kind = q.s("realOrPayExam");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Paper p : seed.papers)
			if (p.subjectId.equals(subjectId) && p.kind.equals(kind)) list.add(obj("id", p.id, "paperTitle", p.title, "flag", p.flag));
		Map<String, Object> data = new LinkedHashMap<>();
		purchaseState(data, c, product(subjectId, kind, q.s("product")), q.base);
		data.put("list", list);
		return reply(200, "", data);
	}

	private static String quote(String k, String v) { return k + "=\"" + v + "\""; }

	private Map<String, Object> productOrder(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", null);
		Product p = product(q.s("goodsId") == null ? "" : q.s("goodsId"));
		if (p == null || !p.eduServiceType.equals(q.s("goodsType"))) return reply(202, "商品不存在", null);
		Order o = new Order();
		o.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + newId();
		o.customerId = c.customerId;
		o.goodsId = p.id;
		String info = String.join("&", quote("partner", "2088000000000017"), quote("seller_id", "2088000000000017"),
				quote("out_trade_no", o.id), quote("subject", p.name), quote("body", p.mark), quote("total_fee", p.payMoney + ".00"),
				quote("notify_url", q.base + "payOrderSucess"), quote("service", "mobile.securitypay.pay"),
				quote("payment_type", "1"), quote("_input_charset", "utf-8"), quote("it_b_pay", "30m"));
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initSign(payKey.getPrivate());
			sig.update(info.getBytes(StandardCharsets.UTF_8));
			String sign = URLEncoder.encode(Base64.getEncoder().encodeToString(sig.sign()), "UTF-8");
			o.payInfo = info + "&" + quote("sign", sign) + "&" + quote("sign_type", "RSA");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		orders.put(o.id, o);
		return reply(200, "", obj("orderId", o.id, "payInfo", o.payInfo));
	}

	/** The Alipay result names the order (out_trade_no); status 9000 grants the goods for serviceDay days. */
	private Map<String, Object> payOrderSucess(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", null);
		String info = q.s("paySuccessInfo");
		if (info == null) return reply(202, "支付信息为空", null);
		Matcher status = Pattern.compile("resultStatus=\\{?(\\d+)").matcher(info);
		if (status.find() && !"9000".equals(status.group(1))) return reply(203, "支付未成功", null);
		Matcher trade = Pattern.compile("out_trade_no=\\\\?\"?([^\"&\\\\]+)").matcher(info);
		Order o = trade.find() ? orders.get(trade.group(1)) : null;
		if (o == null || !o.customerId.equals(c.customerId)) return reply(204, "订单不存在", null);
		if (!o.paid) {
			o.paid = true;
			Purchase pu = new Purchase();
			pu.goodsId = o.goodsId;
			pu.until = System.currentTimeMillis() + num(product(o.goodsId).serviceDay, 0) * 24L * 3600 * 1000;
			c.purchases.add(pu);
		}
		return reply(200, "购买成功", null);
	}

	// ---- papers ----

	/** Questions drawn in units: a material group always comes whole. */
	private List<List<Question>> units(Collection<Question> qs) {
		Map<String, List<Question>> units = new LinkedHashMap<>();
		for (Question x : qs) units.computeIfAbsent(x.material != null ? "m:" + x.material : "q:" + x.id, k -> new ArrayList<>()).add(x);
		return new ArrayList<>(units.values());
	}

	/** Smart paper terms "<tags>__<difficulty>__<avoid errors>__<count>", e.g. "1_2__0__0__30" ("0" = any). */
	private List<Question> smartPaper(String subjectId, String terms, String customerId) {
		String[] parts = (terms == null ? "" : terms).split("__", -1);
		Set<String> tags = new HashSet<>(Arrays.asList(parts[0].split("_")));
		tags.remove("0");
		tags.remove("");
		Set<String> levels = new HashSet<>(Arrays.asList(parts.length > 1 ? parts[1].split("_") : new String[0]));
		levels.remove("0");
		levels.remove("");
		boolean avoidErrors = parts.length > 2 && !parts[2].replace("_", "").isEmpty() && !"0".equals(parts[2].replace("_", ""));
		long count = parts.length > 3 ? num(parts[3], Long.MAX_VALUE) : Long.MAX_VALUE;
		Set<String> errors = errorBook.getOrDefault(customerId, Set.of());
		List<List<Question>> pool = new ArrayList<>();
		for (List<Question> u : units(questions.values())) {
			Question first = u.get(0);
			if (!first.subjectId.equals(subjectId)) continue;
			if (!tags.isEmpty() && seed.questionTypes.stream().noneMatch(t -> tags.contains(t.tag) && typeMatches(t, first))) continue;
			if (!levels.isEmpty() && u.stream().noneMatch(x -> levels.contains(String.valueOf(x.difficulty)))) continue;
			if (avoidErrors && u.stream().anyMatch(x -> errors.contains(x.id))) continue;
			pool.add(u);
		}
		Collections.shuffle(pool, random);
		List<Question> picked = new ArrayList<>();
		for (List<Question> u : pool) if (picked.size() + u.size() <= count || picked.isEmpty()) picked.addAll(u);
		picked.sort(Comparator.comparingInt(x -> seed.questions.indexOf(x)));
		return picked;
	}

	/**
	 * type 1 chapter/section practice, 2 past paper, 3 smart paper, 4 pre-exam paper, 5 error-book practice
	 * (of the chapter/section sent, else of the whole subject). Opens a paper result with one answer record per
	 * question; data[].id is the record id (resultsubId), paperResultId the result id.
	 */
	private Map<String, Object> makePaper(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", new ArrayList<>());
		String subjectId = q.s("subjectId"), chapterId = q.s("chapterId"), sectionId = q.s("sectionId");
		int type = (int) num(q.s("type"), 0);
		List<Question> picked = new ArrayList<>();
		Paper paper = null;
		String resultType, title;
		switch (type) {
			case 1:
			case 5:
				Set<String> errors = errorBook.getOrDefault(c.customerId, Set.of());
				for (Question x : questions.values())
					if (x.subjectId.equals(subjectId) && (chapterId == null || chapterId.equals(x.chapterId))
							&& (sectionId == null || sectionId.equals(x.sectionId)) && (type == 1 || errors.contains(x.id)))
						picked.add(x);
				resultType = "ChapterPaper";
				title = type == 5 ? "错题练习" : chapterName(sectionId != null ? sectionId : chapterId);
				break;
			case 2:
			case 4:
				paper = paper(q.s("paperId") == null ? "" : q.s("paperId"));
				if (paper != null) for (String id : paper.questions) picked.add(questions.get(id));
				resultType = type == 2 ? "RealPaper" : "PayPaper";
				title = paper == null ? "" : paper.title;
				break;
			case 3:
				picked = smartPaper(subjectId, q.s("terms"), c.customerId);
				resultType = "AutoPaper";
				title = "智能组卷";
				break;
			default:
				return reply(201, "没有试题", new ArrayList<>());
		}
		if (picked.isEmpty()) return reply(201, "没有试题", new ArrayList<>());
		Result r = new Result();
		r.id = newId();
		r.customerId = c.customerId;
		r.subjectId = subjectId;
		r.paperId = paper == null ? null : paper.id;
		r.type = resultType;
		r.title = title;
		r.startDate = System.currentTimeMillis();
		r.paperTime = paper == null ? 0 : paper.time;
		r.realTime = r.paperTime;
		List<Map<String, Object>> data = new ArrayList<>();
		for (Question x : picked) {
			Rec rec = new Rec();
			rec.id = newId();
			rec.questionId = x.id;
			r.recs.add(rec);
			data.add(questionInfo(rec, c.customerId, false));
		}
		results.put(r.id, r);
		Map<String, Object> reply = reply(200, "", data);
		reply.put("paperResultId", r.id);
		reply.put("paperTime", String.valueOf(r.paperTime));
		if (paper != null && paper.catalog != null) reply.put("paperCatalogVos", paper.catalog);
		return reply;
	}

	/** paperId "-1" = the customer's last saved, unfinished paper of the subject; else that paper result. */
	private Map<String, Object> continueDoExam(Req q) {
		Customer c = customer(q);
		String paperId = q.s("paperId");
		Result found = null;
		for (Result r : results.values()) {
			if (c == null || !r.customerId.equals(c.customerId) || r.finished || !r.saved) continue;
			if ("-1".equals(paperId) ? r.subjectId.equals(q.s("subjectId")) && (found == null || r.saveDate >= found.saveDate) : r.id.equals(paperId))
				found = r;
		}
		if (found == null) return reply(201, "您没有保存过试题", null);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Rec rec : found.recs) list.add(questionInfo(rec, c.customerId, true));
		return reply(200, "", obj("paperResultId", found.id, "paperResult", list, "realTime", String.valueOf(found.realTime),
				"paperResultType", found.type, "recordLocation", found.recordLocation));
	}

	private static String letters(String s) {
		return s.toUpperCase().chars().filter(Character::isLetter).distinct().sorted()
				.collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
	}

	private String grade(Rec rec) {
		if (rec.customerAnswer.trim().isEmpty()) return "Unfinished";
		Question x = questions.get(rec.questionId);
		boolean right = x.options.isEmpty() ? x.answer.trim().equals(rec.customerAnswer.trim()) : letters(x.answer).equals(letters(rec.customerAnswer));
		return right ? "Right" : "Error";
	}

	/** tempSavePaper keeps answers, time and page; submitPaper also grades, fills the error book and the statistics. */
	private Map<String, Object> savePaper(Req q, boolean submit) {
		Customer c = customer(q);
		Result r = results.get(q.s("resultId") == null ? "" : q.s("resultId"));
		if (c == null || r == null || !r.customerId.equals(c.customerId)) return reply(201, "试卷不存在", null);
		if (r.finished) return reply(202, "试卷已提交", null);
		Map<String, String> answers = new HashMap<>();
		JsonElement list = q.body.get("answers");
		if (list != null && list.isJsonArray())
			for (JsonElement e : (JsonArray) list) {
				JsonObject a = e.getAsJsonObject();
				Req item = new Req(a, q.base);
				if (item.s("resultsubId") != null) answers.put(item.s("resultsubId"), item.s("answer") == null ? "" : item.s("answer"));
			}
		for (Rec rec : r.recs) rec.customerAnswer = answers.getOrDefault(rec.id, "");
		r.realTime = num(q.s("realTime"), 0);
		r.recordLocation = (int) num(q.s("recordLocation"), 0);
		r.saved = true;
		r.saveDate = System.currentTimeMillis();
		if (!submit) return reply(200, "保存成功", null);
		r.rightNum = 0;
		for (Rec rec : r.recs) {
			rec.result = grade(rec);
			if (rec.result.equals("Unfinished")) continue;
			int[] st = questionStats.computeIfAbsent(rec.questionId, k -> new int[2]);
			st[0]++;
			if (rec.result.equals("Right")) r.rightNum++;
			else {
				st[1]++;
				errorBook.computeIfAbsent(c.customerId, k -> new LinkedHashSet<>()).add(rec.questionId);
			}
		}
		r.finished = true;
		r.endDate = r.saveDate;
		return reply(200, "提交成功", null);
	}

	private static long answered(Result r) { return r.recs.stream().filter(x -> !x.customerAnswer.isEmpty()).count(); }

	/** Time used in seconds: count-down papers send the time left. */
	private static long timeUsed(Result r) {
		return r.type.equals("RealPaper") || r.type.equals("PayPaper") ? Math.max(0, r.paperTime - r.realTime) : r.realTime;
	}

	private Map<String, Object> examResultData(Req q) {
		Result r = results.get(q.s("resultId") == null ? "" : q.s("resultId"));
		if (r == null || !r.customerId.equals(q.s("customerId"))) return reply(201, "成绩不存在", null);
		long end = r.endDate > 0 ? r.endDate : r.saveDate > 0 ? r.saveDate : r.startDate;
		return reply(200, "", obj("paper", obj("paperResultId", r.id, "paperTitle", r.title, "paperResultType", r.type,
				"rightNum", String.valueOf(r.rightNum), "totalNum", String.valueOf(r.recs.size()), "finishExamTotal", String.valueOf(answered(r)),
				"realTime", String.valueOf(timeUsed(r)), "startDate", String.valueOf(r.startDate), "endDate", String.valueOf(end),
				"isFinish", r.finished ? "Yes" : "No")));
	}

	private Map<String, Object> examQuestionAnalysis(Req q) {
		Result r = results.get(q.s("resultId") == null ? "" : q.s("resultId"));
		if (r == null || !r.customerId.equals(q.s("customerId"))) return reply(201, "没有解析", null);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Rec rec : r.recs) list.add(analysisInfo(rec.questionId, rec.customerAnswer, rec.result, r.customerId));
		return reply(200, "", list);
	}

	/** Analysis of the customer's marked questions of a chapter (or section), with the latest graded answer to each. */
	private Map<String, Object> flagAnalysis(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", null);
		String chapterId = q.s("chapterId"), sectionId = q.s("sectionId");
		Map<String, String> marked = marks.getOrDefault(c.customerId, Map.of());
		List<Map<String, Object>> list = new ArrayList<>();
		for (Question x : questions.values()) {
			if (!marked.containsKey(x.id) || !x.subjectId.equals(q.s("subjectId")) || (chapterId != null && !chapterId.equals(x.chapterId))
					|| (sectionId != null && !sectionId.equals(x.sectionId))) continue;
			Rec last = null;
			long lastDate = -1;
			for (Result r : results.values())
				if (r.finished && r.customerId.equals(c.customerId) && r.endDate >= lastDate)
					for (Rec rec : r.recs) if (rec.questionId.equals(x.id)) { last = rec; lastDate = r.endDate; }
			list.add(analysisInfo(x.id, last == null ? "" : last.customerAnswer, last == null ? "Unfinished" : last.result, c.customerId));
		}
		if (list.isEmpty()) return reply(201, "没有标记的试题", null);
		return reply(200, "", list);
	}

	private Map<String, Object> markQuestions(Req q) {
		Customer c = customer(q);
		String id = q.s("examQuestionId");
		if (c == null || id == null || !questions.containsKey(id)) return reply(201, "试题不存在", null);
		Map<String, String> mine = marks.computeIfAbsent(c.customerId, k -> new LinkedHashMap<>());
		if ("-1".equals(q.s("mark"))) mine.remove(id);
		else mine.computeIfAbsent(id, k -> newId());
		return reply(200, "", obj("markId", markId(c.customerId, id)));
	}

	private Map<String, Object> removeCustomerCorrect(Req q) {
		Customer c = customer(q);
		Set<String> errors = c == null ? null : errorBook.get(c.customerId);
		if (errors == null || !errors.remove(q.s("examQuestionId"))) return reply(201, "错题不存在", null);
		return reply(200, "移除成功", null);
	}

	/** Chapter tree of the customer's error-book or marked questions of the subject, with counts. */
	private Map<String, Object> tree(Req q, Map<String, ?> byCustomer, String listKey, String childKey) {
		Customer c = customer(q);
		Object held = c == null ? null : byCustomer.get(c.customerId);
		Collection<?> ids = held instanceof Map ? ((Map<?, ?>) held).keySet() : held instanceof Collection ? (Collection<?>) held : List.of();
		List<Question> qs = new ArrayList<>();
		for (Object id : ids) if (questions.get(id).subjectId.equals(q.s("subjectId"))) qs.add(questions.get(id));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Chapter ch : seed.chapters) {
			long size = qs.stream().filter(x -> ch.id.equals(x.chapterId)).count();
			if (size == 0) continue;
			List<Map<String, Object>> subs = new ArrayList<>();
			for (Chapter s : ch.sections) {
				long n = qs.stream().filter(x -> s.id.equals(x.sectionId)).count();
				if (n > 0) subs.add(obj("chapterId", s.id, "pid", ch.id, "chapterName", s.name, "size", String.valueOf(n),
						"bool", "No", "isLeaf", "Yes", childKey, new ArrayList<>()));
			}
			list.add(obj("chapterId", ch.id, "pid", "0", "chapterName", ch.name, "size", String.valueOf(size),
					"bool", "Yes", "isLeaf", subs.isEmpty() ? "Yes" : "No", childKey, subs));
		}
		return reply(200, "", obj(listKey, list));
	}

	// ---- history, statistics, plans, feedback ----

	private Map<String, Object> history(Req q) {
		int page = (int) Math.max(1, num(q.s("page"), 1)), size = 10;
		List<Result> mine = new ArrayList<>();
		for (Result r : results.values())
			if (r.customerId.equals(q.s("customerId")) && r.subjectId.equals(q.s("subjectId")) && r.saved) mine.add(r);
		mine.sort(Comparator.comparingLong((Result r) -> r.startDate).thenComparingLong(r -> Long.parseLong(r.id)).reversed());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Result r : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)))
			rows.add(obj("paperId", r.id, "paperTitle", r.title, "startDate", String.valueOf(r.startDate),
					"finishExamTotal", String.valueOf(answered(r)), "totalNum", String.valueOf(r.recs.size()),
					"rightNum", String.valueOf(r.rightNum), "isFinish", r.finished ? "Yes" : "No", "paperResultType", r.type));
		return reply(200, "", obj("doHistory", rows));
	}

	private Map<String, Object> analysis(Req q) {
		long[] done = new long[3], right = new long[3]; // 0 chapter/smart, 1 past papers, 2 pre-exam papers
		for (Result r : results.values()) {
			if (!r.finished || !r.customerId.equals(q.s("customerId")) || !r.subjectId.equals(q.s("subjectId"))) continue;
			int g = r.type.equals("RealPaper") ? 1 : r.type.equals("PayPaper") ? 2 : 0;
			done[g] += answered(r);
			right[g] += r.rightNum;
		}
		String[] rate = new String[3];
		for (int g = 0; g < 3; g++) rate[g] = String.valueOf(done[g] == 0 ? 0 : right[g] * 100 / done[g]);
		return reply(200, "", obj("noRealNoPayNum", String.valueOf(done[0]), "realNum", String.valueOf(done[1]), "payNum", String.valueOf(done[2]),
				"noRealNoPayNumRightRate", rate[0], "realNumRightRate", rate[1], "payNumRightRate", rate[2]));
	}

	private Map<String, Object> examPlan(Req q) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(CHINA);
		Map<String, Object> data = obj("NationalExam", new ArrayList<>(), "AppointExam", new ArrayList<>());
		boolean any = false;
		for (Plan p : seed.examPlans) {
			if (!p.subjectId.equals(q.s("subjectId")) || !data.containsKey(p.kind)) continue;
			try {
				@SuppressWarnings("unchecked") List<Object> l = (List<Object>) data.get(p.kind);
				l.add(obj("examName", p.examName, "examStartTime", String.valueOf(f.parse(p.examStart).getTime()),
						"applyStartTime", String.valueOf(f.parse(p.applyStart).getTime())));
				any = true;
			} catch (java.text.ParseException e) {
				throw new RuntimeException(e);
			}
		}
		return any ? reply(200, "", data) : reply(201, "暂无考试计划", null);
	}

	private Map<String, Object> correct(Req q) {
		Customer c = customer(q);
		if (c == null) return reply(201, "用户不存在", null);
		if (q.blank("mark")) return reply(202, "内容不能为空", null);
		corrections.add(obj("customerId", c.customerId, "examQuestionId", q.s("examQuestionId"), "correctionType", q.s("correctionType"),
				"mark", q.s("mark").trim(), "date", System.currentTimeMillis()));
		return reply(200, "发送成功", null);
	}
}
