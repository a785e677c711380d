/*
 * Reads and writes rows of the DataFields table and keeps two lazily built lists: every field
 * ordered by "Order", and only the fields with a nonzero StaticId ordered by Id. Lookups go
 * through loadAll, whose first build also runs updateLastValues to fill each field's value text,
 * last-value text, hasValue flag and trend from the measurement store. Writes through save,
 * reorder and confirmDelete drop only the full list, so the next lookup reloads it, while
 * deleteUnused drops both. BMI is never read from a row but computed from Weight and Height
 * measurements, for the latest pair, for a given date, or as a chart series.
 */
package app.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import chart.DataPoint;

/**
 * SQLite access for {@link DataField} records. Keeps an in-memory cache of the
 * fields and the per-field last-value / trend bookkeeping that drives the
 * data-field list, including the BMI computed from Weight and Height.
 */
public class DataFieldStore {

    /**
     * Column order fixes the indexes fromCursor reads, 0 for Id through 5 for Order; Order is
     * quoted because it is an SQL keyword.
     */
    private static final String[] STATIC_FIELD_COLUMNS = {"Id", "StaticId", "Name", "Type", "Unit", "\"Order\""};

    private SQLiteDatabase database;
    /**
     * Null means stale: the next loadAll call rebuilds it and recomputes the last values.
     */
    private ArrayList<DataField> allFields;
    /**
     * Only deleteUnused resets this list; clearCache leaves it, so it stays as first loaded after
     * save and reorder.
     */
    private ArrayList<DataField> staticFields;

    public DataFieldStore(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Expects the cursor to sit on a row whose columns follow STATIC_FIELD_COLUMNS.
     */
    private DataField fromCursor(Cursor cursor) {
        DataField field = new DataField();
        field.setId(cursor.getLong(0));
        field.setStaticId(cursor.getInt(1));
        field.setName(cursor.getString(2));
        field.setType(DataField.FieldType.fromValue(cursor.getInt(3)));
        field.setUnit(cursor.getString(4));
        field.setOrder(cursor.getInt(5));
        return field;
    }

    /**
     * Only the full list is dropped; staticFields keeps its loaded rows.
     */
    private void clearCache() {
        allFields = null;
    }

    public void refresh() {
        clearCache();
    }

    /**
     * Returns 0 when no field carries the type's static id, and callers pass that 0 straight to
     * the measurement store.
     */
    private long idFor(ExerciseCatalog.MeasurementType type) {
        int value = type.getValue();
        for (DataField field : loadAll()) {
            if (field.getStaticId() == value) return field.getId();
        }
        return 0;
    }

    /**
     * Zero height yields 0, which every caller treats as "no BMI". Metric example: 180 cm and 81
     * kg give 1.8 m, and 81 / 3.24 = 25.0.
     */
    private float computeBmi(float heightCm, float weightKg) {
        if (heightCm == 0) return 0;
        double bmi;
        if (AppUtils.usesMetric()) {
            float meters = heightCm / 100.0f;
            bmi = weightKg / Math.pow(meters, 2);
        } else {
            // imperial units: pounds and inches
            float inches = heightCm;
            // Example: 70 in and 154 lb give 154 * 703 = 108262, divided by 4900, about 22.09.
            bmi = (weightKg * 703) / Math.pow(inches, 2);
        }
        return (float) bmi;
    }

    /**
     * The query and the last-value pass run only while the cache is empty; callers get the cached
     * list itself, so changes to its elements stay until the next clear.
     */
    public ArrayList<DataField> loadAll() {
        if (allFields == null) {
            allFields = new ArrayList<>();
            Cursor c = database.query("DataFields", STATIC_FIELD_COLUMNS, null, null, null, null, "\"Order\"");
            // On an empty result isAfterLast is already true, so the loop is skipped and the list
            // stays empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                DataField field = fromCursor(c);
                allFields.add(field);
                c.moveToNext();
            }
            c.close();
            // Must come after the list is assigned and filled: updateLastValues iterates
            // allFields, and its BMI path calls idFor, which re-enters loadAll and gets this
            // non-null list instead of querying again.
            updateLastValues();
        }
        return allFields;
    }

