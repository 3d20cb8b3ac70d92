package com.quavivik.ralnotor.group.space.remote.model.vo;

import java.util.List;

/**
 * A group the user manages with its assignments (the assignment manage screen's list).
 */
public class StuGroupAssignmentItemVO {
    private long groupId;
    private String groupName;
    private List<TaskListBean> taskList;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    /** An assignment of the group: its title, the program it relates to, when and how often it was handed in. */
    public static class TaskListBean {
        private long taskId;
        private String taskTitle;
        private SourceInfoBean sourceInfo;
        private long createdTime;
        private long finishCount;

        public long getTaskId() {
            return taskId;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public SourceInfoBean getSourceInfo() {
            return sourceInfo;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public long getFinishCount() {
            return finishCount;
        }
    }

    public static class SourceInfoBean {
        private String videoName;

        public String getVideoName() {
            return videoName;
        }
    }
}
