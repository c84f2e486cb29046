package tw.melvono.slowclock;

/**
 * Carries the ids to remove and the system ids to create in one background run.
 */
public class PredefinedClockTaskParam {
    Integer[] removeClockIds;
    Integer[] createClockIds;
}
