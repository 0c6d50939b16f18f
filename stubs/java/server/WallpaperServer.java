package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the wallpaper server, which can't be had. On a free 127.0.0.1 port it answers
 * getCategories.php, getWallpapers.php?name= and updateCount.php from stubs/wallpapers.tsv, and
 * serves each image link as a solid-colour JPEG of the size that its kind gives.
 */
public class WallpaperServer {

    private static final String[] KEYS = {"id", "name", "category", "source_name", "source_link",
            "licence", "added_on", "views", "downloads", "colour"};
    /** Image kinds with their JSON keys and sizes; the first is the "image" link. */
    private static final String[] LINKS = {"image", "quad_hd_link", "full_hd_link", "hd_link", "thumbnail"};
    private static final int[][] SIZES = {{450, 800}, {720, 1280}, {540, 960}, {360, 640}, {90, 160}};

    private final List<JSONObject> wallpapers = new ArrayList<>();
    private final HttpServer server;

    public WallpaperServer() throws IOException, JSONException {
        for (String line : Files.readAllLines(new File("stubs/wallpapers.tsv").toPath())) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                String[] fields = line.split("\t");
                JSONObject wallpaper = new JSONObject();
                for (int i = 0; i < KEYS.length; i++) {
                    wallpaper.put(KEYS[i], fields[i]);
                }
                wallpaper.put("id", Integer.parseInt(fields[0]));
                wallpaper.put("views", Integer.parseInt(fields[7]));
                wallpaper.put("downloads", Integer.parseInt(fields[8]));
                wallpapers.add(wallpaper);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/WallStack/", this::handle);
        server.start();
    }

    /** The address to give the app's server_url setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/WallStack";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/WallStack/".length());
        try {
            if (path.equals("getCategories.php")) {
                send(exchange, 200, categories());
            } else if (path.equals("getWallpapers.php")) {
                String query = exchange.getRequestURI().getQuery();
                send(exchange, 200, wallpapers(query == null ? "" : query.replaceFirst("^name=", "")));
            } else if (path.equals("updateCount.php") && exchange.getRequestMethod().equals("POST")) {
                JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                updateCount(exchange, request.getInt("id"), request.getString("update_type"));
            } else if (path.startsWith("images/")) {
                image(exchange, path.split("/"));
            } else {
                send(exchange, 404, "{\"responseCode\":0,\"responseMessage\":\"Not found\"}");
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "{\"responseCode\":0,\"responseMessage\":\"Bad request\"}");
        }
    }

    private String categories() throws JSONException {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject wallpaper : wallpapers) {
            counts.merge(wallpaper.getString("category"), 1, Integer::sum);
        }
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            categories.put(new JSONObject().put("id", categories.length() + 1)
                    .put("name", entry.getKey()).put("wallpaper_count", entry.getValue()));
        }
        return new JSONObject().put("responseCode", 1).put("responseMessage", "Categories found")
                .put("totalCount", categories.length()).put("categories", categories).toString();
    }

    private String wallpapers(String name) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject wallpaper : wallpapers) {
            if (name.equals("all") || name.equals(wallpaper.getString("category"))) {
                JSONObject entry = new JSONObject(wallpaper.toString());
                entry.remove("colour");
                for (String link : LINKS) {
                    entry.put(link, getUrl() + "/images/" + wallpaper.getInt("id") + "/" + link + "/" + wallpaper.getString("name") + ".jpg");
                }
                list.put(entry);
            }
        }
        return new JSONObject().put("totalCount", list.length()).put("wallpapers", list).toString();
    }

    private void updateCount(HttpExchange exchange, int id, String type) throws JSONException, IOException {
        for (JSONObject wallpaper : wallpapers) {
            if (wallpaper.getInt("id") == id && (type.equals("views") || type.equals("downloads"))) {
                wallpaper.put(type, wallpaper.getInt(type) + 1);
                send(exchange, 200, "{\"responseCode\":1,\"responseMessage\":\"Count updated\"}");
                return;
            }
        }
        send(exchange, 400, "{\"responseCode\":0,\"responseMessage\":\"No such wallpaper or count\"}");
    }

    /** Serves images/<id>/<link>/<name>.jpg. */
    private void image(HttpExchange exchange, String[] parts) throws JSONException, IOException {
        int kind = List.of(LINKS).indexOf(parts[2]);
        for (JSONObject wallpaper : wallpapers) {
            if (String.valueOf(wallpaper.getInt("id")).equals(parts[1]) && kind >= 0) {
                BufferedImage image = new BufferedImage(SIZES[kind][0], SIZES[kind][1], BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(new Color(Integer.parseInt(wallpaper.getString("colour"), 16)));
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                graphics.dispose();
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                send(exchange, 200, jpeg.toByteArray());
                return;
            }
        }
        send(exchange, 404, "{\"responseCode\":0,\"responseMessage\":\"No such image\"}");
    }

    private void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
