// Stand-in for Bamboo's ArtifactDirectoryBuilder: <root>/<plan key>/build-<00007>/<artifact name>.
package com.atlassian.bamboo.storage;

import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.plan.artifact.ArtifactDefinitionContext;

import java.io.File;

public class ArtifactDirectoryBuilder {
    private final File root;

    ArtifactDirectoryBuilder(String bambooHome) {
        this.root = new File(bambooHome, "artifacts");
    }

    public File getPlanOrientedArtifactDirectory(PlanResultKey resultKey, ArtifactDefinitionContext artifact) {
        File build = new File(new File(root, resultKey.getPlanKey()), String.format("build-%05d", resultKey.getBuildNumber()));
        return new File(build, artifact.getName());
    }
}
