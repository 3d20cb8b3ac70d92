package o;

import com.quavivik.ralnotor.comment.remote.model.GroupProgramListResult;

/**
 * A group's programs a page at a time (ArticleService), for relating an assignment to one.
 */
public final class ProgramApi {
    private ProgramApi() {
    }

    public static void getPrograms(String businessType, String groupId, int limit, int offset, ResponseCallback<GroupProgramListResult> callback) {
        ResponseCallback.call(ArticleApi.service().getPrograms(businessType, groupId, limit, offset), callback);
    }
}
