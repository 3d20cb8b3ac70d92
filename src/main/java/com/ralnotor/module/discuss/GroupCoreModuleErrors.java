/*
 * Defines the integer result codes reported by group operations as public static final int
 * constants; the class has no state or logic beyond a fixed toString. General codes use 0x0000 to
 * 0x0013, with 0xfffe for an unknown error, and the feature codes share the 0x8000 space in
 * several blocks. The later blocks are written in decimal but continue the same space, so 32874 is
 * 0x806a. Declaration order often differs from value order, so match and allocate codes by value.
 * These are compile-time constants, which Java inlines into callers, so code compiled against an
 * old value keeps it until it is rebuilt.
 */
package com.ralnotor.module.discuss;

/**
 * The class declares no constructor, so Java supplies a public no-argument one, and being final it
 * cannot be subclassed. Every code is static and is read without an instance.
 */
public final class GroupCoreModuleErrors {

    /*===============================  全局错误码  =================================*/
    /** 成功 */
    public static final int SUCCESS                      = 0x0000;
    /** 失败 */
    public static final int FAIL                         = 0x0001;
    /** 群不存在 */
    public static final int GRP_NOT_EXIST                = 0x0002;
    /** 无权限 */
    public static final int NO_POWER                     = 0x0003;
    /** 参数为空 */
    public static final int EMPTY_FIELD                  = 0x0004;
    /** 群主退群限制 */
    public static final int OWNER_CANNOT_QUIT            = 0x0005;
    /** 解散时限限制 */
    public static final int DISMISS_TIME_LIMITED         = 0x0006;
    /** 禁止加群申请 */
    public static final int JOIN_REQ_FORBIDDEN           = 0x0007;
    /** 达到加群人数上限 */
    public static final int REACH_UPPER_LIMIT            = 0x0008;
    /** 已经在该群 */
    public static final int ALREADY_IN_GROUP             = 0x0009;
    /** 参数值无效 */
    public static final int INVALID_VALUE                = 0x000a;
    /** 非公开群 */
    public static final int NOT_PUBLIC_GROUP             = 0x000b;
    /** 达到管理员上限 */
    public static final int REACH_MANAGER_LIMIT          = 0x000c;
    /** 达到临时管理员上限 */
    public static final int REACH_TEMPMGR_LIMIT          = 0x000d;
    /** 已处理过 */
    public static final int ALREADY_PROCESSED            = 0x000e;
    /** 邀请过期 */
    public static final int INVITATION_EXPIRED           = 0x000f;
    /** 加群需要验证 */
    public static final int JOIN_REQ_NEEDED              = 0x0010;
    /** 达到Active人数上限*/
    public static final int REACH_ACTIVITY_LIMIT         = 0x0011;
    /** 和当前相同 */
    public static final int THE_SAME_AS_CURRENT          = 0x0013;
    /** 收费群   */
    public static final int CHARGE_GROUP                 = 0x0012;
    /** 未知错误 */
    public static final int UNKNOWN                      = 0xfffe;

