/*
 * The discuss module of the native core's stand-in (see CoreStandIn): a group's discussions
 * ("discussions": {id: {"info", "activeInfo", "power", "limit", "users": [DiscussUser],
 * "messages": [DiscussMessage]}}), entering them, their mic, video and messages.
 */
package stub.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnotor.module.DiscussCoreModule;
import com.ralnotor.module.DiscussCoreModuleObserver;
import com.ralnotor.module.discuss.CheckOpenCallback;
import com.ralnotor.module.discuss.Discuss;
import com.ralnotor.module.discuss.DiscussActiveInfo;
import com.ralnotor.module.discuss.DiscussBaseInfo;
import com.ralnotor.module.discuss.DiscussChannel;
import com.ralnotor.module.discuss.DiscussMediaInfo;
import com.ralnotor.module.discuss.DiscussMediaList;
import com.ralnotor.module.discuss.DiscussMessage;
import com.ralnotor.module.discuss.DiscussPower;
import com.ralnotor.module.discuss.DiscussUser;
import com.ralnotor.module.discuss.DiscussUserInfo;
import com.ralnotor.module.discuss.GroupCoreModuleErrors;
import com.ralnotor.module.discuss.JoinChannelCallback;
import com.ralnotor.module.discuss.JoinVideoCallback;
import com.ralnotor.module.discuss.JoinVoiceCallback;
import com.ralnotor.module.discuss.LeaveChannelCallback;
import com.ralnotor.module.discuss.MediaInfoCallback;
import com.ralnotor.module.discuss.MediaListCallback;
import com.ralnotor.module.discuss.QuitVideoCallback;
import com.ralnotor.module.discuss.QuitVoiceCallback;
import com.ralnotor.module.discuss.SendMessageCallback;
import com.ralnotor.module.discuss.UserNumCallback;
import com.ralnotor.module.discuss.VideoParameter;
import com.ralnotor.module.group.UserInfo;

import java.util.ArrayList;
import java.util.function.Function;

final class DiscussStandIn extends DiscussCoreModule {
    /** checkOpen's answer for a user already in the discussion. */
    static final long ALREADY_IN = 32769;
    static final int MEMBER_LIMIT = 4;
    static final int WRONG_PASSWORD = 6;

    private final CoreStandIn core;
    final CoreStandIn.Observers<DiscussCoreModuleObserver> observers = new CoreStandIn.Observers<>();

    DiscussStandIn(CoreStandIn core) {
        this.core = core;
    }

    /** The discussion sub_channel_id of group channel_id, or null when the state lacks it. */
    @Override
    public Discuss getDiscussById(int channel_id, int sub_channel_id) {
        DiscussImpl d = new DiscussImpl(channel_id, sub_channel_id);
        return d.read(json -> json) == null ? null : d;
    }

    @Override
    public int addObserver(DiscussCoreModuleObserver observer) {
        return observers.add(observer);
    }

    @Override
    public void removeObserver(int index) {
        observers.remove(index);
    }

    @Override
    public void removeAllObservers() {
        observers.clear();
    }

    final class DiscussImpl extends Discuss {
        final int groupId;
        final int discussId;

        DiscussImpl(int groupId, int discussId) {
            this.groupId = groupId;
            this.discussId = discussId;
        }

        <T> T read(Function<JsonObject, T> f) {
            return core.read(c -> f.apply(CoreStandIn.obj(CoreStandIn.obj(CoreStandIn.group(c, groupId), "discussions"),
                    String.valueOf(discussId))));
        }

        @Override
        public DiscussBaseInfo getInfo() {
            return read(d -> CoreStandIn.as(CoreStandIn.obj(d, "info"), DiscussBaseInfo.class));
        }

        @Override
        public DiscussActiveInfo getActiveInfo() {
            return read(d -> CoreStandIn.as(CoreStandIn.obj(d, "activeInfo"), DiscussActiveInfo.class));
        }

        @Override
        public DiscussPower getPower() {
            return read(d -> d == null || !d.has("power") ? null : new DiscussPower(d.get("power").getAsLong()));
        }

        @Override
        public ArrayList<DiscussUser> getUserList() {
            return read(d -> CoreStandIn.list(CoreStandIn.array(d, "users"), DiscussUser.class));
        }

