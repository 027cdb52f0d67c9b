// Stand-in for Bamboo's SecureTokenService.
package com.atlassian.bamboo.security;

import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.v2.build.agent.messages.AuthenticableMessage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SecureTokenService {
    private final Map<String, PlanResultKey> tokens = new ConcurrentHashMap<>();

    public SecureToken generate(AuthenticableMessage.Identification identification) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, identification.getResultKey());
        return new SecureToken(token);
    }

    public void invalidate(PlanResultKey resultKey) {
        tokens.values().removeIf(resultKey::equals);
    }

    public boolean isValid(String token) {
        return tokens.containsKey(token);
    }
}
