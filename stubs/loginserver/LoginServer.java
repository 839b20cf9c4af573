// Stand-in for the game's login server (not rebuilt): GET ?pid=&uid=&token= answers
// {"code":1,"uid":...,"token":...} when uid and token are not empty, else {"code":0}.
package loginserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class LoginServer {

	/** Serves on 127.0.0.1 at the given port (0 picks a free one) until stopped. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			String uid = query.getOrDefault("uid", "");
			String token = query.getOrDefault("token", "");
			String body = uid.isEmpty() || token.isEmpty() ? "{\"code\":0}"
					: "{\"code\":1,\"uid\":\"" + uid + "\",\"token\":\"" + token + "\"}";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("login server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
