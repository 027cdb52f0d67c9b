package com.oblanix.bamboo.plugin.was.restresource;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblanix.bamboo.plugin.was.qualysclient.OblanixAuth;
import com.oblanix.bamboo.plugin.was.qualysclient.OblanixWASClient;
import com.oblanix.bamboo.plugin.was.qualysclient.OblanixWASResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections4.map.HashedMap;
import org.codehaus.plexus.util.StringUtils;

/**
 * Rest Services for handling all was requests
 *
 */
@Path("/")
public class OblanixRestResource {

    private static final Logger logger = Logger.getLogger(OblanixRestResource.class.getName());
    private static final String xml10pattern = "[^" + "\u0009\r\n" + "\u0020-\uD7FF" + "\uE000-\uFFFD" + "\ud800\udc00-\udbff\udfff" + "]";

    /**
     * Tests the connection to Oblanix API server with the given credentials.
     *
     * @param credentials Map containing the authentication details
     * @return response containing the test connection message
     */
    @POST
    @Path("test/was_connection")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response testConnection(Map<Object, Object> credentials) {
        Map<Object, Object> resp = new HashedMap();
        try {
            OblanixAuth auth = this.getAuth(credentials);
            OblanixWASClient qcs = new OblanixWASClient(auth);
            qcs.testConnection();
            resp.put("response", "Test Connection Successful!");
            return Response.status(200).entity(resp).build();
        } catch (Exception e) {
            for (StackTraceElement traceElement : e.getStackTrace()) {
                logger.info("\tat " + traceElement);
            }
            logger.log(Level.INFO, e.getMessage(), e.getCause());
            resp.put("response", "Error testing connection to Oblanix server. " + e.getMessage());
            return Response.status(500).entity(resp).build();
        }
    }

    /**
     * To call the API based of the given string
     *
     * @param api    api string to check which api is to be called
     * @param client OblanixWASClient
     * @param id     last id of the api result
     * @return OblanixWASResponse
     */
    public OblanixWASResponse callAPIs(String api, OblanixWASClient client, String id) {
        OblanixWASResponse resp = null;
        String xmlReqData = id == null ? null :
                "<ServiceRequest>" +
                        " <filters>" +
                        " <Criteria field=\"id\" operator=\"GREATER\">" + id + "</Criteria>" +
                        " </filters>" +
                        " </ServiceRequest>";
        if (client != null) {
            switch (api) {
                case "webAppList":
                    resp = client.listWebApps(xmlReqData);
                    break;
                case "authRecordList":
                    resp = client.listAuthRecords(xmlReqData);
                    break;
                case "profileList":
                    resp = client.listOptionProfiles(xmlReqData);
                    break;
                default:
                    break;
            }
        }
        return resp;
    }

    public String escapeHtml(String unsafe) {
        return unsafe
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#039;").trim();
    }

    /**
     * Returns the list of data based on the string method
     *
     * @param api    api string to check which api is to be called
     * @param client OblanixWASClient
     * @return JsonArray
     */
    public JsonArray getDataList(String api, OblanixWASClient client) {
        boolean hasMoreRecords = true;
        int page = 0;
        String lastId = null;
        JsonArray dataList = new JsonArray();
        try {

            while (hasMoreRecords) {
                int retry = 0;
                boolean fetched = false;
                while (retry < 3) {
                    if (retry > 0) {
                        logger.info("Retrying " + api + " call: " + retry);
                    }
                    OblanixWASResponse resp = this.callAPIs(api, client, lastId);
                    retry = retry + 1;
                    if (resp == null) {
                        continue;
                    }
                    logger.info("Response code received for API " + api + " call [page=" + page + "]: " + resp.responseCode);
                    hasMoreRecords = false;
                    if (resp.responseCode != 200) {
                        continue;
                    }
                    JsonObject response = resp.response;
                    JsonObject serviceResp = response.getAsJsonObject("ServiceResponse");
                    String responseCode = serviceResp.get("responseCode").getAsString();
                    if (!responseCode.equalsIgnoreCase("SUCCESS")) {
                        continue;
                    }
                    int count = serviceResp.get("count").getAsInt();
                    if (count > 0) {
                        hasMoreRecords = serviceResp.get("hasMoreRecords").getAsBoolean();
                        lastId = hasMoreRecords ? serviceResp.get("lastId").getAsString() : null;
                        JsonArray arr = serviceResp.get("data").getAsJsonArray();
                        dataList.addAll(arr);
                    }
                    fetched = true;
                    break;
                }
                if (!fetched) {
                    throw new IllegalStateException(api + " call failed");
                }
                page = page + 1;
            }

        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw e;
        }
        return dataList;
    }

