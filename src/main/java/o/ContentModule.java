/*
 * Registers the course module's services with ServiceLocator2 and acts as the SeriesNavigator
 * itself, opening ContentActivity for courses, programs, videos and series. start must run before
 * anything looks these services up. It registers one CacheService object under both CacheService
 * and CacheObserverService, so both names share its state. It also adds inline navigators for the
 * group evaluation page, the course detail URL and the downloaded-courses page. openSeries by id
 * loads the series' videos first, then opens the first one.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.api.series.model.SeriesAllVideoVo;
import com.quavivik.ralnotor.content.download.ui.CourseDownloadedActivity;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.evaluate.impl.RatingServiceImpl;
import com.quavivik.ralnotor.evaluate.ui.EvaluateActivity;
import com.quavivik.social.sdk.WeChatBindStandIn;
import com.quavivik.social.sdk.WeChatShareStandIn;

import common.AccountChangeNotifier;
import io.reactivex.functions.Consumer;

/**
 * The course module's start: it offers its navigator (which opens the course page), its download
 * service, cache service and downloads' page, its rating service, the account change notifier of
 * its record pages and the WeChat services the course page uses.
 */
public final class ContentModule implements SeriesNavigator {

    /**
     * The constructor is private, so the only instance is the one start registers as
     * SeriesNavigator.
     */
    private ContentModule() {
    }

    public static void start(Context context) {
        ServiceLocator2.getInstance().register(SeriesNavigator.class, new ContentModule());
        ServiceLocator2.getInstance().register(DownloadService.class, DownloadManager.getInstance());
        ServiceLocator2.getInstance().register(RatingService.class, new RatingServiceImpl());
        ServiceLocator2.getInstance().register(WeChatBindService.class, new WeChatBindStandIn());
        ServiceLocator2.getInstance().register(WeChatShareService.class, new WeChatShareStandIn());
        ServiceLocator2.getInstance().register(AccountChangeNotifier.class, new AccountChangeNotifier());
        // One object sits behind two interfaces, so cache observers and cache users see the same
        // state.
        CacheService cacheService = new CacheService();
        ServiceLocator2.getInstance().register(CacheService.class, cacheService);
        ServiceLocator2.getInstance().register(CacheObserverService.class, cacheService);
        ServiceLocator2.getInstance().register(SubscribeNotifier.class, new SubscribeNotifier());
        ServiceLocator2.getInstance().register(GroupMemberService.class, new GroupMemberService() {
            @Override
            public void openGroup(Context context, long groupId, int businessType, String contentId, boolean visible, int score) {
                // The five arguments become EvaluateActivity extras. No new-task flag is set, so
                // context must be able to start an activity on its own.
                context.startActivity(new android.content.Intent(context, EvaluateActivity.class)
                        .putExtra(EvaluateActivity.KEY_GROUP_ID, groupId).putExtra(EvaluateActivity.KEY_BUSINESS_TYPE, businessType)
                        .putExtra(EvaluateActivity.KEY_CONTENT_ID, contentId).putExtra(EvaluateActivity.KEY_VISIBLE, visible)
                        .putExtra(EvaluateActivity.KEY_RATING_SCORE, score));
            }
        });
        ServiceLocator2.getInstance().register(CourseNavigator.class, new CourseNavigator() {
            @Override
            public void navigate(Context context, long courseId) {
                // The URL is the API base URL followed by the detail path; for example, courseId
                // 42 gives base + "course/detail?courseId=42".
                AppResourceManager.getInstance().openUrl(context, "", ApiFactory.getBaseUrl() + "course/detail?courseId=" + courseId);
            }
        });
        ServiceLocator2.getInstance().register(MyCacheNavigator.class, new MyCacheNavigator() {
            @Override
            public void navigate(Context context, int startType) {
                CourseDownloadedActivity.Companion.start(context, -1, null, false, false);
            }
        });
    }

    @Override
    public void openCourse(Context context, String contentId, int videoStatus) {
        // videoStatus is passed through and the other ContentActivity arguments are fixed.
        // openContentById, openProgram and openVideo all come here with status 0.
        ContentActivity.start(context, contentId, videoStatus, null, -1, null, false);
    }

    @Override
    public void openContentById(Context context, String contentId) {
        openCourse(context, contentId, 0);
    }

    @Override
    public void openProgram(Context context, String programId) {
        openCourse(context, programId, 0);
    }

    /**
     * A null id opens nothing. Otherwise the id is turned into a string and opened with status 0.
     */
    @Override
    public void openVideo(Context context, Long videoId) {
        if (videoId != null) {
            openCourse(context, String.valueOf(videoId), 0);
        }
    }

    @Override
    public void openSeries(Context context, String videoId, String seriesId) {
        ContentActivity.start(context, videoId, 0, seriesId, -1, null, false);
    }

    @Override
    public void openLesson(Context context, String seriesId, String lessonId) {
        // The arguments are swapped into openSeries' order, video id first and series id second,
        // so the lesson id is what opens as the video.
        openSeries(context, lessonId, seriesId);
    }

    @Override
    public void openSeries(final Context context, final long seriesId) {
        // This is asynchronous: nothing opens until the series' videos arrive, and a null or empty
        // list opens nothing. For example, if the first item has video id 7, "7" opens within that
        // series.
        LiveProgramApi.getSeriesAllVideos(seriesId).subscribe(new Consumer<SeriesAllVideoVo>() {
            @Override
            public void accept(SeriesAllVideoVo series) {
                if (series.getItems() != null && !series.getItems().isEmpty()) {
                    openSeries(context, String.valueOf(series.getItems().get(0).getVideoId()), String.valueOf(seriesId));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed lookup is only logged, so the user sees nothing happen.
                Logger3.e("ContentModule", "series " + seriesId + " not found: " + throwable.getMessage());
            }
        });
    }

    @Override
    public void openMoreActions(Context context, String contentId, int type) {
        // contentId and type are appended as query values after the base URL; for example,
        // "program/discussion?videoId=5&type=1".
        UrlRouter.getInstance().open(context, ApiFactory.getBaseUrl() + "program/discussion?videoId=" + contentId + "&type=" + type);
    }
}
