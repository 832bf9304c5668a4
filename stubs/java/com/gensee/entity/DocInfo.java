/*
 * Stand-in for the Gensee video SDK's DocInfo (com.gensee.entity.DocInfo), a document of a recording: only named by the
 * recorded player's listeners; the stand-in reports none.
 */
package com.gensee.entity;

public class DocInfo {
}
