/*
 * Stand-in for the Gensee video SDK's VodObject (com.gensee.entity.VodObject), the details of a recording: only named by the
 * recorded player's listeners; the stand-in reports none.
 */
package com.gensee.entity;

public class VodObject {
}
