package com.pribevel.wechatrestore.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's own server, which can't be had here: an HttpServer on this machine.
 * POST login registers an unknown username with its password (written back to the users file),
 * refuses an empty username or a wrong password, and answers LoginData's fields: the user's
 * vipinfo from the users file (unknown users are not VIP) and the server's settings. POST
 * recoverHistory answers the entries of the history file. Settings (port, kefuqq, appUrl, ...)
 * come from a properties file. Run: StubServer settings.properties users.json history.json
 */
public class StubServer {

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), new File(args[1]), new File(args[2]));
    }

    public static HttpServer start(File settingsFile, File usersFile, File historyFile) throws IOException {
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(settingsFile), UTF_8)) {
            settings.load(reader);
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(settings.getProperty("port"))), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(readAll(exchange), UTF_8).split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
            answer(exchange, login(settings, usersFile, form.get("username"), form.get("password")));
        });
        server.createContext("/recoverHistory", exchange -> {
            readAll(exchange);
            answer(exchange, reply(0, "ok", JsonParser.parseString(read(historyFile))));
        });
        server.start();
        return server;
    }

    private static synchronized JsonObject login(Properties settings, File usersFile, String username,
                                                 String password) throws IOException {
        if (username == null || username.isEmpty()) {
            return reply(1, "用户名不能为空", null);
        }
        JsonObject users = JsonParser.parseString(read(usersFile)).getAsJsonObject();
        JsonObject user = users.getAsJsonObject(username);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("password", password);
            users.add(username, user);
            Files.write(usersFile.toPath(), users.toString().getBytes(UTF_8));
        } else if (!user.get("password").getAsString().equals(password)) {
            return reply(2, "密码错误", null);
        }

        JsonObject data = new JsonObject();
        for (String name : settings.stringPropertyNames()) {
            if (!name.equals("port")) {
                data.addProperty(name, settings.getProperty(name));
            }
        }
        data.addProperty("username", username);
        data.addProperty("token", UUID.randomUUID().toString());
        JsonObject notVip = new JsonObject();
        notVip.addProperty("vip", false);
        notVip.addProperty("vipname", "普通用户");
        data.add("vipinfo", user.has("vipinfo") ? user.get("vipinfo") : notVip);
        return reply(0, "ok", data);
    }

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void answer(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
