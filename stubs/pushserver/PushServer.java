// Stand-in for the game's push server, which is not rebuilt here. It listens on loopback, prints
// the form fields of each POST it receives, and answers each with status 200 and the text of a
// schedule JSON file, read anew for every request.
// Usage: java -cp target/classes pushserver.PushServer <port> <schedule.json>
package pushserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PushServer {

	public static HttpServer start(int port, Path schedule, PrintStream out) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String field : form.split("&")) {
				out.println(URLDecoder.decode(field, StandardCharsets.UTF_8));
			}
			byte[] answer = Files.readAllBytes(schedule);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(answer);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), System.out);
		System.out.println("push server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
