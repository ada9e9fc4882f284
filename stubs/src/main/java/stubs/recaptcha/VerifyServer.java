/*
 * Stand-in for the reCAPTCHA verify server (http://api-verify.recaptcha.net/verify), which this
 * machine cannot reach. recaptcha4j reaches it as an HTTP proxy, through the JVM settings
 * http.proxyHost and http.proxyPort. An answer is right when the response is the challenge it is
 * sent with, case aside.
 */
package stubs.recaptcha;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class VerifyServer {

    private VerifyServer() {
    }

    /** Starts the server on the given port of this machine. */
    public static HttpServer start(final int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/verify", exchange -> {
            Map<String, String> params = parse(read(exchange.getRequestBody()));
            String challenge = params.get("challenge");
            boolean valid = challenge != null && challenge.equalsIgnoreCase(params.get("response"));
            byte[] body = (valid ? "true" : "false\nincorrect-captcha-sol").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String read(final InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(final String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public static void main(final String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
