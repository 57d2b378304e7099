/*
 * Immutable value holding one inning's number with its home and away runs, kept as strings; only
 * the constructor sets the fields.
 */
package com.fennoro.pbdom.josemarq;

public class InningData {

    private int inningNum;
    private String homeRuns;
    private String awayRuns;

    public InningData(int inningNum, String homeRuns, String awayRuns) {
        this.inningNum = inningNum;
        this.homeRuns = homeRuns;
        this.awayRuns = awayRuns;
    }

    public int getInningNum() {
        return inningNum;
    }

    public String getHomeRuns() {

        return homeRuns;
    }

    public String getAwayRuns() {

        return awayRuns;
    }
}
