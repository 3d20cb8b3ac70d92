package common;

import com.quavivik.ralnotor.business.newwidget.NewWidgetQuizCommitStatVo;
import com.quavivik.ralnotor.business.newwidget.NewWidgetQuizCommitVo;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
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
 * The tool panel's quiz calls: sends the user's answer and asks for the quiz's statistics; the
 * answers reach the panel through the new-widget notifiers.
 */
public class QuizController {
    interface QuizApi {
        @POST("live/quiz/answer")
        Observable<BaseResponseSingleData<NewWidgetQuizCommitVo>> submitAnswer(@Body Map<String, Object> body);

        @GET("live/quiz/stat")
        Observable<BaseResponseSingleData<NewWidgetQuizCommitStatVo>> getQuizStat(@Query("groupId") long groupId);
    }

    private final CompositeDisposable calls = new CompositeDisposable();

    public void submitAnswer(long groupId, int option) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("option", option);
        calls.add(RequestTransformer.wrap(ApiFactory.create(QuizApi.class).submitAnswer(body))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<NewWidgetQuizCommitVo>() {
                    @Override
                    public void accept(NewWidgetQuizCommitVo vo) {
                        ProxyFactory.getInstance().getNewWidgetProxy().getQuizCommitNotifier().notifyObservers(vo);
                    }
                }, failure("submit")));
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
        calls.clear();
    }

    private static Consumer<Throwable> failure(final String call) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                Logger3.e("QuizController", call + " failed: " + error.getMessage());
            }
        };
    }
}
