// Stand-in for Bamboo's RuntimeTaskDefinition.
package com.atlassian.bamboo.task.runtime;

public interface RuntimeTaskDefinition {
}
