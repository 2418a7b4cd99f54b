/*
 * Stand-in for the TV platform's server (QR pictures, orders, posted data) and the game's stats
 * server (pay records), which can't be had here. It listens on 127.0.0.1 at the port that the
 * manifest's dwb_server and com.belsanex.server name, and keeps the bodies it was sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PlatformServer {
	public static final int PORT = 18466;
	public static final List<String> orders = new CopyOnWriteArrayList<String>();
	public static final List<String> data = new CopyOnWriteArrayList<String>();
	public static final List<byte[]> records = new CopyOnWriteArrayList<byte[]>();
	private static final AtomicInteger orderNumber = new AtomicInteger(1000);
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/dwb/qr", exchange -> answer(exchange, HttpURLConnection.HTTP_OK, qrPicture()));
		server.createContext("/dwb/order", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			orders.add(body);
			Matcher price = Pattern.compile("\"subjectPrice\":\"(\\d+)\"").matcher(body);
			String chargingPoint = "CP" + (price.find() ? price.group(1) : "0");
			answer(exchange, HttpURLConnection.HTTP_OK, ("{\"sys_order_number\":\"SO" + orderNumber.incrementAndGet()
					+ "\",\"chargingPoint\":\"" + chargingPoint + "\",\"pay_type\":\"xiaowo\",\"needNotify\":false}")
					.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/dwb/data", exchange -> {
			data.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			answer(exchange, HttpURLConnection.HTTP_OK, new byte[0]);
		});
		server.createContext("/stats/up", exchange -> {
			records.add(exchange.getRequestBody().readAllBytes());
			answer(exchange, HttpURLConnection.HTTP_OK, new byte[0]);
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** A small solid-colour picture in place of the QR code. */
	private static byte[] qrPicture() throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(0x2E7D32));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
