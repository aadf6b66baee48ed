/*
 * Declares USER as the only reason a download can be cancelled.
 */
package com.download;

/**
 * Why a download was cancelled.
 */
public enum CancelReason {
  USER
}
