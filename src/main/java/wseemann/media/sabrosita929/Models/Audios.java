/*
 * Audios maps rows of the local "audios" SQLite table, each an auto-numbered id and a day string,
 * and works through the static connection held in Database. Crear stores the object's fecha and
 * GetToday reads back the rows whose fecha equals today's date built as day-month-year, so writers
 * must use the same format for a row to count as today's. The recorder counts these rows to cap
 * how many clips are sent per day. A Database must have been constructed first so that Database.db
 * is set.
 */
package wseemann.media.sabrosita929.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.sabrosita929.libs.Database;

public class Audios {

    public int id;
    public String fecha;
    public static String table = "audios";

    public Audios() {

    }

    public Audios(int id, String fecha) {
        this.id = id;
        this.fecha = fecha;

    }

    /**
     * Drops the whole table rather than deleting rows; it is recreated only by the CREATE TABLE IF
     * NOT EXISTS run when a Database is constructed. Returns true whether or not a connection
     * exists.
     */
    public boolean Borrar() {
        // borramos la tabla de audios enviados.
        if ( Database.db != null ) {
            Database.db.execSQL("DROP TABLE IF EXISTS " + Audios.table);
        }

        return true;
    }

    public long Crear() {

        ContentValues columnas = new ContentValues();
        columnas.put("fecha",this.fecha);

        // Database.insert returns the new row id, or -1 when there is no connection or a
        // constraint fails.
        long id = Database.insert(table, columnas);
        return id;
    }

    public List<Audios> GetToday() {
        List<Audios> result = new ArrayList<>();
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        // Time.month counts from 0, so the 5th day of the third month becomes "5-2-" followed by
        // the year; BaseAudioRecord builds fecha the same way.
        String date = today.monthDay + "-" + today.month + "-" + today.year ;
        Cursor c = null;
        try {
            String rawQuery = "SELECT * FROM " + Audios.table + " WHERE fecha='"+ date + "'";
            // If Database.db is null this throws, the catch below logs it, and an empty list is
            // returned.
            c = Database.db.rawQuery(rawQuery, null);
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    Audios f;
                    f = new Audios(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("fecha")));
                    result.add(f);
                    c.moveToNext();
                }
            }

        } catch (Exception e) {
            Log.i("error GetAll Audios", e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) c.close();
        }
        return result;
    }


}
