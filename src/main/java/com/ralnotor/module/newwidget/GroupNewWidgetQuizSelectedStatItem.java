/*
 * Immutable tally pairing a quiz option with its user count, fixed at construction and read
 * through getters.
 */
package com.ralnotor.module.newwidget;

/**
 * 某个答案下对应选择结果
 */
public final class GroupNewWidgetQuizSelectedStatItem {
    final int selectedOption;

    final int selectedUserNum;

    public GroupNewWidgetQuizSelectedStatItem(
            int selectedOption,
            int selectedUserNum) {
        this.selectedOption = selectedOption;
        this.selectedUserNum = selectedUserNum;
    }

    /** 所选的答案 */
    public int getSelectedOption() {
        return selectedOption;
    }

    /**
     * The count is stored as passed; nothing here checks it against other items or a total.
     */
    public int getSelectedUserNum() {
        return selectedUserNum;
    }

    @Override
    public String toString() {
        return "GroupNewWidgetQuizSelectedStatItem{" +
                "selectedOption=" + selectedOption +
                "," + "selectedUserNum=" + selectedUserNum +
                "}";
    }

}