    /*===============================  课件基础错误码  =================================*/
    /** 课件基础错误码 */
    public static final int NOT_DEMONSTRATE              = 0x8000;
    /**
     * The courseware block starts at 0x8000 but is not declared in value order. A new code must be
     * checked against every value in the class, not just the line above it.
     */
    public static final int ALREADY_DEMONSTRATE          = 0x8001;
    public static final int PAGE_NOT_MATCH               = 0x8002;
    public static final int PAGE_NO_ELEMENT              = 0x8003;
    public static final int PAGE_NOT_EXIST               = 0x8004;
    public static final int WB_NOT_MATCH                 = 0x8005;
    public static final int WB_NO_ELEMENT                = 0x8006;
    public static final int WB_NOT_EXIST                 = 0x8007;
    public static final int INVALID_JSON                 = 0x8008;
    public static final int CANT_ADD_MIC                 = 0x8009;
    public static final int ALREADY_IN_MIC               = 0x800a;
    public static final int NOT_IN_MIC                   = 0x800c;
    /**
     * In both the mic group and the hand-up group, the "full" code falls between "already in" and
     * "not in" by value. MIC_FULL is 0x800b, between 0x800a and 0x800c, and HANDUP_FULL is 0x800f,
     * between 0x800e and 0x8010.
     */
    public static final int MIC_FULL                     = 0x800b;
    public static final int CANT_ADD_HANDUP              = 0x800d;
    public static final int ALREADY_IN_HANDUP            = 0x800e;
    public static final int NOT_IN_HANDUP                = 0x8010;
    public static final int HANDUP_FULL                  = 0x800f;
    public static final int ALREADY_HIGHLIGHTING         = 0x8011;
    public static final int NOT_HIGHLIGHTING             = 0x8012;
    public static final int ALREADY_SOLVED               = 0x8013;
    public static final int ALREADY_LIKED                = 0x8014;
    public static final int CANT_LIKE                    = 0x8015;
    public static final int CANT_FIND_QUESTION           = 0x8016;
    public static final int INVALID_MODIFYTYPE           = 0x8017;
    public static final int WB_ALREADY_EXIST             = 0x8018;
    public static final int ONLY_ONE_WB                  = 0x8019;
    public static final int ALREADY_IN_SHOW              = 0x801a;
    public static final int NOT_IN_SHOW                  = 0x801d;
    public static final int INVALID_POSITION             = 0x801c;
    public static final int ALREADY_THERE                = 0x801e;
    /**
     * SHOW_FULL is 0x801b, so 0x801a to 0x801e are all used even though they are declared in the
     * order 1a, 1d, 1c, 1e, 1b.
     */
    public static final int SHOW_FULL                    = 0x801b;
    /**
     * The value jumps from 0x801e to 0x802f. The THE_SAME_* codes below fill 0x801f to 0x8022, and
     * the base-info and member blocks further down fill 0x8023 to 0x802e.
     */
    public static final int INVALID_CHATOPTION           = 0x802f;
    public static final int ALREADY_TEACHING             = 0x8030;
    public static final int NOT_TEACHING                 = 0x8031;
    public static final int NOT_LIKED                    = 0x8032;
    public static final int ALLOW_ONE_ACTIVITY           = 0x8033;
    public static final int THE_SAME_MICMODE             = 0x801f;
    public static final int THE_SAME_CTRLMASK            = 0x8020;
    public static final int THE_SAME_CHATOPTION          = 0x8021;
    public static final int THE_SAME_MICTIME             = 0x8022;
    public static final int FUNCTION_TIMEOUT             = 0x8034;  // 功能已超时
    public static final int NOT_OPEN_GROUP               = 0x8035;
    public static final int ALREADY_OPEN_GROUP           = 0x8036;
    public static final int FUNCTION_BAN                 = 0x8037;  // 群禁用了某功能
    public static final int USER_NOT_IN_ACTIVE           = 0x8038;  // 用户未上台
    /**
     * 0x8039 is skipped here because USER_ALREADY_IN_ACTIVE in the switch block takes it, so
     * 0x8000 to 0x803a end up fully used across three blocks.
     */
    public static final int THE_SAME_CHATINTERVAL        = 0x803a;  // 禁言时间相同
    
    /*===============================  群基础信息错误码  =================================*/
    /** 基础信息错误*/
    public static final int BASEINFO_NOT_MATCH           = 0x8023;  // 群基础信息错误
    /**
     * The base-info codes run 0x8023 to 0x8026 and follow directly after THE_SAME_MICTIME at
     * 0x8022.
     */
    public static final int BASEINFO_THE_SAME            = 0x8024;  // 基础信息相同
    public static final int BASEINFO_INVALID_VALUE       = 0x8025;  // 基础信息值非法
    public static final int BASEINFO_INVALID_MASK        = 0x8026;  // 基础信息掩码非法
    
    /** 群昵称错误*/
    public static final int GNICK_NOT_MEMBER             = 0x8027;  // 非群成员
    /**
     * The member codes continue 0x8027 to 0x802e with no gap, ending just before
     * INVALID_CHATOPTION at 0x802f.
     */
    public static final int GNICK_INVALID_VALUE          = 0x8028;  // 群昵称值非法
    public static final int FLOWER_INC_SEND_FAIL         = 0x8029;  // 鲜花增量发包错误
    public static final int USER_NOT_EXIST               = 0x802a;  // 用户不存在
    public static final int AC_INVALID_OPERATION         = 0x802b;  // 无效的成员状态操作
    public static final int AC_STATUS_NOT_MATCH          = 0x802c;  // 成员状态不匹配
    public static final int IN_BLACK_LIST                = 0x802d;  // 上台状态用户在黑名单
    public static final int ALREADY_IN_SAME_ACTIVESTAT   = 0x802e;  // 重复上台操作
    
