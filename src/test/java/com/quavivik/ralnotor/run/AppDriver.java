package com.quavivik.ralnotor.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import o.AccountSdk;
import common.RequestDispatcher;
import o.ApiFactory;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.server.StubServer;

/**
 * Drives the app under Robolectric as a user would: starts activities the way Android would
 * (following every startActivity), runs the services it starts (Robolectric binds bound ones
 * itself with robolectric.bindRealServices), finishes them, clicks and types, and reads what the
 * screen shows. Used by the start command and the tests.
 */
public final class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private Toast lastToast;
    private final StubServer server;
    private final List<Intent> notDeclared = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private Object lastPermissionRequest;
    private final Map<Activity, Object[]> resultTo = new HashMap<>();

    public AppDriver(StubServer server) throws IOException {
        this.server = server;
        System.setProperty("robolectric.bindRealServices", "true");
        // Robolectric starts each test's clock anew while static fields live on: a tap remembered
        // from an earlier run would make this run's first taps look too fast.
        ReflectionHelpers.setStaticField(util.ClickUtils.class, "lastClick", 0L);
        server.start();
        ApiFactory.setBaseUrl(app(), server.getBaseUrl());
        RequestDispatcher.setGateway(app(), server.getBaseUrl());
        knowMedia(server.getState());
        // Robolectric connects a bound service with no binder, which a media browser can't take:
        // the course page's media browser then fails to connect, as it would without a session.
        shadowOf(app()).declareActionUnbindable("android.media.browse.MediaBrowserService");
        // The phone is on Wi-Fi, as a user at home would be.
        setOnline(true);
        // The phone's storage: 64 GB, half of it free.
        ShadowStatFs.registerStats(app().getFilesDir(), 16_000_000, 8_000_000, 8_000_000);
        // The videos the app downloaded play as the seeded ones do.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo known = MEDIA.get(source);
            File[] files = new File(app().getFilesDir(), "replay_download").listFiles();
            for (int i = 0; known == null && files != null && i < files.length; i++) {
                known = DataSource.toDataSource(files[i].getPath()).equals(source) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
            }
            return known;
        });
        // The seed's "drawOverlays": the user let the app draw over other apps (the live's float window).
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(server.getState().has("drawOverlays")
                && server.getState().get("drawOverlays").getAsBoolean());
        // The seed's "photos" (files of the repository) are the photos on the phone.
        if (server.getState().has("photos")) {
            java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            for (com.google.gson.JsonElement photo : server.getState().getAsJsonArray("photos")) {
                java.io.File from = new java.io.File(photo.getAsString());
                java.nio.file.Files.copy(from.toPath(), new java.io.File(dir, from.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Robolectric's recorder writes no file: the seed's "sound" (a file of the repository) is what
     * the microphone recorded, written where the app's recording goes.
     */
    private void handRecording() {
        Object recorder = ReflectionHelpers.getStaticField(com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager.class, "audioComponent");
        String file = recorder == null ? null : ReflectionHelpers.getField(recorder, "recordFile");
        if (file != null && !new File(file).exists() && server.getState().has("sound")) {
            try {
                java.nio.file.Files.copy(new File(server.getState().get("sound").getAsString()).toPath(), new File(file).toPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Puts the phone on Wi-Fi, or takes it off every network. */
    public AppDriver setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        return this;
    }

    private static final Map<DataSource, ShadowMediaPlayer.MediaInfo> MEDIA = new HashMap<>();

    /** Makes the seeded programs' video addresses known to Robolectric's media player. */
    private static void knowMedia(JsonObject state) {
        JsonObject programs = state.has("content") && state.getAsJsonObject("content").has("programs")
                ? state.getAsJsonObject("content").getAsJsonObject("programs") : new JsonObject();
        for (String id : programs.keySet()) {
            JsonObject program = programs.getAsJsonObject(id);
            if (program.has("videoUrl")) {
                int duration = program.has("mediaTotalTime") ? program.get("mediaTotalTime").getAsInt() : 60000;
                MEDIA.put(DataSource.toDataSource(program.get("videoUrl").getAsString()), new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
        // The coursewares' recordings (as long as their last page's end) and their pages' media.
        JsonObject coursewares = state.has("content") && state.getAsJsonObject("content").has("coursewares")
                ? state.getAsJsonObject("content").getAsJsonObject("coursewares") : new JsonObject();
        for (String id : coursewares.keySet()) {
            JsonObject doc = coursewares.getAsJsonObject(id);
            int end = 60000;
            for (com.google.gson.JsonElement page : doc.getAsJsonArray("pages")) {
                end = page.getAsJsonObject().get("endTime").getAsInt();
                for (com.google.gson.JsonElement content : page.getAsJsonObject().getAsJsonObject("pageInfo").getAsJsonArray("contents")) {
                    if (content.getAsJsonObject().has("url")) {
                        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(content.getAsJsonObject().get("url").getAsString()),
                                new ShadowMediaPlayer.MediaInfo(10000, 0));
                    }
                }
            }
            if (doc.has("mediaUrl")) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(doc.get("mediaUrl").getAsString()),
                        new ShadowMediaPlayer.MediaInfo(end, 0));
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public StubServer getServer() {
        return server;
    }

    /** Starts the launcher activity as the home screen's icon does, and follows the app. */
    public AppDriver launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    public AppDriver start(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setPackage(app().getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
        return settle(200);
    }

    public AppDriver open(String className, Bundle extras) {
        Intent intent = new Intent().setComponent(new ComponentName(app(), className));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(intent);
    }

    public AppDriver openLink(String uri) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /** Hands a link to the running home screen, as the app's link entry does. */
    public AppDriver openLinkFromHome(String uri) {
        return start(com.quavivik.ralnotor.module.main.ui.MainActivity.createIntent(app(), -1, null, Uri.parse(uri))).settle(500);
    }

    /** Queues the user whom the sign-in page signs in next. */
    public AppDriver queueLogin(long userId, String name, String sellerCode) {
        AccountSdk.getInstance().setNextLogin(new AccountSdk.UserInfo(userId, name, null, sellerCode), "token-" + userId);
        return this;
    }

    /**
     * Posts an event to the stand-in server for the core's stand-in to tell (as a teacher's phone
     * would): the observer method's name and its arguments before the Group one, as JSON.
     */
    public AppDriver postEvent(long groupId, String event, String argsJson) throws IOException {
        return postEvent(groupId, 0, event, argsJson);
    }

    /** The same for a discussion of the group (discussId 0 for none). */
    public AppDriver postEvent(long groupId, long discussId, String event, String argsJson) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("groupId", groupId);
        if (discussId != 0) {
            body.addProperty("discussId", discussId);
        }
        body.addProperty("event", event);
        body.add("args", JsonParser.parseString(argsJson == null || argsJson.isEmpty() ? "[]" : argsJson));
        Request request = new Request.Builder().url(server.getBaseUrl() + "core/events")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("post " + response.code());
            }
        }
        return settle(200);
    }

    /** Lets the app run for the given time of its clock, following what it starts. */
    public AppDriver settle(long millis) {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            follow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // Network answers arrive on other threads and post back to the main thread: the
            // calls under way finish first, however busy the machine.
            awaitCalls();
        }
        follow();
        return this;
    }

    /**
     * The work the app handed RxJava's io threads (its server calls) and that hasn't ended: a step
     * awaits a call from then on, not only once it runs, as a busy machine may start it late.
     */
    private static final java.util.Set<io.reactivex.disposables.Disposable> BACKGROUND = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static {
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(io -> new io.reactivex.Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                return new Worker() {
                    @Override
                    public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, java.util.concurrent.TimeUnit unit) {
                        io.reactivex.disposables.Disposable task = worker.schedule(run, delay, unit);
                        if (delay <= 0) {
                            BACKGROUND.add(task);
                        }
                        return task;
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        });
    }

    private static boolean busy(okhttp3.Dispatcher calls) {
        BACKGROUND.removeIf(io.reactivex.disposables.Disposable::isDisposed);
        return calls.runningCallsCount() > 0 || !BACKGROUND.isEmpty();
    }

    private static void awaitCalls() {
        okhttp3.Dispatcher calls = ApiFactory.client().dispatcher();
        try {
            Thread.sleep(5);
            for (int i = 0; i < 1000 && busy(calls); i++) {
                Thread.sleep(5);
            }
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            handRecording();
            Activity caller = current();
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = caller == null ? null
                    : shadowOf(caller).getNextStartedActivityForResult();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                startNow(next);
                if (forResult != null && forResult.requestCode >= 0 && current() != caller) {
                    resultTo.put(current(), new Object[] {caller, forResult.requestCode});
                }
                changed = true;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            if (grantPermissions()) {
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    stack.remove(i);
                    boolean delivered = i > 0 && deliverResult(c.get(), stack.get(i - 1).get());
                    c.pause().stop().destroy();
                    if (delivered) {
                        resultTo.remove(c.get());
                    } else {
                        deliverResult(c.get());
                    }
                    if (top && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
        }
    }

    /** Hands a finished activity's result to the activity that started it for one, wherever it is. */
    private void deliverResult(Activity finished) {
        Object[] to = resultTo.remove(finished);
        if (to == null) {
            return;
        }
        try {
            java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(to[0], (Integer) to[1], shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user allows the permissions the screen on top asks for, as the system's dialog would. */
    private boolean grantPermissions() {
        Activity top = current();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null || request == lastPermissionRequest) {
            return false;
        }
        lastPermissionRequest = request;
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        System.out.println("[driver] allowed: " + java.util.Arrays.toString(request.requestedPermissions));
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void startNow(Intent intent) {
        ComponentName component = intent.getComponent();
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && !stack.isEmpty()) {
            // The user allows what the screen asks for.
            Activity asking = current();
            org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
            shadowOf(app()).grantPermissions(request.requestedPermissions);
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            return;
        }
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null || !info.activityInfo.packageName.equals(app().getPackageName())) {
                System.out.println("[driver] not in this app: " + intent);
                outside.add(intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        if (app().getPackageManager().resolveActivity(intent, 0) == null) {
            // Android would refuse it: the screen isn't declared (yet).
            System.out.println("[driver] not declared: " + intent + " " + intent.getExtras());
            notDeclared.add(intent);
            return;
        }

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // An activity already in the stack with CLEAR_TOP or singleTask gets the intent again.
        for (int i = 0; i < stack.size(); i++) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().getClass() == type && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || isSingleTask(type))) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                c.newIntent(intent);
                c.resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // Android holds an activity in the orientation its manifest entry asks for, from its start.
        int orientation = activityInfo(type).screenOrientation;
        if (orientation != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            controller.get().setRequestedOrientation(orientation);
        }
        controller.setup();
        stack.add(controller);
    }

    private static android.content.pm.ActivityInfo activityInfo(Class<?> type) {
        try {
            return app().getPackageManager().getActivityInfo(new ComponentName(app(), type), 0);
        } catch (Exception e) {
            return new android.content.pm.ActivityInfo();
        }
    }

    /** Runs a started service as Android would: created once, then each start in turn. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
        if (info == null) {
            System.out.println("[driver] no such service: " + intent);
            return;
        }
        String name = info.serviceInfo.name;
        ServiceController<? extends Service> c = services.get(name);
        if (c != null && shadowOf(c.get()).isStoppedBySelf()) {
            services.remove(name).destroy();
            c = null;
        }
        if (c == null) {
            try {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    /** Hands a finished activity's result to the one below when that one started it for a result. */
    private static boolean deliverResult(Activity finished, Activity caller) {
        try {
            Object started = ReflectionHelpers.callInstanceMethod(Shadow.extract(ReflectionHelpers.getField(caller, "mInstrumentation")),
                    "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, finished.getIntent()));
            if ((int) ReflectionHelpers.getField(started, "requestCode") >= 0) {
                shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                return true;
            }
        } catch (RuntimeException notStartedHere) {
            // Started by another activity, or from outside the app.
        }
        return false;
    }

    private boolean isSingleTask(Class<?> type) {
        return activityInfo(type).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
    }

    /** The intents of screens the app started that aren't declared, in order. */
    public List<Intent> notDeclared() {
        return notDeclared;
    }

    /** The intents started so far that no screen of the app takes (a browser, the settings). */
    public List<Intent> outsideIntents() {
        return outside;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Presses back on the screen on top. */
    public AppDriver back() {
        Dialog d = dialog();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (d != null) {
                d.dispatchKeyEvent(event);
            } else if (current() != null) {
                current().dispatchKeyEvent(event);
            }
        }
        return settle(200);
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private View root() {
        Dialog d = dialog();
        if (d != null) {
            return d.getWindow().getDecorView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    public View find(String idOrText) {
        View root = root();
        if (root == null) {
            return null;
        }
        int id = app().getResources().getIdentifier(idOrText, "id", app().getPackageName());
        if (id != 0) {
            View v = root.findViewById(id);
            boolean reached = v != null && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
            // Of views sharing the id, a finger reaches one on screen (not a hidden one or a pager's next page).
            View seen = reached ? v : onScreen(root, id);
            if (seen != null) {
                return seen;
            }
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return findByText(root, idOrText);
    }

    private static View findByText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable parent, as a tap would. */
    public AppDriver click(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new IllegalStateException("no view " + idOrText + " on " + describe());
        }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            // A row of a list view is tapped as the list's item, unless a view in it takes the tap.
            if (target.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return settle(300);
            }
            target = (View) target.getParent();
        }
        if (target.isFocusableInTouchMode()) {
            target.requestFocus();
        }
        if (!target.isClickable() && tapListRow(v)) {
            return settle(300);
        }
        View tapped = target.isClickable() ? target : v;
        if (!tapped.isEnabled()) {
            // A finger's tap on a disabled view does nothing (performClick would still click it).
            System.out.println("[driver] disabled, not clicked: " + idOrText);
            return settle(300);
        }
        tapped.performClick();
        return settle(300);
    }

    /** A row of a RecyclerView that hears taps by touch: a finger goes down and up on it. */
    private static boolean tapListRow(View v) {
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        if (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            return false;
        }
        View list = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        return true;
    }

    /** Lets the app run until the texts show (or some seconds have passed), as answers may come late. */
    public AppDriver settleUntilShown(String... texts) {
        for (int i = 0; i < 100 && !visibleTexts().containsAll(java.util.Arrays.asList(texts)); i++) {
            settle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    /** Scrolls the list of that id that is on screen to its end, as a user reaching its last row. */
    public AppDriver scrollToEnd(String id) {
        View list = onScreen(root(), app().getResources().getIdentifier(id, "id", app().getPackageName()));
        if (!(list instanceof android.support.v7.widget.RecyclerView)) {
            throw new IllegalStateException("no list " + id + " on " + describe());
        }
        if (list.canScrollVertically(1)) {
            list.scrollBy(0, Integer.MAX_VALUE / 2);
            return settle(500);
        }
        // A list that ends on screen can't scroll: the user drags it up instead.
        View parent = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        float[] ys = {parent.getHeight() * 0.8f, parent.getHeight() * 0.6f, parent.getHeight() * 0.4f, parent.getHeight() * 0.2f};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, parent.getWidth() / 2f, ys[i], 0);
            parent.dispatchTouchEvent(event);
            event.recycle();
        }
        return settle(500);
    }

    private static View onScreen(View v, int id) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = onScreen(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a finger across the view from right to left, as a swipe to the next page. */
    public AppDriver swipe(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new IllegalStateException("no view " + idOrText + " on " + describe());
        }
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float[] xs = {v.getWidth() * 0.9f, v.getWidth() * 0.7f, v.getWidth() * 0.5f, v.getWidth() * 0.3f, v.getWidth() * 0.1f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0);
            v.dispatchTouchEvent(event);
            event.recycle();
        }
        for (int i = 0; i < 10; i++) {
            // The screen's frames move a scroll the swipe started (a pager's next page) to its end.
            v.computeScroll();
            settle(100);
        }
        return this;
    }

    public AppDriver type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) {
            throw new IllegalStateException("no text field " + id);
        }
        v.requestFocus();
        ((EditText) v).setText(text);
        // Typing leaves the cursor after the text.
        ((EditText) v).setSelection(((EditText) v).length());
        return settle(100);
    }

    /** The texts the screen shows, top (dialog) first. */
    public List<String> visibleTexts() {
        List<String> out = new ArrayList<>();
        View root = root();
        if (root != null) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof android.webkit.WebView) {
            out.add("web:" + ((android.webkit.WebView) v).getUrl());
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The screen's activity and texts, and the toast shown since the last description. */
    public String describe() {
        Activity a = current();
        Toast toast = ShadowToast.getLatestToast();
        String toastText = toast == null || toast == lastToast ? "" : " toast:" + ShadowToast.getTextOfLatestToast();
        lastToast = toast;
        return (a == null ? "(no activity)" : a.getClass().getName()) + (dialog() != null ? " + dialog" : "")
                + " " + visibleTexts() + overlays() + toastText;
    }

    /** The app's windows over other apps (e.g. the live's float window) and their texts. */
    private String overlays() {
        android.view.WindowManager wm = (android.view.WindowManager) app().getSystemService(android.content.Context.WINDOW_SERVICE);
        StringBuilder out = new StringBuilder();
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams && ((android.view.WindowManager.LayoutParams)
                    v.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                List<String> texts = new ArrayList<>();
                collect(v, texts);
                out.append(" + window ").append(v.getClass().getSimpleName()).append(texts);
            }
        }
        return out.toString();
    }

    /** Writes a PNG of the screen on top (with its dialog drawn over it). */
    public void screenshot(String path) throws IOException {
        Activity a = current();
        if (a == null) {
            return;
        }
        View decor = a.getWindow().getDecorView();
        int w = 360 * 2;
        int h = 640 * 2;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            canvas.drawColor(0x66000000);
            View dv = d.getWindow().getDecorView();
            android.view.WindowManager.LayoutParams lp = d.getWindow().getAttributes();
            dv.measure(windowSpec(lp.width, w - 80), windowSpec(lp.height, h));
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            canvas.save();
            canvas.translate((w - dv.getMeasuredWidth()) / 2f, (h - dv.getMeasuredHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What a window's root is measured by, as Android does for the window's size: its own, the screen's, or at most the screen's. */
    private static int windowSpec(int size, int screen) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(screen, size == android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    public void shutdown() throws IOException {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // Already gone.
            }
        }
        stack.clear();
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        server.shutdown();
    }
}
