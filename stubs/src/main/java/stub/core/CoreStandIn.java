/*
 * Stand-in for the app's native core (library "h"), which can't be had here: ModuleSupport hands
 * it out when that library fails to load. It keeps the modules' observers, answers each module
 * call from the stand-in server's state "core" (read in process: StubServer.running()), and tells
 * the observers, on the main thread, of the events that state holds for an opened group or that a
 * run or test posts (POST /core/events, see CoreRoutes). Without a running server the connection
 * counts as broken. The state's layout is in the README.
 */
package stub.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnotor.cross.CrossModuleManager;
import com.ralnotor.cross.RawSocket;
import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.module.DiscussCoreModule;
import com.ralnotor.module.DiscussCoreModuleObserver;
import com.ralnotor.module.GroupCoreModule;
import com.ralnotor.module.GroupCoreModuleObserver;
import com.ralnotor.module.LoginCoreModule;
import com.ralnotor.module.NewwidgetCoreModule;
import com.ralnotor.module.NewwidgetCoreModuleObserver;
import com.ralnotor.module.UserCoreModule;
import com.ralnotor.module.UserCoreModuleAsyncCallback;
import com.ralnotor.module.discuss.Discuss;
import com.ralnotor.module.group.Group;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import stub.server.StubServer;

public final class CoreStandIn extends CrossModuleManager {
    static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static CoreStandIn instance;

    private LoginConfigContract login;
    private JsonObject seenState;
    final GroupStandIn groups = new GroupStandIn(this);
    final DiscussStandIn discusses = new DiscussStandIn(this);
    final WidgetStandIn widgets = new WidgetStandIn(this);
    private final LoginCoreModule loginModule = new LoginCoreModule() {
    };
    private final UserCoreModule userModule = new UserCoreModule() {
        @Override
        public void removeAllRecentGuestGroups(UserCoreModuleAsyncCallback callback) {
            Boolean done = read(core -> {
                if (core == null) {
                    return null;
                }
                JsonObject recent = obj(core, "recentGuestGroups");
                if (recent != null) {
                    recent.remove(String.valueOf(userId()));
                }
                return true;
            });
            if (done == null) {
                callback.onFail(1);
            } else {
                callback.onSuccess();
            }
        }
    };

    private CoreStandIn() {
    }

    /** The one core of the process, as the native library keeps one; it acts for the login's user. */
    public static synchronized CrossModuleManager create(EventClientContract client, AppConfigContract app,
                                                         LoginConfigContract login, AutoRoutingConfigContract route) {
        if (instance == null) {
            instance = new CoreStandIn();
            final CoreStandIn core = instance;
            StubServer.onPosted(event -> onMain(() -> core.groups.tellEvents(event.get("groupId").getAsInt(), false)));
        } else {
            // The app started again in this process (one test after another): the last start's
            // observers are gone with it, as a new process would have none.
            instance.groups.observers.clear();
            instance.discusses.observers.clear();
            instance.widgets.observers.clear();
        }
        instance.login = login;
        return instance;
    }

    int userId() {
        return login == null ? 0 : (int) login.getUserId();
    }

    /**
     * Runs f on the state "core" under the server's lock, or on null without a running server
     * (then a Boolean answer is null, which the modules take as a broken connection).
     */
    <T> T read(Function<JsonObject, T> f) {
        StubServer server = StubServer.running();
        if (server == null) {
            return f.apply(null);
        }
        JsonObject state = server.getState();
        synchronized (state) {
            if (state != seenState) {
                seenState = state;
                groups.reset();
            }
            if (!state.has("core")) {
                state.add("core", new JsonObject());
            }
            return f.apply(state.getAsJsonObject("core"));
        }
    }

    /** The JSON of group id in core, or null; with a key, that key of the group. */
    static JsonObject group(JsonObject core, long id) {
        JsonObject groups = core == null ? null : obj(core, "groups");
        return groups == null ? null : obj(groups, String.valueOf(id));
    }

    static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent == null ? null : parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray array(JsonObject parent, String key) {
        JsonElement e = parent == null ? null : parent.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static <T> T as(JsonElement json, Type type) {
        return json == null || json.isJsonNull() ? null : GSON.fromJson(json, type);
    }

    static <T> ArrayList<T> list(JsonArray items, Class<T> type) {
        ArrayList<T> out = new ArrayList<>();
        for (JsonElement e : items) {
            out.add(GSON.fromJson(e, type));
        }
        return out;
    }

    static void onMain(Runnable r) {
        MAIN.post(r);
    }

    /** Tells each observer, on the main thread. */
    static <T> void tell(Observers<T> observers, Consumer<T> call) {
        MAIN.post(() -> {
            for (T o : observers.all()) {
                call.accept(o);
            }
        });
    }

    /**
     * Tells the observers that have a method of the event's name: the JSON args fill its
     * parameters in order, the Group and Discuss ones are the event's own.
     */
    void tellEvent(Group group, JsonObject event) {
        String name = event.get("event").getAsString();
        JsonArray args = array(event, "args");
        Discuss discuss = event.has("discussId")
                ? discusses.getDiscussById((int) group.getGroupId(), event.get("discussId").getAsInt()) : null;
        dispatch(groups.observers, GroupCoreModuleObserver.class, name, args, group, discuss);
        dispatch(discusses.observers, DiscussCoreModuleObserver.class, name, args, group, discuss);
        dispatch(widgets.observers, NewwidgetCoreModuleObserver.class, name, args, group, discuss);
    }

    private static void dispatch(Observers<?> observers, Class<?> type, String name, JsonArray args, Group group, Discuss discuss) {
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Type[] types = m.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Group.class) {
                    values[i] = group;
                } else if (types[i] == Discuss.class) {
                    values[i] = discuss;
                } else if (next < args.size()) {
                    values[i] = GSON.fromJson(args.get(next++), types[i]);
                } else if (types[i] instanceof Class && ((Class<?>) types[i]).isPrimitive()) {
                    values[i] = Array.get(Array.newInstance((Class<?>) types[i], 1), 0);
                }
            }
            for (Object o : observers.all()) {
                try {
                    m.invoke(o, values);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
    }

    @Override
    public RawSocket rawSocket() {
        // The stand-in reads the server's state in process: no socket.
        return null;
    }

    @Override
    public LoginCoreModule loginCoreModule() {
        return loginModule;
    }

    @Override
    public GroupCoreModule groupCoreModule() {
        return groups;
    }

    @Override
    public UserCoreModule userCoreModule() {
        return userModule;
    }

    @Override
    public DiscussCoreModule discussCoreModule() {
        return discusses;
    }

    @Override
    public NewwidgetCoreModule newwidgetCoreModule() {
        return widgets;
    }

    /** A module's observers by the descriptor addObserver gave. */
    static final class Observers<T> {
        private final Map<Integer, T> map = new LinkedHashMap<>();
        private int next;

        synchronized int add(T observer) {
            map.put(++next, observer);
            return next;
        }

        synchronized void remove(int id) {
            map.remove(id);
        }

        synchronized void clear() {
            map.clear();
        }

        synchronized List<T> all() {
            return new ArrayList<>(map.values());
        }
    }
}
