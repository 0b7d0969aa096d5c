// Stand-in for the is.gd shortening API (http://is.gd/api.php?longurl=...), reached as the tag's HTTP proxy.
package stubs;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class IsgdStub
{
	public static void start(int port) throws Exception
	{
		Map<String, String> codes = new HashMap<String, String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/api.php", ex -> {
			String longUrl = ex.getRequestURI().getQuery().replaceFirst("^longurl=", "");
			// Unlike real is.gd codes, these count up in base 36 per distinct query: first URL 1,
			// second 2.
			String code = codes.computeIfAbsent(longUrl, k -> Integer.toString(codes.size() + 1, 36));
			byte[] out = ("https://is.gd/" + code).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/plain");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
	}

	public static void main(String[] args) throws Exception
	{
		start(Integer.parseInt(args[0]));
	}
}
