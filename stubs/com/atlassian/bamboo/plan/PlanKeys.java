// Stand-in for Bamboo's PlanKeys.
package com.atlassian.bamboo.plan;

public class PlanKeys {
    public static PlanResultKey getPlanResultKey(String planKey, int buildNumber) {
        if (planKey == null || !planKey.matches("[A-Z][A-Z0-9]*-[A-Z][A-Z0-9]*(-[A-Z][A-Z0-9]*)?") || buildNumber < 1) {
            throw new IllegalArgumentException("Not a build result: " + planKey + "-" + buildNumber);
        }
        return new PlanResultKey(planKey, buildNumber);
    }
}