        @Override
        public ArrayList<DiscussMessage> getMessages() {
            return read(d -> CoreStandIn.list(CoreStandIn.array(d, "messages"), DiscussMessage.class));
        }

        @Override
        public DiscussChannel getActivity() {
            return channel;
        }

        /** 2 for a discussion that is gone, then already in, member limit, wrong password, or 0. */
        @Override
        public void checkOpen(String password, CheckOpenCallback callback) {
            int userId = core.userId();
            long code = read(d -> {
                if (d == null) {
                    return (long) GroupCoreModuleErrors.GRP_NOT_EXIST;
                }
                JsonArray users = CoreStandIn.array(d, "users");
                if (user(users, userId) != null) {
                    return ALREADY_IN;
                }
                if (d.has("limit") && users.size() >= d.get("limit").getAsInt()) {
                    return (long) MEMBER_LIMIT;
                }
                DiscussBaseInfo info = CoreStandIn.as(CoreStandIn.obj(d, "info"), DiscussBaseInfo.class);
                return info.getVerifyType() == 2 && !info.getPassword().equals(password) ? WRONG_PASSWORD : 0L;
            });
            callback.invoke(code == 0 ? 1 : 0, code);
        }

        /** The user's entry in the discussion's users, or null. */
        JsonObject user(JsonArray users, int userId) {
            for (JsonElement u : users) {
                if (u.getAsJsonObject().get("userId").getAsInt() == userId) {
                    return u.getAsJsonObject();
                }
            }
            return null;
        }

        /** The user as the discussion's observers see it, from the group's members. */
        ArrayList<DiscussUserInfo> userInfo(int userId) {
            UserInfo m = core.read(c -> GroupStandIn.member(CoreStandIn.group(c, groupId), userId));
            ArrayList<DiscussUserInfo> out = new ArrayList<>();
            out.add(m == null ? new DiscussUserInfo(userId, "", "", "", new ArrayList<>())
                    : new DiscussUserInfo(userId, m.getAccount(), m.getNick(), m.getGnick(), new ArrayList<>()));
            return out;
        }

        /**
         * Sets the user's key ("in", "mic" or "video") in the users list and answers the result
         * code: 0, or GRP_NOT_EXIST for a discussion that is gone.
         */
        int setUser(String key, boolean on) {
            int userId = core.userId();
            return read(d -> {
                if (d == null) {
                    return GroupCoreModuleErrors.GRP_NOT_EXIST;
                }
                if (!d.has("users")) {
                    d.add("users", new JsonArray());
                }
                JsonArray users = d.getAsJsonArray("users");
                JsonObject u = user(users, userId);
                if ("in".equals(key)) {
                    if (on && u == null) {
                        u = new JsonObject();
                        u.addProperty("userId", userId);
                        users.add(u);
                    } else if (!on && u != null) {
                        users.remove(u);
                    }
                } else if (u != null) {
                    u.addProperty(key, on);
                } else {
                    return GroupCoreModuleErrors.USER_NOT_MEMBER;
                }
                return GroupCoreModuleErrors.SUCCESS;
            });
        }

