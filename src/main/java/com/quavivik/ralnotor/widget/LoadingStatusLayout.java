/*
 * Shows one of three status views (loading, empty, error) or the caller's own content inside a
 * FrameLayout. The constructor reads layout ids, view ids, texts, images and sizing flags from XML
 * attributes, inflates the three status layouts, fills in their texts and images, and adds them as
 * the first three children. Each show method hides every child and then reveals one. A click on
 * the error view switches to loading and then calls the retry listener, so a retry always starts
 * from the loading state.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.uikit.R;

import o.DensityUtils;
import o.StatusBarUtils;

public class LoadingStatusLayout extends FrameLayout {
  private int    loadingResourceId;
  private int    emptyResourceId;
  private int    errorResourceId;
  /**
   * Ids of views inside the inflated empty and error layouts; 0 means none is set, and each
   * id-based setter below ignores an id of 0.
   */
  private int    emptyImageViewId;
  private Drawable emptyDrawable;
  private int    emptyTextViewId;
  private String emptyText;
  private int    errorImageViewId;
  private Drawable errorDrawable;
  private int    errorTextViewId;
  private String errorText;
  /**
   * Pixels to take off the usable screen height for the status views; 0 keeps the plain layout,
   * which uses mUseMatchParent instead.
   */
  private float  heightTruncation;
  private boolean mUseMatchParent;

  /**
   * These hold the inflated layouts, or their FrameLayout wrappers when heightTruncation is
   * non-zero; findViewById on a wrapper still finds the same inner ids.
   */
  private View mLoadingView;
  private View mEmptyView;
  private View mErrorView;
  /**
   * Only the error view's click handler reads this; while it is null, a click on the error view
   * does nothing.
   */
  private View.OnClickListener mOnRetryListener;


  public LoadingStatusLayout(Context context) {
    this(context, null);
  }

  public LoadingStatusLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadingStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingStatusLayout);

    loadingResourceId = typedArray.getResourceId(R.styleable.LoadingStatusLayout_loadingResourceId,
                                                 R.layout.cc_uikit_status_layout_loading);
    emptyResourceId = typedArray.getResourceId(R.styleable.LoadingStatusLayout_emptyResourceId,
                                               R.layout.cc_uikit_status_layout_empty);
    errorResourceId = typedArray.getResourceId(R.styleable.LoadingStatusLayout_errorResourceId,
                                               R.layout.cc_uikit_status_layout_error);
    emptyImageViewId = typedArray.getResourceId(
        R.styleable.LoadingStatusLayout_emptyImageViewId, 0);
    emptyDrawable = typedArray.getDrawable(R.styleable.LoadingStatusLayout_emptyDrawable);
    emptyTextViewId = typedArray.getResourceId(
        R.styleable.LoadingStatusLayout_emptyTextViewId, 0);
    emptyText = typedArray.getString(R.styleable.LoadingStatusLayout_emptyText);
    errorImageViewId = typedArray.getResourceId(
        R.styleable.LoadingStatusLayout_errorImageViewId, 0);
    errorDrawable = typedArray.getDrawable(R.styleable.LoadingStatusLayout_errorDrawable);
    // Unlike the empty text view id, this one defaults to status_message_tv, so error text reaches
    // the default error layout without extra attributes.
    errorTextViewId = typedArray.getResourceId(
        R.styleable.LoadingStatusLayout_errorTextViewId, R.id.status_message_tv);
    errorText = typedArray.getString(R.styleable.LoadingStatusLayout_errorText);
    // getDimension converts the attribute to pixels, for example 56dp becomes 168 on a density of
    // 3.
    heightTruncation = typedArray.getDimension(R.styleable.LoadingStatusLayout_heightTruncation, 0);
    mUseMatchParent = typedArray.getBoolean(R.styleable.LoadingStatusLayout_useMatchParent, false);
    typedArray.recycle();

    // The three status views are added here, before any child declared in XML, so such children
    // come after them in child order; the hiding below runs before those children exist, so
    // content stays visible at first.
    initializeView();
    invisibleChild();
  }

  private void initializeView() {
    // Inflating with a null root drops the layout root's own layout_ attributes; the LayoutParams
    // built below decide size and gravity.
    mLoadingView = LayoutInflater.from(getContext()).inflate(loadingResourceId, null);
    mEmptyView = LayoutInflater.from(getContext()).inflate(emptyResourceId, null);
    mErrorView = LayoutInflater.from(getContext()).inflate(errorResourceId, null);

    // Texts and images are applied before any wrapping, while these fields still point to the
    // inflated layouts.
    setEmptyImage(emptyImageViewId, emptyDrawable);
    setEmptyText(emptyTextViewId, emptyText);
    setErrorImage(errorImageViewId, errorDrawable);
    setErrorText(errorTextViewId, errorText);

    // The click listener goes on the inflated error layout itself, not on a wrapper added later.
    mErrorView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnRetryListener != null) {
          showLoading();
          mOnRetryListener.onClick(v);
        }
      }
    });
    LayoutParams params;
    // With a truncation set, each status view is centred at wrap_content inside its own
    // FrameLayout, and the wrapper gets full width and a fixed height pinned to the top.
    if (heightTruncation != 0) {
      LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER;
      mLoadingView = getWrapperView(mLoadingView, lp);
      mEmptyView = getWrapperView(mEmptyView,lp);
      mErrorView = getWrapperView(mErrorView,lp);
      // Example: a screen height of 1920, a status bar of 60 and a truncation of 200 give a height
      // of 1660; the float result is cut down to an int.
      int height = (int) (DensityUtils.getScreenHeight(getContext())
          - StatusBarUtils.getStatusBarHeight(getContext()) - heightTruncation);
      params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
      params.gravity = Gravity.TOP;
    } else {
      if (mUseMatchParent) {
        params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      } else {
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      params.gravity = Gravity.CENTER;
    }

    // One params object is shared by all three views, so they always get the same size and
    // gravity.
    addView(mLoadingView, params);
    addView(mEmptyView, params);
    addView(mErrorView, params);

  }

  /**
   * Puts view inside a new FrameLayout using lp, so the view is centred within the fixed-height
   * wrapper.
   */
  private View getWrapperView(View view, LayoutParams lp) {
    FrameLayout frameLayout = new FrameLayout(getContext());
    frameLayout.addView(view,lp);

    return frameLayout;
  }

  public void setOnRetryListener(OnClickListener listener) {
    this.mOnRetryListener = listener;
  }

  /**
   * Does nothing when the id is 0, the text is null, or the view is missing or is not a TextView.
   */
  public void setEmptyText(int id, String emptyText) {
    if (id != 0 && emptyText != null) {
      View view = mEmptyView.findViewById(id);
      if (view != null) {
        if (view instanceof TextView) {
          ((TextView) view).setText(emptyText);
        }
      }
    }
  }

  public void setEmptyTextColor(int textViewId, int color) {
    if (textViewId != 0) {
      View view = mEmptyView.findViewById(textViewId);
      if (view != null) {
        if (view instanceof TextView) {
          ((TextView) view).setTextColor(color);
        }
      }
    }
  }

  /**
   * Uses the id from the emptyTextViewId attribute, which defaults to 0, so this is a no-op unless
   * that attribute was set; the text is not stored.
   */
  public void setEmptyText(String emptyText) {
    setEmptyText(emptyTextViewId, emptyText);
  }

  /**
   * The view found by id is cast to ImageView, so id must name an ImageView in the empty layout.
   */
  private void setEmptyImage(int id, Drawable drawable) {
    if (id != 0 && drawable != null) {
      ImageView imageView = (ImageView) mEmptyView.findViewById(id);
      if (imageView != null) {
        imageView.setImageDrawable(drawable);
      }
    }
  }

  /**
   * An ImageView gets the resource as its image; any other view gets it as its background. A 0 id
   * or a 0 resource leaves the view unchanged.
   */
  public void setEmptyImage(int id, int drawableId) {
    if (id != 0 && drawableId != 0) {
      View view = mEmptyView.findViewById(id);
      if (view == null) {
        return;
      }
      if (view instanceof ImageView) {
        ((ImageView) view).setImageResource(drawableId);
      } else {
        view.setBackgroundResource(drawableId);
      }
    }
  }

  public void setEmptyViewEnable(int id, boolean enable) {
    if (id != 0) {
      View view = mEmptyView.findViewById(id);
      if (view != null) {
        view.setEnabled(enable);
      }
    }
  }

  public void setEmptyImage(Drawable drawable) {
    setEmptyImage(emptyImageViewId, drawable);
  }

  public void setOnEmptyViewClickListener(int id, OnClickListener listener) {
    if (id != 0 && listener != null) {
      View view = mEmptyView.findViewById(id);
      if (view != null) {
        view.setOnClickListener(listener);
      }
    }
  }

  public void setErrorText(int id, String errorText) {
    if (id != 0 && errorText != null) {
      View view = mErrorView.findViewById(id);
      if (view != null) {
        if (view instanceof TextView) {
          ((TextView) view).setText(errorText);
        }
      }
    }
  }

  public void setErrorTextColor(int textViewId, int color) {
    if (textViewId != 0) {
      View view = mErrorView.findViewById(textViewId);
      if (view != null && view instanceof TextView) {
        ((TextView) view).setTextColor(color);
      }
    }
  }

  /**
   * Stores only non-null text, so a null argument leaves both the stored text and the shown text
   * unchanged.
   */
  public void setErrorText(String errorText) {
    if (errorText != null) {
      this.errorText = errorText;
    }
    setErrorText(errorTextViewId, errorText);
  }

  /**
   * Returns the errorText attribute value or the last non-null text passed to
   * setErrorText(String); this may be null.
   */
  public String getErrorText() {
    return errorText;
  }

  private void setErrorImage(int id, Drawable drawable) {
    if (id != 0 && drawable != null) {
      ImageView imageView = (ImageView) mErrorView.findViewById(id);
      if (imageView != null) {
        imageView.setImageDrawable(drawable);
      }
    }
  }

  public void setErrorImage(int id, int resourceId) {
    if (id != 0 && resourceId != 0) {
      View view = mErrorView.findViewById(id);
      if (view == null) {
        return;
      }
      if (view instanceof ImageView) {
        ((ImageView) view).setImageResource(resourceId);
      } else {
        view.setBackgroundResource(resourceId);
      }
    }
  }

  public void setErrorViewEnable(int id, boolean enable) {
    if (id != 0) {
      View view = mErrorView.findViewById(id);
      if (view != null) {
        view.setEnabled(enable);
      }
    }
  }

  public void setErrorImage(Drawable drawable) {
    setErrorImage(errorImageViewId, drawable);
  }

  public void setOnErrorViewClickListener(int id, OnClickListener listener) {
    if (id != 0 && listener != null) {
      View view = mErrorView.findViewById(id);
      if (view != null) {
        view.setOnClickListener(listener);
      }
    }
  }

  /**
   * visibility takes the View constants VISIBLE, INVISIBLE or GONE.
   */
  public void setErrorViewVisible(int id, int visibility) {
    if (id != 0) {
      View view = mErrorView.findViewById(id);
      if (view != null) {
        view.setVisibility(visibility);
      }
    }
  }

  public void setEmptyViewVisible(int id, int visibility) {
    if (id != 0) {
      View view = mEmptyView.findViewById(id);
      if (view != null) {
        view.setVisibility(visibility);
      }
    }
  }

  /**
   * Each show method hides every child first, so exactly one child is visible afterwards,
   * including when content children exist.
   */
  public void showLoading() {
    invisibleChild();
    mLoadingView.setVisibility(VISIBLE);
  }

  public void showError() {
    invisibleChild();
    mErrorView.setVisibility(VISIBLE);
  }

  public void showEmpty() {
    invisibleChild();
    mEmptyView.setVisibility(VISIBLE);
  }

  /**
   * The last child is the one added most recently; when content is declared in XML after the
   * status views, that is the content.
   */
  public void showContent() {
    invisibleChild();
    // 展示最上面一层的
    getChildAt(getChildCount() - 1).setVisibility(VISIBLE);
  }

  /**
   * Uses GONE rather than INVISIBLE, so hidden children take up no space in layout.
   */
  private void invisibleChild() {
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setVisibility(GONE);
    }
  }
}
