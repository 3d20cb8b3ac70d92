package o;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The app server's own state: whether it is under maintenance.
 */
public interface AppStatusService {
    @GET("app/status")
    Observable<BaseResponseSingleData<AppStatus>> getStatus();

    class AppStatus {
        public boolean maintaining;
    }
}
