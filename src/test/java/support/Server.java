package support;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

/**
 * The community stand-in (stubs/CommunityServer.java), started fresh on a free localhost port.
 */
public final class Server {
	private final Process process;
	public final String url;

	public Server() throws Exception {
		int port;
		// Port 0 binds any free port; the socket is closed so the process can take that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// The .java file is run directly by the same JDK's launcher, with the port as its
		// argument.
		process = new ProcessBuilder(java, "stubs/CommunityServer.java", Integer.toString(port))
				.redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
		url = "http://localhost:" + port + "/";
		// Polls up to 300 times with 50 ms between tries, about 15 seconds, and returns at the
		// first connection that succeeds.
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("localhost", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("the stand-in did not start");
	}

	/** The answer of the stand-in to a call, read past the client. */
	public String get(String call) throws Exception {
		// The server is asked directly, the whole body read and decoded as UTF-8.
		try (InputStream in = new URL(url + call).openStream()) {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				bytes.write(b);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		}
	}

	/** What the stand-in printed. */
	public String log() throws Exception {
		return new String(java.nio.file.Files.readAllBytes(new File("target/stand-in.log").toPath()), "UTF-8");
	}

	public void stop() {
		process.destroy();
	}
}
