// Stand-in for Bamboo's TaskDefinition.
package com.atlassian.bamboo.task;

public interface TaskDefinition {
}
