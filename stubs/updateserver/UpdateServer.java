/*
 * Stand-in for the hot update's server (the maker's update server can't be had): a small HTTP
 * server on 127.0.0.1 over a releases folder. Each release is a folder named by its resource
 * version (dotted numbers) holding that version's index.bundle and assets.zip; a file named
 * "force" in the newest one marks its update as forced.
 * At start it publishes the newest release beside its files: the full package bulkRes.zip
 * (bulkRes/index.bundle, bulkRes/assets.zip) and, for each older release, patch_<older>.zip
 * (patch_<older>/index.bundle.patch and assets.zip.patch, bsdiff from the older files), keeping
 * each package's MD5.
 * A POST of the client's JSON (resV, bundleMD5, assetMD5, appV, platform) answers
 * {code: 0, data: {canUpdate, canUpdateResV, bundleMD5, assetMD5, resUrl, resMD5, patchUrl,
 * patchFullMD5, patchPkg, force}}, a patch only where the server holds the client's version with
 * the same MD5s. Any other request is a plain GET of a file under the folder.
 * Start: java updateserver.UpdateServer <port> <releases folder>
 */
package updateserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    private static final String BUNDLE = "index.bundle";
    private static final String ASSETS = "assets.zip";

    private final File mReleases;
    private final Map<String, String> mPackageMD5 = new HashMap<>();
    private final HttpServer mServer;
    private File mNewest;

    public static void main(String[] args) throws Exception {
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Update server on http://127.0.0.1:" + server.getPort() + "/ over " + args[1]);
    }

    public UpdateServer(int port, File releases) throws Exception {
        mReleases = releases.getCanonicalFile();
        publish();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void publish() throws Exception {
        List<File> releases = new ArrayList<>();
        for (File dir : mReleases.listFiles()) {
            if (dir.getName().matches("\\d+(\\.\\d+)*") && new File(dir, BUNDLE).isFile() && new File(dir, ASSETS).isFile()) {
                releases.add(dir);
            }
        }
        if (releases.isEmpty()) return;
        releases.sort((a, b) -> compare(a.getName(), b.getName()));
        mNewest = releases.remove(releases.size() - 1);
        String v = mNewest.getName() + "/";
        writeZip(v + "bulkRes.zip", "bulkRes/" + BUNDLE, read(mNewest, BUNDLE), "bulkRes/" + ASSETS, read(mNewest, ASSETS));
        for (File old : releases) {
            String pkg = "patch_" + old.getName();
            writeZip(v + pkg + ".zip", pkg + "/" + BUNDLE + ".patch", diff(old, BUNDLE), pkg + "/" + ASSETS + ".patch", diff(old, ASSETS));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject request;
                try {
                    request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                } catch (RuntimeException e) {
                    send(exchange, 400, new byte[0]);
                    return;
                }
                send(exchange, 200, new Gson().toJson(answer(request)).getBytes(StandardCharsets.UTF_8));
            } else {
                File file = new File(mReleases, exchange.getRequestURI().getPath()).getCanonicalFile();
                if (file.isFile() && file.getPath().startsWith(mReleases.getPath() + File.separator)) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(JsonObject request) throws IOException {
        String resV = string(request, "resV");
        Map<String, Object> data = new LinkedHashMap<>();
        boolean canUpdate = mNewest != null && compare(mNewest.getName(), resV) > 0;
        data.put("canUpdate", canUpdate);
        if (canUpdate) {
            String v = mNewest.getName() + "/";
            String url = "http://127.0.0.1:" + getPort() + "/" + v;
            String pkg = "patch_" + resV;
            File old = new File(mReleases, resV);
            boolean held = mPackageMD5.containsKey(v + pkg + ".zip")
                    && md5(read(old, BUNDLE)).equals(string(request, "bundleMD5"))
                    && md5(read(old, ASSETS)).equals(string(request, "assetMD5"));
            data.put("canUpdateResV", mNewest.getName());
            data.put("bundleMD5", md5(read(mNewest, BUNDLE)));
            data.put("assetMD5", md5(read(mNewest, ASSETS)));
            data.put("resUrl", url + "bulkRes.zip");
            data.put("resMD5", mPackageMD5.get(v + "bulkRes.zip"));
            data.put("patchUrl", held ? url + pkg + ".zip" : "");
            data.put("patchFullMD5", held ? mPackageMD5.get(v + pkg + ".zip") : "");
            data.put("patchPkg", held ? pkg : "");
            data.put("force", new File(mNewest, "force").exists());
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("data", data);
        return answer;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private byte[] diff(File old, String name) throws Exception {
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(read(old, name), read(mNewest, name), patch);
        return patch.toByteArray();
    }

    private void writeZip(String path, String name1, byte[] content1, String name2, byte[] content2) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name1));
            zip.write(content1);
            zip.putNextEntry(new ZipEntry(name2));
            zip.write(content2);
        }
        Files.write(new File(mReleases, path).toPath(), bytes.toByteArray());
        mPackageMD5.put(path, md5(bytes.toByteArray()));
    }

    private static byte[] read(File dir, String name) throws IOException {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String string(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    /** Dotted numbers, a missing or non-numeric part counting as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,18}") ? Long.parseLong(parts[i]) : 0;
    }
}
