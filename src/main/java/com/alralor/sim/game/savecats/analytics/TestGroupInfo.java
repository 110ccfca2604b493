package com.alralor.sim.game.savecats.analytics;

/**
 * Holds one test's group name and real-time flag for AnalyticsHelper.
 */
public class TestGroupInfo
{
    // 分组，分析用
    public String group;

    // 是否实时上报
    public int realTime;
}
