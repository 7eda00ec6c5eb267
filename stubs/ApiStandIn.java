/*
 * A stand-in for the platform's web API, which cannot be had here. It is not the platform: it takes
 * POST /api/profiles and POST /api/statements, checks the app id header and the fields the library
 * must send, keeps what it accepts in memory, prints a line for each, and answers from what it keeps.
 *
 * java -cp <gson jar> stubs/ApiStandIn.java <port> <appId>...
 */
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiStandIn {

    private static List<String> appIds;
    private static final List<JsonObject> profiles = new ArrayList<>();
    private static final List<JsonObject> statements = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        appIds = Arrays.asList(args).subList(1, args.length);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/profiles", exchange -> take(exchange, profiles, "uuid"));
        server.createContext("/api/statements", exchange -> take(exchange, statements, "id"));
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + args[0] + "/api/ for app ids " + appIds);
    }

    private static synchronized void take(HttpExchange exchange, List<JsonObject> kept, String key) throws IOException {
        String appId = exchange.getRequestHeaders().getFirst("X-ApplicationId");
        String body = new String(exchange.getRequestBody().readAllBytes());
        JsonObject json = null;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (!appIds.contains(appId)) {
            status = 403;
        } else {
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
                if (kept == profiles ? !isText(json.get("uuid")) : !isStatement(json)) {
                    status = 400;
                }
            } catch (RuntimeException e) {
                status = 400;
            }
        }
        String answer;
        if (status == 200) {
            kept.add(json);
            answer = "{\"kept\":" + kept.size() + ",\"" + key + "\":" + json.get(key) + "}";
        } else {
            answer = "{\"error\":" + status + "}";
        }
        System.out.println(status + " " + exchange.getRequestURI().getPath() + " " + appId + " " + body);
        byte[] bytes = answer.getBytes();
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static boolean isStatement(JsonObject json) {
        JsonElement context = json.get("context");
        return json.get("actor") instanceof JsonObject
                && json.get("verb") instanceof JsonObject && isText(json.getAsJsonObject("verb").get("id"))
                && isText(json.get("id"))
                && json.get("object") instanceof JsonObject
                && context instanceof JsonObject && context.getAsJsonObject().get("extensions") instanceof JsonObject;
    }

    private static boolean isText(JsonElement element) {
        return element != null && element.isJsonPrimitive() && !element.getAsString().isEmpty();
    }
}
