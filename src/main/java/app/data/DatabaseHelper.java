/*
 * Opens the database as version 1. On first creation it builds every table and seeds the built-in
 * measurement fields; onUpgrade does nothing.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsatix.gymace.App;

/**
 * Opens GymACE.db. Write-ahead logging stays off, so the database is the one file that backups
 * copy.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "GymACE.db", null, 1);
        setWriteAheadLoggingEnabled(false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CategoryId 0 means no category, the id of ExerciseCategory.getDefault;
        // CategoryStore.delete resets exercises to it.
        db.execSQL("CREATE TABLE Exercises (Id INTEGER PRIMARY KEY AUTOINCREMENT, StaticId INTEGER DEFAULT 0, Name TEXT, Note TEXT, "
                + "CategoryId INTEGER DEFAULT 0, Type INTEGER DEFAULT 0, Cardio1Name TEXT, Cardio2Name TEXT, Cardio3Name TEXT)");
        db.execSQL("CREATE TABLE Sets (Id INTEGER PRIMARY KEY AUTOINCREMENT, Date INTEGER, SessionDate INTEGER, Weight TEXT, Reps TEXT, Note TEXT, "
                + "ExerciseId INTEGER, WorkoutId INTEGER DEFAULT 0, Cardio1 TEXT, Cardio2 TEXT, Cardio3 TEXT)");
        // Order is quoted because ORDER is an SQL keyword, the same as in the DataFields and
        // WorkoutsExercises tables.
        db.execSQL("CREATE TABLE Workouts (Id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Note TEXT, \"Order\" INTEGER DEFAULT 0, CreateDate INTEGER DEFAULT 0)");
        // This table has no primary key. A row links one workout to one exercise at a position.
        db.execSQL("CREATE TABLE WorkoutsExercises (WorkoutId INTEGER, ExerciseId INTEGER, \"Order\" INTEGER, Type INTEGER, Note TEXT)");
        db.execSQL("CREATE TABLE HiddenExercises (Id INTEGER)");
        // Holds the body part value m of each hidden body-part category. CategoryStore stores -id
        // for a category id of -m.
        db.execSQL("CREATE TABLE HiddenCategories (Id INTEGER)");
        db.execSQL("CREATE TABLE DataFields (Id INTEGER PRIMARY KEY AUTOINCREMENT, StaticId INTEGER DEFAULT 0, Name TEXT, Type INTEGER DEFAULT 0, "
                + "Unit TEXT, \"Order\" INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Measurements (Id INTEGER PRIMARY KEY AUTOINCREMENT, Date INTEGER, Value REAL, DataFieldId INTEGER, Source INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Categories (Id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, LinkedId INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE SessionNotes (Id INTEGER PRIMARY KEY AUTOINCREMENT, Date INTEGER, Note TEXT)");

        // The built-in measurement fields: Id and StaticId are the MeasurementType number 1..12.
        for (int n = 1; n <= 12; n++) {
            db.execSQL("INSERT INTO DataFields (Id, StaticId, Name, Type, Unit, \"Order\") VALUES (?, ?, NULL, 0, '', ?)",
                    new Object[] { n, n, n - 1 });
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Delegates to App.closeDatabase.
     */
    public static void closeDatabase() {
        App.closeDatabase();
    }
}
