/*
 * Makes the live tool panel's quiz requests through a Retrofit interface. Each reply's payload
 * goes to the matching new-widget notifier on the main thread. Every subscription goes into one
 * CompositeDisposable, so release drops any reply still pending. A failed request is only logged.
 * submitAnswer and requestQuizStart add the signed-in user's id from AccountSdk; requestQuizStat
 * needs only the group.
 */
package common;

import com.quavivik.ralnotor.bridge.service.group.live.vo.QuizInfoVo;
import com.quavivik.ralnotor.business.newwidget.NewWidgetAnswerSheetStartVo;
import com.quavivik.ralnotor.business.newwidget.NewWidgetQuizCommitStatVo;
import com.quavivik.ralnotor.business.newwidget.NewWidgetQuizCommitVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import o.AccountSdk;
import o.ApiFactory;
import o.Logger3;
import o.ProxyFactory;
import o.RequestTransformer;
import o.RxSchedulers;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The tool panel's quiz calls: asks for a started quiz, sends the user's answer and asks for the
 * quiz's statistics; the answers reach the panel through the new-widget notifiers.
 */
public class QuizController {
    interface QuizApi {
        @POST("live/quiz/answer")
        Observable<BaseResponseSingleData<NewWidgetQuizCommitVo>> submitAnswer(@Body Map<String, Object> body);

        @GET("live/quiz/info")
        Observable<BaseResponseSingleData<QuizInfoVo>> getQuizInfo(@Query("groupId") long groupId, @Query("userId") long userId);

        @GET("live/quiz/stat")
        Observable<BaseResponseSingleData<NewWidgetQuizCommitStatVo>> getQuizStat(@Query("groupId") long groupId);
    }

    private final CompositeDisposable calls = new CompositeDisposable();

    public void submitAnswer(long groupId, int option) {
        // The body is a map of the group id, the signed-in user's id and the chosen option value.
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("userId", AccountSdk.getInstance().getUserId());
        body.put("option", option);
        // observeOn moves delivery to the main thread, so the notifiers' observers run there.
        calls.add(RequestTransformer.wrap(ApiFactory.create(QuizApi.class).submitAnswer(body))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<NewWidgetQuizCommitVo>() {
                    @Override
                    public void accept(NewWidgetQuizCommitVo vo) {
                        ProxyFactory.getInstance().getNewWidgetProxy().getQuizCommitNotifier().notifyObservers(vo);
                    }
                }, failure("submit")));
    }

    /** The quiz the teacher started in the group, with the user's answer, for the panel. */
    public void requestQuizStart(final long groupId) {
        // Sends the user's id so that the reply carries that user's chosen option.
        calls.add(RequestTransformer.wrap(ApiFactory.create(QuizApi.class).getQuizInfo(groupId, AccountSdk.getInstance().getUserId()))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<QuizInfoVo>() {
                    @Override
                    public void accept(QuizInfoVo info) {
                        // Copies the quiz fields one by one into the start event. The group id
                        // comes from the request argument, not the reply.
                        NewWidgetAnswerSheetStartVo vo = new NewWidgetAnswerSheetStartVo();
                        vo.setGroup_id(groupId);
                        vo.setQuiz_type(info.getQuiz_type());
                        vo.setQuiz_subtype(info.getQuiz_subtype());
                        vo.setOption_num(info.getOption_num());
                        vo.setRight_option(info.getRight_option());
                        vo.setQuiz_status(info.getQuiz_status());
                        vo.setMine_selected_option(info.getMine_selected_option());
                        ProxyFactory.getInstance().getNewWidgetProxy().getQuizStartNotifier().notifyObservers(vo);
                    }
                }, failure("quiz")));
    }

    public void requestQuizStat(long groupId) {
        calls.add(RequestTransformer.wrap(ApiFactory.create(QuizApi.class).getQuizStat(groupId))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<NewWidgetQuizCommitStatVo>() {
                    @Override
                    public void accept(NewWidgetQuizCommitStatVo vo) {
                        ProxyFactory.getInstance().getNewWidgetProxy().getQuizStatNotifier().notifyObservers(vo);
                    }
                }, failure("stat")));
    }

    public void release() {
        // clear, unlike dispose, leaves the container usable, so requests can be made again after
        // release.
        calls.clear();
    }

    /**
     * Builds the error consumer for one call, tagged with the call's name so the log shows which
     * request failed. Without an error consumer, RxJava would send the failure to its global error
     * handler.
     */
    private static Consumer<Throwable> failure(final String call) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                Logger3.e("QuizController", call + " failed: " + error.getMessage());
            }
        };
    }
}
