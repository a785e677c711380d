/*
 * Models one dated value for a data field and converts it to ContentValues for the Measurements
 * table. The data field object is looked up lazily by id and dropped whenever the id changes, and
 * the source enum is stored through its integer code.
 */
package app.data;

import android.content.ContentValues;

import com.obsatix.gymace.App;

public class Measurement {

    public Measurement() {
    }

    /**
     * Values built this way are marked as manually entered; callers may set another source
     * afterwards.
     */
    public Measurement(DataField dataField, long date, float value) {
        setDataFieldId(dataField.getId());
        setDate(date);
        setValue(value);
        setSource(Measurement.MeasurementSource.Manual);
    }

    /**
     * The id is left out, so the same values serve both inserts and updates, where the id goes in
     * the WHERE clause.
     */
    public final ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("Date", date);
        values.put("Value", value);
        values.put("DataFieldId", dataFieldId);
        values.put("Source", source.getCode());
        return values;
    }

    public enum MeasurementSource {
        Manual(0),
        Withings(1);

        private final int code;

        MeasurementSource(int code) {
            this.code = code;
        }

        /**
         * Searches the constants in order; an unknown code yields null.
         */
        public static MeasurementSource fromCode(int code) {
            for (MeasurementSource source : MeasurementSource.values()) {
                if (source.code == code) return source;
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Looks the field up on the first call and reuses it until setDataFieldId clears it.
     */
    public DataField getDataField() {
        if (dataField == null) {
            dataField = App.dataFields.findById(dataFieldId);
        }
        return dataField;
    }

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public float getValue() {
        return value;
    }

    public void setDataFieldId(long dataFieldId) {
        this.dataFieldId = dataFieldId;
        this.dataField = null;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSource(Measurement.MeasurementSource source) {
        this.source = source;
    }

    public void setValue(float value) {
        this.value = value;
    }

    private long id;
    private long dataFieldId;
    private DataField dataField;
    private long date;
    private float value;
    private Measurement.MeasurementSource source;
}
