// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.DrivingRoutePlanOption.
package com.baidu.mapapi.search.route;

/**
 * Carries only a start and an end, with no waypoints or driving policy, unlike the SDK's option.
 */
public class DrivingRoutePlanOption {
    public PlanNode mFrom;
    public PlanNode mTo;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.mFrom = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.mTo = to;
        return this;
    }
}
