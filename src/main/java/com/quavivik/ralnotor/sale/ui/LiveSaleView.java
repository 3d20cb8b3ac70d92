/*
 * Fetches a group's sale info for a program and shows an entrance view plus a CourseSalePopView
 * bubble in a container the caller supplies. The caller sets groupId, programId and the listener,
 * then calls requestSaleInfo. That stores the answer in saleInfo and tells the listener whether
 * any product exists. The caller then passes that answer to showSaleEntrance or attachTo, which
 * build views for the first product. release stops the request, removeFromParent detaches the
 * views, and reset does both and forgets the stored info.
 */
package com.quavivik.ralnotor.sale.ui;

import android.widget.LinearLayout;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.sale.R;
import com.quavivik.ralnotor.sale.model.LiveSaleInfoVo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import o.ApiFactory;
import o.Logger3;
import o.RequestTransformer;
import o.RxSchedulers;
import o.UrlRouter;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The goods a group sells beside a course (type 1, the course page) or a live class (type 0):
 * asks the server whether there are any, shows the entrance in a container, and the product's
 * bubble when the entrance is tapped.
 */
public class LiveSaleView {

    /**
     * By default onLiveSaleInfo forwards to onLiveSaleActiveChanged, so an implementer that
     * overrides onLiveSaleInfo without calling the default stops that forwarding.
     */
    public interface LiveSaleInfoListener {
        default void onLiveSaleInfo(boolean hasSale) {
            onLiveSaleActiveChanged(hasSale);
        }

        /** The live room's name for the same answer. */
        default void onLiveSaleActiveChanged(boolean isActive) {
        }
    }

    interface Api {
        /**
         * Retrofit sends the three arguments as the groupId, programId and type query parameters.
         */
        @GET("api/sale/info")
        Observable<BaseResponseSingleData<LiveSaleInfoVo>> getSaleInfo(@Query("groupId") int groupId, @Query("programId") long programId,
                                                                      @Query("type") int type);
    }

    private final Context context;
    /**
     * Fixed at construction and sent as the request's type.
     */
    private final int type;
    private int groupId;
    private long programId;
    private boolean portrait = true;
    private LiveSaleInfoListener listener;
    private LiveSaleInfoVo saleInfo;
    private Disposable request;
    private View entrance;
    private CourseSalePopView popView;
    private boolean tipsEnabled = true;
    /**
     * -1 means no count has been seen yet, so the first onSaleCountChanged with any other count
     * triggers a request.
     */
    private int saleCount = -1;

    public LiveSaleView(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public void setOnLiveSaleInfoListener(LiveSaleInfoListener listener) {
        this.listener = listener;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        // With no entrance yet, only the flag is kept; showSaleEntrance applies it to the entrance
        // it builds. Landscape scales the entrance to 80%.
        if (entrance != null) {
            entrance.setScaleX(portrait ? 1f : 0.8f);
            entrance.setScaleY(portrait ? 1f : 0.8f);
        }
    }

    /** Asks the server for the goods; the listener hears whether there are any. */
    public void requestSaleInfo() {
        // Disposing the pending request first stops a late answer from an earlier call from
        // overwriting this one; release also releases the current bubble.
        release();
        // wrap turns the response envelope into a stream of LiveSaleInfoVo, as the consumer's type
        // shows.
        request = RequestTransformer.wrap(ApiFactory.create(Api.class).getSaleInfo(groupId, programId, type))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<LiveSaleInfoVo>() {
                    @Override
                    public void accept(LiveSaleInfoVo info) {
                        saleInfo = info;
                        // At least one product means there is a sale; a null or empty list counts
                        // as none.
                        notifyListener(info.getProducts() != null && !info.getProducts().isEmpty());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger3.d("LiveSaleView", "no sale info: " + throwable.getMessage());
                        // An error clears earlier info and reports no sale, so goods from a
                        // previous answer are not shown afterwards.
                        saleInfo = null;
                        notifyListener(false);
                    }
                });
    }

    private void notifyListener(boolean hasSale) {
        if (listener != null) {
            listener.onLiveSaleInfo(hasSale);
        }
    }

