/*
 * Stand-in for the Gensee video SDK's task result callback (com.gensee.taskret.OnTaskRet).
 */
package com.gensee.taskret;

public interface OnTaskRet {
	void onTaskRet(boolean ok, int code, String reason);
}
