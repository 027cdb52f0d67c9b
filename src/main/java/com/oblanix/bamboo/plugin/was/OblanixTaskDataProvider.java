/*
 * Issues a per-build secure token on the server and revokes it later. populateRuntimeTaskData
 * fetches the SecureTokenService bean from the Spring container, generates a token bound to the
 * context's result key and returns it under oblanix_task_secure_token. Both processRuntimeTaskData
 * overloads invalidate tokens for that same result key. They share the tokenService field with the
 * setter and the lookup, so invalidation needs one of those to have run first.
 * createRuntimeTaskData contributes nothing.
 */
package com.oblanix.bamboo.plugin.was;

import com.atlassian.bamboo.security.SecureToken;
import com.atlassian.bamboo.security.SecureTokenService;
import com.atlassian.bamboo.serialization.WhitelistedSerializable;
import com.atlassian.bamboo.task.RuntimeTaskDataProvider;
import com.atlassian.bamboo.task.TaskDefinition;
import com.atlassian.bamboo.task.runtime.RuntimeTaskDefinition;
import com.atlassian.bamboo.v2.build.CommonContext;
import com.atlassian.bamboo.v2.build.agent.messages.AuthenticableMessage;
import com.atlassian.spring.container.ContainerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class OblanixTaskDataProvider implements RuntimeTaskDataProvider {

    //SecureTokenService is spring bean
    private SecureTokenService tokenService;

    private static final Logger logger = Logger.getLogger(OblanixTaskDataProvider.class.getName());

    public Map<String, String> populateRuntimeTaskData(TaskDefinition taskDef, CommonContext context) {
        Map<String, String> map = new HashMap<String, String>();
        // The lookup runs on every call and overwrites any service injected through the setter, so
        // later invalidation uses this bean.
        tokenService = (SecureTokenService) ContainerManager.getComponent("secureTokenService", SecureTokenService.class);
        SecureToken secureToken = tokenService.generate(AuthenticableMessage.Identification.forResultKey(context.getResultKey()));
        map.put("oblanix_task_secure_token", secureToken.getToken());
        logger.info("populateRuntimeTaskData running on server....");
        return map;
    }

    public void processRuntimeTaskData(TaskDefinition taskDef, CommonContext context) {
        tokenService.invalidate(context.getResultKey());
    }

    public void setSecureTokenService(SecureTokenService secureTokenService) {
        this.tokenService = secureTokenService;
    }

    public void processRuntimeTaskData(RuntimeTaskDefinition taskDefinition, CommonContext context) {
        tokenService.invalidate(context.getResultKey());
    }

    public Map<String, WhitelistedSerializable> createRuntimeTaskData(RuntimeTaskDefinition taskDefinition, CommonContext context) {
        return new HashMap<String, WhitelistedSerializable>();
    }
}
