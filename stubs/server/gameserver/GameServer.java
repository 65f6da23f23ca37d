// Stand-in for the app's game server (not served here), for tests and runs on this machine. It
// listens on 127.0.0.1 where the setting search.host points (default http://127.0.0.1:18080/), takes
// the app's POSTs to /app, /ru and /data and answers each by its plain field tranCode, in the app's
// envelope, with the data of stubs/server/game-server.json unless a caller replaced it. It cannot
// read the encrypted params (the private key is not ours). One server runs per JVM: Robolectric may
// load this class more than once, so every handle controls it over /stub/ (answer, reset, requests).
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {

    /** One request the app sent: its path (/app, /ru or /data), tranCode and plain fields. */
    public static final class Request {
        public final String path;
        public final String tranCode;
        public final Map<String, String> fields;

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.tranCode = fields.get("tranCode");
            this.fields = fields;
        }
    }

    private static GameServer instance;

    private final String host;
    // Only the handle that started the server uses these.
    private Map<String, String[]> defaults;
    private final Map<String, String[]> answers = new HashMap<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();

    private GameServer(String host) {
        this.host = host;
    }

    /** The JVM's server, started on first use. */
    public static synchronized GameServer get() {
        if (instance == null) {
            synchronized (System.getProperties()) {
                String running = System.getProperty("gameserver.host");
                instance = running != null ? new GameServer(running) : start();
            }
        }
        return instance;
    }

    /** Starts a server for a run: java gameserver.GameServer [port]. */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("search.host", "http://127.0.0.1:" + args[0] + "/");
        }
        System.out.println("game server at " + get().getHost());
    }

    public String getHost() {
        return host;
    }

    /** Answers tranCode with success and this data (JSON text or plain text; null for none). */
    public void answer(String tranCode, String data) {
        answer(tranCode, "000", "成功", data);
    }

    /** Answers tranCode with this resCode ("000" success, "106" repeat login, else failure). */
    public void answer(String tranCode, String resCode, String resMsg, String data) {
        answer(tranCode, resCode, resMsg, data, false);
    }

    /** Answers tranCode with success and this JSON as data itself, as a server that sends it unencrypted would. */
    public void answerJson(String tranCode, String json) {
        answer(tranCode, "000", "成功", json, true);
    }

    private void answer(String tranCode, String resCode, String resMsg, String data, boolean json) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("tranCode", tranCode);
        form.put("resCode", resCode);
        form.put("resMsg", resMsg);
        if (data != null) {
            form.put("data", data);
        }
        if (json) {
            form.put("json", "true");
        }
        control("answer", form);
    }

    /** Back to the answers of the data file; forgets the requests. */
    public void reset() {
        control("reset", new HashMap<String, String>());
    }

    /** The requests got since the start or the last reset, in order. */
    public List<Request> requests() {
        List<Request> list = new ArrayList<>();
        List<Map<String, Object>> got = new Gson().fromJson(control("requests", new HashMap<String, String>()),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        for (Map<String, Object> request : got) {
            @SuppressWarnings("unchecked")
            Map<String, String> fields = (Map<String, String>) request.get("fields");
            list.add(new Request((String) request.get("path"), fields));
        }
        return list;
    }

    private static GameServer start() {
        String setting = System.getProperty("search.host");
        int port = setting != null ? URI.create(setting).getPort() : 18080;
        HttpServer server;
        try {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                if (setting != null) {
                    throw e;
                }
                // Another program holds the default port: take a free one and point the app there.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                System.setProperty("search.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        final GameServer started = new GameServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        started.defaults = readDataFile();
        server.createContext("/", exchange -> {
            try {
                started.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                started.send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e));
            }
        });
        server.start();
        System.setProperty("gameserver.host", started.host);
        return started;
    }

    private static Map<String, String[]> readDataFile() {
        try {
            InputStream in = GameServer.class.getResourceAsStream("/game-server.json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/server/game-server.json"));
            }
            JsonObject file;
            try {
                file = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                in.close();
            }
            Map<String, String[]> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : file.entrySet()) {
                map.put(entry.getKey(), new String[]{"000", "成功", dataText(entry.getValue())});
            }
            return map;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text the app reads from data: a string as it is, anything else as JSON text. */
    private static String dataText(JsonElement value) {
        if (value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString() : value.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain; charset=UTF-8", "POST only");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = contentType != null && contentType.startsWith("multipart/")
                ? multipartFields(body, contentType) : formFields(new String(body, StandardCharsets.UTF_8));

        if (path.startsWith("/stub/")) {
            send(exchange, 200, "application/json; charset=UTF-8", control(path.substring(6), fields));
            return;
        }
        if (!path.equals("/app") && !path.equals("/ru") && !path.equals("/data")) {
            send(exchange, 404, "text/plain; charset=UTF-8", "no such address");
            return;
        }
        String tranCode = fields.get("tranCode");
        String[] answer;
        synchronized (this) {
            Map<String, Object> request = new LinkedHashMap<>();
            request.put("path", path);
            request.put("fields", fields);
            requests.add(request);
            answer = answers.containsKey(tranCode) ? answers.get(tranCode) : defaults.get(tranCode);
        }
        if (answer == null) {
            answer = new String[]{"001", "未知交易: " + tranCode, null};
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("resCode", answer[0]);
        envelope.addProperty("resMsg", answer[1]);
        envelope.addProperty("tranCode", tranCode);
        envelope.addProperty("isEncrypt", false);
        if (answer.length > 3 && answer[3] != null) {
            envelope.add("data", JsonParser.parseString(answer[2]));
        } else {
            envelope.addProperty("data", answer[2]);
        }
        if (("Login".equals(tranCode) || "WxLogin".equals(tranCode)) && "000".equals(answer[0])) {
            envelope.addProperty("sid", UUID.randomUUID().toString().replace("-", ""));
        }
        send(exchange, 200, "application/json; charset=UTF-8", envelope.toString());
    }

    /** On the handle that started the server: does the command; on any other: sends it there. */
    private String control(String command, Map<String, String> form) {
        if (defaults == null) {
            return post(host + "stub/" + command, form);
        }
        synchronized (this) {
            if (command.equals("answer")) {
                answers.put(form.get("tranCode"), new String[]{form.get("resCode"), form.get("resMsg"), form.get("data"), form.get("json")});
            } else if (command.equals("reset")) {
                answers.clear();
                requests.clear();
            } else if (command.equals("requests")) {
                return new Gson().toJson(requests);
            }
            return "{}";
        }
    }

    private static String post(String url, Map<String, String> form) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> formFields(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                fields.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The string parts by name; a file part gives its file name. */
    private static Map<String, String> multipartFields(byte[] body, String contentType) {
        Map<String, String> fields = new LinkedHashMap<>();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"([^\"]*)\")?");
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher matcher = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (matcher.find()) {
                String value = matcher.group(3) != null ? matcher.group(3)
                        : new String(part.substring(split + 4).replaceAll("\r\n$", "").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fields.put(matcher.group(1), value);
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
