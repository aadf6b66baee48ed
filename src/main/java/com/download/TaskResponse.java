package com.download;

/**
 * Hook a caller may set on a task for when it is started or resumed; a download reads nothing from it.
 */
public interface TaskResponse {
}