    /** 课件切换错误码 */
    public static final int SWITCH_ACTIVE_FAIL           = 0x8040; // 切换AC模式失败 
    /**
     * This code is declared after 0x8040 but its value, 0x8039, lies inside the earlier courseware
     * range.
     */
    public static final int USER_ALREADY_IN_ACTIVE       = 0x8039; // 用户主动状态中
    /**
     * The switch codes run 0x8041 to 0x8049 without gaps. No constant in this class uses 0x803b to
     * 0x803f or 0x804a to 0x804f.
     */
    public static final int THE_SAME_SHOWTASK            = 0x8041; // 和当前相同的任务
    public static final int INVALID_SHOWTASK             = 0x8042; // 无效的任务ID
    public static final int TASK_ALREADY_SHOW            = 0x8043; // 任务已经show
    public static final int TASK_NOT_RUN                 = 0x8044; // 任务未运行
    public static final int BAN_GROUP_CHAT               = 0x8045; // 群禁言期间，只有主播和管理具有讲话权限
    public static final int BAN_GROUP_LIVE               = 0x8046; // 当前群已下课
    public static final int ALREADY_RECORDING            = 0x8047; // 已经是录制状态
    public static final int NOT_RECORDING                = 0x8048; // 不是录制状态
    public static final int RECORD_DISABLED              = 0x8049; // 当前状态不可操作录制
    
    /** G4-AC */
    public static final int VOICE_CHANNEL_FULL           = 0x8066; // 语音通道已满
    /**
     * The G4-AC codes fill 0x805a to 0x8066 with no gaps. VOICE_CHANNEL_FULL (0x8066) is declared
     * first, and FUNCTION_NOT_SUPPORT (0x8062) later fills the hole between 0x8061 and 0x8063.
     */
    public static final int GROUP_NOT_ACTIVE             = 0x805a; // 群不是AC模式.
    public static final int GROUP_ALREADY_ACTIVE         = 0x805b; // 群已经开启ac功能.
    public static final int REACH_FOLLOW_LIMIT           = 0x805c; // 关注用户数上限
    public static final int USER_ALREADY_IN_VIDEO_PLAY   = 0x805d; // 该用户已经在视频列表中
    public static final int USER_ALREADY_IN_VIDEO_SHARE  = 0x805e; // 该用户已经在视频共享列表中
    public static final int USER_ALREADY_IN_DESKTOP_SHARE= 0x805f; // 该用户已经在桌面共享列表中
    public static final int NOT_IN_MULTIVIDEO            = 0x8061; // 用户不在视频共享列表中
    public static final int ALREADY_IN_MULTIVIDEO        = 0x8060; // 用户已经在视频共享或者桌面共享中
    public static final int MULTIVIDEO_FULL              = 0x8063; // 视频共享达到上限
    public static final int NOT_BE_INVITED               = 0x8064; // 未被邀请
    public static final int TARGET_NOT_SUPPORT           = 0x8065; // 目标不支持
    /**
     * 0x8050 stands apart from the 0x805a run. No constant here uses 0x8051 to 0x8059.
     */
    public static final int ALREADY_MICING               = 0x8050; // 用户已经独占式上麦
	public static final int FUNCTION_NOT_SUPPORT         = 0x8062; // 功能不支持
    /**
     * 0x806c is 32876 in decimal, which sits in the middle of the decimal codes below.
     */
    public static final int VR_STATUS_NOT_MATCH          = 0x806c; // VR状态不匹配
    /**
     * From here the literals are decimal. 32871 to 32875 are 0x8067 to 0x806b, so they close the
     * gap between VOICE_CHANNEL_FULL (0x8066) and VR_STATUS_NOT_MATCH (0x806c).
     */
    public static final int TARGET_VERSION_LOW           = 32874; // 目标版本过低
    public static final int NEED_PPT_OR_WB               = 32873; // 需要PPT或白板课件
    /**
     * Java treats the modifier order "final static" the same as "static final"; the constant
     * behaves like its neighbours.
     */
    public final static int CONDITION_NOT_READY          = 32875; // 条件未就绪
	public final static int NOT_BE_AUTHORIZED_WB         = 32872; // 移交白板权限,未被授权
	public final static int ALREADY_AUTHORIZED_WB        = 32871; // 收回白板权限,已经被授权,等待移交
    /**
     * 32877 (0x806d) resumes just above VR_STATUS_NOT_MATCH. The codes 32877 to 32884 (0x806d to
     * 0x8074) are all used, though declared in shuffled order.
     */
    public static final int NO_QUESTION_SEND             = 32877; // 没有发送过提问
    public static final int USER_NOT_MEMBER              = 32882; // 用户不在聊天室
	public static final int NEED_AUTHORIZED              = 32883; // 需要授权
    public static final int INVALID_OPTION               = 32879; // 无效操作
    public static final int ALREADY_PUBLISHED            = 32878; // 已经发布过
    public static final int ALREADY_COMMITTED            = 32880; // 已经提交过
	public static final int ALREADY_SEND_QUESTION        = 32881; // 已经发送过提问
    public static final int CREATE_GROUP_LIMIT           = 32884; // 创建群数量上限

