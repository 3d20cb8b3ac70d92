package common;

import o.AccountSdk;

/**
 * The courseware player's view of the user: signed in or not, the role in the course, and the
 * page a started question leads to.
 */
public final class UserSession {
    /** Roles: a student, or the course's teacher (2). */
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_TEACHER = 2;
    private static final UserSession INSTANCE = new UserSession();
    private int userRole = ROLE_STUDENT;
    private int targetPage;
    private int questionState;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return AccountSdk.getInstance().isLoggedIn();
    }

    public synchronized int getUserRole() {
        return userRole;
    }

    public synchronized void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public synchronized int getTargetPage() {
        return targetPage;
    }

    public synchronized void setTargetPage(int targetPage) {
        this.targetPage = targetPage;
    }

    public synchronized int getQuestionState() {
        return questionState;
    }

    public synchronized void setQuestionState(int questionState) {
        this.questionState = questionState;
    }
}
