/*
 * Maps rows of the local audios table, where each row records the day on which one recording was
 * sent. Crear inserts a row through the static Database connection. GetToday reads back the rows
 * whose day string equals today's, so stored fecha values must be built in exactly the same day
 * format.
 */
package wseemann.media.radiocreciente.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.radiocreciente.libs.Database;

@SuppressWarnings("ALL")
public class Audios {

    /**
     * Table name shared by all instances; it is static even though the methods reach it through
     * this.
     */
    public static String table = "audios";
    public int id;
    public String fecha;

    public Audios() {
    }

    public Audios(int id, String fecha) {
        this.id = id;
        this.fecha = fecha;
    }

    /**
     * Drops the whole table, not just this row, and returns true even when no connection is open,
     * so the result does not report success.
     */
    public boolean Borrar() {
        if (Database.db != null) {
            Database.db.execSQL("DROP TABLE IF EXISTS " + this.table);
        }

        return true;
    }

    public long Crear() {
        ContentValues columnas = new ContentValues();
        columnas.put("fecha", this.fecha);
        // The result is the new row id, or -1 when Database has no open connection or the insert
        // breaks a constraint.
        long id = Database.insert(this.table, columnas);
        return id;
    }

    public List<Audios> GetToday() {

        List<Audios> result = new ArrayList<>();

        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();

        // Time.month is zero-based and no field is padded, so day 5 of the third month gives a
        // string starting 5-2-; only values built the same way will match.
        String date = today.monthDay + "-" + today.month + "-" + today.year;

        Audios aux;
        Cursor cu = null;

        try {

            String query = "SELECT * FROM " + this.table + " WHERE fecha='" + date + "'";

            // Relies on the static Database.db, so a Database must have been constructed first; if
            // db is null this throws into the catch and the list comes back empty.
            cu = Database.db.rawQuery(query, null);

            if (cu != null && cu.moveToFirst()) {

                while (!cu.isAfterLast()) {
                    aux = new Audios(cu.getInt(cu.getColumnIndex("id")), cu.getString(cu.getColumnIndex("fecha")));

                    result.add(aux);

                    cu.moveToNext();

                }
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets whatever rows were read before the error.
            Log.i("error GetAll Audios", e.getMessage());
        } finally {
            if (cu != null) {
                cu.close();
            }
        }

        return result;
    }


}
