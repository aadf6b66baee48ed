/*
 * Units an interval can use: hours, days, or none.
 */
package com.garlerel.interval;

public enum IntervalUnit {
    HOUR,
    DAYS,
    NONE
}
