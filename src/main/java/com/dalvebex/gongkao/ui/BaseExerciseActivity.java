/*
 * An empty FragmentActivity subclass with only a no-argument constructor.
 */
package com.dalvebex.gongkao.ui;

import android.support.v4.app.FragmentActivity;

public class BaseExerciseActivity extends FragmentActivity {

	public BaseExerciseActivity(){
		
	}
	
}
