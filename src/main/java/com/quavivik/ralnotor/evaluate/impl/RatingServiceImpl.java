/*
 * Implements RatingService with local state in RatingStateManager and a server call for new
 * ratings. showRatingDialog sends a user who is not logged in to login instead; otherwise it
 * builds a dialog filled in from any earlier rating. The submit button calls submit(), which sends
 * the rating and, on success, marks the user as rated and announces it through EventBus and the
 * notify center. Closing the dialog in any way clears the showing flag and notifies the evaluate
 * dialog observers. Listeners registered per business id are kept in a map guarded by this
 * object's lock.
 */
package com.quavivik.ralnotor.evaluate.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import android.content.Intent;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.evaluate.ui.EvaluateActivity;
import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.UserRatingInfo;

import common.EventBus;
import common.RatingUpdateListener;
import io.reactivex.functions.Consumer;
import o.AccountSdk;
import o.ApiFactory;
import o.Logger3;
import o.PlaybackRecord;
import o.ProgramService;
import o.ProxyFactory;
import o.RatingCheckCallback;
import o.RatingService;
import o.RatingStateManager;
import o.RequestTransformer;
import o.RxSchedulers;
import o.ToastUtils;


/**
 * The evaluate module's rating service: a course's stars and comment go to the server, and the
 * page hears of the new rating (and of the dialog closing) through the notify center; the
 * evaluation screen shows a program's ratings.
 */
public class RatingServiceImpl implements RatingService {
    /** Watching a minute reaches the prompt's condition; a back press after 30 s asks. */
    private static final PlaybackRecord RECORD = new PlaybackRecord(60000, 30000);
    /**
     * Holds one listener per business id, so registering again for the same id replaces the
     * earlier listener. Only the synchronized register and unregister touch it.
     */
    private final java.util.Map<Long, RatingUpdateListener> updateListeners = new java.util.HashMap<>();

    @Override
    public void checkRating(int type, String contentId, RatingCheckCallback callback) {
        // The answer comes only from the shared rated flag; type and contentId do not affect it,
        // and the callback runs at once.
        callback.onChecked(RatingStateManager.getInstance().isRated());
    }

    /** The evaluation screen of the rated program: its ratings, with rating it. */
    @Override
    public void openRatingPage(Context context, UserRatingInfo ratingInfo) {
        // A null info opens nothing. Otherwise the screen gets the video id, visibility set to
        // true and the user's stars.
        if (ratingInfo != null) {
            context.startActivity(new Intent(context, EvaluateActivity.class)
                    .putExtra(EvaluateActivity.KEY_CONTENT_ID, ratingInfo.getVideoId())
                    .putExtra(EvaluateActivity.KEY_VISIBLE, true)
                    .putExtra(EvaluateActivity.KEY_RATING_SCORE, ratingInfo.getStars()));
        }
    }

    /** The business's ratings are loaded: its rating page shows them. */
    @Override
    public void refresh(long businessId) {
        // The business id is not read here; the call only sets the showing flag in
        // RatingStateManager.
        RatingStateManager.getInstance().setShowing(true);
    }

    @Override
    public synchronized void register(long businessId, RatingUpdateListener listener) {
        updateListeners.put(businessId, listener);
    }

    @Override
    public synchronized void unregister(long businessId) {
        updateListeners.remove(businessId);
    }

    @Override
    public PlaybackRecord getPlaybackRecord(Context context) {
        // Every context gets the same PlaybackRecord instance.
        return RECORD;
    }

    @Override
    public void showRatingDialog(final Activity activity, int type, final String contentId, RatingVo ratingVo, int source) {
        // A user who is not logged in gets the login screen and no dialog; nothing here reopens
        // the dialog after login.
        if (!AccountSdk.getInstance().isLoggedIn()) {
            AccountSdk.getInstance().login(activity, false, null);
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.cc_content_dialog_rating, null);
        final RatingBar stars = view.findViewById(R.id.rating_dialog_stars);
        final EditText comment = view.findViewById(R.id.rating_dialog_comment);
        // Each level of the earlier rating is checked for null, so when there is no earlier rating
        // the bar and the box start empty.
        if (ratingVo != null && ratingVo.getData() != null && ratingVo.getData().getUserRatingInfo() != null) {
            stars.setRating(ratingVo.getData().getUserRatingInfo().getStars());
            comment.setText(ratingVo.getData().getUserRatingInfo().getRatingContent());
        }
        // Set just before the dialog is built and shown, and cleared in the dismiss listener, so
        // the flag is true for the dialog's whole life.
        RatingStateManager.getInstance().setEvaluateDialogShowing(true);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cc_content_evaluate)
                .setView(view)
                .setPositiveButton(R.string.cc_content_evaluate_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bar's value is cut to a whole number before sending, so 3.5 stars is
                        // sent as 3.
                        submit(activity, contentId, (int) stars.getRating(), comment.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cc_content_action_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        RatingStateManager.getInstance().setEvaluateDialogShowing(false);
                        // This also runs after a submit, because the positive button closes the
                        // dialog. Observers get null, not the rating.
                        ProxyFactory.getInstance().getNotifyCenter().getEvaluateDialogObservable().notifyObservers(null);
                    }
                })
                .show();
    }

    private void submit(final Context context, final String contentId, final int stars, String comment) {
        // The request goes through RequestTransformer and its outcome is handled on the main
        // thread, so the flags, notifications and toast all happen there.
        RequestTransformer.wrap(ApiFactory.create(ProgramService.class)
                .createRating(AccountSdk.getInstance().getUserId(), contentId, stars, comment))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<RatingCreateVo>() {
                    @Override
                    public void accept(RatingCreateVo created) {
                        // Runs only once the server accepts the rating. The local star count, not
                        // the server's reply, goes to EventBus; the notify center's observers get
                        // the server's reply.
                        RatingStateManager.getInstance().setRated(true);
                        EventBus.INSTANCE.postRatingChanged(contentId, stars, false);
                        ProxyFactory.getInstance().getNotifyCenter().getRatingCreateObservable().notifyObservers(created);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure nothing local changes: the rated flag stays as it was and the
                        // user sees the network error toast.
                        Logger3.e("RatingService", "rating not saved: " + throwable.getMessage());
                        ToastUtils.show(context, R.string.cc_content_load_net_error);
                    }
                });
    }
}
