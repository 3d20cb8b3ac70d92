/*
 * Fetches the report reasons from the server when load is called and keeps them as a JSON string.
 * getInstance returns the instance ContextHolder.scoped supplies for this class, load subscribes
 * to the request and stores the result, and reads go through the synchronized getter, which gives
 * null until a request has succeeded.
 */
package o;

import com.google.gson.Gson;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;

import io.reactivex.functions.Consumer;

/**
 * Configuration the app fetches from its server once it starts: the reasons a user can be reported
 * for (a ReportTypeVo as JSON).
 */
public final class AppSession {
    private String reportTypeConfig;

    public static AppSession getInstance() {
        return ContextHolder.scoped(AppSession.class, AppSession::new);
    }

    public void load() {
        RequestTransformer.wrap(ApiFactory.create(PersonService.class).getReportTypes())
                .subscribe(new Consumer<ReportTypeVo>() {
                    @Override
                    public void accept(ReportTypeVo types) {
                        // The response is turned back into JSON with a new Gson, so readers get a
                        // string rather than the ReportTypeVo.
                        setReportTypeConfig(new Gson().toJson(types));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // A failed request is only logged, and the stored config keeps its earlier
                        // value.
                        Logger3.e("AppSession", "report types: " + error.getMessage());
                    }
                });
    }

    public synchronized String getReportTypeConfig() {
        return reportTypeConfig;
    }

    synchronized void setReportTypeConfig(String config) {
        reportTypeConfig = config;
    }
}
