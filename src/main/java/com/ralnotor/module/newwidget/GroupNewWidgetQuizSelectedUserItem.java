/*
 * Immutable record of one user's quiz answer, delivered in the list passed to
 * GroupNewWidgetCommitDetailCallback.invoke; the constructor sets all four values.
 */
package com.ralnotor.module.newwidget;

public final class GroupNewWidgetQuizSelectedUserItem {
    /**
     * Stored apart from userInfo.getUserId(); the constructor does not make the two agree.
     */
    final long userId;

    final int selectedOption;

    final int usedTime;

    /**
     * Kept by reference as passed; toString embeds its own toString, and string concatenation
     * prints a null one as "null".
     */
    final GroupNewWidgetUserInfo userInfo;

    public GroupNewWidgetQuizSelectedUserItem(
            long userId,
            int selectedOption,
            int usedTime,
            GroupNewWidgetUserInfo userInfo) {
        this.userId = userId;
        this.selectedOption = selectedOption;
        this.usedTime = usedTime;
        this.userInfo = userInfo;
    }

    /** 用户id */
    public long getUserId() {
        return userId;
    }

    /** 所选的答案 */
    public int getSelectedOption() {
        return selectedOption;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public GroupNewWidgetUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return "GroupNewWidgetQuizSelectedUserItem{" +
                "userId=" + userId +
                "," + "selectedOption=" + selectedOption +
                "," + "usedTime=" + usedTime +
                "," + "userInfo=" + userInfo +
                "}";
    }

}
