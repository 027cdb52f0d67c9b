// Stand-in for Bamboo's build result page action; Bamboo sets its fields from the page's address.
package com.atlassian.bamboo.build;

public class ViewBuildResults {
    private String buildKey;
    private Integer buildNumber;

    public String getBuildKey() {
        return buildKey;
    }

    public void setBuildKey(String buildKey) {
        this.buildKey = buildKey;
    }

    public Integer getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(Integer buildNumber) {
        this.buildNumber = buildNumber;
    }
}
