package o;

import com.quavivik.ralnotor.business.newwidget.NewWidgetQuizCommitStatVo;
import com.quavivik.ralnotor.business.newwidget.NewWidgetQuizCommitVo;
import com.quavivik.ralnotor.business.newwidget.NewWidgetTimerStartVo;
import com.ralnotor.module.NewwidgetCoreModuleObserver;
import com.ralnotor.module.newwidget.GroupNewWidgetQuizSelectedStatItem;
import com.ralnotor.module.newwidget.GroupNewWidgetUserInfo;

import java.util.ArrayList;

import common.QuizController;

/**
 * The app's ear on the core's new-widget module: the teacher's timer and quiz reach the live
 * tools through the new-widget notifiers (ProxyFactory.getNewWidgetProxy), by group (the
 * channel). A started quiz's options come from the server. GroupModule adds it.
 */
public class NewWidgetCoreObserver extends NewwidgetCoreModuleObserver {
    private final QuizController quizController = new QuizController();

    private static NewWidgetProxy proxy() {
        return ProxyFactory.getInstance().getNewWidgetProxy();
    }

    @Override
    public void onNewWidgetTimerStart(long time_stamp, int usage_time, int countdown_time, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id) {
        NewWidgetTimerStartVo vo = new NewWidgetTimerStartVo();
        vo.setGroup_id(channel_id);
        vo.setStart_time((int) time_stamp);
        vo.setSeconds(usage_time);
        vo.setSecondsUntilFinish(countdown_time);
        proxy().getTimerStartNotifier().notifyObservers(vo);
    }

    @Override
    public void onNewWidgetTimerStop(long time_stamp, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id) {
        proxy().getTimerEndNotifier().notifyObservers((long) channel_id);
    }

    @Override
    public void onNewWidgetTimerClose(long time_stamp, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id) {
        proxy().getTimerEndNotifier().notifyObservers((long) channel_id);
    }

    /**
     * A started quiz's options are asked for only while a panel listens, as a started timer reaches
     * only those that do: asked while none did (the prepare screen's open), the answer would reach
     * the room besides the quiz the core tells it on its own open, and the sheet would count twice.
     */
    @Override
    public void onNewWidgetQuizStart(long time_stamp, int usage_time, int countdown_time, int answer_mode, int status, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id) {
        if (proxy().getQuizStartNotifier().countObservers() > 0) {
            quizController.requestQuizStart(channel_id);
        }
    }

    /** The user's own answer (given on this or another phone). */
    @Override
    public void onNewWidgetQuizCommit(long time_stamp, int answer_id, int is_right, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id) {
        for (GroupNewWidgetUserInfo user : userlist == null ? new ArrayList<GroupNewWidgetUserInfo>() : userlist) {
            if (user != null && user.getUserId() == AccountSdk.getInstance().getUserId()) {
                NewWidgetQuizCommitVo vo = new NewWidgetQuizCommitVo();
                vo.setGroup_id(channel_id);
                vo.setSelected_option(answer_id);
                proxy().getQuizCommitNotifier().notifyObservers(vo);
                return;
            }
        }
    }

    @Override
    public void onNewWidgetQuizStop(long time_stamp, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id) {
        proxy().getQuizEndNotifier().notifyObservers((long) channel_id);
    }

    @Override
    public void onNewWidgetQuizClose(long time_stamp, ArrayList<GroupNewWidgetUserInfo> userlist, int channel_id) {
        proxy().getQuizCloseNotifier().notifyObservers((long) channel_id);
    }

    /** is_right of count users answered right. */
    @Override
    public void onNewWidgetQuizCommitStat(int is_right, int count, ArrayList<GroupNewWidgetQuizSelectedStatItem> stat_items, int channel_id) {
        NewWidgetQuizCommitStatVo vo = new NewWidgetQuizCommitStatVo();
        vo.setGroup_id(channel_id);
        vo.setRight_num(is_right);
        vo.setTotal_num(count);
        proxy().getQuizStatNotifier().notifyObservers(vo);
    }
}
