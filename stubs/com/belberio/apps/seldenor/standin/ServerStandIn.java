package com.belberio.apps.seldenor.standin;

import app.ui.attrs.network.ApiClientFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the maker's three web services, which this machine doesn't have: the data service
 * (GET seldenor_app?iso=country, with the pictures and icons it lists), the firmware service
 * (GET firmwares/ and the firmware files) and the fader registry (GET and POST mixfaders/serial).
 * It runs on the loopback and points the app at itself through the app's one address setting, the
 * system property seldenor.api.url.
 * <p>
 * It is given a folder: countries/XX.json (price, currency, symbol, news titles, store title and
 * description per locale, picture names, compatible apps), pictures/ (the pictures and icons),
 * firmwares/CODE-NAME.bin (firmware files; CODE is the version code, the highest is the newest)
 * and mixfaders/SERIAL.json (registration records the registry already holds).
 */
public final class ServerStandIn implements AutoCloseable {

    private static final String ADDRESS_SETTING = ApiClientFactory.BASE_URL_PROPERTY;

    private final File dir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String address;
    private final Map<String, String> md5s = new LinkedHashMap<>();
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private ServerStandIn(File dir) throws IOException {
        this.dir = dir;
        File[] firmwares = new File(dir, "firmwares").listFiles();
        for (File firmware : firmwares == null ? new File[0] : firmwares) {
            md5s.put(firmware.getName(), md5(firmware));
        }
        File[] registered = new File(dir, "mixfaders").listFiles();
        for (File record : registered == null ? new File[0] : registered) {
            records.put(record.getName().replace(".json", ""), read(record).getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on the data in {@code dir} and points the app at it. */
    public static ServerStandIn start(File dir) throws IOException {
        ServerStandIn server = new ServerStandIn(dir);
        System.setProperty(ADDRESS_SETTING, server.address + "/");
        return server;
    }

    /** The requests received so far, as "METHOD path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The registration record the registry holds for {@code serial}, or null. */
    public synchronized JsonObject record(String serial) {
        return records.get(serial);
    }

    @Override
    public void close() {
        System.clearProperty(ADDRESS_SETTING);
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        try {
            if (method.equals("GET") && path.equals("/seldenor_app")) {
                sendData(exchange, query == null ? "" : query.replaceFirst("^.*iso=([^&]*).*$", "$1"));
            } else if (method.equals("GET") && path.startsWith("/pictures/")) {
                sendFile(exchange, new File(dir, path), "image/png");
            } else if (method.equals("GET") && path.equals("/firmwares/")) {
                sendFirmwares(exchange);
            } else if (method.equals("GET") && path.startsWith("/firmwares/") && md5s.containsKey(name(path))) {
                sendFile(exchange, new File(dir, path), "application/octet-stream");
            } else if (method.equals("GET") && path.startsWith("/mixfaders/")) {
                sendRecord(exchange, name(path));
            } else if (method.equals("POST") && path.startsWith("/mixfaders/") && !name(path).isEmpty()) {
                keepRecord(exchange, name(path));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The data answer for a country, built from countries/COUNTRY.json. */
    private void sendData(HttpExchange exchange, String country) throws IOException {
        File file = new File(dir, "countries/" + country + ".json");
        if (country.isEmpty() || !file.isFile()) {
            send(exchange, 404, "text/plain", "Unknown country".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject given = read(file).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("currency", given.get("currency").getAsString());
        answer.addProperty("currency_symbole", given.get("symbol").getAsString());
        answer.addProperty("currency_iso", given.get("currency").getAsString());
        answer.addProperty("price", given.get("price").getAsString());
        JsonArray news = new JsonArray();
        for (int i = 0; i < given.getAsJsonArray("news").size(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", i + 1);
            news.add(item);
        }
        answer.add("news", news);
        JsonArray metas = new JsonArray();
        for (Map.Entry<String, JsonElement> store : given.getAsJsonObject("store").entrySet()) {
            JsonObject meta = new JsonObject();
            meta.addProperty("locale", store.getKey());
            meta.addProperty("title", store.getValue().getAsJsonObject().get("title").getAsString());
            meta.addProperty("description", store.getValue().getAsJsonObject().get("description").getAsString());
            metas.add(meta);
        }
        answer.add("metas", metas);
        JsonArray pictures = new JsonArray();
        for (JsonElement picture : given.getAsJsonArray("pictures")) {
            pictures.add(address + "/pictures/" + picture.getAsString());
        }
        answer.add("pictures", pictures);
        JsonArray apps = new JsonArray();
        for (JsonElement element : given.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("icons", address + "/pictures/" + app.get("icon").getAsString());
            entry.addProperty("title", app.get("name").getAsString());
            JsonObject links = new JsonObject();
            links.addProperty("google_play", app.get("package").getAsString());
            entry.add("links", links);
            apps.add(entry);
        }
        answer.add("djit_apps", apps);
        sendJson(exchange, 200, answer);
    }

    /** The firmware list: every file given, with its MD5 and link; the highest code is the last one. */
    private void sendFirmwares(HttpExchange exchange) throws IOException {
        JsonArray firmwares = new JsonArray();
        String last = null;
        int lastCode = Integer.MIN_VALUE;
        for (Map.Entry<String, String> file : md5s.entrySet()) {
            String[] codeAndName = file.getKey().replaceFirst("\\.bin$", "").split("-", 2);
            JsonObject firmware = new JsonObject();
            firmware.addProperty("hardware_version", codeAndName[0]);
            firmware.addProperty("version", codeAndName[1]);
            firmware.addProperty("link", address + "/firmwares/" + file.getKey());
            firmware.addProperty("md5_hash", file.getValue());
            firmwares.add(firmware);
            if (Integer.parseInt(codeAndName[0]) > lastCode) {
                lastCode = Integer.parseInt(codeAndName[0]);
                last = codeAndName[1];
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("last_firmware_version", last);
        answer.add("firmwares", firmwares);
        sendJson(exchange, 200, answer);
    }

    private synchronized void sendRecord(HttpExchange exchange, String serial) throws IOException {
        JsonObject record = records.get(serial);
        if (record == null) {
            send(exchange, 404, "text/plain", "Unknown fader".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", String.valueOf(new ArrayList<>(records.keySet()).indexOf(serial) + 1));
        answer.addProperty("serial_number", serial);
        JsonElement invoice = record.get("invoice_number");
        answer.addProperty("has_invoice_number", invoice != null && !invoice.getAsString().isEmpty());
        sendJson(exchange, 200, answer);
    }

    /** Keeps the posted fields in the fader's record. */
    private synchronized void keepRecord(HttpExchange exchange, String serial) throws IOException {
        JsonObject posted;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            posted = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject record = records.get(serial);
        if (record == null) {
            record = new JsonObject();
            records.put(serial, record);
        }
        for (Map.Entry<String, JsonElement> field : posted.entrySet()) {
            record.add(field.getKey(), field.getValue());
        }
        sendJson(exchange, 200, new JsonObject());
    }

    private void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static JsonElement read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
