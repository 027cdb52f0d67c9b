// Stand-in for Bamboo's SecureToken.
package com.atlassian.bamboo.security;

public final class SecureToken {
    private final String token;

    public SecureToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