    public OblanixAuth getAuth(Map<Object, Object> credentials) {
        String apiServer = (String) credentials.get("apiServerURL");
        String username = StringUtils.defaultString(credentials.get("username"));
        String password = StringUtils.defaultString(credentials.get("pas"));
        if (apiServer != null) {
            apiServer = apiServer.trim();
        }
        OblanixAuth auth = new OblanixAuth();
        auth.setOblanixCredentials(apiServer, username, password);

        boolean useProxy = (Boolean) credentials.get("useProxy");
        if (useProxy) {
            String proxyServer = StringUtils.defaultString(credentials.get("proxyServer"));
            String proxyUser = StringUtils.defaultString(credentials.get("proxyUser"));
            String proxyPass = StringUtils.defaultString(credentials.get("proxyPass"));
            String port = StringUtils.defaultString(credentials.get("proxyPort"));
            int proxyPort = 0;
            if (port != null && !port.isEmpty()) {
                proxyPort = Integer.parseInt(port);
            }
            if (proxyServer != null) {
                proxyServer = proxyServer.trim();
            }
            auth.setProxyCredentials(proxyServer, proxyPort, proxyUser, proxyPass);
        }
        return auth;
    }

    /**
     * Lists the web applications available to the given credentials.
     *
     * @param credentials Map containing the authentication details
     * @return response containing web application names mapped to their ids
     */
    @POST
    @Path("webapplist")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getWebAppList(Map<Object, Object> credentials) {
        Map<Object, Object> resp = new HashedMap();
        try {
            OblanixAuth auth = this.getAuth(credentials);
            OblanixWASClient qualyswasclient = new OblanixWASClient(auth);
            JsonArray dataList = this.getDataList("webAppList", qualyswasclient);
            Map<String, String> webapplist = new HashMap<>();
            for (JsonElement webapp : dataList) {
                JsonObject obj = webapp.getAsJsonObject();
                JsonObject webAppObj = obj.getAsJsonObject("WebApp");
                String id = webAppObj.get("id").getAsString();
                String name = webAppObj.get("name").getAsString();
                webapplist.put(escapeHtml(name), id);
            }
            resp.put("response", webapplist);
            return Response.status(200).entity(resp).build();
        } catch (Exception e) {
            for (StackTraceElement traceElement : e.getStackTrace()) {
                logger.info("\tat " + traceElement);
            }
            logger.log(Level.INFO, e.getMessage(), e.getCause());
            resp.put("response", "Error testing connection to Oblanix server. " + e.getMessage());
            return Response.status(500).entity(resp).build();
        }
    }

    @POST
    @Path("authRecordIdItems")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response authRecordIdItems(Map<Object, Object> credentials) {
        Map<Object, Object> resp = new HashedMap();
        try {
            OblanixAuth auth = this.getAuth(credentials);
            OblanixWASClient qualyswasclient = new OblanixWASClient(auth);
            JsonArray dataList = this.getDataList("authRecordList", qualyswasclient);
            Map<String, String> authRecordList = new HashMap<>();
            for (JsonElement authRecord : dataList) {
                JsonObject obj = authRecord.getAsJsonObject();
                JsonObject authRecordObj = obj.getAsJsonObject("WebAppAuthRecord");
                String id = authRecordObj.get("id").getAsString();
                String name = authRecordObj.get("name").getAsString();
                authRecordList.put(escapeHtml(name), id);
            }
            resp.put("response", authRecordList);
            return Response.status(200).entity(resp).build();
        } catch (Exception e) {
            for (StackTraceElement traceElement : e.getStackTrace()) {
                logger.info("\tat " + traceElement);
            }
            logger.log(Level.INFO, e.getMessage(), e.getCause());
            resp.put("response", "Error testing connection to Oblanix server. " + e.getMessage());
            return Response.status(500).entity(resp).build();
        }
    }

    @POST
    @Path("optionProfile")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response optionProfile(Map<Object, Object> credentials) {
        Map<Object, Object> resp = new HashedMap();
        try {
            OblanixAuth auth = this.getAuth(credentials);
            OblanixWASClient qualyswasclient = new OblanixWASClient(auth);
            JsonArray dataList = this.getDataList("profileList", qualyswasclient);
            Map<String, String> optionProfileList = new HashMap<>();
            for (JsonElement profile : dataList) {
                JsonObject obj = profile.getAsJsonObject();
                JsonObject profileObj = obj.getAsJsonObject("OptionProfile");
                String id = profileObj.get("id").getAsString();
                String name = profileObj.get("name").getAsString();
                optionProfileList.put(escapeHtml(name), id);
            }
            resp.put("response", optionProfileList);
            return Response.status(200).entity(resp).build();
        } catch (Exception e) {
            for (StackTraceElement traceElement : e.getStackTrace()) {
                logger.info("\tat " + traceElement);
            }
            logger.log(Level.INFO, e.getMessage(), e.getCause());
            resp.put("response", "Error testing connection to Oblanix server. " + e.getMessage());
            return Response.status(500).entity(resp).build();
        }
    }

}
