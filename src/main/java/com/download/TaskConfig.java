package com.download;

/**
 * Hook a caller may set on a task for when it is cancelled; a download reads nothing from it.
 */
public interface TaskConfig {
}
