/*
 * Decides whether the build's WAS report is shown by checking for the scan's JSON artifact on
 * disk. shouldDisplay builds a plan result key from the context's planKey and buildNumber and
 * feeds it to BambooFileStorageHelper to locate the risk report artifact's root directory. It
 * answers true only if oblanix_WASScan.json exists there.
 */
package com.oblanix.bamboo.plugin.was;

import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.plan.artifact.ArtifactDefinitionContext;
import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.oblanix.bamboo.plugin.was.util.BambooFileStorageHelper;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

public class OblanixWASReportCondition implements Condition
{
    /** Build number field */
    public static final String KEY_BUILD_NUMBER = "buildNumber";
    /** Plan key field */
    public static final String KEY_PLAN_KEY = "planKey";
    private final static Logger logger = Logger.getLogger(ViewBuildOblanixWASReport.class.getName());
    public void init(Map<String, String> params) throws PluginParseException {}


    public boolean shouldDisplay(Map<String, Object> context) {
        String planKey = "";
        // A missing plan key or build number leaves these defaults ("" and -1), and the resulting
        // key is still used for the lookup.
        int buildNumber = -1;
        String fileName = null;
        try {
            if (context.containsKey(KEY_PLAN_KEY)){
                planKey = context.get(KEY_PLAN_KEY).toString();
            }
            if (context.containsKey(KEY_BUILD_NUMBER)){
                // A non-numeric value throws NumberFormatException here, which the catch below
                // turns into false.
                buildNumber = Integer.valueOf(context.get(KEY_BUILD_NUMBER).toString());
            }
            PlanResultKey resultKey = PlanKeys.getPlanResultKey(planKey, buildNumber);
            BambooFileStorageHelper artifactStorageHelper = new BambooFileStorageHelper();
            ArtifactDefinitionContext riskArtifactDefinitionContext = artifactStorageHelper.getRiskReportArtifactDefinitionContext(null);
            // The result key and artifact definition must both be set before
            // buildArtifactRootDirectory derives the path from them.
            artifactStorageHelper.setResultKey(resultKey);
            artifactStorageHelper.setArtifactDefinition(riskArtifactDefinitionContext);
            File workingDir=  artifactStorageHelper.buildArtifactRootDirectory();
            // Example: an artifact root of /data/PROJ-PLAN-7 gives
            // /data/PROJ-PLAN-7/oblanix_WASScan.json.
            fileName = workingDir.getAbsolutePath() + File.separator + "oblanix_WASScan.json";
            File artifactFile = new File(fileName);
            if(artifactFile.exists()){
                return true;
            }else{
                logger.info("Error: Artifact file name: "+ fileName +" Not Found");
                return false;
            }
        }catch (Throwable t){
            logger.info("Error: Artifact file name: "+ fileName +" Not Found");
            return false;
        }

    }
}