    /** Puts the entrance (and the bubble it opens) into the container when there are goods. */
    public void showSaleEntrance(boolean hasSale, ViewGroup container) {
        // Views from an earlier call are removed first, so repeated calls do not stack copies in
        // the container.
        if (entrance != null && entrance.getParent() instanceof ViewGroup) {
            ((ViewGroup) entrance.getParent()).removeView(entrance);
        }
        if (popView != null && popView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popView.getParent()).removeView(popView);
        }
        // Both the caller's flag and the stored products must show a sale, so hasSale true with no
        // stored info shows nothing, and the old views are already gone.
        if (!hasSale || saleInfo == null || saleInfo.getProducts() == null || saleInfo.getProducts().isEmpty()) {
            return;
        }
        // Only the first product is shown.
        final LiveSaleInfoVo.Product product = saleInfo.getProducts().get(0);
        entrance = LayoutInflater.from(context).inflate(R.layout.live_sale_entrance, container, false);
        ((TextView) entrance.findViewById(R.id.tv_sale_entrance)).setText(R.string.live_sale_entrance);
        // The listener keeps the product from this call; a later answer changes what the entrance
        // opens only after showSaleEntrance runs again.
        entrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the bubble is visible opens the product's link; a tap otherwise
                // passes the product's details to the bubble.
                if (popView != null && popView.isVisible()) {
                    UrlRouter.getInstance().open(context, product.getLinkUrl());
                } else if (popView != null) {
                    popView.setSaleInfo(product.getTitle(), product.getImageUrl(), product.getCurrentPrice(), product.getOriginalPrice());
                }
            }
        });
        popView = new CourseSalePopView(context);
        // The bubble is added before the entrance, so the entrance is the later child in the
        // container.
        container.addView(popView);
        container.addView(entrance);
        // Reapplies the stored orientation's scale to the new entrance.
        setPortrait(portrait);
    }

    public void dismissPopup() {
        if (popView != null) {
            popView.hide();
        }
    }

    public void release() {
        // Nulling the field makes a second call leave the request alone; views and saleInfo are
        // untouched.
        if (request != null) {
            request.dispose();
            request = null;
        }
        if (popView != null) {
            popView.release();
        }
    }

    /** The live room's name for showing the entrance in its bar. */
    public void attachTo(boolean hasSale, LinearLayout container) {
        showSaleEntrance(hasSale, container);
        // showSaleEntrance does not read tipsEnabled, so attachTo applies it to the new bubble
        // here.
        if (popView != null && !tipsEnabled) {
            popView.setVisibility(View.GONE);
        }
    }

    /** Whether the live sells goods (the server named a product). */
    public boolean hasOperator() {
        // Reads the last stored answer, whether or not the entrance is on screen.
        return saleInfo != null && saleInfo.getProducts() != null && !saleInfo.getProducts().isEmpty();
    }

    public boolean isSold() {
        return hasOperator();
    }

    public boolean isSaleViewShown() {
        // True only while the entrance is attached to a parent.
        return entrance != null && entrance.getParent() != null;
    }

    /** The goods' count changed (a seller was added or removed): asks the server again. */
    public void onSaleCountChanged(int count) {
        // A repeated count does not re-request; for example, counts 2, 2, 3 send requests only for
        // the first 2 and for 3.
        if (count != saleCount) {
            saleCount = count;
            requestSaleInfo();
        }
    }

    /** The bubble over the entrance shows only in portrait. */
    public void setTipsEnabled(boolean enabled) {
        tipsEnabled = enabled;
        // Changes only the current bubble; a bubble built later gets the flag only through
        // attachTo.
        if (popView != null) {
            popView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void hide() {
        dismissPopup();
        removeFromParent();
    }

    public void removeFromParent() {
        // The fields stay set, so afterwards isSaleViewShown is false while hasOperator may still
        // be true.
        if (entrance != null && entrance.getParent() instanceof ViewGroup) {
            ((ViewGroup) entrance.getParent()).removeView(entrance);
        }
        if (popView != null && popView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popView.getParent()).removeView(popView);
        }
    }

    /** Forgets the goods, as when the connection broke. */
    public void reset() {
        release();
        // After this, hasOperator is false and the next onSaleCountChanged with any count other
        // than -1 requests again.
        saleInfo = null;
        saleCount = -1;
        removeFromParent();
    }
}
