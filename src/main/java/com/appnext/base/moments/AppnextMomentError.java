/*
 * Holds one error code, chosen from three kinds, set at construction and read back unchanged.
 */
package com.appnext.base.moments;

public class AppnextMomentError {
	
	public ErrorCodes mErrorCode;
	
	public enum ErrorCodes {
		Internal,
		NoInternet,
		NoPermission
	}
	
	public AppnextMomentError(ErrorCodes code) {
		mErrorCode = code;
	}
	
	public ErrorCodes getError() {
		return mErrorCode;
	}
	
}
