/* Stand-in for umeng social share (com.umeng.socialize.controller.UMServiceFactory): makes the share service. */
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
