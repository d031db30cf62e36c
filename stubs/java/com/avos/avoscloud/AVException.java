// Stand-in for the app-version backend SDK's AVException: thrown by AVQuery.get when the object
// cannot be had (no server set, a failed request, a non-200 answer or bad JSON).
package com.avos.avoscloud;

public class AVException extends Exception {

	private static final long serialVersionUID = 1L;

	public AVException(String message) {
		super(message);
	}

	public AVException(String message, Throwable cause) {
		super(message, cause);
	}
}
