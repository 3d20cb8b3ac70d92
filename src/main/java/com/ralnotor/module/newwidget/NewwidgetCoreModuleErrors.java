/*
 * Lists group and in-class result codes as int constants, the same type as the error code the
 * widget callbacks receive. Success is 0, general codes fill 1 to 19, UNKNOWN sits at 0xFFFE, and
 * the operation codes use a block from 0x8000 upward. Declaration order does not follow numeric
 * order, though each value appears once, so a new code must be checked against the whole class.
 */
package com.ralnotor.module.newwidget;

public final class NewwidgetCoreModuleErrors {
    /**
     * Zero means success here, while LoginCoreModuleErrors uses 2 for success and 1 for failure,
     * so the two sets cannot share one check.
     */
    public final static int SUCCESS = 0;
    public final static int FAIL = 1;
    /**
     * Values 2 to 19 are declared out of order, with GRP_NOT_EXIST = 2 coming last in this group.
     */
    public final static int INVALID_VALUE = 10;
    public final static int EMPTY_FIELD = 4;
    public final static int NO_POWER = 3;
    public final static int DISMISS_TIME_LIMITED = 6;
    public final static int OWNER_CANNOT_QUIT = 5;
    public final static int NOT_PUBLIC_GROUP = 11;
    public final static int JOIN_REQ_FORBIDDEN = 7;
    public final static int REACH_UPPER_LIMIT = 8;
    public final static int ALREADY_IN_GROUP = 9;
    public final static int GRP_NOT_EXIST = 2;
    public final static int REACH_MANAGER_LIMIT = 12;
    public final static int REACH_TEMPMGR_LIMIT = 13;
    public final static int ALREADY_PROCESSED = 14;
    public final static int INVITATION_EXPIRED = 15;
    public final static int JOIN_REQ_NEEDED = 16;
    public final static int REACH_ACTIVITY_LIMIT = 17;
    public final static int CHARGE_GROUP = 18;
    public final static int THE_SAME_AS_CURRENT = 19;

    /**
     * 0xFFFE is 65534, above every other code here, so a test like code >= 0x8000 also matches
     * UNKNOWN.
     */
    public final static int UNKNOWN = 0xFFFE;

    /**
     * 0x8000 is 32768, one past the largest short, which is why these codes need int; narrowed to
     * short, 0x8000 would become -32768.
     */
    public static final int NOT_DEMONSTRATE = 0x8000;
    public static final int ALREADY_DEMONSTRATE = 0x8001;
    public static final int PAGE_NOT_MATCH = 0x8002;
    public static final int PAGE_NO_ELEMENT = 0x8003;
    public static final int PAGE_NOT_EXIST = 0x8004;
    public static final int WB_NOT_MATCH = 0x8005;
    public static final int WB_NO_ELEMENT = 0x8006;
    public static final int WB_NOT_EXIST = 0x8007;

