package app.data;

import android.content.ContentValues;
import android.text.TextUtils;

import com.obsatix.gymace.utils.AppUtils;

/**
 * One DataFields row plus the value, last value and trend shown for it.
 */
public class DataField {

    private long id;
    private int staticId;
    private String name;
    private FieldType type;
    private String unit;
    private int order;
    private boolean hasValue;
    private String valueText = "";
    private String lastText;
    private AppUtils.Trend trend;

    public DataField() {
    }

    /**
     * Id is left out, so the same values serve both insert and update. Order is quoted because
     * ORDER is an SQL keyword.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("StaticId", staticId);
        values.put("Name", name);
        values.put("Type", type.getValue());
        values.put("Unit", unit);
        values.put("\"Order\"", order);
        return values;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The MeasurementType number of a built-in field, 0 for a custom one.
     */
    public int getStaticId() {
        return staticId;
    }

    public void setStaticId(int staticId) {
        this.staticId = staticId;
    }

    /**
     * A built-in field without a stored name shows the label of its measurement type.
     */
    public String getName() {
        if (TextUtils.isEmpty(name) && staticId != 0) {
            return ExerciseCatalog.MeasurementType.fromValue(staticId).getLabel();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * The name, followed by the unit in brackets when there is one.
     */
    public String getLabel() {
        return TextUtils.isEmpty(unit) ? getName() : getName() + " (" + unit + ")";
    }

    public boolean isEditable() {
        return staticId != ExerciseCatalog.MeasurementType.BMI.getValue();
    }

    public boolean hasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public String getLastText() {
        return lastText;
    }

    public void setLastText(String lastText) {
        this.lastText = lastText;
    }

    public void setTrend(AppUtils.Trend trend) {
        this.trend = trend;
    }

    public enum FieldType {
        Number(0);

        private final int value;

        FieldType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any stored number without a constant gives Number.
         */
        public static FieldType fromValue(int value) {
            for (FieldType type : values()) {
                if (type.value == value) return type;
            }
            return Number;
        }
    }
}
