package common;

/**
 * Whom a weike suits and what it aims at.
 */
public class AudienceInfo {
    private final String suitableCrowds;
    private final String courseTarget;

    public AudienceInfo(String suitableCrowds, String courseTarget) {
        this.suitableCrowds = suitableCrowds;
        this.courseTarget = courseTarget;
    }

    public String getSuitableCrowds() {
        return suitableCrowds;
    }

    public String getCourseTarget() {
        return courseTarget;
    }
}