    /**
     * 0x8008 through 0x802A follow on in unbroken order.
     */
    public static final int INVALID_JSON = 0x8008;
    public static final int CANT_ADD_MIC = 0x8009;
    public static final int ALREADY_IN_MIC = 0x800A;
    public static final int MIC_FULL = 0x800B;
    public static final int NOT_IN_MIC = 0x800C;
    public static final int CANT_ADD_HANDUP = 0x800D;
    public static final int ALREADY_IN_HANDUP = 0x800E;
    public static final int HANDUP_FULL = 0x800F;
    public static final int NOT_IN_HANDUP = 0x8010;
    public static final int ALREADY_HIGHLIGHTING = 0x8011;
    public static final int NOT_HIGHLIGHTING = 0x8012;
    public static final int ALREADY_SOLVED = 0x8013;
    public static final int ALREADY_LIKED = 0x8014;
    public static final int CANT_LIKE = 0x8015;
    public static final int CANT_FIND_QUESTION = 0x8016;
    public static final int INVALID_MODIFYTYPE = 0x8017;
    public static final int WB_ALREADY_EXIST = 0x8018;
    public static final int ONLY_ONE_WB = 0x8019;
    public static final int ALREADY_IN_SHOW = 0x801A;
    public static final int SHOW_FULL = 0x801B;
    public static final int INVALID_POSITION = 0x801C;
    public static final int NOT_IN_SHOW = 0x801D;
    public static final int ALREADY_THERE = 0x801E;
    public static final int THE_SAME_MICMODE = 0x801F;
    public static final int THE_SAME_CTRLMASK = 0x8020;
    public static final int THE_SAME_CHATOPTION = 0x8021;
    public static final int THE_SAME_MICTIME = 0x8022;
    public static final int BASEINFO_NOT_MATCH = 0x8023;
    public static final int BASEINFO_THE_SAME = 0x8024;
    public static final int BASEINFO_INVALID_VALUE = 0x8025;
    public static final int BASEINFO_INVALID_MASK = 0x8026;
    public static final int GNICK_NOT_MEMBER = 0x8027;
    public static final int GNICK_INVALID_VALUE = 0x8028;
    public static final int FLOWER_INC_SEND_FAIL = 0x8029;
    public static final int USER_NOT_EXIST = 0x802A;
    /**
     * From here the codes jump to 0x806E and run out of order, for example 0x8071 before 0x8070
     * and 0x8084 before 0x8074; 0x806F, 0x8072, 0x8073 and 0x8075 are declared near the end of the
     * class.
     */
    public static final int ALREADY_PUBLISHED = 0x806E;
    public static final int ALREADY_SEND_QUESTION = 0x8071;
    public static final int ALREADY_COMMITTED = 0x8070;
    public static final int NOT_SLAVE_GROUP = 0x8084;
    public static final int CREATE_GROUP_LIMIT = 0x8074;
    public static final int ALREADY_MUTED = 0x8077;
    public static final int NOT_IN_BLACK = 0x8076;
    public static final int NOT_IN_MUTE = 0x8078;
    public static final int ANOTHER_IN_ACTIVE = 0x8079;
    public static final int ANOTHER_LIVE = 0x807A;
    public static final int LIVE_NOT_PAUSED = 0x807B;
    public static final int LIVE_NO_LIMITED= 0x807C;
    public static final int NOT_ANIMATED_PPT = 0x807D;
    public static final int GROUP_NOT_DELETE = 0x807E;
    public static final int ALREADY_USE_MULTIMEDIA = 0x807F;
    public static final int RECALL_MSG_NO_POWER = 0x8080;
    public static final int RECALL_MSG_OVERTIME = 0x8081;
    public static final int USER_NOT_IN_INNER= 0x8082;
    public static final int RECALL_MSG_NOT_EXIST = 0x8083;
    public static final int FORBID_DISMISS = 0x8088;
    public static final int SLAVE_ACTIVE_START = 0x8085;
    public static final int SLAVE_PASSIVE_START = 0x8086;
    public static final int WRONG_MASTER_GROUP = 0x8087;
    /**
     * Lowercase hex gives the same value as uppercase; 0x802B to 0x802F continue right after
     * 0x802A, with 0x802E declared further down.
     */
    public static final int AC_INVALID_OPERATION = 0x802b;
    public static final int AC_STATUS_NOT_MATCH = 0x802c;
    public static final int IN_BLACK_LIST = 0x802d;
    public static final int INVALID_CHATOPTION = 0x802f;
    public static final int ALREADY_TEACHING = 0x8030;
    public static final int NOT_TEACHING = 0x8031;
    public static final int NOT_LIKED = 0x8032;
    public static final int ALLOW_ONE_ACTIVITY = 0x8033;
    public static final int FUNCTION_TIMEOUT = 0x8034;
    public static final int NOT_OPEN_GROUP = 0x8035;
    public static final int ALREADY_OPEN_GROUP = 0x8036;
    public static final int FUNCTION_BAN = 0x8037;

