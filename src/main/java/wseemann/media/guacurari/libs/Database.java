/*
 * Opens one app-wide SQLite database and exposes it through the static db field, which the model
 * classes query directly. The main constructor opens it writable and creates the tables itself
 * with CREATE TABLE IF NOT EXISTS, which is why onCreate and onUpgrade are empty. The static
 * helpers act only when db is set.
 */
package wseemann.media.guacurari.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

public class Database extends SQLiteOpenHelper {


	/**
	 * Set only by the context-only constructor; a later construction replaces it.
	 */
	public static SQLiteDatabase db = null;

	private static String db_name = "DB";
	private static int db_version = 1;

	/**
	 * The tables that DropTables removes, in order.
	 */
	static String tablas[] = {"audios"};

	String sqlCreateAudiosTable = "CREATE TABLE IF NOT EXISTS audios (" +
								  "id INTEGER PRIMARY KEY AUTOINCREMENT," +
								  "fecha TEXT" +
								  ")";

	public Database(Context context) {
		super (context, db_name, null, db_version );

		// getWritableDatabase creates the file on first use. CreateTables then runs on every
		// construction, and IF NOT EXISTS makes the repeats do nothing.
		db = getWritableDatabase ();
		CreateTables ( db );
	}

	/**
	 * Does not open the database or set db.
	 */
	public Database(Context context, String name, SQLiteDatabase.CursorFactory factory,
					int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {

	}

	//Funciones
	private void CreateTables(SQLiteDatabase db) {
		db.execSQL(sqlCreateAudiosTable);
	}

	/**
	 * Plain DROP TABLE throws if a listed table is missing, unlike Audios.Borrar.
	 */
	public static void DropTables(SQLiteDatabase db) {
		for(String tabla : tablas) {
			db.execSQL("DROP TABLE " + tabla);
		}
	}

	/**
	 * Builds one row per map from only the given keys, and a key missing from a map is put as
	 * null. A constraint failure skips that row, and the rest are still inserted.
	 */
	public static void insertMasivo(String nombre_tabla, ArrayList<TreeMap<String,String>> valoresAInsertar, ArrayList<String> keys) {
		for(TreeMap<String,String> valor: valoresAInsertar ) {
			ContentValues valores = new ContentValues();
			for(int i = 0; i < keys.size(); i++) {
				valores.put(keys.get(i), valor.get(keys.get(i)));
			}
			if(db != null) {
				try {
					db.insertOrThrow(nombre_tabla,null,valores);
				} catch (SQLiteConstraintException ex) {
					Log.v("SQLiteConstraintExc", ex.getMessage());
				}

			}
		}
	}

	/**
	 * Returns the new row id, or -1 when db is null or a constraint fails.
	 */
	public static long insert(String nombre_tabla, ContentValues columnas) {
		long id = -1;
		if(db != null) {
			try {
				id = db.insertOrThrow(nombre_tabla,null,columnas);
			} catch (SQLiteConstraintException ex) {
				Log.v("SQLiteConstraintExc", ex.getMessage());
			}


		}
		return id;
	}

	/**
	 * Returns the number of rows changed, or -1 when db is null or a constraint fails. A null
	 * where clause updates every row.
	 */
	public static long update(String nombre_tabla, ContentValues columnas,String where) {
		long id= -1;
		if(db != null) {
			try {
				id = db.update(nombre_tabla,columnas,where, null);
			} catch (SQLiteConstraintException ex) {
				Log.v("SQLiteConstraintExc", ex.getMessage());
			}

		}
		return id;
	}
}
