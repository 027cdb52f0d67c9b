// Stand-in for Bamboo's ArtifactDefinitionContextImpl.
package com.atlassian.bamboo.plan.artifact;

import com.atlassian.bamboo.security.SecureToken;

public class ArtifactDefinitionContextImpl implements ArtifactDefinitionContext {
    private final String name;

    /**
     * Drops shared and secureToken; Bamboo keeps both.
     */
    public ArtifactDefinitionContextImpl(String name, boolean shared, SecureToken secureToken) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