    /**
     * 0x8038 and 0x8039 follow FUNCTION_BAN at 0x8037, with 0x802E placed between them.
     */
    public static final int USER_NOT_IN_ACTIVE = 0x8038;
    public static final int ALREADY_IN_SAME_ACTIVESTAT = 0x802E;
    public static final int USER_ALREADY_IN_ACTIVE = 0x8039;

    public static final int THE_SAME_CHATINTERVAL = 0x803A;

    /**
     * 0x8042 is listed before 0x8041, and 0x8040 only appears after 0x8049.
     */
    public static final int INVALID_SHOWTASK = 0x8042;
    public static final int THE_SAME_SHOWTASK = 0x8041;
    public static final int TASK_ALREADY_SHOW = 0x8043;
    public static final int TASK_NOT_RUN = 0x8044;
    public static final int BAN_GROUP_CHAT = 0x8045;
    public static final int BAN_GROUP_LIVE = 0x8046;

    /**
     * 0x8047 to 0x8049 continue the run begun at 0x8043.
     */
    public static final int ALREADY_RECORDING = 0x8047;
    public static final int NOT_RECORDING = 0x8048;
    public static final int RECORD_DISABLED = 0x8049;

    /**
     * SWITCH_ACTIVE_FAIL fills 0x8040, the value left open at the start of the group above.
     */
    public static final int SWITCH_ACTIVE_FAIL = 0x8040;

    public static final int ALREADY_MICING = 0x8050;

    /**
     * 0x805A to 0x805F lead straight into the 0x8060 block below.
     */
    public static final int GROUP_NOT_ACTIVE = 0x805A;
    public static final int GROUP_ALREADY_ACTIVE = 0x805B;
    public static final int REACH_FOLLOW_LIMIT = 0x805C;
    public static final int USER_ALREADY_IN_VIDEO_PLAY = 0x805D;
    public static final int USER_ALREADY_IN_VIDEO_SHARE = 0x805E;
    public static final int USER_ALREADY_IN_DESKTOP_SHARE = 0x805F;

    /**
     * MULTIVIDEO_FULL at 0x8063 is declared before FUNCTION_NOT_SUPPORT at 0x8062, just as 0x8068
     * comes before 0x8067 and 0x806A before 0x8069 below.
     */
    public static final int ALREADY_IN_MULTIVIDEO = 0x8060;
    public static final int NOT_IN_MULTIVIDEO = 0x8061;
    public static final int MULTIVIDEO_FULL = 0x8063;
    public static final int FUNCTION_NOT_SUPPORT = 0x8062;
    public static final int NOT_BE_INVITED = 0x8064;
    public static final int TARGET_NOT_SUPPORT = 0x8065;
    public static final int VOICE_CHANNEL_FULL = 0x8066;

    public static final int NOT_BE_AUTHORIZED_WB = 0x8068;
    public static final int ALREADY_AUTHORIZED_WB = 0x8067;
    public static final int TARGET_VERSION_LOW = 0x806a;
    public static final int NEED_PPT_OR_WB = 0x8069;
    public static final int CONDITION_NOT_READY = 0x806b;
    public static final int VR_STATUS_NOT_MATCH = 0x806c;
    public static final int NO_QUESTION_SEND = 0x806d;
    public static final int INVALID_OPTION = 0x806f;
    public static final int USER_NOT_MEMBER = 0x8072;
    public static final int NEED_AUTHORIZED = 0x8073;
    public static final int ALREADY_BLACKED = 0x8075;

    /**
     * 0x80A6 and 0x80A7 are 32934 and 32935; no constant here takes 0x8089 through 0x80A5, and
     * these two are the only codes named for widgets.
     */
    public static final int WIDGET_NOT_USING = 0x80A6;
    public static final int WIDGET_ALREADY_USING = 0x80A7;

    @Override
    public String toString() {
        return "NewwidgetCoreModuleErrors{}";
    }
}
