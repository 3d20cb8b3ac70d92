package o;

import com.quavivik.ralnotor.module.course.object.ConditionItem;
import com.quavivik.ralnotor.module.course.object.GroupCondition;

/**
 * A category picked in the course category popup: its group and the item.
 */
public interface OnCourseCategorySelectListener {
    void onCategorySelected(GroupCondition group, ConditionItem item);
}