        private final DiscussChannel channel = new DiscussChannel() {
            final Discuss discuss = DiscussImpl.this;

            @Override
            public void joinChannel(JoinChannelCallback callback) {
                int code = setUser("in", true);
                CoreStandIn.onMain(() -> callback.invoke(code, discussId));
                if (code == 0) {
                    int count = getUserList().size();
                    CoreStandIn.tell(observers, o -> o.onUserJoinChannel(0, userInfo(core.userId()), discuss));
                    CoreStandIn.tell(observers, o -> o.onUpdateUserCount(count, discuss));
                }
            }

            @Override
            public void leaveChannel(LeaveChannelCallback callback) {
                int code = setUser("in", false);
                callback.invoke(code, discussId);
                if (code == 0) {
                    int count = getUserList().size();
                    CoreStandIn.tell(observers, o -> o.onUserLeaveChannel(0, userInfo(core.userId()), discuss));
                    CoreStandIn.tell(observers, o -> o.onUpdateUserCount(count, discuss));
                }
            }

            @Override
            public void joinVoice(JoinVoiceCallback callback) {
                int code = setUser("mic", true);
                callback.invoke(code, discussId);
                if (code == 0) {
                    CoreStandIn.tell(observers, o -> o.onUserAddMic(0, ids(), userInfo(core.userId()), discuss));
                }
            }

            @Override
            public void quitVoice(QuitVoiceCallback callback) {
                int code = setUser("mic", false);
                callback.invoke(code, discussId);
                if (code == 0) {
                    CoreStandIn.tell(observers, o -> o.onUserDeleteMic(0, ids(), userInfo(core.userId()), discuss));
                }
            }

            @Override
            public void joinVideo(VideoParameter parameter, JoinVideoCallback callback) {
                int code = setUser("video", true);
                callback.invoke(code, discussId);
                if (code == 0) {
                    setActive(true);
                    CoreStandIn.tell(observers, o -> o.onUserAddVideo(0, ids(), userInfo(core.userId()), discuss));
                }
            }

            @Override
            public void quitVideo(QuitVideoCallback callback) {
                int code = setUser("video", false);
                callback.invoke(code == GroupCoreModuleErrors.USER_NOT_MEMBER ? GroupCoreModuleErrors.NO_POWER : code, discussId);
                if (code == 0) {
                    setActive(false);
                    CoreStandIn.tell(observers, o -> o.onUserDeleteVideo(0, 0, ids(), userInfo(core.userId()), discuss));
                }
            }

            /**
             * Video on makes the discussion a video one (active type 2) owned by the user, unless
             * it already is; the owner's video off makes it a voice one (1), everyone's video off.
             */
            private void setActive(boolean videoOn) {
                int userId = core.userId();
                DiscussActiveInfo info = read(d -> {
                    DiscussActiveInfo now = CoreStandIn.as(CoreStandIn.obj(d, "activeInfo"), DiscussActiveInfo.class);
                    DiscussActiveInfo next;
                    if (videoOn && (now == null || now.getActiveType() != 2)) {
                        next = new DiscussActiveInfo(2, userId);
                    } else if (!videoOn && now != null && now.getVideoOwner() == userId) {
                        next = new DiscussActiveInfo(1, 0);
                        for (JsonElement u : d.getAsJsonArray("users")) {
                            u.getAsJsonObject().addProperty("video", false);
                        }
                    } else {
                        return null;
                    }
                    d.add("activeInfo", CoreStandIn.GSON.toJsonTree(next));
                    return next;
                });
                if (info != null) {
                    CoreStandIn.tell(observers, o -> o.onModifyDiscussActiveInfo(info, discuss));
                }
            }

            private ArrayList<Integer> ids() {
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(core.userId());
                return ids;
            }

            /** The video objects are the users on video, by user id. */
            @Override
            public void requestMediaList(MediaListCallback callback) {
                ArrayList<Long> ids = new ArrayList<>();
                for (DiscussUser u : getUserList()) {
                    if (u.getVideo()) {
                        ids.add((long) u.getUserId());
                    }
                }
                callback.invoke(0, discussId, new DiscussMediaList(ids));
            }

            @Override
            public void requestMediaInfo(long mediaId, MediaInfoCallback callback) {
                callback.invoke(0, discussId, new DiscussMediaInfo(mediaId, (int) mediaId));
            }

            @Override
            public void sendMessage(String content, SendMessageCallback callback) {
                int userId = core.userId();
                String nick = userInfo(userId).get(0).getNick();
                DiscussMessage message = read(d -> {
                    if (d == null) {
                        return null;
                    }
                    if (!d.has("messages")) {
                        d.add("messages", new JsonArray());
                    }
                    JsonArray messages = d.getAsJsonArray("messages");
                    DiscussMessage m = new DiscussMessage(messages.size() + 1, userId, nick, content, System.currentTimeMillis());
                    messages.add(CoreStandIn.GSON.toJsonTree(m));
                    return m;
                });
                if (message == null) {
                    callback.invoke(GroupCoreModuleErrors.GRP_NOT_EXIST, discussId, 0);
                    return;
                }
                callback.invoke(0, discussId, message.getMessageId());
                CoreStandIn.tell(observers, o -> o.onReceiveDiscussMessage(message, discuss));
            }

            @Override
            public void requestUserNum(UserNumCallback callback) {
                callback.invoke(0, discussId, getUserList().size());
            }
        };
    }
}
