// Stand-in for the Bamboo server that loads this plug-in; artifacts lie under ${bamboo.home}/artifacts.
//   serve PORT | build RESULTKEY | report PLANKEY BUILDNUMBER
package standin;

import com.atlassian.bamboo.plan.PlanKeys;
import com.atlassian.bamboo.plan.PlanResultKey;
import com.atlassian.bamboo.security.SecureTokenService;
import com.atlassian.bamboo.task.TaskDefinition;
import com.atlassian.bamboo.task.runtime.RuntimeTaskDefinition;
import com.atlassian.bamboo.v2.build.CommonContext;
import com.atlassian.plugin.web.Condition;
import com.atlassian.spring.container.ContainerManager;
import com.oblanix.bamboo.plugin.was.OblanixTaskDataProvider;
import com.oblanix.bamboo.plugin.was.OblanixWASReportCondition;
import com.oblanix.bamboo.plugin.was.ViewBuildOblanixWASReport;
import com.oblanix.bamboo.plugin.was.restresource.OblanixRestResource;
import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.ClassNamesResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.jersey.api.json.JSONConfiguration;

import java.util.HashMap;
import java.util.Map;

public class BambooStandIn {

    public static void main(String[] args) throws Exception {
        if (args[0].equals("serve")) {
            // The plug-in's rest module: path "oblanix", version "1.0".
            ResourceConfig config = new ClassNamesResourceConfig(OblanixRestResource.class);
            config.getFeatures().put(JSONConfiguration.FEATURE_POJO_MAPPING, true);
            config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
            HttpServerFactory.create("http://localhost:" + args[1] + "/rest/oblanix/1.0/", config).start();
        } else if (args[0].equals("build")) {
            int dash = args[1].lastIndexOf('-');
            PlanResultKey resultKey = PlanKeys.getPlanResultKey(args[1].substring(0, dash), Integer.parseInt(args[1].substring(dash + 1)));
            CommonContext context = () -> resultKey;
            SecureTokenService tokens = (SecureTokenService) ContainerManager.getComponent("secureTokenService", SecureTokenService.class);
            OblanixTaskDataProvider provider = new OblanixTaskDataProvider();
            provider.setSecureTokenService(tokens);
            RuntimeTaskDefinition task = new RuntimeTaskDefinition() { };
            Map<String, String> data = provider.populateRuntimeTaskData(new TaskDefinition() { }, context);
            String token = data.get("oblanix_task_secure_token");
            System.out.println("Runtime task data: " + data + ", token valid: " + tokens.isValid(token));
            provider.createRuntimeTaskData(task, context);
            provider.processRuntimeTaskData(task, context);
            System.out.println("After the build, token valid: " + tokens.isValid(token));
        } else if (args[0].equals("report")) {
            Map<String, Object> context = new HashMap<>();
            context.put("planKey", args[1]);
            context.put("buildNumber", Integer.valueOf(args[2]));
            Condition condition = new OblanixWASReportCondition();
            condition.init(new HashMap<>());
            boolean shows = condition.shouldDisplay(context);
            System.out.println("Report tab shows: " + shows);
            if (shows) {
                ViewBuildOblanixWASReport action = new ViewBuildOblanixWASReport();
                action.setBuildKey(args[1]);
                action.setBuildNumber(Integer.valueOf(args[2]));
                System.out.println(action.getReportJson());
            }
        }
    }
}
