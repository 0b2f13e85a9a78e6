// Stand-in for the report server, which can't be had here: a small working replacement, JDK only.
// It serves POST /MReport/Report/EventLogAppend, decodes the UTF-8 form body and appends the event
// to its event log on stdout, one line per event, with the fields as the client names them.
// Start: java stubs/ReportServer.java PORT
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ReportServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/MReport/Report/EventLogAppend", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder event = new StringBuilder("event:");
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                event.append(' ').append(URLDecoder.decode(pair[0], StandardCharsets.UTF_8)).append('=')
                        .append(pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
            System.out.println(event);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Report server on http://127.0.0.1:" + port + "/MReport/Report/EventLogAppend");
    }
}
