// Stand-in server for what the app's URLs ask, on 127.0.0.1; the app reaches it through the
// JVM's http.proxyHost/http.proxyPort setting, so the URLs in the code stay. It serves the
// OneSDK server (session check, order sync, payment notify, private key, init notice, H5
// page, log switch), the exchange-code service (codes from server.properties, each used
// once), the pay-report service and the BI log (it decodes and keeps what it gets).
// Run: java stubs/server/stubserver/StubServer.java [port]   (default 18080)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
	public static final List<String> biLogs = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> payReports = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Map<String, String>> payments = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
	private static final Set<String> usedCodes = Collections.synchronizedSet(new HashSet<String>());
	private static final AtomicInteger orderCount = new AtomicInteger();
	private static final Properties data = new Properties();

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("stand-in server on 127.0.0.1:" + port);
	}

	/** Starts the server (port 0: any free one) and answers the port it listens on. */
	public static int start(int port) throws Exception {
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream("stubs/server/server.properties"), StandardCharsets.UTF_8)) {
			data.load(reader);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	private static void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String answer;
			if (path.startsWith("/onesdk/")) {
				answer = oneSdk(path.substring("/onesdk/".length()), params);
			} else if (path.equals("/Game/VerifyCodeService")) {
				String reward = data.getProperty("code." + params.get("verifycode"));
				answer = reward != null && usedCodes.add(params.get("verifycode")) ? reward : "0";
			} else if (path.startsWith("/GamePayCallBack/")) {
				answer = payReport(path, params);
			} else if (path.equals("/alonedudailog")) {
				String json = new String(Base64.getDecoder().decode(params.getOrDefault("data", "")), StandardCharsets.UTF_8);
				biLogs.add(json);
				System.out.println("BI log " + params.get("action") + ": " + json);
				answer = "ok";
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}

	private static String reply(int code, String value) {
		return "{\"code\":" + code + ",\"data\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	private static String missing(Map<String, String> params, String... names) {
		for (String name : names) {
			if (params.getOrDefault(name, "").trim().isEmpty()) {
				return reply(1001, "参数 " + name + " 为空");
			}
		}
		return null;
	}

	private static String oneSdk(String api, Map<String, String> params) {
		String error;
		switch (api) {
			case "getPrivateKey":
				error = missing(params, "appKey");
				return error != null ? error : reply(0, "{\"pay_private_key\":\"stand-in-pay-key-" + params.get("appKey") + "\"}");
			case "checkPlayerSign":
				return checkPlayerSign(params);
			case "syncOrder":
				error = missing(params, "orderNo", "gameKey", "userId", "userToken", "productcode", "payfee");
				if (error != null) {
					return error;
				}
				if (!params.get("payfee").matches("[1-9][0-9]*")) {
					return reply(1002, "payfee 不合法");
				}
				String orderNumber = "OS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderCount.incrementAndGet();
				orders.put(orderNumber, params);
				System.out.println("order " + orderNumber + ": " + params);
				return reply(0, orderNumber);
			case "notifyPayment":
				error = missing(params, "productId", "purchaseToken", "orderid", "uid", "source");
				if (error != null) {
					return error;
				}
				synchronized (payments) {
					for (Map<String, String> payment : payments) {
						if (payment.get("purchaseToken").equals(params.get("purchaseToken"))) {
							return reply(1056, "重复的支付通知");
						}
					}
					payments.add(params);
				}
				System.out.println("payment " + params.get("orderid") + " for " + params.get("productId"));
				return reply(0, "success");
			case "popConfig":
				return reply(0, "{\"content\":\"\"}");
			case "h5AfterLogin":
				return reply(0, "{\"url\":\"\"}");
			case "logCos":
				return reply(0, "{\"open\":1}");
			default:
				return reply(404, "no such api: " + api);
		}
	}

	private static String checkPlayerSign(Map<String, String> params) {
		String error = missing(params, "uapi_key", "appId", "uid", "token", "ts", "playerId", "playerSSign");
		if (error != null) {
			return error;
		}
		if (!"external.hms.gs.checkPlayerSign".equals(params.get("method"))) {
			return reply(1002, "method 不合法");
		}
		String playerId = params.get("playerId");
		String sign = Base64.getEncoder().encodeToString((playerId + ":" + params.get("ts")).getBytes(StandardCharsets.UTF_8));
		if (!playerId.equals(params.get("uid")) || !sign.equals(params.get("playerSSign")) || !sign.equals(params.get("token"))) {
			return reply(1003, "签名验证失败");
		}
		if (Arrays.asList(data.getProperty("suspended", "").split(",")).contains(playerId)) {
			return reply(1053, "{\"titleText\":\"登录限制\",\"buttonText\":\"我知道了\","
					+ "\"dialogText\":\"该账号已被暂停登录，如有疑问请联系客服。\"}");
		}
		System.out.println("session verified: " + playerId);
		return reply(0, "{\"uid\":\"os_" + playerId + "\",\"playerId\":\"" + playerId + "\"}");
	}

	private static String payReport(String path, Map<String, String> params) {
		if (path.endsWith("/addPayInf") || path.endsWith("/test")) {
			payReports.add(params.toString());
			System.out.println("pay report " + path + ": " + params);
			return "ok";
		}
		String[] parts = path.split("/");
		int index = parts[parts.length - 1].matches("[0-9]+") ? Integer.parseInt(parts[parts.length - 1]) : 0;
		return index >= 1 && index <= payReports.size() ? payReports.get(index - 1) : "0";
	}
}
