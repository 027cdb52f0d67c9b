/*
 * Checks that the task data provider hands out a secure token under the key
 * oblanix_task_secure_token. The container's token service must accept it during the build and
 * reject it once processRuntimeTaskData has run for the same result key.
 */
package com.oblanix.bamboo.plugin.was;

import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.security.SecureTokenService;
import com.atlassian.bamboo.task.TaskDefinition;
import com.atlassian.bamboo.task.runtime.RuntimeTaskDefinition;
import com.atlassian.bamboo.v2.build.CommonContext;
import com.atlassian.spring.container.ContainerManager;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OblanixTaskDataProviderTest {

    @Test
    public void tokenIsValidDuringBuildAndRevokedAfter() {
        CommonContext context = () -> PlanKeys.getPlanResultKey("PROJ-PLAN-JOB1", 7);
        OblanixTaskDataProvider provider = new OblanixTaskDataProvider();
        // Unlike the build command in BambooStandIn, this test sets no token service on the
        // provider. Both assertions therefore depend on the provider using the container's
        // secureTokenService component fetched below.
        String token = provider.populateRuntimeTaskData(new TaskDefinition() { }, context).get("oblanix_task_secure_token");
        SecureTokenService tokens = (SecureTokenService) ContainerManager.getComponent("secureTokenService", SecureTokenService.class);
        assertTrue(tokens.isValid(token));

        provider.processRuntimeTaskData(new RuntimeTaskDefinition() { }, context);
        assertFalse(tokens.isValid(token));
    }
}
