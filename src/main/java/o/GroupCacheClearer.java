package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The group module's cached data of the signed-in user: the teachers the user follows. Reads
 * block (call them off the main thread); a failed read gives the list last loaded, or null.
 */
public final class GroupCacheClearer {
    private static final GroupCacheClearer INSTANCE = new GroupCacheClearer();
    private final Map<Long, List<Teacher>> followedTeachers = new HashMap<>();

    public static GroupCacheClearer getInstance() {
        return INSTANCE;
    }

    public static class Teacher {
        private long userId;
        private String userName;
    }

    /** Forgets what is kept locally of a group that is gone. */
    public void clearGroup(long groupId) {
        ProxyFactory.getInstance().getGroupProxy().removeLocalGroup(groupId);
    }

    public List<Teacher> getFollowedTeachers() {
        long userId = AccountSdk.getInstance().getUserId();
        try {
            Response<BaseResponseSingleData<List<Teacher>>> response =
                    ApiFactory.create(UserService.class).getFollowedTeachers(userId).execute();
            BaseResponseSingleData<List<Teacher>> body = response.body();
            if (response.isSuccessful() && body != null && body.isSuccess() && body.getData() != null) {
                synchronized (followedTeachers) {
                    followedTeachers.put(userId, body.getData());
                }
            }
        } catch (IOException e) {
            Logger3.e("GroupCacheClearer", "followed teachers: " + e.getMessage());
        }
        synchronized (followedTeachers) {
            return followedTeachers.get(userId);
        }
    }
}
