package o;

import shared.ConfigManager;

/**
 * Whether teachers' labels are shown: on unless the app's "teacher_label_enabled" setting is false.
 */
public final class TeacherLabelConfig {
    public static final TeacherLabelConfig INSTANCE = new TeacherLabelConfig();

    private TeacherLabelConfig() {
    }

    public boolean isEnabled() {
        return !"false".equals(ConfigManager.getInstance().getString("teacher_label_enabled"));
    }
}
