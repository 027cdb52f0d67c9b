/*
 * Checks that the report tab shows only when the report file exists under
 * bamboo.home/artifacts/<plan key>/build-<five-digit number>/Oblanix_WAS_Report for that result,
 * and that it hides when the context lacks a plan key.
 */
package com.oblanix.bamboo.plugin.was;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OblanixWASReportConditionTest {

    @Rule
    public TemporaryFolder bambooHome = new TemporaryFolder();

    @Test
    public void showsReportOnlyWhenScanFileExistsForThatResult() throws Exception {
        // Sets the JVM-wide bamboo.home property to the temporary folder, before any shouldDisplay
        // call, so the directory lookup resolves inside that folder.
        System.setProperty("bamboo.home", bambooHome.getRoot().getPath());
        OblanixWASReportCondition condition = new OblanixWASReportCondition();
        Map<String, Object> context = new HashMap<>();
        context.put("planKey", "PROJ-PLAN-JOB1");
        context.put("buildNumber", 7);
        assertFalse(condition.shouldDisplay(context));

        // Build number 7 becomes the folder build-00007, matching the zero-padded build-%05d form.
        File reportDir = bambooHome.newFolder("artifacts", "PROJ-PLAN-JOB1", "build-00007", "Oblanix_WAS_Report");
        assertTrue(new File(reportDir, "oblanix_WASScan.json").createNewFile());
        assertTrue(condition.shouldDisplay(context));

        context.remove("planKey");
        assertFalse(condition.shouldDisplay(context));
    }
}
