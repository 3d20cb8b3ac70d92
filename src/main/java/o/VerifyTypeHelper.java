package o;

import android.content.Context;

import com.quavivik.ralnotor.group.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How users join a group (its verify type): 0 anyone, 1 after the managers agree, 2 only when
 * invited, 3 by paying; which a group type offers, and their names.
 */
public final class VerifyTypeHelper {
    private static final int[] NAMES = {R.string.cc_group_verify_type_free, R.string.cc_group_verify_type_check,
            R.string.cc_group_verify_type_invite, R.string.cc_group_verify_type_pay};

    private VerifyTypeHelper() {
    }

    /** The types a group of the type (1 public, 2 private, 3 fee) may take. */
    public static List<Integer> getVerifyTypes(int groupType, boolean forCreate) {
        if (groupType == 3) {
            return Arrays.asList(3);
        }
        return groupType == 1 ? Arrays.asList(0, 1) : Arrays.asList(1, 2);
    }

    public static String getVerifyTypeName(Context context, int verifyType, int groupType) {
        return verifyType >= 0 && verifyType < NAMES.length ? context.getString(NAMES[verifyType]) : "";
    }

    public static List<String> getVerifyTypeNames(Context context, List<Integer> verifyTypes, int groupType) {
        List<String> names = new ArrayList<>();
        for (int type : verifyTypes) {
            names.add(getVerifyTypeName(context, type, groupType));
        }
        return names;
    }
}
