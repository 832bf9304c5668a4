/*
 * Stand-in for the Gensee video SDK's global settings (com.gensee.common.GenseeConfig): the flag the
 * recorded player sets; the stand-in keeps it and has no chat history to send.
 */
package com.gensee.common;

public class GenseeConfig {
	public static boolean isNeedChatMsg;
}
