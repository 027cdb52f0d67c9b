/*
 * Sends POST requests to the scan API's search endpoints for web applications, authentication
 * records and option profiles, and returns the HTTP status with the body parsed as a JSON object.
 * Every call goes through post, which reads the server, login and proxy settings from the shared
 * auth object. testConnection lets IO failures surface as exceptions. The three list methods go
 * through search, which logs such failures and returns an empty response instead. Callers pass the
 * search criteria as an XML string, or null for a request without a body.
 */
package com.oblanix.bamboo.plugin.was.qualysclient;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.logging.Logger;

public class OblanixWASClient {

    public static final String WEBAPP_SEARCH = "/rest/search/was/webapp";
    public static final String AUTH_RECORD_SEARCH = "/rest/search/was/webappauthrecord";
    public static final String OPTION_PROFILE_SEARCH = "/rest/search/was/optionprofile";

    private static final Logger logger = Logger.getLogger(OblanixWASClient.class.getName());

    private final OblanixAuth auth;

    public OblanixWASClient(OblanixAuth auth) {
        this.auth = auth;
    }

    /**
     * Succeeds only on HTTP 200 with ServiceResponse.responseCode equal to SUCCESS, ignoring case.
     * A 200 whose body is not a JSON object leaves response null and fails here with responseCode
     * null.
     */
    public void testConnection() throws Exception {
        OblanixWASResponse resp;
        try {
            // A null body sends no Content-Type and no content, which is an unfiltered search.
            resp = post(WEBAPP_SEARCH, null);
        } catch (IOException e) {
            throw new Exception("Connection error: " + e, e);
        }
        if (resp.responseCode != 200) {
            throw new Exception("HTTP status " + resp.responseCode);
        }
        String responseCode = resp.response == null ? null
                : resp.response.getAsJsonObject("ServiceResponse").get("responseCode").getAsString();
        if (!"SUCCESS".equalsIgnoreCase(responseCode)) {
            throw new Exception("ServiceResponse responseCode " + responseCode);
        }
    }

    public OblanixWASResponse listWebApps(String xmlReqData) {
        return search(WEBAPP_SEARCH, xmlReqData);
    }

    public OblanixWASResponse listAuthRecords(String xmlReqData) {
        return search(AUTH_RECORD_SEARCH, xmlReqData);
    }

    public OblanixWASResponse listOptionProfiles(String xmlReqData) {
        return search(OPTION_PROFILE_SEARCH, xmlReqData);
    }

    // A failed call gives response code 0, which callers treat as any other failed status.
    private OblanixWASResponse search(String path, String xmlReqData) {
        try {
            return post(path, xmlReqData);
        } catch (IOException e) {
            logger.info("Call to " + path + " failed: " + e);
            return new OblanixWASResponse();
        }
    }

    private OblanixWASResponse post(String path, String xmlReqData) throws IOException {
        // A null or empty proxy server means a direct connection, and the proxy port and login are
        // then not used.
        boolean useProxy = auth.proxyServer != null && !auth.proxyServer.isEmpty();
        URL url = new URL(auth.server + path);
        HttpURLConnection conn = (HttpURLConnection) (useProxy
                ? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(auth.proxyServer, auth.proxyPort)))
                : url.openConnection());
        if (useProxy && !auth.proxyUser.isEmpty()) {
            conn.setRequestProperty("Proxy-Authorization", basic(auth.proxyUser, auth.proxyPassword));
        }
        // The method and all headers must be set before getOutputStream or getResponseCode opens
        // the connection, because HttpURLConnection rejects these changes once connected.
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Authorization", basic(auth.username, auth.password));
        conn.setRequestProperty("Accept", "application/json");
        if (xmlReqData != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(xmlReqData.getBytes(StandardCharsets.UTF_8));
            }
        }
        OblanixWASResponse resp = new OblanixWASResponse();
        // getResponseCode sends the request if no body was written. A connection failure here
        // propagates as IOException.
        resp.responseCode = conn.getResponseCode();
        // From status 400 up, the body is on getErrorStream, which gives null when there is no
        // body, e.g. a bare 401. The reader constructor then throws NullPointerException, and the
        // catch below takes it as a RuntimeException, leaving response null. An empty or
        // non-object body ends the same way.
        try (Reader reader = new InputStreamReader(resp.responseCode < 400 ? conn.getInputStream() : conn.getErrorStream(), StandardCharsets.UTF_8)) {
            resp.response = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            // not a JSON object: response stays null
        }
        return resp;
    }

    /**
     * Encodes user:password as UTF-8 Base64, e.g. user and pass give Basic dXNlcjpwYXNz. A null
     * password is encoded as the text null.
     */
    private static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }
}
