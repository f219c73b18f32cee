// Stand-in for the app's ring server (unavailable here): serves stubs/ring/ on 127.0.0.1 only.
package host;

import com.sun.net.httpserver.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class RingServer {
    static final Path DIR = Path.of("stubs/ring");
    static boolean started;

    public static void main(String[] a) throws Exception {
        start(a.length > 0 ? Integer.parseInt(a[0]) : 8765);
        Thread.currentThread().join();
    }

    /** Starts once per JVM, on a daemon thread; a port in use is ignored. */
    public static synchronized void start(int port) {
        if (started) return;
        started = true;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", RingServer::handle);
            Thread t = new Thread(s::start); // the dispatcher inherits daemon
            t.setDaemon(true);
            t.start();
            t.join();
        } catch (BindException e) {
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String q(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static int arg(String qs, String k, int d) {
        String v = ("&" + qs).replaceFirst(".*&" + k + "=(\\d+).*|.*", "$1");
        return v.isEmpty() ? d : Integer.parseInt(v);
    }

    static void handle(HttpExchange x) throws java.io.IOException {
        String p = x.getRequestURI().getPath(), qs = x.getRequestURI().getQuery(),
                h = "http://" + x.getRequestHeaders().getFirst("Host"), type = "application/json; charset=utf-8";
        byte[] b = {'{', '}'};
        int code = 404, c = p.equals("/rings/hot") ? 3 : 2;
        try { // any failure is a 404
            List<String[]> rows = new ArrayList<>();
            for (String l : Files.readAllLines(DIR.resolve("rings.tsv")))
                if (l.matches("[^#\\s].*")) {
                    String[] r = l.split("\t");
                    byte[] w = Files.readAllBytes(DIR.resolve(r[5]));
                    int br = w[28] & 255 | (w[29] & 255) << 8 | (w[30] & 255) << 16 | w[31] << 24; // byte rate
                    r[5] = "{\"id\":" + q(r[0]) + ",\"name\":" + q(r[1]) + ",\"durl\":" + q(h + "/files/" + r[5])
                            + ",\"size\":" + w.length + ",\"duration\":" + ((w.length - 45) / br + 1) + "}";
                    rows.add(r);
                }
            List<String> cats = rows.stream().map(r -> r[4]).distinct().toList();
            rows.sort(Comparator.comparing(r -> "%9s".formatted(r[0])));
            Stream<String[]> s = rows.stream().sorted(Comparator.comparingLong(r -> -Long.parseLong(r[c])));
            if (p.startsWith("/category/")) {
                String k = cats.get(Integer.parseInt(p.substring(10)));
                s = s.filter(r -> r[4].equals(k));
            }
            Stream<String> out = p.equals("/categories") ? IntStream.range(0, cats.size())
                    .mapToObj(i -> "{\"name\":" + q(cats.get(i)) + ",\"url\":" + q(h + "/category/" + i) + "}")
                    : p.matches("/rings/(new|hot)|/category/.*") ? s.skip(arg(qs, "skip", 0)).limit(arg(qs, "limit", 50)).map(r -> r[5])
                    : null;
            if (p.matches("/files/\\w[\\w.-]*")) {
                b = Files.readAllBytes(DIR.resolve(p.substring(7)));
                type = "audio/wav";
            } else if (out != null) b = ("{\"data\":[" + out.collect(Collectors.joining(",")) + "]}").getBytes("UTF-8");
            else throw new NoSuchFileException(p);
            code = 200;
        } catch (Exception e) {
        }
        try (x) {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, b.length);
            x.getResponseBody().write(b);
        }
    }
}
