/* Stand-in for umeng social share (com.umeng.socialize.bean.SocializeEntity): the service a result comes from. */
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
