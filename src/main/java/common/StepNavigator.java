package common;

/**
 * The steps of the courseware's current page (its animations shown one by one): how many there
 * are and the one reached.
 */
public final class StepNavigator {
    private static final StepNavigator INSTANCE = new StepNavigator();
    private int stepCount;
    private int step;

    public static StepNavigator getInstance() {
        return INSTANCE;
    }

    public synchronized int getStepCount() {
        return stepCount;
    }

    /** A new page with its number of steps: the first is reached. */
    public synchronized void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        this.step = 0;
    }

    public synchronized void advanceStep() {
        if (step < stepCount - 1) {
            step++;
        }
    }
}
