/*
 * Keeps a local log of sent audio messages, one row per send holding a day string, and reads back
 * today's rows. Crear goes through Database.insert, while GetToday reads Database.db directly, so
 * a Database must have been constructed first.
 */
package wseemann.media.ladiez.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.ladiez.libs.Database;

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

    public boolean Borrar(){
        // Borramos la tabla
        if( Database.db != null) {
            // Drops the whole table, not just its rows; returns true even when no database is
            // open.
            Database.db.execSQL("DROP TABLE IF EXISTS " + table);
        }

        return true;
    }

    public long Crear(){

        ContentValues columnas = new ContentValues();

        columnas.put("fecha", this.fecha);

        // The new row id, or -1 when Database.db is null or a constraint fails.
        long id = Database.insert(table, columnas);

        return id;

    }

    public List<Audios> GetToday() {
        List<Audios> audios = new ArrayList<>();
        Cursor c = null;

        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();

        // Day, zero-based month and year with no padding: day 5 of month index 2 gives "5-2-" plus
        // the year, matching the key BaseAudioRecord stores.
        String currentDateandTime = now.monthDay + "-" + now.month +"-"+ now.year;

        try {
            String query = "SELECT * FROM " + table + " WHERE fecha='" + currentDateandTime + "'";

            c = Database.db.rawQuery(query, null);

            // Nos aseguramos de que existe al menos un registro
            if (c != null && c.moveToFirst()) {
                // Recorremos el cursor hasta que no haya más registros
                do {
                    // An empty result leaves the list empty; any exception is logged and the rows
                    // read so far are returned.
                    Audios audio = new Audios(c.getInt(c.getColumnIndex("id")),c.getString(c.getColumnIndex("fecha")));

                    audios.add(audio);

                } while(c.moveToNext());
            }
        } catch(Exception e) {
            Log.i("error GetAll Audios", e.getMessage());
        }
        finally {
            if (c != null)
                c.close();
        }

        return audios;

    }

}
