/*
 * Toggles a forecast course's reservation for the signed-in user: one reserve request, then the
 * detail's flag flips, its count takes the server's number, and both reach the callback on the
 * main thread.
 */
package o;

import android.content.Context;

import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo;

import io.reactivex.functions.Consumer;

/**
 * Reserves a forecast course for the user, or takes the reservation back; a user not signed in
 * signs in first.
 */
public class ReverseHelper {

    public void reverse(Context context, final ProgramDetailVo detail, int groupId, boolean charge, final ReverseCallback callback) {
        // Without sign-in the user is sent to log in, and nothing is requested or reported.
        if (!AccountSdk.getInstance().isLoggedIn()) {
            AccountSdk.getInstance().login(context, false, null);
            return;
        }
        RequestTransformer.wrap(ApiFactory.create(ProgramService.class).reserve(detail.getVideoId(), AccountSdk.getInstance().getUserId()))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) {
                        // The new state flips the detail's own flag rather than reading the
                        // answer: false before and a returned count of 5 report (true, 5).
                        boolean reserved = !detail.isReserve();
                        detail.setReserve(reserved);
                        detail.setReserveCount(count);
                        callback.onReverseResult(reserved, count);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure is only logged, so the detail and the callback stay untouched.
                        Logger3.e("ReverseHelper", "reserve failed: " + throwable.getMessage());
                    }
                });
    }
}
