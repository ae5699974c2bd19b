// Stand-in for the vendor's validity server: it always refuses, with type 2 or the given type 1.
import com.sun.net.httpserver.HttpServer;
import java.net.*;

public class CheckApp {
	public static void main(String[] args) throws Exception {
		String type = args.length > 1 && args[1].equals("1") ? "1" : "2";
		var server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
		server.createContext("/AppValidate/findByName.action", ex -> {
			var q = ex.getRequestURI().getRawQuery();
			var name = URLDecoder.decode(q.substring(q.indexOf("name=") + 5), "UTF-8").replace("\\", "\\\\").replace("\"", "\\\"");
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(("{\"type\":" + type + ",\"title\":\"" + name + "\",\"content\":\"" + name + " is not a valid app\"}").getBytes("UTF-8"));
			ex.close();
		});
		server.start();
	}
}
