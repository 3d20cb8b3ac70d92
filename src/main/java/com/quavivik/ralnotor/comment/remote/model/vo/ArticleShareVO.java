package com.quavivik.ralnotor.comment.remote.model.vo;

/**
 * What sharing a post shows: its title, brief (JSON), link, default picture, thread type (1 a
 * post, 2 an assignment, 3 a test paper) and a test paper's numbers.
 */
public class ArticleShareVO {
    private String title;
    private String simpleContent;
    private String url;
    private String defaultPic;
    private int threadType;
    private Extend extend;

    public String getTitle() {
        return title;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public String getUrl() {
        return url;
    }

    public String getDefaultPic() {
        return defaultPic;
    }

    public int getThreadType() {
        return threadType;
    }

    public Extend getExtend() {
        return extend;
    }

    public static class Extend {
        private PaperWorkExtend paperWorkExtend;

        public PaperWorkExtend getPaperWorkExtend() {
            return paperWorkExtend;
        }
    }

    public static class PaperWorkExtend {
        private int questionNum;
        private int showEstimatedTime;

        public int getQuestionNum() {
            return questionNum;
        }

        public int getShowEstimatedTime() {
            return showEstimatedTime;
        }
    }

    /** A submission shown in an assignment's list of completed ones: its author. */
    public static class AssignmentVO {
        private UserVO createdUser;

        public UserVO getCreatedUser() {
            return createdUser;
        }
    }

    /** A page of an assignment's completed submissions (the detail's strip of them). */
    public static class AssignmentListVO {
        private java.util.List<AssignmentVO> items;

        public java.util.List<AssignmentVO> getItems() {
            return items;
        }
    }
}
