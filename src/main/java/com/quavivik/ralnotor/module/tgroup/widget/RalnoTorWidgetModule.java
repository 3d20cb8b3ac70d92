/*
 * Exposes group, teacher, on-mic-user and user lookups from an adapter to widget JavaScript as
 * promise-returning methods. Each annotated method logs its raw JSON argument and then calls the
 * adapter given at construction, passing the module's widgetView so the adapter can tell which
 * view is asking. getGroupInfo is the only synchronous path: the adapter returns an object that is
 * turned into JSON here. The other four methods give the adapter a callback, and the string it
 * delivers goes to the promise unchanged. No path here calls a failure method, so each promise
 * settles only when the adapter calls onResult.
 */
package com.quavivik.ralnotor.module.tgroup.widget;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetGroupInfo;
import com.quavivik.widget.WidgetJSPromise;
import com.quavivik.widget.annotation.WidgetJSMethod;
import com.quavivik.widget.annotation.WidgetModule;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;

import common.JsonHelper;
import o.Logger3;

/**
 * Widget 中名为 ralnotor 的模块，在 Widget JS 中使用以下方式使用该模块，例如：
 * <code>var ralnotor = require('ralnotor')</code>
 *
 * <p>
 * 该模块向 JS 提供群组信息、老师、连麦用户以及用户信息的查询
 * </p>
 *
 */
@WidgetModule(name = "ralnotor")
public class RalnoTorWidgetModule extends BaseModule {

    /**
     * Set once in the constructor and used by every JS method with no null check, so it must be
     * non-null before JS can call the module.
     */
    private OnRalnoTorWidgetAdapter ralnoTorWidgetAdatper;

    public RalnoTorWidgetModule(WidgetView widgetView, OnRalnoTorWidgetAdapter adapter) {
        super(widgetView);
        ralnoTorWidgetAdatper = adapter;
    }

    /**
     * Synchronous: the adapter returns the group info at once, and it is turned into JSON with
     * JsonHelper before the promise resolves. The JS argument is only logged.
     */
    @WidgetJSMethod(name = "getGroupInfo")
    public void getGroupInfo(String json, WidgetJSPromise callback) {
        Logger3.d("Widget_Log", "getGroupInfo json = " + json);
        WidgetGroupInfo info = ralnoTorWidgetAdatper.getWidgetGroupInfo(widgetView);
        String result = JsonHelper.toJson(info);
        Logger3.d("Widget_Log", "getGroupInfo JSON = " + result);
        callback.onSuccess(result);
    }

    /**
     * The JS argument is only logged and not passed on. The adapter decides what teacher data to
     * return and may answer later, and its string reaches JS without being converted here.
     */
    @WidgetJSMethod(name = "getTeacher")
    public void getTeacher(final String json, final WidgetJSPromise callback) {
        Logger3.d("Widget_Log", "getTeacher json = " + json);
        ralnoTorWidgetAdatper.getTeacher(widgetView, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String teacherJSON) {
                callback.onSuccess(teacherJSON);
            }
        });
    }

    /**
     * Same shape as getTeacher: the argument is logged only, and the adapter's string result
     * resolves the promise as-is.
     */
    @WidgetJSMethod(name = "getUsersOnMic")
    public void getUsersOnMic(final String json, final WidgetJSPromise callback) {
        Logger3.d("Widget_Log", "getUsersOnMic json = " + json);
        ralnoTorWidgetAdatper.getUsersOnMic(widgetView, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String usersonMicJSON) {
                callback.onSuccess(usersonMicJSON);

            }
        });
    }

    /**
     * Unlike getTeacher and getUsersOnMic, this method passes the raw JS argument to the adapter,
     * so any parsing of the requested id happens in the adapter.
     */
    @WidgetJSMethod(name = "getUserById")
    public void getUserById(final String json, final WidgetJSPromise callback) {
        Logger3.d("Widget_Log", "getUserById json = " + json);
        ralnoTorWidgetAdatper.getUser(widgetView, json, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String s) {
                callback.onSuccess(s);
            }
        });
    }

    /**
     * Passes the JSON argument through to adapter.getUsers in the same way as getUserById, and
     * hands the callback string back to JS untouched.
     */
    @WidgetJSMethod(name = "getUsers")
    public void getUsers(final String json, final WidgetJSPromise callback) {

        Logger3.d("Widget_Log", "getUsers    json = " + json);
        ralnoTorWidgetAdatper.getUsers(widgetView, json, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String s) {
                callback.onSuccess(s);
            }
        });
    }

    /**
     * 为 ralnotor 模块提供群组与用户数据的适配接口，除 getWidgetGroupInfo 外的方法通过回调返回结果
     */
    public interface OnRalnoTorWidgetAdapter {
        WidgetGroupInfo getWidgetGroupInfo(WidgetView widgetView);
        void getTeacher(WidgetView widgetView, OnWidgetCallback<String> callback);
        void getUsersOnMic(WidgetView widgetView, OnWidgetCallback<String> callback);
        /**
         * json is the unparsed string that JS passed to getUserById, and getUsers receives its
         * argument the same way.
         */
        void getUser(WidgetView widgetView,String json, OnWidgetCallback<String> callback);
        void getUsers(WidgetView widgetView, String json, OnWidgetCallback<String> callback);
    }

    @Override
    public void initialize() {

    }

    @Override
    public String getName() {
        // Returns the same name that @WidgetModule declares above.
        return "ralnotor";
    }

    @Override
    public void destroy() {

    }
}
