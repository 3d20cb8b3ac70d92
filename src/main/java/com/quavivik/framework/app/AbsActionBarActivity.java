/*
 * Base activity that builds a custom action bar from views a subclass supplies, and routes the
 * bar's clicks to hooks the subclass can override. onCreate wraps the call in a join point and
 * hands it to the aspect dispatcher. onCreateBody does the real setup: it runs the framework
 * onCreate, drops the window title, inflates the subclass layout as the root, looks up the content
 * container and builds ActionBarViews. The setters below show, hide or fill parts of that bar, so
 * they need onCreateBody to have run first. After the first setContentView, later content is added
 * into the container and does not replace the root.
 */
package com.quavivik.framework.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import common.AspectClosure;
import o.AspectDispatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AbsActionBarActivity
  extends FragmentActivity
{
  private static final int doubleClickInterval = 1000;
  /**
   * Static description of onCreate's execution, built once in the static block and reused for
   * every join point made in onCreate.
   */
  private static JoinPoint.StaticPart joinPointStaticPart = null;
  private ActionBarViews actionBar;
  private ViewGroup contentContainer;
  private View contentView;
  /**
   * Time in milliseconds of the last root-view click that opened a double-tap window; zero until
   * the first click.
   */
  long lastClickTime = 0L;
 
    static{
        initJoinPoints();
    }
    /**
     * Must finish before any onCreate, since onCreate passes this static part to Factory.makeJP;
     * the static block ensures that at class load.
     */
    private static void initJoinPoints(){
        Factory factory = new Factory("AbsActionBarActivity.java", AbsActionBarActivity.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.framework.app.AbsActionBarActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 27);
    }

    // Body of onCreate, run through the aspect's around advice.
    public static final void onCreateBody(final AbsActionBarActivity activity, Bundle bundle, JoinPoint joinPoint)
    {
        // Reaches FragmentActivity.onCreate through superOnCreate, because a static method cannot
        // call super itself.
        activity.superOnCreate(bundle);
        // Android requires window features to be requested before any content is set, so this has
        // to stay ahead of setContentView or Android throws.
        activity.requestNoTitleWindow();
        // contentView is still null here, so this inflates the layout as the window's root rather
        // than adding it to a container.
        activity.setContentView(activity.getLayoutId());
        // Fetched only once the layout is in place; later setContentView calls add into this
        // container and need the field set.
        activity.contentContainer = activity.getContentContainer();
        activity.actionBar = activity.createActionBar();
        // Both the right icon and the message view start hidden; GONE frees the icon's space while
        // INVISIBLE keeps the message view's.
        activity.actionBar.getRightIcon().setVisibility(View.GONE);
        activity.actionBar.getMessageView().setVisibility(View.INVISIBLE);
        View.OnClickListener rightClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onRightClick();
            }
        };
        View.OnClickListener secondaryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onSecondaryClick();
            }
        };
        // A second click within one second counts as a double tap.
        View.OnClickListener doubleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the last click at 0, a click at 5000 gives 5000 > 1000 and records
                // 5000; a click at 5600 gives 600 and fires onDoubleTapBack. The time is not reset
                // after that, so another click before 6000 fires it again.
                if (System.currentTimeMillis() - activity.lastClickTime > 1000L) {
                    activity.lastClickTime = System.currentTimeMillis();
                } else {
                    activity.onDoubleTapBack();
                }
            }
        };
        activity.actionBar.getRightIcon().setOnClickListener(rightClickListener);
        // The secondary icon is the only bar view the constructor allows to be null, so its
        // listener is attached only when it exists.
        if (activity.actionBar.getSecondaryIcon() != null) {
            activity.actionBar.getSecondaryIcon().setOnClickListener(secondaryClickListener);
        }
        activity.actionBar.getRootView().setOnClickListener(doubleClickListener);
        // Tapping the message view runs the same onRightClick hook as the right icon.
        activity.actionBar.getMessageView().setOnClickListener(rightClickListener);
        // The left icon acts as the back button.
        activity.actionBar.getLeftIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        try {
            // Joins this activity and the bundle to the static part describing onCreate.
            JoinPoint localJoinPoint = Factory.makeJP(joinPointStaticPart, this, this, paramBundle);
            // Hands the activity, bundle and join point to the aspect dispatcher as one closure;
            // the setup itself is in onCreateBody.
            AspectDispatcher.getInstance().dispatch(new AspectClosure(new Object[] { this, paramBundle, localJoinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, is rethrown unchanged through sneakyThrow
            // rather than wrapped.
            throw sneakyThrow(throwable);
        }
    }

  protected abstract ViewGroup getContentContainer();

  protected abstract int getLayoutId();

  protected abstract ActionBarViews createActionBar();

  /**
   * These hooks do nothing by default; subclasses override the ones for the bar views they use.
   */
  protected void onDoubleTapBack() {
  }

  protected void onSecondaryClick() {
  }

  protected void onRightClick() {
  }

  protected void requestNoTitleWindow() {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  @Override
  public void onPause() {
    super.onPause();
    InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    // Hides the soft keyboard on pause, but only when some view holds focus, because the window
    // token comes from that view.
    if (getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }

  public ActionBarViews getActionBarViews()
  {
    return this.actionBar;
  }

  protected void setProgressVisible(boolean visible)
  {
    // Shows or hides rootView and progressView together; rootView is the constructor's first
    // argument.
    this.actionBar.getRootView().setVisibility(visible ? View.VISIBLE:View.GONE);
    this.actionBar.getProgressView().setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  protected void setRightActionVisible(boolean isVisible) {
      // Shows the left icon and hides the bottom view, or the reverse, so only one of the two is
      // visible.
      this.actionBar.getLeftIcon().setVisibility(isVisible ? View.VISIBLE : View.GONE);
      this.actionBar.getBottomView().setVisibility(isVisible ? View.GONE : View.VISIBLE);
  }
  
  protected int getRootViewId()
  {
    return this.actionBar.getRootView().getId();
  }

  protected int getContentContainerId ()
  {
    return this.contentContainer.getId();
  }

  @Override
  public void setContentView(int layoutId)
  {
       // The first call makes the inflated layout the window root and remembers it; each later
       // call inflates into contentContainer, which must be set by then.
       if (this.contentView == null) {
          this.contentView = getLayoutInflater().inflate(layoutId, null);
          super.setContentView(this.contentView);
       }
      else {
         this.contentContainer.addView(getLayoutInflater().inflate(layoutId, null));
       }
  }

  @Override
  public void setContentView(View view)
  {
      // Same first-call rule: the first view becomes the root, and later views are added to the
      // container.
      if (this.contentView == null) {
          this.contentView = view;
         super.setContentView(this.contentView);
       }
      else {
         this.contentContainer.addView(view);
       }
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
      // The params apply to the root on the first call and to the child inside the container after
      // that.
      if (this.contentView == null) {
         this.contentView = view;
          super.setContentView(this.contentView, params);
  }
      else {
         this.contentContainer.addView(view, params);
       }
  }

  protected void setRightButtonVisible(boolean isVisible)
  {
      int visible = isVisible ? View.VISIBLE : View.GONE;
      // Toggles the left icon, the same view that setRightButtonIcon fills.
      this.actionBar.getLeftIcon().setVisibility(visible);
  }

  protected void setRightButtonIcon(int resId)
  {
    this.actionBar.getLeftIcon().setImageResource(resId);
  }

  protected void setRightButtonIcon(Drawable drawable)
  {
    this.actionBar.getLeftIcon().setImageDrawable(drawable);
  }

  protected void setTitleText(int resId)
  {
    // The right icon and the message view share the bar: showing text hides the icon, and
    // setLeftButtonIcon does the reverse.
    this.actionBar.getRightIcon().setVisibility(View.GONE);
    this.actionBar.getMessageView().setVisibility(View.VISIBLE);
    this.actionBar.getMessageView().setText(resId);
  }

  protected void setTitleTextAndColor(int textId, int colorId) {
      this.actionBar.getRightIcon().setVisibility(View.GONE);
      this.actionBar.getMessageView().setVisibility(View.VISIBLE);
      this.actionBar.getMessageView().setText(textId);
      // colorId is a color resource id, resolved through the resources, not a color value.
      this.actionBar.getMessageView().setTextColor(getResources().getColor(colorId));
  }


  protected void setTitleText(CharSequence message)
  {
    this.actionBar.getRightIcon().setVisibility(View.GONE);
    this.actionBar.getMessageView().setVisibility(View.VISIBLE);
    this.actionBar.getMessageView().setText(message);
  }

  protected void setLeftButtonIcon(int resId)
  {
    // INVISIBLE keeps the message view's space while the right icon shows this image.
    this.actionBar.getMessageView().setVisibility(View.INVISIBLE);
    this.actionBar.getRightIcon().setVisibility(View.VISIBLE);
    this.actionBar.getRightIcon().setImageResource(resId);
  }

  protected void setLeftButtonIcon(Drawable drawable)
  {
    this.actionBar.getMessageView().setVisibility(View.INVISIBLE);
    this.actionBar.getRightIcon().setVisibility(View.VISIBLE);
    this.actionBar.getRightIcon().setImageDrawable(drawable);
  }

  protected void setSecondaryButtonIcon(int resId)
  {
    // Makes the secondary icon visible along with its new image.
    this.actionBar.getSecondaryIcon().setVisibility(View.VISIBLE);
    this.actionBar.getSecondaryIcon().setImageResource(resId);
  }

  protected void setSecondaryButtonIcon(Drawable drawable)
  {
      this.actionBar.getSecondaryIcon().setVisibility(View.VISIBLE);
      this.actionBar.getSecondaryIcon().setImageDrawable(drawable);
  }

  protected void setCustomView(View view)
  {
    // Clears the container first, so each call leaves only the given view in it.
    this.actionBar.getContainer().removeAllViews();
    this.actionBar.getContainer().addView(view);
  }

  @Override
  public void setTitle(CharSequence title)
  {
    // Keeps the window title and the bar's title view in step; actionBar must already exist.
    super.setTitle(title);
      this.actionBar.getTitleView().setText(title);
  }

  @Override
  public void setTitle(int titleId)
  {
    super.setTitle(titleId);
      this.actionBar.getTitleView().setText(titleId);
  }

  /**
   * The cast to T is unchecked and erased, so nothing is checked at runtime and the original
   * Throwable is thrown as it is; the RuntimeException return type only lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
  }

  /**
   * Groups the action bar's child views; as an inner class, each instance belongs to one activity.
   */
  public class ActionBarViews {
      private ViewGroup container;
        private View rootView;
                    private ImageView leftIcon;
      private ImageView rightIcon;
      private View progressView;
      private TextView messageView;
      private ImageView secondaryIcon;

    /**
     * The first argument becomes rootView, the last becomes progressView and
     * actionBarContainerView becomes bottomView.
     */
    public ActionBarViews(View aProgressView, ViewGroup container, ImageView leftIcon, ImageView rightIcon, ImageView siconImageView, TextView messageView, TextView titleView, View actionBarContainerView, View view) {
        this.rootView = aProgressView;
      this.container = container;
      this.leftIcon = leftIcon;
      this.rightIcon = rightIcon;
      this.secondaryIcon = siconImageView;
      this.messageView = messageView;
      this.titleView = titleView;
      this.progressView = view;
      this.bottomView = actionBarContainerView;
        // Every view except the secondary icon must be non-null, or construction fails at once
        // with a NullPointerException.
        if ((this.rootView == null) || (this.container == null) || (this.leftIcon == null) || (this.rightIcon == null) || (this.messageView == null) || (this.bottomView == null) || (this.progressView == null) || (this.titleView == null)) {
            throw new NullPointerException("one of the children in actionbar is null");
      }
    }

    public View getRootView() {
      return this.rootView;
    }

    public ViewGroup getContainer() {
      return this.container;
    }

    public ImageView getLeftIcon() {
      return this.leftIcon;
    }

    public ImageView getRightIcon()
    {
      return this.rightIcon;
    }

    public ImageView getSecondaryIcon() {
      return this.secondaryIcon;
    }

    public TextView getMessageView() {
      return this.messageView;
    }

    public TextView getTitleView() {
        return this.titleView;
     }

    public View getBottomView()
    {
      return this.bottomView;
    }

    /**
     * Replaces bottomView without the null check that the constructor applies.
     */
    public void setBottomView(View paramView) {
        this.bottomView = paramView;
     }

    public View getProgressView() {
      return this.progressView;
    }
      private TextView titleView;
      private View bottomView;
  }

  /**
   * Lets static code call the inherited onCreate on a given activity.
   */
  private void superOnCreate(Bundle bundle) {
      super.onCreate(bundle);
  }
}
