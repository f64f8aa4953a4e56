/*
 * Seven days of the week in Monday-first order, so MONDAY has ordinal 0.
 */
package ai.cyrifen.sdk.core;

public enum Day {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
