/*
 * Holds the API server address, login and optional proxy settings, which OblanixWASClient reads
 * straight from these package-private fields on every request.
 */
package com.oblanix.bamboo.plugin.was.qualysclient;

public class OblanixAuth {

    String server;
    String username;
    String password;
    String proxyServer;
    int proxyPort;
    String proxyUser;
    String proxyPassword;

    public void setOblanixCredentials(String server, String username, String password) {
        this.server = server;
        this.username = username;
        this.password = password;
    }

    /**
     * The client uses a proxy only when proxyServer is non-empty, and calls isEmpty on proxyUser
     * in that case, so proxyUser must then be non-null.
     */
    public void setProxyCredentials(String proxyServer, int proxyPort, String proxyUser, String proxyPassword) {
        this.proxyServer = proxyServer;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
    }
}
