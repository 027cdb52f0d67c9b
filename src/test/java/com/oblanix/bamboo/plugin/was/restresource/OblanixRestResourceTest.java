/*
 * Runs the REST resource's connection test and list endpoints against a local HTTP search server,
 * started once for the class with login admin and page size 2. Each test builds a credentials map
 * with the wanted password and reads the response entry of the returned entity map.
 */
package com.oblanix.bamboo.plugin.was.restresource;

import com.sun.net.httpserver.HttpServer;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.OblanixApiStandIn;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.ws.rs.core.Response;

import static org.junit.Assert.assertEquals;

public class OblanixRestResourceTest {

    private static HttpServer apiServer;
    private final OblanixRestResource resource = new OblanixRestResource();

    @BeforeClass
    public static void startApiServer() throws Exception {
        // Port 0 lets the system pick a free port, which credentials reads back through
        // getAddress. With page size 2, the third record of each list only arrives if the resource
        // follows hasMoreRecords with a second request.
        apiServer = OblanixApiStandIn.start(0, "admin", "secret", "stubs/oblanix-data.json", 2); // 3 records of each kind: lists page
    }

    private Map<Object, Object> credentials(String password) {
        Map<Object, Object> credentials = new HashMap<>();
        credentials.put("apiServerURL", "http://localhost:" + apiServer.getAddress().getPort());
        credentials.put("username", "admin");
        // The password travels under the key pas, the key the resource reads it from.
        credentials.put("pas", password);
        credentials.put("useProxy", false);
        return credentials;
    }

    private static Object body(Response response) {
        return ((Map<?, ?>) response.getEntity()).get("response");
    }

    @Test
    public void callsCheckCredentials() {
        Response ok = resource.testConnection(credentials("secret"));
        assertEquals(200, ok.getStatus());
        assertEquals("Test Connection Successful!", body(ok));
        // The server answers a wrong password with 401, which the resource reports as status 500
        // with the client's HTTP status message appended.
        Response refused = resource.testConnection(credentials("wrong"));
        assertEquals(500, refused.getStatus());
        assertEquals("Error testing connection to Oblanix server. HTTP status 401", body(refused));
        assertEquals(500, resource.getWebAppList(credentials("wrong")).getStatus());
    }

    @Test
    public void listsGiveEveryEscapedNameWithItsId() {
        // Names come back with &, < and > written as entities, each mapped to its id. The TreeMap
        // sorts by name, so the string comparison does not depend on the resource's map order.
        assertEquals("{Admin &lt;internal&gt;=102, Blog=101, Shop &amp; Checkout=103}",
                new TreeMap<>((Map<?, ?>) body(resource.getWebAppList(credentials("secret")))).toString());
        assertEquals("{API key=203, Basic &amp; SSO=202, Form login=201}",
                new TreeMap<>((Map<?, ?>) body(resource.authRecordIdItems(credentials("secret")))).toString());
        assertEquals("{Full &lt;deep&gt; scan=302, Initial scan=301, Light=303}",
                new TreeMap<>((Map<?, ?>) body(resource.optionProfile(credentials("secret")))).toString());
    }

    @Test
    public void testConnectionGoesThroughTheProxy() throws Exception {
        Map<Object, Object> credentials = credentials("secret");
        // Binding port 0 and closing the socket at once yields a port where nothing listens, so
        // connecting to the proxy is refused.
        try (ServerSocket closedBeforeUse = new ServerSocket(0)) {
            credentials.put("proxyPort", String.valueOf(closedBeforeUse.getLocalPort()));
        }
        credentials.put("useProxy", true);
        credentials.put("proxyServer", "localhost");
        // Status 500 shows the request went to the refused proxy instead of straight to the
        // running server, which would have answered 200.
        assertEquals(500, resource.testConnection(credentials).getStatus());
    }
}