    private ArrayList<DataField> loadStaticFields() {
        if (staticFields == null) {
            staticFields = new ArrayList<>();
            // Ordered by Id so that, among rows sharing a StaticId, the lowest Id comes first,
            // which canonicalId depends on.
            Cursor c = database.query("DataFields", STATIC_FIELD_COLUMNS, "StaticId != 0", null, null, null, "Id");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                DataField field = fromCursor(c);
                staticFields.add(field);
                c.moveToNext();
            }
            c.close();
        }
        return staticFields;
    }

    public DataField findById(long id) {
        for (DataField field : loadAll()) {
            if (field.getId() == id) return field;
        }
        return null;
    }

    public DataField findByStaticId(ExerciseCatalog.MeasurementType type) {
        int value = type.getValue();
        for (DataField field : loadAll()) {
            if (field.getStaticId() == value) return field;
        }
        return null;
    }

    /**
     * Maps a field id to the lowest-Id field sharing its StaticId. Example: rows Id 2 and Id 7
     * both with StaticId 2 make canonicalId(7) return 2. An id not found among the static fields
     * comes back unchanged.
     */
    public long canonicalId(long id) {
        int staticId = 0;
        for (DataField field : loadStaticFields()) {
            if (field.getId() == id) {
                staticId = field.getStaticId();
                break;
            }
        }
        if (staticId != 0) {
            for (DataField field : loadStaticFields()) {
                if (field.getStaticId() == staticId) return field.getId();
            }
        }
        return id;
    }

    /**
     * Relies on the hasValue flags that updateLastValues set while loadAll built the cache.
     */
    public ArrayList<DataField> getActiveFields() {
        ArrayList<DataField> result = new ArrayList<>();
        for (DataField field : loadAll()) {
            if (field.hasValue()) result.add(field);
        }
        return result;
    }

    /**
     * Counts rows with the Weight static id; true only when two or more exist.
     */
    public boolean hasDuplicateWeights() {
        Cursor c = database.rawQuery("SELECT COUNT (*) FROM DataFields WHERE StaticId=" + ExerciseCatalog.MeasurementType.Weight.getValue(), null);
        int count = 0;
        // Count stays 0 when the cursor yields no row.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            count = c.getInt(0);
        }
        c.close();
        return count > 1;
    }

    /**
     * An id of 0 marks a new row: insert assigns the id, which is written back into field, and
     * SQLiteDatabase returns -1 if the insert fails. Otherwise the row is updated by Id. Either
     * way the full cache is dropped so values and order are reloaded.
     */
    public long save(DataField field) {
        long id = field.getId();
        if (id == 0) {
            id = database.insert("DataFields", null, field.toContentValues());
            field.setId(id);
        } else {
            database.update("DataFields", field.toContentValues(), "Id=" + field.getId(), null);
        }
        clearCache();
        return id;
    }

    /**
     * Each field's Order becomes its 0-based position in the given list, and all updates share one
     * transaction.
     */
    public void reorder(List<DataField> fields) {
        database.beginTransaction();
        for (int i = 0; i < fields.size(); i++) {
            DataField field = fields.get(i);
            field.setOrder(i);
            database.update("DataFields", field.toContentValues(), "Id=" + field.getId(), null);
        }
        // Marking success before endTransaction is what commits the updates; without it
        // endTransaction rolls them back.
        database.setTransactionSuccessful();
        database.endTransaction();
        clearCache();
    }

    /**
     * For each static field, a row whose Id equals its StaticId is kept with a blank unit, and any
     * other row with that StaticId is deleted; both caches are dropped afterwards.
     */
    public void deleteUnused() {
        for (DataField field : loadStaticFields()) {
            if (field.getStaticId() == field.getId()) {
                field.setUnit("");
                database.update("DataFields", field.toContentValues(), "Id=" + field.getId(), null);
            } else {
                database.delete("DataFields", "Id=" + field.getId(), null);
            }
        }
        staticFields = null;
        allFields = null;
    }

    /**
     * Returns without a dialog if the id is unknown. The message leads with the entry count only
     * when measurements exist, and deletion runs only when OK is pressed.
     */
    public void confirmDelete(final long id, Activity activity, final Runnable onDeleted) {
        DataField field = findById(id);
        if (field == null) {
            return;
        }
        int count = App.measurements.countForDataField(field);
        String message = "";
        if (count > 0) {
            String countText = AppUtils.formatCountWithUnit(count, R.string.Entry, R.string.Entry2, R.string.Entry10);
            message = MessageFormat.format(App.getContext().getString(R.string.DeleteExerciseMessage), countText) + "\n";
        }
        message += App.getContext().getString(R.string.AreYouSure);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.DeleteDataFieldTitle)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Measurements and their field are removed in one transaction so neither
                        // is left without the other; onDeleted runs after the cache is cleared, so
                        // a reload sees the deletion.
                        database.beginTransaction();
                        database.delete("Measurements", "DataFieldId=" + id, null);
                        database.delete("DataFields", "Id=" + id, null);
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        clearCache();
                        onDeleted.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(true)
                .show();
    }

    /**
     * Updates only the in-memory BMI field, never the database. BMI needs weight value text;
     * without it the BMI text becomes empty, as it does for any result of 0.
     */
    public void updateBmi(long date) {
        DataField bmiField = findByStaticId(ExerciseCatalog.MeasurementType.BMI);
        if (bmiField == null) return;
        DataField weightField = findByStaticId(ExerciseCatalog.MeasurementType.Weight);
        DataField heightField = findByStaticId(ExerciseCatalog.MeasurementType.Height);
        String weightText = null;
        if (weightField != null) weightText = weightField.getValueText();
        String heightText = null;
        if (heightField != null) heightText = heightField.getValueText();
        float bmi = 0;
        if (!TextUtils.isEmpty(weightText)) {
            float weight = AppUtils.parseFloatLocale(weightText);
            float height = 0;
            if (!TextUtils.isEmpty(heightText)) height = AppUtils.parseFloatLocale(heightText);
            // Height comes from stored measurements only when the Height field's text is empty or
            // parses to 0.
            if (height == 0 && heightField != null) {
                // The latest height on or before date; the first later one only when none is
                // earlier. Example: heights on days 1, 5 and 9 with date 6 give the day-5
                // value.
                for (Measurement hm : App.measurements.getForDataField(heightField.getId())) {
                    if (hm.getDate() > date && height != 0) break;
                    height = hm.getValue();
                }
            }
            bmi = computeBmi(height, weight);
        }
        bmiField.setValueText(bmi != 0 ? AppUtils.formatOneDecimal(bmi) : "");
    }

    /**
     * One point per weight measurement, paired with a height picked relative to that weight's
     * date; weights whose BMI is 0 are skipped. Returns an empty list when either weights or
     * heights are missing.
     */
    public ArrayList<DataPoint> getWeightHeightPoints() {
        ArrayList<DataPoint> result = new ArrayList<>();
        ArrayList<Measurement> weights = App.measurements.getForDataField(idFor(ExerciseCatalog.MeasurementType.Weight));
        if (weights.size() == 0) return result;
        ArrayList<Measurement> heights = App.measurements.getForDataField(idFor(ExerciseCatalog.MeasurementType.Height));
        if (heights.size() == 0) return result;
        for (Measurement wm : weights) {
            float weight = wm.getValue();
            float height = 0;
            for (Measurement hm : heights) {
                // Same rule as in updateBmi: once a height is held, the first later height ends
                // the scan, so a later height is used only when no earlier one exists.
                if (hm.getDate() > wm.getDate() && height != 0) break;
                height = hm.getValue();
            }
            float bmi = computeBmi(height, weight);
            if (bmi != 0) result.add(new DataPoint(wm.getDate(), bmi));
        }
        return result;
    }

    /**
     * Needs allFields to be non-null, as it is when loadAll calls this. Trend compares one-decimal
     * text first, so 70.04 against 70.01 both give "70.0" and yield Equal even though the raw
     * values differ.
     */
    public void updateLastValues() {
        for (DataField field : allFields) {
            AppUtils.Trend trend = AppUtils.Trend.None;

            if (field.getStaticId() == ExerciseCatalog.MeasurementType.BMI.getValue()) {
                BmiResult bmi = new BmiResult();
                fillBmiResult(bmi);
                if (bmi.current == 0) {
                    field.setValueText("");
                    field.setLastText("");
                    field.setHasValue(false);
                    // Skips setTrend, so the field keeps whatever trend it had.
                    continue;
                }
                field.setHasValue(true);
                field.setValueText(AppUtils.formatOneDecimal(bmi.current));
                field.setLastText(App.getContext().getString(R.string.LastValue) + ": " + AppUtils.formatOneDecimal(bmi.current));
                field.setValueText(AppUtils.formatOneDecimal(bmi.current));
                // With no previous BMI there is nothing to compare, so no trend is shown.
                if (bmi.previous == 0) {
                    trend = AppUtils.Trend.None;
                } else if (!field.getValueText().equals(AppUtils.formatOneDecimal(bmi.previous))) {
                    if (bmi.current > bmi.previous) trend = AppUtils.Trend.Up;
                    else if (bmi.current < bmi.previous) trend = AppUtils.Trend.Down;
                    else continue;
                } else {
                    trend = AppUtils.Trend.Equal;
                }
            } else {
                ArrayList<Measurement> measurements = App.measurements.getLatestTwo(field.getId());
                // Index 0 is used as the latest value and index 1 as the one before it.
                field.setHasValue(measurements != null && measurements.size() != 0);
                if (field.hasValue()) {
                    float last = measurements.get(0).getValue();
                    field.setValueText(AppUtils.formatOneDecimal(last));
                    field.setLastText(App.getContext().getString(R.string.LastValue) + ": " + AppUtils.formatOneDecimal(last));
                    if (measurements.size() > 1) {
                        float previous = measurements.get(1).getValue();
                        // Expects getValueText() to be non-null.
                        if (!field.getValueText().equals(AppUtils.formatOneDecimal(previous))) {
                            if (last > previous) trend = AppUtils.Trend.Up;
                            else if (last < previous) trend = AppUtils.Trend.Down;
                            else continue;
                        } else {
                            trend = AppUtils.Trend.Equal;
                        }
                    }
                } else {
                    field.setValueText("");
                    field.setLastText("");
                    // A field with no measurements skips setTrend and keeps its old trend.
                    continue;
                }
            }
            field.setTrend(trend);
        }
    }

    /**
     * Leaves both results at 0 when either weight or height has no measurements. Current BMI pairs
     * the newest height with the newest weight.
     */
    private void fillBmiResult(BmiResult result) {
        ArrayList<Measurement> weights = App.measurements.getLatestTwo(idFor(ExerciseCatalog.MeasurementType.Weight));
        if (weights.size() == 0) return;
        ArrayList<Measurement> heights = App.measurements.getLatestTwo(idFor(ExerciseCatalog.MeasurementType.Height));
        if (heights.size() == 0) return;

        Measurement weight = weights.get(0);
        Measurement height = heights.get(0);
        result.current = computeBmi(height.getValue(), weight.getValue());

        Measurement previousWeight = null;
        if (weights.size() > 1) previousWeight = weights.get(1);
        Measurement previousHeight = null;
        if (heights.size() > 1) previousHeight = heights.get(1);

        // For the previous BMI only the more recent of the two second-newest measurements is
        // swapped in, or both when they share a date; with neither present, previous stays 0.
        if (previousHeight != null || previousWeight == null) {
            if (previousHeight != null && previousWeight == null) {
                result.previous = computeBmi(previousHeight.getValue(), weight.getValue());
            } else if (previousHeight != null && previousWeight != null) {
                // Example: previous weight on day 8 and previous height on day 3 give a BMI from
                // the current height and the day-8 weight.
                if (previousWeight.getDate() > previousHeight.getDate()) {
                    result.previous = computeBmi(height.getValue(), previousWeight.getValue());
                } else if (previousWeight.getDate() >= previousHeight.getDate()) {
                    result.previous = computeBmi(previousHeight.getValue(), previousWeight.getValue());
                } else {
                    result.previous = computeBmi(previousHeight.getValue(), weight.getValue());
                }
            }
        } else {
            result.previous = computeBmi(height.getValue(), previousWeight.getValue());
        }
    }

    /**
     * Both values default to 0, which means no BMI.
     */
    private class BmiResult {
        float current;
        float previous;
    }

}
