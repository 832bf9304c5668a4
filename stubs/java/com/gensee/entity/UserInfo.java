/*
 * Stand-in for the Gensee video SDK's room member (com.gensee.entity.UserInfo): id and name.
 */
package com.gensee.entity;

public class UserInfo {
	private final long id;
	private final String name;

	public UserInfo(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
