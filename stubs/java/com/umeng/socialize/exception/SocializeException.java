/* Stand-in for umeng social share (com.umeng.socialize.exception.SocializeException): a share/sign-in error. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