    //黑名单与禁言
    public static final int ALREADY_BLACKED              = 32885; //已在黑名单
    /**
     * The blacklist and mute block runs in order from 32885 (0x8075) to 32904 (0x8088), one value
     * per constant, continuing from CREATE_GROUP_LIMIT at 32884.
     */
    public static final int NOT_IN_BLACK                 = 32886; //不在黑名单
    public static final int ALREADY_MUTED                = 32887; //用户已经被禁言了
    public static final int NOT_IN_MUTE                  = 32888; //用户未被禁言
    public static final int ANOTHER_IN_ACTIVE            = 32889; //另一人正上台
    public static final int ANOTHER_LIVE                 = 32890; //另一人上课
    public static final int LIVE_NOT_PAUSED              = 32891; //PPT未暂停播放
    public static final int LIVE_NO_LIMITED              = 32892; //自由讲课模式，无需申请讲课
    public static final int NOT_ANIMATED_PPT             = 32893; //非动画PPT，不可暂停播放。
    /**
     * GROUP_NOT_DELETE (32894), FORBID_DISMISS (32904) and DISMISS_TIME_LIMITED (0x0006) are three
     * distinct values, so comparing against one never matches the others.
     */
    public static final int GROUP_NOT_DELETE             = 32894; //当前群不允许解散
    public static final int ALREADY_USE_MULTIMEDIA       = 32895; //多媒体课件已经被加载
    public static final int RECALL_MSG_NO_POWER          = 32896; //你没有权限撤回消息。
    public static final int RECALL_MSG_OVERTIME          = 32897; //消息已经超过了撤销有效期。
    public static final int USER_NOT_IN_INNER            = 32898; //对方不在消息同步组。
    public static final int RECALL_MSG_NOT_EXIST         = 32899; //消息cid匹配不对或者该消息不存在。
    public static final int NOT_SLAVE_GROUP              = 32900; //非从属群。
    public static final int SLAVE_ACTIVE_START           = 32901; //我已经收到主群的请求
    public static final int SLAVE_PASSIVE_START          = 32902; //正在发送请求中 或者 已经发送请求了，等回调就行了。
    public static final int WRONG_MASTER_GROUP           = 32903; //对方是错误的主群。
    public static final int FORBID_DISMISS               = 32904; //该群不允许解散。

    /** 小工具错误码 */
    public static final int WIDGET_NOT_USING             = 32934; // 小工具未启用
    /**
     * The widget codes jump to 32934 and 32935 (0x80a6, 0x80a7). No constant in this class uses
     * 32905 to 32933.
     */
    public static final int WIDGET_ALREADY_USING         = 32935; // 小工具已启用

    @Override
    public String toString() {
        // Returns the class name with empty braces because there are no instance fields to print;
        // the codes are not listed.
        return "GroupCoreModuleErrors{}";
    }
}
