// Stand-in for Bamboo's ArtifactDefinitionContext.
package com.atlassian.bamboo.plan.artifact;

public interface ArtifactDefinitionContext {
    String getName();
}
