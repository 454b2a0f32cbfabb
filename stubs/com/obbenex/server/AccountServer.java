/*
 * Stand-in for the SDK's account server (a sign-in and game service, not rebuilt here): an
 * in-memory server on a loopback port that answers the models' requests in the shapes they parse.
 * Accounts, codes, tokens and questions live only as long as the process.
 */
package com.obbenex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountServer {
	private static class Account {
		String userId;
		String password;
		List<JSONObject> questions = new ArrayList<JSONObject>();
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Random random = new Random();
	private HttpServer server;
	private volatile String lastRequest;

	/**
	 * Starts on a free loopback port and returns the base address to hand DKMConfigManager.setHost.
	 */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The last code sent to this phone: the stand-in's text message.
	 */
	public synchronized String codeSentTo(String phone) {
		return codes.get(phone);
	}

	/**
	 * The body of the last request, as the SDK sent it.
	 */
	public String lastRequest() {
		return lastRequest;
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			String body = read(exchange.getRequestBody());
			lastRequest = body;
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
			if (path.endsWith("createUser/index.html")) {
				answer = createUser(new JSONObject(body).getJSONObject("sdkJson"));
			} else if (path.endsWith("login/index.html")) {
				answer = login(new JSONObject(body).getJSONObject("sdkJson"));
			} else {
				params.putAll(parseForm(body));
				answer = act(params);
			}
		} catch (Exception e) {
			answer = error(-10000, "msg", "参数错误");
		}
		byte[] bytes = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized JSONObject createUser(JSONObject sdkJson) throws Exception {
		boolean byMobile = "mobile".equals(sdkJson.optString("add_type"));
		String name = sdkJson.optString(byMobile ? "mobile" : "username");
		if (name.isEmpty() || accounts.containsKey(key(byMobile, name))) {
			return error(byMobile ? -10017 : -10001, "errorDesc", byMobile ? "手机号已注册" : "用户名已存在");
		}
		if (byMobile && !sdkJson.optString("mobile_code").equals(codes.get(name))) {
			return error(-10003, "errorDesc", "验证码错误");
		}
		Account account = add(key(byMobile, name), sdkJson.optString("password"));
		JSONObject userInfo = new JSONObject().put("userId", account.userId).put("password", account.password);
		return new JSONObject().put("code", "0").put("userInfo", userInfo);
	}

	private synchronized JSONObject login(JSONObject sdkJson) throws Exception {
		boolean byMobile = sdkJson.has("mobile");
		String name = sdkJson.optString(byMobile ? "mobile" : "username");
		Account account = accounts.get(key(byMobile, name));
		if (account == null || !account.password.equals(sdkJson.optString("password"))) {
			return error(-10008, "errorMsg", "账号或密码错误");
		}
		JSONObject userInfo = new JSONObject().put("userId", account.userId).put("token", newToken(account))
				.put("nickName", name).put("channelId", "250250").put("gameId", "")
				.put("specialUser", "0").put("userStatus", 1);
		return new JSONObject().put("code", "0").put("userInfo", userInfo);
	}

	private synchronized JSONObject act(Map<String, String> params) throws Exception {
		String act = params.get("act");
		if ("sendcode".equals(act)) {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(params.get("phone"), code);
			System.out.println("[AccountServer] text message to " + params.get("phone") + ": code " + code);
			return new JSONObject().put("code", 0);
		}
		if ("register".equals(act)) {
			String name = key(false, params.get("account"));
			if (accounts.containsKey(name)) {
				return error(-10001, "msg", "ERROR_USERNAME_EXISTS");
			}
			Account account = add(name, params.get("passwd"));
			return new JSONObject().put("code", 0).put("data", new JSONObject().put("userId", account.userId)
					.put("userName", params.get("account")).put("token", newToken(account)));
		}
		Account account = tokens.get(params.get("token"));
		if (account == null) {
			return error(-10007, "msg", "用户不存在");
		}
		if ("serviceadd".equals(act)) {
			account.questions.add(new JSONObject().put("ask", params.get("content"))
					.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("reply_content", "").put("reply_time", "null"));
			return new JSONObject().put("code", 0).put("data", new JSONObject());
		}
		if ("servicelist".equals(act)) {
			int page = Integer.parseInt(params.get("page"));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * 10; i < Math.min(page * 10, account.questions.size()); i++) {
				list.put(account.questions.get(i));
			}
			return new JSONObject().put("code", 0).put("data", new JSONObject().put("list", list));
		}
		return error(-10000, "msg", "参数错误");
	}

	/**
	 * Accounts registered by phone log in by phone, the others by name.
	 */
	private static String key(boolean byMobile, String name) {
		return (byMobile ? "mobile:" : "username:") + name;
	}

	private Account add(String name, String password) {
		Account account = new Account();
		account.userId = String.valueOf(10000 + accounts.size());
		account.password = password;
		accounts.put(name, account);
		return account;
	}

	/**
	 * A new token that stands for the account in later requests.
	 */
	private String newToken(Account account) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, account);
		return token;
	}

	private static JSONObject error(int code, String key, String text) {
		try {
			return new JSONObject().put("code", String.valueOf(code)).put(key, text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String text) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null || text.isEmpty() || text.startsWith("{")) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
