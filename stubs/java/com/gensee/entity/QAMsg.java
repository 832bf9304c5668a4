/*
 * Stand-in for the Gensee video SDK's QAMsg (com.gensee.entity.QAMsg), a question-and-answer message of a recording: only named by the
 * recorded player's listeners; the stand-in reports none.
 */
package com.gensee.entity;

public class QAMsg {
}
