/*
 * Gathers journal rows read from the database into one upload payload whose four lists Gson
 * serializes under eventInfo, clientData, activityInfo and errorInfo, alongside the common fields
 * inherited from BICommonData. Callers feed rows one at a time through addLog, which turns each
 * row's action type into a log kind and parses the row's JSON content into the matching record
 * type.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.db.BIJournalDBData;

import java.util.ArrayList;
import java.util.List;

import common.JsonHelper;

public class BIBatchUploadData extends BICommonData
{
    @SerializedName("eventInfo")
    private List<BIEventData> mBIEventDataList = new ArrayList<BIEventData>();

    @SerializedName("clientData")
    private List<BIClientData> mBIClientDataList = new ArrayList<BIClientData>();

    /**
     * Filled only through addLog here; this class has no getter or setter for it.
     */
    @SerializedName("activityInfo")
    private List<BIActivityLogData> mBIActivityLogDataList = new ArrayList<BIActivityLogData>();

    @SerializedName("errorInfo")
    private List<BIErrorLogData> mBIErrorLogDataList = new ArrayList<BIErrorLogData>();

    public List<BIEventData> getBIEventDataList()
    {
        return mBIEventDataList;
    }

    public void setBIEventDataList(List<BIEventData> mBIEventDataList)
    {
        this.mBIEventDataList = mBIEventDataList;
    }

    public List<BIClientData> getBIClientDataList()
    {
        return mBIClientDataList;
    }

    public void setBIClientDataList(List<BIClientData> mBIClientDataList)
    {
        this.mBIClientDataList = mBIClientDataList;
    }

    /**
     * A row whose type matches none of the four cases is skipped, since the switch has no default.
     * For example, an EVENT row's content becomes one BIEventData appended to eventInfo.
     */
    public void addLog(BIJournalDBData dbData)
    {
        BILogType type = BILogType.to(dbData.getActionType());
        switch (type)
        {
            case EVENT:
                mBIEventDataList.add(JsonHelper.fromJson(dbData.getContent(), BIEventData.class));
                break;
            case ACTIVITY:
                mBIActivityLogDataList.add(JsonHelper.fromJson(dbData.getContent(), BIActivityLogData.class));
                break;
            case ERROR:
                mBIErrorLogDataList.add(JsonHelper.fromJson(dbData.getContent(), BIErrorLogData.class));
                break;
            case CLIENT:
                mBIClientDataList.add(JsonHelper.fromJson(dbData.getContent(), BIClientData.class));
                break;
        }
    }
}
