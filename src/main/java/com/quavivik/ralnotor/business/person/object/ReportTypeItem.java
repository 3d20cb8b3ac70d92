package com.quavivik.ralnotor.business.person.object;

/**
 * A reason a user can be reported for.
 */
public class ReportTypeItem {
    private int reportType;
    private String name;

    public int getReportType() {
        return reportType;
    }

    public String getName() {
        return name;
    }
}
