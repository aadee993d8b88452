package olm.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the OLM backend API, which can't be had here: a small HTTP server on this machine
 * (JDK HttpServer and Gson) that answers the app's ApiService calls from the data in
 * stubs/server/data/standin and what the calls themselves store (accounts, sessions, check-ins).
 * Every answer is the envelope {status, message, data}; "OK" is a success.
 */
public class ApiStandIn {

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonObject>> routes = new ConcurrentHashMap<>();
    public final Store store = new Store();
    public final Sessions sessions = new Sessions();

    private ApiStandIn(HttpServer server) {
        this.server = server;
        CityEndpoints.register(this);
        HomeEndpoints.register(this);
        BusinessEndpoints.register(this);
        BusinessDetailEndpoints.register(this);
        DealEndpoints.register(this);
        ClassifiedEndpoints.register(this);
        EventEndpoints.register(this);
        GuideEndpoints.register(this);
        AccountEndpoints.register(this);
        SweepstakeEndpoints.register(this);
        server.createContext("/api/", this::handle);
    }

    /** Starts on a free port of the loopback address. */
    public static ApiStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiStandIn api = new ApiStandIn(server);
        server.start();
        return api;
    }

    /** The base URL for the app's "olm.api.base" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers POST /api/{name} with the handler's envelope; the handler gets the JSON body, {} when empty. */
    public void route(String name, Function<JsonObject, JsonObject> handler) {
        routes.put(name, handler);
    }

    /** The handler that answers a call, so that a test can wrap it. */
    public Function<JsonObject, JsonObject> handler(String name) {
        return routes.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        Function<JsonObject, JsonObject> handler = routes.get(name);
        byte[] answer;
        int code = 200;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (handler == null) {
                code = 404;
                answer = GSON.toJson(fail("NOK", "No such call: " + name)).getBytes(StandardCharsets.UTF_8);
            } else {
                JsonElement json = body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
                answer = GSON.toJson(handler.apply(json.getAsJsonObject())).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = GSON.toJson(fail("NOK", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static JsonObject ok(String message, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", "OK");
        envelope.addProperty("message", message);
        envelope.add("data", GSON.toJsonTree(data));
        return envelope;
    }

    public static JsonObject fail(String status, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        return envelope;
    }
}
