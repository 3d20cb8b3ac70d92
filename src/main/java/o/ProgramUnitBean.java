package o;

/**
 * A named unit of a series.
 */
public class ProgramUnitBean extends ProgramListGroupBean {
}
