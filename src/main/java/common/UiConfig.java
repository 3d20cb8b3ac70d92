package common;

import android.widget.TextView;

/**
 * How the upgrade dialogs look: replacement layouts, button backgrounds and a formatter for the
 * description. None is set in this app, so the built-in look is used.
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


    public static LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }


    public static int getConfirmBackground() {
        return confirmBackground;
    }


    public static int getCancelBackground() {
        return cancelBackground;
    }


    public static DescriptionSetter getDescriptionSetter() {
        return descriptionSetter;
    }

}
