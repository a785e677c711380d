/*
 * Reads and writes the Measurements table, turning each row into a Measurement whose date is cut
 * to the start of its day. Lookups by data field feed findNeighbors and getLatestTwo.
 * saveMeasurement inserts, updates or deletes the one value kept for a given date and field.
 */
package app.data;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.obsatix.gymace.App;
import com.obsatix.gymace.utils.AppUtils;

import app.base.TimeZoneUtils;

import java.util.ArrayList;
import java.util.List;

public class MeasurementDao {

    private SQLiteDatabase db;

    private static final String[] mColumns = { "Id", "Date", "Value", "DataFieldId", "Source" };

    public MeasurementDao(SQLiteDatabase db) {
        this.db = db;
    }

    private Measurement readRow(Cursor cursor) {
        Measurement measurement = new Measurement();
        measurement.setId(cursor.getLong(0));
        // Dates are normalized here, so every Measurement read back carries a start-of-day value;
        // the stored value is parsed from its text form with AppUtils.parseFloatLocale.
        measurement.setDate(TimeZoneUtils.startOfDay(cursor.getLong(1)));
        measurement.setValue(AppUtils.parseFloatLocale(cursor.getString(2)));
        measurement.setDataFieldId(cursor.getLong(3));
        measurement.setSource(Measurement.MeasurementSource.fromCode(cursor.getInt(4)));
        return measurement;
    }

    /**
     * All rows are collected and the cursor is closed before any update starts. Each row is then
     * written back with its data field replaced by the canonical id and with the start-of-day date
     * produced by readRow, so stored dates are also rewritten in normalized form.
     */
    public void refreshAll() {
        ArrayList<Measurement> all = new ArrayList<>();
        Cursor cursor = db.query("Measurements", mColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            all.add(readRow(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        for (Measurement measurement : all) {
            // Assumes getDataField finds a field for every row.
            measurement.setDataFieldId(App.dataFields.canonicalId(measurement.getDataField().getId()));
            measurement.setValue(measurement.getValue());
            db.update("Measurements", measurement.toValues(), "Id=" + measurement.getId(), null);
        }
    }

    public int countForDataField(DataField dataField) {
        // The SQL COUNT result is a long, narrowed here to int.
        return (int) DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM Measurements WHERE DataFieldId=" + String.valueOf(dataField.getId()), null);
    }

    public static class MeasurementNeighbors {
        /**
         * Long.MIN_VALUE and Long.MAX_VALUE mean there is no earlier or later measurement; a null
         * value means there is none on the date itself.
         */
        public long previousDate, nextDate;
        public Float value;
    }

    // Finds the value on the given date and the closest dates before and after it
    public MeasurementNeighbors findNeighbors(long today, DataField dataField) {
        // Relies on getForDataField sorting by ascending date, so the first later date met is the
        // nearest. Example: dates 1, 3, 5, 7 with today 5 give previous 3, the value from 5 and
        // next 7, and the loop stops there. Equality matches only when today is given in the same
        // start-of-day form that readRow produces.
        MeasurementNeighbors neighbors = new MeasurementNeighbors();
        neighbors.value = null;
        neighbors.previousDate = Long.MIN_VALUE;
        neighbors.nextDate = Long.MAX_VALUE;
        List<Measurement> measurements = getForDataField(dataField.getId());

        for (Measurement measurement : measurements) {
            if (measurement.getDate() < today) {
                if (measurement.getDate() > neighbors.previousDate) {
                    neighbors.previousDate = measurement.getDate();
                }
            } else if (measurement.getDate() == today) {
                neighbors.value = measurement.getValue();
            } else if (measurement.getDate() > today) {
                if (measurement.getDate() < neighbors.nextDate) {
                    neighbors.nextDate = measurement.getDate();
                }
                if (neighbors.value != null) {
                    break;
                }
            }
        }

        return neighbors;
    }

    public ArrayList<Measurement> getLatestTwo(long dataFieldId) {
        ArrayList<Measurement> lastItems = new ArrayList<>();
        // Builds the comma-separated column list from mColumns, so the indexes in readRow still
        // line up.
        String query = mColumns[0];
        for (int i = 1; i < mColumns.length; i++) {
            query += ", " + mColumns[i];
        }
        // Newest first; returns fewer than two items, or none, when the field has fewer rows.
        query = "SELECT " + query + " FROM Measurements WHERE DataFieldId=" + dataFieldId + " ORDER BY Date DESC LIMIT 2";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            lastItems.add(readRow(cursor));
            cursor.moveToNext();
        }
        cursor.close();

        return lastItems;
    }

    public ArrayList<Measurement> getForDataField(long dataFieldId) {
        ArrayList<Measurement> list = new ArrayList<Measurement>();
        // Ordered by ascending date, which findNeighbors depends on.
        Cursor cursor = db.query("Measurements", mColumns, "DataFieldId=" + dataFieldId, null, null, null, "Date");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(readRow(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public void saveMeasurement(long date, DataField dataField, Float value, Measurement.MeasurementSource source) {
        // Matches the stored Date exactly, so date must be given in the form the rows were saved
        // with; only the first matching row is used.
        String query = "Date=" + String.valueOf(date) + " AND DataFieldId=" + String.valueOf(dataField.getId());
        Cursor cursor = db.query("Measurements", mColumns, query, null, null, null, null);
        cursor.moveToFirst();
        Measurement measurement = null;
        if (!cursor.isAfterLast()) {
            measurement = readRow(cursor);
        }
        cursor.close();

        // A null value deletes the existing row, if there is one; otherwise the row is updated in
        // place, or a new one is inserted with the given source.
        if (value != null) {
            if (measurement != null) {
                measurement.setValue(value);
                measurement.setSource(source);
                db.update("Measurements", measurement.toValues(), "Id=" + measurement.getId(), null);
            } else {
                measurement = new Measurement(dataField, date, value);
                measurement.setSource(source);
                db.insert("Measurements", null, measurement.toValues());
            }
        } else {
            if (measurement != null) {
                db.delete("Measurements", "Id=" + String.valueOf(measurement.getId()), null);
            }
        }
    }

}
