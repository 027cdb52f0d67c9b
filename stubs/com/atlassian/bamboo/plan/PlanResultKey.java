// Stand-in for Bamboo's PlanResultKey.
package com.atlassian.bamboo.plan;

public final class PlanResultKey {
    private final String planKey;
    private final int buildNumber;

    PlanResultKey(String planKey, int buildNumber) {
        this.planKey = planKey;
        this.buildNumber = buildNumber;
    }

    public String getPlanKey() {
        return planKey;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlanResultKey && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return planKey + "-" + buildNumber;
    }
}
