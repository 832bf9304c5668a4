/*
 * Stand-in for the Gensee video SDK's service type (com.gensee.common.ServiceType): the one kind of
 * site the players name.
 */
package com.gensee.common;

public enum ServiceType {
	ST_CASTLINE
}
