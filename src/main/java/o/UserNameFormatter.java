package o;

import com.quavivik.ralnotor.model.business.StudyRecordSimpleVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;

import java.util.ArrayList;
import java.util.List;

/**
 * User names as the app shows them, and the report reasons' names.
 */
public final class UserNameFormatter {
    private UserNameFormatter() {
    }

    /** The name shown for a user: the remark, else the nick name, else the user name, else the id. */
    public static String formatName(long userId, String userName, String nickName, String remark, String groupNick) {
        for (String name : new String[]{remark, groupNick, nickName, userName}) {
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return String.valueOf(userId);
    }

    /** A protected user's name: its first character, the rest hidden ("张**"). */
    public static String formatName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        StringBuilder masked = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /**
     * The name to show for a user: the remark, else the group nickname, else the nickname, else the
     * user name, else the user id.
     */
    public static String format(long userId, String userName, String nickName, String remark, String groupNick) {
        for (String name : new String[] {remark, groupNick, nickName, userName}) {
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return String.valueOf(userId);
    }

    /** The name to show (see format), masked (see formatName) when the group hides it. */
    public static String formatName(long userId, String userName, String nickName, String remark, String groupNick, boolean hide) {
        String name = format(userId, userName, nickName, remark, groupNick);
        return hide ? formatName(name) : name;
    }

    /** The report reasons of the configuration's JSON, or null when it has none. */
    public static ReportTypeVo toReportTypeVo(String config) {
        if (config == null) {
            return null;
        }
        try {
            return new Gson().fromJson(config, ReportTypeVo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** The reasons' names in order; null without reasons. */
    public static List<String> toReportTypeNames(ReportTypeVo vo) {
        if (vo == null || vo.getChineseReportTypeList() == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (ReportTypeItem item : vo.getChineseReportTypeList()) {
            names.add(item.getName());
        }
        return names;
    }

    /** The remark the user gave this user, or "" when none. */
    public static String getDisplayName(int userId) {
        String remark = ProxyFactory.getInstance().getRemarkProxy().getRemark(userId);
        return remark == null ? "" : remark;
    }

    /** The record as the server takes it in a batch of records. */
    public static StudyRecordSimpleVo toSimpleRecord(StudyRecordVo record) {
        return new StudyRecordSimpleVo(record.getContentId(), record.getContentType(), (int) record.getGroupId(),
                record.getCreatedTime());
    }
}
