/*
 * Lists the two outcomes a communication call can report.
 */
package com.calmeno.djandroidmould.comm;

public enum CommStatus {

	SUCCESS, ERROR;

}
