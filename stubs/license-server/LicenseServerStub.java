/*
 * STAND-IN for the licence server, not the real one. A small HTTP server on 127.0.0.1 that refuses
 * every request: each answer is a JSON Response with result false and LICENSE_NOT_ACTIVE, naming
 * the path it refused. It never returns a licence. It keeps the request bodies it received, so
 * tests can see what the client sent.
 *
 * Run: java -cp target/classes stubs/license-server/LicenseServerStub.java PORT
 */
package com.melnetix.stubs;

import com.melnetix.commons.license.bean.response.ResultCodeEnum;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LicenseServerStub {

    /** "path body" of each request received, oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
            }
            requests.add(path + " " + new String(body.toByteArray(), StandardCharsets.UTF_8));
            byte[] answer = ("{\"code\":" + ResultCodeEnum.LICENSE_NOT_ACTIVE.getCode() + ",\"result\":false,"
                    + "\"message\":\"license server stand-in refused " + path.replace("\"", "") + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("licence server stand-in refusing every request on http://127.0.0.1:"
                + server.getAddress().getPort());
    }
}
