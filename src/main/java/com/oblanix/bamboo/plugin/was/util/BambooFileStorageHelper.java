/*
 * Finds the Bamboo artifact directory of the scan report for one build result. Callers set a
 * result key and an artifact definition, normally the one from
 * getRiskReportArtifactDefinitionContext. They then call buildArtifactRootDirectory, which asks
 * the container's storage location service for the plan-oriented directory of that pair.
 */
package com.oblanix.bamboo.plugin.was.util;

import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.plan.artifact.ArtifactDefinitionContext;
import com.atlassian.bamboo.plan.artifact.ArtifactDefinitionContextImpl;
import com.atlassian.bamboo.security.SecureToken;
import com.atlassian.bamboo.storage.StorageLocationService;
import com.atlassian.spring.container.ContainerManager;

import java.io.File;

public class BambooFileStorageHelper {

    private PlanResultKey resultKey;
    private ArtifactDefinitionContext artifactDefinition;

    public ArtifactDefinitionContext getRiskReportArtifactDefinitionContext(SecureToken secureToken) {
        // The name Oblanix_WAS_Report becomes the last directory of the report path, and the
        // second argument marks the artifact as not shared.
        return new ArtifactDefinitionContextImpl("Oblanix_WAS_Report", false, secureToken);
    }

    public void setResultKey(PlanResultKey resultKey) {
        this.resultKey = resultKey;
    }

    public void setArtifactDefinition(ArtifactDefinitionContext artifactDefinition) {
        this.artifactDefinition = artifactDefinition;
    }

    /**
     * Both setters must be called first. The storage service is fetched from the container on each
     * call instead of being kept in a field.
     */
    public File buildArtifactRootDirectory() {
        StorageLocationService storageLocationService = (StorageLocationService) ContainerManager.getComponent("storageLocationService", StorageLocationService.class);
        return storageLocationService.getArtifactDirectoryBuilder().getPlanOrientedArtifactDirectory(resultKey, artifactDefinition);
    }
}
