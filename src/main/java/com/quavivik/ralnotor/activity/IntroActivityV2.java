/*
 * Shows a three-page image intro in a ViewPager and leaves it when the close icon or the third
 * page's button is tapped. Leaving starts the next screen through AppExitHelper, records in
 * AccountSession that the intro was shown, and finishes this activity. onCreate runs through an
 * AspectJ around advice. The static initializer builds the join point description once. Each
 * onCreate wraps the activity, bundle and join point in a closure for AspectDispatcher, and the
 * advice runs onCreateBody, which does the real setup. The Back key needs a second press within
 * two seconds, and that second press kills the process.
 */
package com.quavivik.ralnotor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import o.AccountSession;
import o.AppExitHelper;
import o.AspectDispatcher;
import o.IntroOnCreateClosure;
import o.ToastUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IntroActivityV2 extends AbstractActivity implements View.OnClickListener {

    /**
     * Built once in the static initializer and reused by every onCreate call to create its
     * JoinPoint, so it is set before any instance can run onCreate.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    /**
     * True only during the two seconds after a first Back press; the delayed runnable in onKeyDown
     * clears it.
     */
    public boolean backPressPending = false;
    private ViewPager viewPager = null;
    private ImageView closeButton = null;
    private ImagePagerAdapter adapter = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory;
        // Describes the execution of onCreate(Bundle) on this class, including its parameter name
        // and void return, for the aspect to inspect.
        onCreateStaticPart = (factory = new Factory("IntroActivityV2.java", IntroActivityV2.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.IntroActivityV2",
                "android.os.Bundle", "savedInstanceState", "", "void"), 37);
    }

    // Body of onCreate, run by the aspect's around advice
    public static final void onCreateBody(IntroActivityV2 activity, Bundle bundle, JoinPoint point) {
        // A static method cannot call super directly, so the private bridge runs
        // AbstractActivity.onCreate; it must come before setContentView.
        activity.super$onCreate(bundle);
        activity.setContentView(R.layout.activity_intro2);
        // Must follow setContentView, because initViews looks up the pager and close icon in that
        // layout.
        activity.initViews();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The activity is passed as both this and target, and the bundle is the only argument.
            JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] args = {this, savedInstanceState, point};
            // The advice receives the closure rather than calling onCreate itself, and decides
            // when onCreateBody runs through that closure.
            dispatcher.aroundOnCreate(new IntroOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable from the advice, checked or not, is rethrown unchanged instead of
            // wrapped, even though onCreate declares no checked exceptions.
            throw rethrow$(undeclared$);
        }
    }

    private void initViews() {
        adapter = new ImagePagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.imgViewpager);
        viewPager.setAdapter(adapter);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获Back键,按下返回键时，显示一个toast，两秒内再次按下才退出应用。
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press arms the flag, shows the quit toast and returns true so the event is
            // consumed and the activity stays. A second press while the flag is still set kills
            // the process at once.
            if (!backPressPending) {
                backPressPending = true;
                ToastUtils.makeText(this, getString(R.string.quit_app), Toast.LENGTH_SHORT).show();
                // The Handler is created on the thread delivering key events, so the reset runs on
                // that thread's looper 2000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressPending = false;
                    }
                }, 2000);
                return true;
            } else {
                // 退出时主动杀掉
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        }
        // Reached for every key other than Back, which keeps default key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared exit path for the close icon and the third page's button: start the next screen, set
     * the intro-shown flag, then finish.
     */
    private void refreshBottomBar() {
        AppExitHelper.start(this, null, null);
        AccountSession.getInstance().setIntroShown(true);

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            refreshBottomBar();
        }
    }

    /**
     * Because of erasure the cast to T is unchecked, so the original Throwable is thrown as is;
     * the RuntimeException return type only lets callers write throw rethrow$(...) so Java's flow
     * analysis sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    class ImagePagerAdapter extends PagerAdapter {
        /**
         * Taken from the enclosing activity when the adapter is built in initViews, after the
         * window exists.
         */
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so this undoes its addView.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = null;
            // Positions 0 and 1 share the plain item layout with step1 and step2; position 2 uses
            // the second layout with step3 and the experience button. getCount keeps positions
            // within 0 to 2, the only ones handled here.
            if (position == 0) {
                imageLayout = inflater.inflate(R.layout.activity_intro_item, view, false);
                ImageView viewIntro1 = (ImageView) imageLayout.findViewById(R.id.image);
                viewIntro1.setImageResource(R.drawable.step1);
            } else if (position == 1) {
                imageLayout = inflater.inflate(R.layout.activity_intro_item, view, false);
                ImageView viewIntro2 = (ImageView) imageLayout.findViewById(R.id.image);
                viewIntro2.setImageResource(R.drawable.step2);
            } else if (position == 2) {
                imageLayout = inflater.inflate(R.layout.activity_intro_item2, view, false);
                ImageView viewIntro3 = (ImageView) imageLayout.findViewById(R.id.image);
                viewIntro3.setImageResource(R.drawable.step3);
                Button btnExp = (Button) imageLayout.findViewById(R.id.btn_experience);
                btnExp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View clicked) {
                        refreshBottomBar();
                    }
                });
            }
            // A PagerAdapter must attach the page to the container itself; the view is also
            // returned as the page's key.
            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches isViewFromObject to instantiateItem, whose key is the page view itself.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it gets, so pages are
            // rebuilt only from their position.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Gives the static onCreateBody a way to reach the superclass onCreate.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
