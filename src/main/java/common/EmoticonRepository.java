/*
 * Keeps the signed-in user's favourite emoticons in one list that the server's answers refill.
 * refresh and addFavorite each send a request for the current user's id and switch to the main
 * thread. On success they pass the returned list to replace, which refills the list and then runs
 * every registered listener. addFavorite also reports a status to its callback, and isFavorite
 * checks whatever the list holds at that moment.
 */
package common;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import o.AccountSdk;
import o.ApiFactory;
import o.Logger3;
import o.RequestTransformer;
import o.RxSchedulers;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in user's favourite emoticons, kept by the app's server. favorites() is one live list
 * that each answer refills in place; listeners hear of every change on the main thread.
 */
public class EmoticonRepository {
    public static final EmoticonRepository instance = new EmoticonRepository();
    /** The result code of a favourite that could not be sent to the server. */
    private static final int CODE_FAILED = -1;

    /**
     * Copy-on-write lets callers iterate the list from favorites() while replace clears and
     * refills it; each iterator keeps the snapshot it started from.
     */
    private final List<Emoticon> favorites = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lets a listener add or remove listeners while replace runs them, because the
     * loop walks its own snapshot.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    /** Told of an added favourite with the server's status (0 for success). */
    public interface FavoriteCallback {
        void onResult(int code);
    }

    interface Api {
        @GET("emoticon/favorites")
        Observable<BaseResponseSingleData<List<Emoticon>>> favorites(@Query("userId") long userId);

        @POST("emoticon/favorites/add")
        Observable<BaseResponseSingleData<List<Emoticon>>> add(@Query("userId") long userId, @Body Emoticon emoticon);
    }

    /**
     * Hands out the live list rather than a copy, so holders see later refills; EmoticonCache
     * searches it on each lookup.
     */
    public List<Emoticon> favorites() {
        return favorites;
    }

    /**
     * Matches by key only: a favourite with a null key never matches, and an empty list gives
     * false.
     */
    public boolean isFavorite(Emoticon emoticon) {
        for (Emoticon favorite : favorites) {
            if (favorite.getKey() != null && favorite.getKey().equals(emoticon.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listeners aren't deduplicated, so one added twice runs twice per refill, and each
     * removeListener call drops one occurrence.
     */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** Loads the favourites again from the server. */
    public void refresh() {
        // The user id is read when each request is built, so a refresh after switching accounts
        // loads the new account's list; an error only logs and leaves the list as it was.
        RequestTransformer.wrap(api().favorites(AccountSdk.getInstance().getUserId()))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<List<Emoticon>>() {
                    @Override
                    public void accept(List<Emoticon> list) {
                        replace(list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger3.e("EmoticonRepository", "favorites: " + throwable.getMessage());
                    }
                });
    }

    public void addFavorite(Emoticon emoticon, final FavoriteCallback callback) {
        RequestTransformer.wrap(api().add(AccountSdk.getInstance().getUserId(), emoticon))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<List<Emoticon>>() {
                    @Override
                    public void accept(List<Emoticon> list) {
                        replace(list);
                        // Sent after replace has run the listeners, so the callback sees the new
                        // list.
                        callback.onResult(BaseResponseSingleData.STATUS_OK);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An ApiException carries the server's status; any other error, such as a
                        // network failure, reports CODE_FAILED (-1).
                        callback.onResult(throwable instanceof RequestTransformer.ApiException
                                ? ((RequestTransformer.ApiException) throwable).getStatus() : CODE_FAILED);
                    }
                });
    }

    /**
     * The list is refilled before the listeners run, so each listener reads the new contents; both
     * callers observe on the main thread, so listeners run there.
     */
    private void replace(List<Emoticon> list) {
        favorites.clear();
        favorites.addAll(list);
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    private static Api api() {
        return ApiFactory.create(Api.class);
    }
}
