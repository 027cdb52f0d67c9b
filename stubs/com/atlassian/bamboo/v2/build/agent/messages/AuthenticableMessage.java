// Stand-in for Bamboo's AuthenticableMessage.
package com.atlassian.bamboo.v2.build.agent.messages;

import com.atlassian.bamboo.plan.PlanResultKey;

public interface AuthenticableMessage {
    final class Identification {
        private final PlanResultKey resultKey;

        private Identification(PlanResultKey resultKey) {
            this.resultKey = resultKey;
        }

        public static Identification forResultKey(PlanResultKey resultKey) {
            return new Identification(resultKey);
        }

        public PlanResultKey getResultKey() {
            return resultKey;
        }
    }
}
