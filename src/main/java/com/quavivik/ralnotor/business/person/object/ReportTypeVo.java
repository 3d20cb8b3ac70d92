package com.quavivik.ralnotor.business.person.object;

/**
 * The reasons a user can be reported for, as the server configures them.
 */
public class ReportTypeVo {
    private java.util.List<ReportTypeItem> chineseReportTypeList;

    public java.util.List<ReportTypeItem> getChineseReportTypeList() {
        return chineseReportTypeList;
    }
}
