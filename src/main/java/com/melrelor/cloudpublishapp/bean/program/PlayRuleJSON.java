/*
 * Holds a play window as two time strings, set by the two-argument constructor and read back
 * through getters. getSendTypeStr is a separate lookup that uses neither field.
 */
package com.melrelor.cloudpublishapp.bean.program;

/**
 * When a published programme plays: from starttime to endtime (yyyy-MM-dd HH:mm:ss).
 */
public class PlayRuleJSON {

    private String starttime;
    private String endtime;

    public PlayRuleJSON() {
    }

    public PlayRuleJSON(String starttime, String endtime) {
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    /**
     * Name of a programme play type: "0" loop, "1" insert, "2" timed; other values give "".
     */
    public String getSendTypeStr(String programmePlayType) {
        // Compares the text with equals, so null, " 0" or "3" all give the empty string, while "1"
        // gives the insert text.
        if ("0".equals(programmePlayType)) {
            return "轮播";
        } else if ("1".equals(programmePlayType)) {
            return "插播";
        } else if ("2".equals(programmePlayType)) {
            return "定时播放";
        }
        return "";
    }
}
