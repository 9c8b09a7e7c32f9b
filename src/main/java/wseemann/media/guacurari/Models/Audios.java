/*
 * Keeps a local log of sent audio messages in the SQLite table "audios", one row per send stamped
 * with a day-month-year string, so that sends made today can be counted. Crear inserts through
 * Database.insert, and GetToday reads Database.db directly, so the Database constructor must have
 * run first. Borrar drops the whole table.
 */
package wseemann.media.guacurari.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.guacurari.libs.Database;

public class Audios {

    public int id;
    /**
     * Unpadded day-month-year from android.text.format.Time, whose month counts from 0; it must
     * match the string built in GetToday exactly for the lookup to find the row.
     */
    public String fecha;

    public static String table = "audios";

    public Audios() {

    }

    public Audios(int _id, String _fecha) {
        this.id = _id;
        this.fecha = _fecha;
    }

    /**
     * Drops the table instead of deleting rows, and returns true even when db is null and nothing
     * ran.
     */
    public boolean Borrar(){
        if (Database.db != null) {
            String sql = "DROP TABLE IF EXISTS " + table;
            Database.db.execSQL(sql);
        }

        return true;
    }

    /**
     * Inserts only fecha and lets AUTOINCREMENT assign id; returns the new row id, or -1 when db
     * is null or a constraint fails.
     */
    public long Crear(){
        ContentValues columnas = new ContentValues();
        columnas.put("fecha",fecha);

        return Database.insert(table,columnas);
    }

    public List<Audios> GetToday(){
        List<Audios> lista = new ArrayList<>();
        Cursor c = null;
        Time ahora = new Time(Time.getCurrentTimezone());
        ahora.setToNow();
        // Same format that BaseAudioRecord.ActionUp writes, so an equality match selects today's
        // rows.
        String fecha = ahora.monthDay + "-" + ahora.month + "-" + ahora.year;
        try
        {
            String selectQuery = "SELECT * FROM " + table + " WHERE fecha=" + "'" + fecha + "'";
            c = Database.db.rawQuery(selectQuery, null);

            if (c != null) {
                // An empty result leaves moveToFirst false and the returned list empty.
                if (c.moveToFirst()){
                    while ( c.isAfterLast() == false ){
                        Audios audios = new Audios(
                                        c.getInt ( c.getColumnIndex ( "id" ) ),
                                        c.getString( c.getColumnIndex ( "fecha" ) )
                        );
                        lista.add ( audios );
                        c.moveToNext ();
                    }
                }
            }
        }

        catch( Exception e ) {
            // On failure this logs the error and returns whatever rows were read so far.
            Log.i("error GetAll Audios", e.getMessage());
        }

        finally {
            if ( c != null ) {
                c.close ();
            }
        }

        return lista;
    }

}
