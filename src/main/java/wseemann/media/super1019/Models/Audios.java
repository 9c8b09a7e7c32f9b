/*
 * Keeps a local record of sent audios in the "audios" table, where each row holds only the day of
 * the send. Crear inserts a row and GetToday reads back the rows whose fecha equals today's day
 * string. Every method uses the static Database.db, so a Database must be constructed first.
 */
package wseemann.media.super1019.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.super1019.libs.Database;

public class Audios {

    public static String table = "audios";

    public String fecha;
    public int id;

    public Audios()
    {
    }

    public Audios(int Id, String Fecha)
    {
        id = Id;
        fecha = Fecha;
    }

    //
    // Drops the whole audios table
    //
    public boolean Borrar() {

        if (Database.db != null) {
            Database.db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Returns true even when no database is open and nothing was dropped.
        return true;
    }

    public long Crear()
    {
        ContentValues columnas = new ContentValues();
        columnas.put("fecha", fecha);
        // Returns the new rowid, or -1 when db is null or a constraint fails.
        long id = Database.insert(table, columnas);
        return id;
    }

    public List<Audios> GetToday() {
        List<Audios> ret = new ArrayList<Audios>();
        Cursor c = null;
        try {
            Time t=new Time(Time.getCurrentTimezone());
            t.setToNow();
            // Time.month counts from 0, so the string holds the month one below the calendar
            // month. It must match the format written in BaseAudioRecord.ActionUp, or no rows are
            // found.
            String day = t.monthDay + "-" + t.month + "-" + t.year;

            String rawQuery = "SELECT * FROM " + table + " WHERE fecha='" + day +"'";
            c = Database.db.rawQuery(rawQuery, null);
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    Audios f = new Audios(c.getInt(c.getColumnIndex("id")),  c.getString(c.getColumnIndex("fecha")));
                    ret.add(f);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.i("error GetAll Audios", e.getMessage());
        } finally {
            if(c != null){
                c.close();
            }
        }
        return ret;
    }
}
