package o;

/**
 * The programs outside any unit (unit id 0); when it heads the list it carries the sort order.
 */
public class FirstProgramUnitBean extends ProgramListGroupBean {
    private boolean firstUnit;
    private boolean ascending;

    public boolean isFirstUnit() {
        return firstUnit;
    }

    public void setFirstUnit(boolean firstUnit) {
        this.firstUnit = firstUnit;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
