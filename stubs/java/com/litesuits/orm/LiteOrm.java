// Stand-in for LiteOrm (com.litesuits.orm): only newSingleInstance, which opens or creates the named SQLite database.
package com.litesuits.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LiteOrm {
	private final SQLiteDatabase db;

	private LiteOrm(SQLiteDatabase db) {
		this.db = db;
	}

	public static LiteOrm newSingleInstance(Context context, String dbName) {
		return new LiteOrm(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}
}
