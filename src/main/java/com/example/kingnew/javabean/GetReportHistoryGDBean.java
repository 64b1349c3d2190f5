/*
 * Read-only holder of one past report: its store, the period it covered, when it was made and its
 * record count. The three times are seconds, so multiply by 1000L before new Date(...); for
 * example, 60 becomes 60000 ms.
 */
package com.example.kingnew.javabean;

/**
 * One past report. The dates are in seconds.
 */
public class GetReportHistoryGDBean {
    private String storeName;
    private long reportStartDate;
    private long reportEndDate;
    private long reportDate;
    private int reportDataNum;

    public String getStoreName() {
        return storeName;
    }

    public long getReportStartDate() {
        return reportStartDate;
    }

    public long getReportEndDate() {
        return reportEndDate;
    }

    public long getReportDate() {
        return reportDate;
    }

    public int getReportDataNum() {
        return reportDataNum;
    }
}
