// Stand-in for the Oblanix API server: the WAS search endpoints on localhost, served from a JSON data file with
// basic authentication, the "id GREATER" filter and paging.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class OblanixApiStandIn {
    private static final Pattern ID_GREATER = Pattern.compile("<Criteria field=\"id\" operator=\"GREATER\">(\\d+)</Criteria>");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2], args[3], Integer.parseInt(args[4]));
    }

    private static long id(JsonElement record) {
        return record.getAsJsonObject().get("id").getAsLong();
    }

    public static HttpServer start(int port, String username, String password, String dataFile, int pageSize) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        String authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        for (String[] endpoint : new String[][] {{"webapp", "WebApp"}, {"webappauthrecord", "WebAppAuthRecord"}, {"optionprofile", "OptionProfile"}}) {
            List<JsonElement> records = new ArrayList<>();
            data.getAsJsonArray(endpoint[1]).forEach(records::add);
            records.sort(Comparator.comparingLong(OblanixApiStandIn::id));
            server.createContext("/rest/search/was/" + endpoint[0], exchange -> {
                if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.sendResponseHeaders(401, -1);
                    exchange.close();
                    return;
                }
                Matcher filter = ID_GREATER.matcher(new Scanner(exchange.getRequestBody(), "UTF-8").findWithinHorizon("(?s).*", 0));
                long after = filter.find() ? Long.parseLong(filter.group(1)) : Long.MIN_VALUE;
                List<JsonElement> left = records.stream().filter(record -> id(record) > after).collect(Collectors.toList());
                JsonArray page = new JsonArray();
                for (JsonElement record : left.subList(0, Math.min(pageSize, left.size()))) {
                    JsonObject wrapped = new JsonObject();
                    wrapped.add(endpoint[1], record);
                    page.add(wrapped);
                }
                JsonObject serviceResponse = new JsonObject();
                serviceResponse.addProperty("responseCode", "SUCCESS");
                serviceResponse.addProperty("count", page.size());
                serviceResponse.addProperty("hasMoreRecords", left.size() > pageSize);
                if (left.size() > pageSize) {
                    serviceResponse.addProperty("lastId", id(left.get(pageSize - 1)));
                }
                serviceResponse.add("data", page);
                JsonObject body = new JsonObject();
                body.add("ServiceResponse", serviceResponse);
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
        }
        server.start();
        return server;
    }
}
