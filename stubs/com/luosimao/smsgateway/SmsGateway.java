// Stand-in for the luosimao SMS gateway (sms-api.luosimao.com) that SmsVerifyer calls: a small
// HTTP server that answers GET /v1/http_get/send/json?key&mobile&message as the gateway does
// ({"error":0,"msg":"ok"}, or error -40 for a missing or wrong mobile number) and prints the
// message it would have sent, so the user can read the code. Nothing is sent. The app reaches it
// as its HTTP proxy: run the app with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
package com.luosimao.smsgateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SmsGateway {
    public static final int DEFAULT_PORT = 8089;

    private final HttpServer server;

    private SmsGateway(HttpServer server) {
        this.server = server;
    }

    /** Starts the gateway on the given port of this machine (0 picks a free one). */
    public static SmsGateway start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/http_get/send/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The key parameter is never read, so any key is accepted, while the real gateway
                // rejects a wrong key.
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String mobile = query.get("mobile");
                String message = query.get("message");
                String body;
                if (mobile == null || !mobile.matches("\\d{11}") || message == null) {
                    body = "{\"error\":-40,\"msg\":\"错误的手机号码\"}";
                } else {
                    System.out.println("[SMS " + mobile + "] " + message);
                    body = "{\"error\":0,\"msg\":\"ok\"}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return new SmsGateway(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SmsGateway gateway = start(port);
        System.out.println("SMS gateway stand-in on 127.0.0.1:" + gateway.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + gateway.getPort());
    }
}
