// Stand-in for Bamboo's CommonContext.
package com.atlassian.bamboo.v2.build;

import com.atlassian.bamboo.plan.PlanResultKey;

public interface CommonContext {
    PlanResultKey getResultKey();
}
