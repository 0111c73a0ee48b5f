/*
 * Opens a bus database kept as a file in the app's data directory, copying it from a raw resource
 * on first use, and separately lets SQLiteOpenHelper manage a second database of the same name
 * with an ad table and a version 1 to 2 upgrade. Callers call open() before querying and
 * closeDatabase() or close() afterwards, since the copied database handle lives in a field shared
 * by those methods.
 */
package app.ibus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BusDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Size in bytes of each chunk read from the raw resource while copying.
     */
    private final int bufferSize = 400000;
    private Context context = null;

	private SQLiteDatabase database;

	/**
	 * Default only; every constructor call overwrites this static field, so it changes for all
	 * instances.
	 */
	public static String dataPath = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/awz.ibus";


	public BusDatabaseHelper(Context context){
		// Version 2 makes SQLiteOpenHelper call onUpgrade for its own database when that database
		// is still at version 1.
		super(context, "ibus150318.db", null, 2);
		this.context = context;
		// The parent of the files directory is the app's data directory, so open() looks for the
		// database file directly inside it.
		dataPath = context.getFilesDir().getParent();
		Log.i("BusDb", "28-context 实例化");
	}

	/**
	 * 检查数据库文件是否存在，若没有，从raw资源复制至数据目录
	 */
	private SQLiteDatabase openOrCopyDatabase(String dbfile) {
		SQLiteDatabase tmpDatabase = null;
		try {
			File f = new File(dbfile);
			// The copy runs only when the file is missing, so an existing file is reused as it is;
			// a copy that fails midway is deleted below, so the next open copies again.
			if (!(f.exists())) {
				InputStream is = context.getResources().openRawResource(R.raw.ibus150318);
				FileOutputStream fos = new FileOutputStream(dbfile);
				try {
					byte[] buffer = new byte[bufferSize];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
					is.close();
				}
			}
			// Opened directly rather than through the helper, so onCreate and onUpgrade never run
			// against this file.
			tmpDatabase = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			new File(dbfile).delete();
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		// Null when a caught exception stopped the copy or open, so the field set by open() can be
		// null.
		return tmpDatabase;
	}

	public void open() {
		// Must run before closeDatabase(), which reads the field this sets.
		database = openOrCopyDatabase(dataPath + "/" + "ibus150318.db");
	}

	public void closeDatabase() {
		// Fails if open() was never called or returned null; close() checks for null instead.
		database.close();
	}

	/**
	 * Closes the database that open() opened as well, so the callers' open() and close() pair
	 * leaves no handle open.
	 */
	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the helper creates its own database file, not for the copied one.
		Log.i("BusDb", "CREATE TABLE IF NOT EXISTS ibusAD");
		db.execSQL("CREATE TABLE IF NOT EXISTS ibusAD " +
        "(_id integer primary key AUTOINCREMENT," +
        "url CHAR(50)," +
        "isload SMALLINT," +
        "load_time DATETIME"+
        ",isshow SMALLINT"+
		") ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Handles only the 1 to 2 step; any other version pair changes nothing.
		if (oldVersion == 1 && newVersion == 2) {
			db.execSQL("CREATE TABLE IF NOT EXISTS know_msg " +
	                   "(_id integer primary key AUTOINCREMENT," +
	                   "msg_string CHAR(30)," +
	                   "msg_type SMALLINT," +
	                   "msg_id integer,"+
	                   "read_time DATETIME"+
	                   ",iknow SMALLINT"+
	                    ") ");
			// Runs after the CREATE, so a freshly made know_msg table gets the extra column.
			db.execSQL("ALTER TABLE know_msg ADD COLUMN other STRING");
			// Adds stations 628 to 638 and two lines with fixed ids to tables this method does not
			// create.
			db.execSQL("INSERT INTO t_station VALUES(628,'两城产业园');");
			db.execSQL("INSERT INTO t_station VALUES(629,'东屯村');");
			db.execSQL("INSERT INTO t_station VALUES(630,'曹家岭村');");
			db.execSQL("INSERT INTO t_station VALUES(631,'梁家林村');");
			db.execSQL("INSERT INTO t_station VALUES(632,'秦家庄村');");
			db.execSQL("INSERT INTO t_station VALUES(633,'普车沟村');");
			db.execSQL("INSERT INTO t_station VALUES(634,'于家村');");
			db.execSQL("INSERT INTO t_station VALUES(635,'竹溪村');");
			db.execSQL("INSERT INTO t_station VALUES(636,'刘东楼村');");
			db.execSQL("INSERT INTO t_station VALUES(637,'冯家沟村');");
			db.execSQL("INSERT INTO t_station VALUES(638,'日职西门');");
			db.execSQL("INSERT INTO t_line VALUES(39,'0301','旅游路');");
			db.execSQL("INSERT INTO t_line VALUES(38,'0039','39路');");
		}
	}
}
