package tw.melvono.slowclock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import tw.melvono.slowclock.PersistedClock;

public class SlowClockDbHelper 
	extends SQLiteOpenHelper {

	/**
	 * AUTOINCREMENT keeps ids strictly increasing, so a deleted clock's id is never reused for a
	 * new row.
	 */
	private static final String CREATE_CUSTOM_CLOCK_TABLE = 
			"CREATE TABLE CustomClock (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"sys_id INTEGER NOT NULL, " +
					"custom_flag INTEGER NOT NULL, " +
					"clock_name TEXT, " +
					"json_prefs TEXT, " + // JSON-encoded prefs
					"image_uri TEXT, " +
					"image_uri_thumb TEXT" +
					");";
	private static final String CUSTOM_CLOCK_TABLE = "CustomClock";
	/**
	 * The table name is appended directly to this query; last_insert_rowid() is per connection, so
	 * it returns one row for every row of the table.
	 */
	private static final String GET_LAST_ID = "SELECT last_insert_rowid() FROM ";
	private static final int DB_VERSION = 1;
	public static final String CLOCK_ID = "_id";
	public static final String CLOCK_SYS_ID = "sys_id";
	public static final String IS_CUSTOM = "custom_flag";
	public static final String IMAGE_URI_LARGE = "image_uri";
	public static final String IMAGE_URI_THUMB = "image_uri_thumb";
	public static final String CLOCK_NAME = "clock_name";
	public static final String JSON_PREFS = "json_prefs";
	/**
	 * These indexes are positions in the getClocks() projection (_id, json_prefs, image_uri,
	 * image_uri_thumb, clock_name, custom_flag), not in the table; changing that column list
	 * shifts them.
	 */
	public static final int JSON_PREFS_IDX = 1;
	public static final int IMAGE_URI_LARGE_IDX = 2;	
	
	private static SlowClockDbHelper mInstance = null;
	
    private final Context context;
    
    /**
     * Private, so getInstance is the only way to obtain a helper and all callers share one
     * connection.
     */
    private SlowClockDbHelper(Context context) {
       super(context, "ClockDb", null, DB_VERSION);
       this.context = context;
    }

    /**
     * Returns the singleton instance of the database helper.
     * 
     * @param ctx		activity
     * @return			instance of this singleton class
     */
    public static SlowClockDbHelper getInstance(Context ctx) {
    	/* use the application context */
    	if (mInstance == null) {
    		// Holds the application context so the static instance does not keep an activity
    		// alive; this check is not synchronized.
    		mInstance = new SlowClockDbHelper(ctx.getApplicationContext());
    	}
    	return mInstance;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	Log.i("SlowClock", "Creating db tables");
        db.execSQL(CREATE_CUSTOM_CLOCK_TABLE);
    }

    /**
     * Does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

	/**
	 * Nop. Called to trigger onCreate().
	 */
	public void nop() {
		// Opening the database is what makes SQLiteOpenHelper run onCreate on first use.
		getReadableDatabase();
	}

	/**
	 * Returns the last inserted id for a table.
	 * 
	 * @param tablename	table name to get the most recently inserted id
	 * @return			last inserted id
	 * @throws DaoException
	 */
	protected long getLastId(String tablename) throws DaoException {
		SQLiteDatabase db = this.getReadableDatabase();
		long lastid = -1;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(GET_LAST_ID + tablename, new String[] {});
			// This works because the insert and this query use the same connection; on an empty
			// table no row comes back and the method throws.
			if (cursor.moveToFirst()) {
				lastid = cursor.getLong(0);
			} else {
				throw new DaoLastIdFailureException();
			}
		} catch (SQLException ex) {
			throw new DaoException(ex);
		} finally {
			closeCursor(cursor);
		}
		return lastid;
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null && (! cursor.isClosed())) {
			cursor.close();
		}
	}
	
	/**
	 * Update an existing clock, or add it if it has no database id yet.
	 * 
	 * @param modClock	clock to be updated or added
	 * @return			success flag of the operation
	 */
	public boolean updateClock(PersistedClock modClock) {
		boolean success = true;

		Log.i("SlowClock", "Updating clock to db. (" + 
				modClock.name + ", " + modClock.uriLargeImage);
		
		// An id of null or 0 means the clock has never been stored, so it is inserted instead.
		if ((modClock._id == null) || (modClock._id == 0)) {
			// add clock
			success = addClock(null, modClock);
		} else {

			SQLiteDatabase db = getWritableDatabase();
			ContentValues values;

			try {
				// update clock
				values = new ContentValues();
				values.put(CLOCK_ID, modClock._id);
				values.put(CLOCK_NAME, modClock.name);
				values.put(CLOCK_SYS_ID, modClock.sysId);
				values.put(IS_CUSTOM, modClock.isCustom);
				values.put(JSON_PREFS, modClock.toJsonString());
				values.put(IMAGE_URI_LARGE, modClock.uriLargeImage);
				values.put(IMAGE_URI_THUMB, modClock.uriThumbImage);

				// Zero affected rows still counts as success, so updating an id that has been
				// deleted reports true.
				db.update(CUSTOM_CLOCK_TABLE, values, 
						CLOCK_ID + "=?", new String[] {Long.toString(modClock._id)});

			} catch (Throwable t) {
				Log.e("SlowClock", "Damn!", t);
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * Add clock to the database.
	 * 
	 * @param db		database handle (caller-provided)
	 * @param clock		clock to be added to database
	 * @return			success flag of the operation
	 */
	public boolean addClock(SQLiteDatabase db, 
			PersistedClock clock) {
		boolean success = true;
		ContentValues values;
		SQLiteDatabase pdb = null;

		Log.i("SlowClock", "Adding clock to db. (" + 
				clock.name + ", " + clock.uriLargeImage);
		
		// Mirrors the check in updateClock; the two conditions are complementary, so these methods
		// never call each other back and forth.
		if ((clock._id != null) && (clock._id > 0)) {
			success = updateClock(clock);
		} else {

			// add clock
			try {
				// A caller such as onCreate can pass its own handle, because calling
				// getWritableDatabase during creation is not allowed.
				if (db == null) {
					pdb = getWritableDatabase();
				} else {
					pdb = db;
				}

				values = new ContentValues();
				values.put(CLOCK_NAME, clock.name);
				values.put(CLOCK_SYS_ID, clock.sysId);
				values.put(IS_CUSTOM, clock.isCustom);
				values.put(JSON_PREFS, clock.toJsonString());
				values.put(IMAGE_URI_LARGE, clock.uriLargeImage);
				values.put(IMAGE_URI_THUMB, clock.uriThumbImage);

				pdb.insert(CUSTOM_CLOCK_TABLE, null, values);

				// Writes the new row id back into the clock, so a later updateClock takes the
				// update path.
				clock._id = getLastId(CUSTOM_CLOCK_TABLE);

			} catch (Throwable t) {
				Log.e("SlowClock", "Damn!", t);
				success = false;
			}
		}
		
		return success;
	}

	/**
	 * Remove clock from a given system clock id, if given.
	 * 
	 * @param sysId		system ID of the default image timezone
	 * @return			success flag of the operation
	 * @throws DaoException
	 */
	public boolean removeClock(int sysId) throws DaoException {
		boolean success = true;
		SQLiteDatabase db = getWritableDatabase();

		try {
			// Succeeds only if exactly one row was removed; deleting two clocks that share a
			// sys_id returns false even though both rows are gone.
			success = (1 == db.delete(CUSTOM_CLOCK_TABLE, 
					CLOCK_SYS_ID + "=?", new String[] {Integer.toString(sysId)}));
		} catch (SQLException ex) {
			throw new DaoException(ex);
		}
		
		return success;
	}

	/**
	 * Remove clock from a given db clock id, if given.
	 * 
	 * @param dbId		database id of the clock
	 * @return			success flag of the operation
	 * @throws DaoException
	 */
	public boolean removeClock(long dbId) throws DaoException {
		boolean success = true;
		SQLiteDatabase db = getWritableDatabase();

		try {
			success = (1 == db.delete(CUSTOM_CLOCK_TABLE, 
					CLOCK_ID + "=?", new String[] {Long.toString(dbId)}));
		} catch (SQLException ex) {
			throw new DaoException(ex);
		}
		
		return success;
	}
	
	/**
	 * Return a cursor over all clocks, custom ones first, then by name.
	 * 
	 * @return			cursor over the clocks
	 * @throws DaoException
	 */
	public Cursor getClocks() throws DaoException {
		// The cursor stays open for the caller, who must close it; custom clocks (flag 1) sort
		// before system ones.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(CUSTOM_CLOCK_TABLE, new String[] {CLOCK_ID, 
					JSON_PREFS, IMAGE_URI_LARGE, IMAGE_URI_THUMB, CLOCK_NAME, IS_CUSTOM},
					null, null, null, null, IS_CUSTOM + " DESC," +
					CLOCK_NAME + " ASC");
		} catch (SQLException ex) {
			throw new DaoException(ex);
		}
		
		return cursor;
	}

	/**
	 * Return clock image uri by sys id.
	 * 
	 * @param sysId		the given system id for which info will be retrieved
	 * @return			Image URI
	 * @throws DaoException
	 */
	public String getClockLargeImageUri(int sysId) throws DaoException {
		SQLiteDatabase db = getReadableDatabase();
		String imageUri = null;
		Cursor cursor = null;
		try {
			cursor = db.query(CUSTOM_CLOCK_TABLE, new String[] {IMAGE_URI_LARGE},
					CLOCK_SYS_ID + "=?", new String[] {Integer.toString(sysId)},
					null, null, null);
			// Several rows with the same sys_id return only the first row's URI, and no row throws
			// DaoLastIdFailureException.
			if (cursor.moveToFirst()) {
				imageUri = cursor.getString(0);
			} else {
				throw new DaoLastIdFailureException();
			}
		} catch (SQLException ex) {
			throw new DaoException(ex);
		} finally {
			closeCursor(cursor);
		}
		return imageUri;
	}

	/**
	 * Return clock image uri by db id, if applicable.
	 * 
	 * @param dbId		database ID for the clock
	 * @return			Image URI, or null if nonexistent
	 * @throws DaoException
	 */
	public String getClockLargeImageUri(long dbId) throws DaoException {
		SQLiteDatabase db = getReadableDatabase();
		String imageUri = null;
		Cursor cursor = null;
		try {
			cursor = db.query(CUSTOM_CLOCK_TABLE, new String[] {IMAGE_URI_LARGE},
					CLOCK_ID + "=?", new String[] {Long.toString(dbId)},
					null, null, null);
			// Unlike the sys-id version, a missing clock returns null instead of throwing.
			if (cursor.moveToFirst()) {
				imageUri = cursor.getString(0);
			}
		} catch (SQLException ex) {
			throw new DaoException(ex);
		} finally {
			closeCursor(cursor);
		}
		return imageUri;
	}

	public int[] getSysClocks() throws DaoException {
		SQLiteDatabase db = getReadableDatabase();
		int clocks[];
		Cursor cursor = null;

		try {
			/* get number of clocks */
			cursor = db.query(CUSTOM_CLOCK_TABLE, new String[] {CLOCK_SYS_ID}, 
					CLOCK_SYS_ID + ">=0", null, null, null, CLOCK_SYS_ID);
			// The array is sized from the query count, so it holds every sys_id of 0 or more in
			// ascending order.
			clocks = new int[cursor.getCount()];
			int idx = 0;
			while (cursor.moveToNext()) {
				clocks[idx] = cursor.getInt(0);
				idx++;
			}
		} catch (SQLException ex) {
			throw new DaoException(ex);
		} finally {
			closeCursor(cursor);
		}
		
		return clocks;
	}

	public interface OnDatabaseCreateListener {
		public void onDbCreate(SQLiteDatabase db);
		
		public void onDbUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
	}
	
}
