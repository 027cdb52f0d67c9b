/*
 * Loads the scan report for the build result named by the page's build key and number. It resolves
 * that result's artifact directory for the report artifact and returns the report file there,
 * decoded as UTF-8.
 */
package com.oblanix.bamboo.plugin.was;

import com.atlassian.bamboo.build.ViewBuildResults;
import com.atlassian.bamboo.plan.PlanKeys;
import com.oblanix.bamboo.plugin.was.util.BambooFileStorageHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The scan report tab of a build result, shown where OblanixWASReportCondition finds the report. */
public class ViewBuildOblanixWASReport extends ViewBuildResults {

    /**
     * Throws IOException when the report file is absent. The file name must be the one the display
     * condition checks (see OblanixWASReportConditionTest), or the tab would show and this read
     * fail.
     */
    public String getReportJson() throws IOException {
        BambooFileStorageHelper artifactStorageHelper = new BambooFileStorageHelper();
        // getBuildNumber is an Integer unboxed here, so a page without a build number fails before
        // any file is touched.
        artifactStorageHelper.setResultKey(PlanKeys.getPlanResultKey(getBuildKey(), getBuildNumber()));
        artifactStorageHelper.setArtifactDefinition(artifactStorageHelper.getRiskReportArtifactDefinitionContext(null));
        File report = new File(artifactStorageHelper.buildArtifactRootDirectory(), "oblanix_WASScan.json");
        return new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
    }
}
