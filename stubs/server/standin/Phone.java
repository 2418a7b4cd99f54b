/*
 * Stand-in for the phone that acts as the TV's gamepad: it connects to the TV's link on this
 * machine, sends lines and reads the TV's lines.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Phone implements AutoCloseable {
	private final Socket socket;
	private final PrintWriter out;
	private final BufferedReader in;

	public Phone(int port) throws IOException {
		socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(10000);
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
	}

	public void send(String line) {
		out.println(line);
	}

	public String read() throws IOException {
		return in.readLine();
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
