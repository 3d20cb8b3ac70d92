package common;

import android.widget.ImageView;

/**
 * Shows a content's badges (a free trial, a daily check-in) on its icon.
 */
public interface BadgeIconBinder {
    void updateBadges(ImageView iconView, boolean isTry, boolean hasDaKa);
}
