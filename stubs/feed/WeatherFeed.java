/*
 * Stand-in for the weather feed's server, which can't be had here. It answers the two pages
 * that AccuRemoteService asks for, city-find.asp and weather-data.asp, as shared/feed-format.md
 * gives them, from the cities in cities.csv beside it; any other page answers 404.
 *
 * Run from the project's root: java stubs/feed/WeatherFeed.java 8080
 * The service reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherFeed {
    static List<String[]> cities = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/feed/cities.csv"))) {
            if (!line.startsWith("#") && !line.isBlank()) cities.add(line.split(";"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherFeed::answer);
        server.start();
        System.out.println("weather feed stand-in on port " + server.getAddress().getPort());
    }

    static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = null;
        if (path.endsWith("/city-find.asp")) {
            body = cityFind(query.getOrDefault("location", ""));
        } else if (path.endsWith("/weather-data.asp")) {
            body = weatherData(query.getOrDefault("location", ""), "0".equals(query.get("metric")));
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "text/xml");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static String cityElement(String[] c) {
        return "<city name=\"" + c[1] + "\" state=\"" + c[2] + "\" location=\"" + c[0]
                + "\" latitude=\"" + c[3] + "\" longitude=\"" + c[4] + "\"/>";
    }

    /** Cities whose name starts with the given one first, then those that hold it elsewhere. */
    static String cityFind(String name) {
        StringBuilder starts = new StringBuilder(), holds = new StringBuilder();
        String wanted = name.toLowerCase();
        for (String[] c : cities) {
            String city = c[1].toLowerCase();
            if (wanted.isEmpty() || !city.contains(wanted)) continue;
            (city.startsWith(wanted) ? starts : holds).append("  ").append(cityElement(c)).append('\n');
        }
        return "<cities>\n" + starts + holds + "</cities>\n";
    }

    static String weatherData(String location, boolean fahrenheit) {
        String unit = fahrenheit ? "F" : "C";
        for (String[] c : cities) {
            if (!c[0].equals(location)) continue;
            StringBuilder xml = new StringBuilder("<weather unit=\"" + unit + "\">\n  " + cityElement(c) + "\n");
            xml.append("  <current temperature=\"").append(temp(c[5], fahrenheit)).append("\" icon=\"").append(c[6]).append("\"/>\n");
            for (String day : c[7].split(" ")) {
                String[] highLow = day.split("/");
                xml.append("  <day high=\"").append(temp(highLow[0], fahrenheit))
                        .append("\" low=\"").append(temp(highLow[1], fahrenheit)).append("\"/>\n");
            }
            return xml.append("</weather>\n").toString();
        }
        return "<weather unit=\"" + unit + "\"/>\n";
    }

    static long temp(String celsius, boolean fahrenheit) {
        double c = Double.parseDouble(celsius);
        return Math.round(fahrenheit ? c * 1.8 + 32 : c);
    }
}
