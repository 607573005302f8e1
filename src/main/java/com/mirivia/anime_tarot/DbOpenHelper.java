package com.mirivia.anime_tarot;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The quiz score: one row per finished session, with its right and wrong sums.
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "anime_tarot.db";
	private static final int DB_VERSION = 1;

	public DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE score (_id INTEGER PRIMARY KEY AUTOINCREMENT, t REAL NOT NULL, f REAL NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// there is only the first version of the schema
	}

	public void addValues(float t, float f) {
		getWritableDatabase().execSQL("INSERT INTO score (t, f) VALUES (?, ?)", new Object[] { t, f });
	}

	/** The total over all sessions: rights less wrongs. */
	public float getSummary() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT TOTAL(t) - TOTAL(f) FROM score", null);
		try {
			cursor.moveToFirst();
			return cursor.getFloat(0);
		} finally {
			cursor.close();
		}
	}
}
