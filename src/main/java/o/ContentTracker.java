/*
 * Sends the course page's analytics events. Each track method takes the EventTracker2 singleton,
 * starts an event by its fixed name, adds its key–value pairs and sends it. The two label helpers
 * turn a charge flag and a live status code into the strings passed as the charge and status
 * values.
 */
package o;

import android.content.Context;

/**
 * The course page's tracking events.
 */
public final class ContentTracker {
    /**
     * Static helpers only; never instantiated.
     */
    private ContentTracker() {
    }

    public static String chargeLabel(boolean charge) {
        return charge ? "charge" : "free";
    }

    /**
     * 0 gives "announce" and 10 gives "live"; any other code, such as 20 or -1, falls through to
     * "review".
     */
    public static String liveStatusLabel(int liveStatus) {
        return liveStatus == 0 ? "announce" : liveStatus == 10 ? "live" : "review";
    }

    /**
     * status is expected to be a liveStatusLabel string; the event's keys are lower-case with no
     * separators, e.g. userid and programid.
     */
    public static void trackProgramView(Context context, String status, long userId, String programId) {
        EventTracker2.getInstance().event(context, "program_detail_view").put("status", status)
                .put("userid", userId).put("programid", programId).send();
    }

    public static void trackShareClick(Context context, String status) {
        EventTracker2.getInstance().event(context, "program_detail_share").put("status", status).send();
    }

    public static void trackMoreClick(Context context, String programId) {
        EventTracker2.getInstance().event(context, "program_detail_more").put("programid", programId).send();
    }

    /**
     * groupId is an int here, although the other events take a long group id.
     */
    public static void trackUploadReview(Context context, String programId, int groupId, long userId) {
        EventTracker2.getInstance().event(context, "program_upload_review").put("programid", programId)
                .put("groupid", groupId).put("userid", userId).send();
    }

    public static void trackEvaluateShow(Context context, String programId, long seriesId, long groupId) {
        EventTracker2.getInstance().event(context, "program_evaluate_show").put("programid", programId)
                .put("seriesid", seriesId).put("groupid", groupId).send();
    }

    /**
     * charge and status take the strings from chargeLabel and liveStatusLabel.
     */
    public static void trackEvaluation(Context context, String programId, String teacherId, String charge, String status) {
        EventTracker2.getInstance().event(context, "program_evaluation").put("programid", programId)
                .put("teacherid", teacherId).put("charge", charge).put("status", status).send();
    }

    public static void trackEvaluateDialogClosed(Context context) {
        EventTracker2.getInstance().event(context, "program_evaluate_close").send();
    }

    /**
     * type, foreground and download are sent as given, with no mapping in this class.
     */
    public static void trackNextPlay(Context context, String programId, long groupId, long seriesId, String type,
                                     String foreground, String download) {
        EventTracker2.getInstance().event(context, "program_next_play").put("programid", programId)
                .put("groupid", groupId).put("seriesid", seriesId).put("type", type)
                .put("foreground", foreground).put("download", download).send();
    }
}
