package common;

import android.widget.TextView;

/**
 * How the upgrade dialogs look: replacement layouts, button backgrounds and a formatter for the
 * description. Unset values keep the built-in look.
 */
public final class UiConfig {
    private static DialogLayout dialogLayout;
    private static LoadingLayout loadingLayout;
    private static int confirmBackground;
    private static int cancelBackground;
    private static DescriptionSetter descriptionSetter;

    private UiConfig() {
    }

    /** Puts the description text into its view, for example as formatted text. */
    public interface DescriptionSetter {
        void apply(TextView view, String text);
    }

    public static DialogLayout getDialogLayout() {
        return dialogLayout;
    }

    public static void setDialogLayout(DialogLayout layout) {
        dialogLayout = layout;
    }

    public static LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    public static void setLoadingLayout(LoadingLayout layout) {
        loadingLayout = layout;
    }

    public static int getConfirmBackground() {
        return confirmBackground;
    }

    public static void setConfirmBackground(int resId) {
        confirmBackground = resId;
    }

    public static int getCancelBackground() {
        return cancelBackground;
    }

    public static void setCancelBackground(int resId) {
        cancelBackground = resId;
    }

    public static DescriptionSetter getDescriptionSetter() {
        return descriptionSetter;
    }

    public static void setDescriptionSetter(DescriptionSetter setter) {
        descriptionSetter = setter;
    }
}
