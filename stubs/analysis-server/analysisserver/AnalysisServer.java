package analysisserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the online analysis service, which can't be had here (its address is hidden in the
 * app). Serves GET /<hash>/analysis/ on 127.0.0.1 from a reports file, read on each request, with a
 * line per hash: {@code hash|file name|engine=verdict|engine=verdict...}, where the verdict "clean"
 * names no threat. The page is computed from that line: a first table with "File name:" and
 * "Detection ratio:" ("N / M": N engines name a threat, of M listed), and a second table with a row
 * per engine, whose detected verdict cells carry the class "ltr text-red". An unknown hash answers
 * 404.
 *
 * Alone: java stubs/analysis-server/analysisserver/AnalysisServer.java PORT REPORTS_FILE
 */
public final class AnalysisServer {

    public static HttpServer start(int port, Path reports) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            String page = null;
            if (path.length == 3 && path[2].equals("analysis")) {
                page = page(path[1], reports);
            }
            byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String page(String hash, Path reports) throws IOException {
        for (String line : Files.readAllLines(reports, StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            if (fields.length < 2 || !fields[0].trim().equalsIgnoreCase(hash)) {
                continue;
            }
            StringBuilder engines = new StringBuilder();
            int detected = 0;
            for (int i = 2; i < fields.length; i++) {
                String[] verdict = fields[i].split("=", 2);
                String result = verdict.length > 1 ? verdict[1].trim() : "clean";
                boolean threat = !result.equalsIgnoreCase("clean");
                if (threat) {
                    detected++;
                }
                engines.append("<tr><td>").append(escape(verdict[0].trim())).append("</td><td class=\"ltr ")
                        .append(threat ? "text-red" : "text-green").append("\">").append(escape(result))
                        .append("</td></tr>\n");
            }
            return "<html><body>\n<table><tbody>\n<tr><td>File name:</td><td>" + escape(fields[1].trim())
                    + "</td></tr>\n<tr><td>Detection ratio:</td><td>" + detected + " / " + (fields.length - 2)
                    + "</td></tr>\n</tbody></table>\n<table><tbody>\n" + engines + "</tbody></table>\n</body></html>\n";
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Analysis server on http://127.0.0.1:" + args[0] + "/");
    }
}
