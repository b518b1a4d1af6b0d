// Stand-in for ARCore's com.google.ar.core.Config, written for this project (ARCore is not served
// by any reachable registry).
package com.google.ar.core;

/**
 * Session settings. The stand-in keeps the plane finding mode but reports planes in any mode.
 */
public class Config {
    /**
     * ARCore also has VERTICAL and HORIZONTAL_AND_VERTICAL.
     */
    public enum PlaneFindingMode {
        DISABLED,
        HORIZONTAL
    }

    private PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;

    public PlaneFindingMode getPlaneFindingMode() {
        return planeFindingMode;
    }

    public Config setPlaneFindingMode(PlaneFindingMode planeFindingMode) {
        this.planeFindingMode = planeFindingMode;
        return this;
    }
}
