/*
 * Keeps workout sets in the SQLite "Sets" table and serves them to screens, either as raw rows or
 * grouped into sessions. Sets share a session date, and a new set joins an existing session when
 * that session started less than four hours earlier. loadSets and markBests fill a cache for one
 * exercise, optionally limited to one workout. That cache holds sessionSets, lastSet and the two
 * best-set holders. addSet patches that cache in place, while updateSet, the delete dialogs and
 * mergeSessions write rows and then drop it or setGroups so the next read rebuilds them.
 */
package app.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.config.LicenseGate;
import app.data.Exercise.ExerciseType;
import app.data.WorkoutSet.Badge;
import com.obsatix.gymace.App;
import com.obsatix.gymace.pages.SessionActivity;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;
import com.obsatix.gymace.utils.AppUtils.Trend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SetStore {
	/**
	 * readSet reads columns by position, so this order must match its indices 0 to 10.
	 * qualifiedColumns keeps the same order.
	 */
	private static final String[] COLUMNS = {"Id", "Date", "SessionDate",
		"Weight", "Reps", "Note", "ExerciseId", "WorkoutId", "Cardio1", "Cardio2", "Cardio3"};
	/**
	 * Cache for cachedExerciseId and cachedWorkoutId, with the newest session first and each
	 * session in chronological order. Null forces a reload on the next getSets or getRecord.
	 */
	private ArrayList<WorkoutSet> sessionSets;
	/**
	 * lastSet is the latest set of the newest cached session. The other two are the current record
	 * holders among the cached sets.
	 */
	private WorkoutSet lastSet, best1RmSet, bestRepSet;
	private long cachedExerciseId, cachedWorkoutId;
	/**
	 * Cache for getGroups; null means the next call rereads the whole table.
	 */
	private ArrayList<WorkoutSession> setGroups;
	private SQLiteDatabase db;
	/**
	 * Counts from the most recent getWorkoutGroups and getGroups loads. They are not refreshed
	 * when rows change.
	 */
	private int workoutSetCount, totalSetCount;

	public SetStore(SQLiteDatabase db) {
		this.db = db;
	}

	public void showPurgeDialog(long oldDate, Activity parent,
			final Runnable callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle(R.string.PurgeDatabase).setMessage(
				R.string.AreYouSure);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {
				// Removes every set whose session date is strictly earlier than oldDate. The
				// caches here and in the other stores are then dropped because their dates and
				// groups may no longer match.
				db.delete("Sets",
						"SessionDate<" + String.valueOf(oldDate), null);
				App.workouts.invalidateCache();
				sessionSets = null;
				setGroups = null;
				App.exercises.invalidateCache();
				App.exercises.changed = true;
				App.sessionTracker.loadSessionTimes();
				callback.run();
			}
		}).setNegativeButton(android.R.string.cancel, null)
		.setCancelable(true).show();
	}

	/**
	 * Rebuilds every session date from scratch by walking all sets in Date order. A session is
	 * measured from its first set, not the previous one: sets at 10:00 and 13:00 share the 10:00
	 * session, but a set at 14:30 is 4.5 hours past 10:00 and opens a new one.
	 */
	public void mergeSessions() {
		ArrayList<WorkoutSet> sets = new ArrayList<WorkoutSet>();
		Cursor c = db.query("Sets", COLUMNS, null, null, null, null, "Date");
		c.moveToFirst();
		while (!c.isAfterLast()) {
			sets.add(readSet(c));
			c.moveToNext();
		}
		c.close();

		WorkoutSet s;
		SessionNote oldNote, newNote;
		// The session start is 0 at first, so the first set always opens a session.
		long sessionStart = 0;
		boolean changed = false;
		// The updateSet calls in the loop run inside this transaction on db, so the rewrites land
		// together.
		db.beginTransaction();

		for (int i = 0, n = sets.size(); i < n; i++) {
			s = sets.get(i);
			long date = s.getDate();
			// a set at least four hours after the current session start begins a new session
			if (date - sessionStart >= 14400000L)
				sessionStart = date;
			if (s.getSessionDate() != sessionStart) {
				// Keeps the session activity pointed at the session its sets moved into.
				if (SessionActivity.sessionDate == s.getSessionDate())
					SessionActivity.sessionDate = sessionStart;
				oldNote = App.notes.getNote(s.getSessionDate());
				if (oldNote != null) {
					newNote = App.notes.getNote(sessionStart);
					// A note keyed by the old session date is folded into the one already at
					// the new date, with notes joined by a newline. If there is none, it is moved
					// to the new date.
					if (newNote != null) {
						newNote.setNote(newNote.getNote() + "\n" + oldNote.getNote());
						App.notes.saveNote(newNote);
						App.notes.delete(oldNote.getId());
					} else {
						oldNote.setDate(sessionStart);
						App.notes.saveNote(oldNote);
					}
				}
				s.setSessionDate(sessionStart);
				updateSet(s);
				changed = true;
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// Caches are dropped only when at least one row got a new session date.
		if (changed) {
			App.workouts.invalidateCache();
			sessionSets = null;
			setGroups = null;
		}
	}

	// Builds a comma-separated column list with each column prefixed by the given table alias.
	private static String qualifiedColumns(String prefix) {
		// For prefix "ts" this yields "ts.Id, ts.Date, ..., ts.Cardio3", in COLUMNS order.
		String s = prefix + "." + COLUMNS[0];
		for (int i = 1; i < COLUMNS.length; i++)
			s = s + ", " + prefix + "." + COLUMNS[i];
		return s;
	}

	public List<WorkoutSet> getStrengthSets() {
		List<WorkoutSet> l = new ArrayList<WorkoutSet>();
		// The inner join drops sets with no matching exercise row. The rest are kept only when the
		// exercise type is not the cardio code, in Date order.
		Cursor c = db.rawQuery("SELECT "
				+ qualifiedColumns("ts")
				+ " FROM Sets ts, Exercises te WHERE te.Type!="
				+ ExerciseType.Cardio.getCode() + " AND "
				+ "ts.ExerciseId= te.Id" + " ORDER BY ts.Date", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			l.add(readSet(c));
			c.moveToNext();
		}
		c.close();
		return l;
	}

	public List<WorkoutSet> getCardioSets() {
		List<WorkoutSet> l = new ArrayList<WorkoutSet>();
		// Counterpart of getStrengthSets that keeps only sets whose exercise has the cardio type
		// code.
		Cursor c = db.rawQuery("SELECT "
				+ qualifiedColumns("ts")
				+ " FROM Sets ts, Exercises te WHERE te.Type=="
				+ ExerciseType.Cardio.getCode() + " AND "
				+ "ts.ExerciseId= te.Id" + " ORDER BY ts.Date", null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			l.add(readSet(c));
			c.moveToNext();
		}
		c.close();
		return l;
	}

	public int countSetsForExercise(Exercise exercise) {
		String sql = "SELECT COUNT(*) FROM Sets WHERE ExerciseId="
					+ String.valueOf(exercise.getExerciseId());
		return (int)DatabaseUtils.longForQuery(db, sql, null);
	}

	public long maxOfColumn(String columnName) {
		// columnName is placed into the SQL text as is, so it must be a column of Sets.
		Cursor c = db.rawQuery("SELECT MAX(" + columnName + ") FROM Sets", null);
		c.moveToFirst();
		// Yields 0 when the query returns no row.
		long d = c.isAfterLast() ? 0 : c.getLong(0);
		c.close();
		return d;
	}

	public long maxForExercise(String columnName, long exerciseId) {
		Cursor c = db.rawQuery("SELECT MAX(" + columnName + ") FROM Sets"
			+ " WHERE ExerciseId=" + String.valueOf(exerciseId), null);
		c.moveToFirst();
		long d = c.isAfterLast() ? 0 : c.getLong(0);
		c.close();
		return d;
	}

	public long maxInWorkout(String columnName, long workoutId) {
		Cursor c = db.rawQuery("SELECT MAX(" + columnName + ") FROM Sets"
			+ " WHERE WorkoutId=" + String.valueOf(workoutId), null);
		c.moveToFirst();
		long d = c.isAfterLast() ? 0 : c.getLong(0);
		c.close();
		return d;
	}

	/**
	 * Both arguments go into the SQL text unquoted, so value must already be a valid SQL literal
	 * for that column.
	 */
	public boolean existsWhere(String where, String value) {
		Cursor c = db.rawQuery("SELECT 1 FROM Sets WHERE " + where + "=" + value, null);
		boolean r = c.getCount() > 0;
		c.close();
		return r;
	}

	/**
	 * True when the exercise has at least one set logged under any other workout id.
	 */
	public boolean existsForExerciseExcludingWorkout(long exerciseId, long workoutId) {
		Cursor c = db.rawQuery("SELECT 1 FROM Sets" +
			" WHERE ExerciseId=" + String.valueOf(exerciseId) +
			" AND WorkoutId!=" + String.valueOf(workoutId), null);
		boolean r = c.getCount() > 0;
		c.close();
		return r;
	}

	public boolean existsInWorkout(long workoutId) {
		Cursor c = db.rawQuery("SELECT 1 FROM Sets" +
			" WHERE WorkoutId=" + String.valueOf(workoutId), null);
		boolean r = c.getCount() > 0;
		c.close();
		return r;
	}

	public boolean existsForExerciseInWorkout(long exerciseId, long workoutId) {
		Cursor c = db.rawQuery("SELECT 1 FROM Sets" +
				" WHERE ExerciseId=" + String.valueOf(exerciseId) +
				" AND WorkoutId=" + String.valueOf(workoutId), null);
		boolean r = c.getCount() > 0;
		c.close();
		return r;
	}

	public ArrayList<WorkoutSession> getWorkoutGroups(long workoutId) {
		ArrayList<WorkoutSet> ss = new ArrayList<WorkoutSet>();
		Cursor c = db.query("Sets", COLUMNS, "WorkoutId=" + String.valueOf(workoutId),
		        null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			ss.add(readSet(c));
			c.moveToNext();
		}
		c.close();
		// Recorded for getWorkoutSetCount before grouping; this method does not touch setGroups.
		workoutSetCount = ss.size();
		return this.groupByDate(ss);
	}

	public int getWorkoutSetCount() { return workoutSetCount; }

	/**
	 * Drops only the grouped view; sessionSets stays loaded.
	 */
	public void clearGroups() { setGroups = null; }

	public void invalidateCache() { sessionSets = null; setGroups = null; }

	public ArrayList<WorkoutSession> getGroups() {
		if (setGroups == null) {
			ArrayList<WorkoutSet> sets = new ArrayList<WorkoutSet>();
			Cursor c = db.query("Sets", COLUMNS, null, null,
					null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				sets.add(readSet(c));
				c.moveToNext();
			}
			c.close();
			totalSetCount = sets.size();
			setGroups = groupByDate(sets);
		}

		return setGroups;
	}

	/**
	 * The reverse-ordered TreeMap puts the newest session date first. Within a session, sets keep
	 * the order the query returned them, without sorting.
	 */
	private ArrayList<WorkoutSession> groupByDate(ArrayList<WorkoutSet> sets) {
		// group sets by date.
		Map<Long, ArrayList<WorkoutSet>> bySession = new TreeMap<Long, ArrayList<WorkoutSet>>(
				Collections.reverseOrder());
		for (WorkoutSet s : sets) {
			if (!bySession.containsKey(s.getSessionDate())) {
				ArrayList<WorkoutSet> ls = new ArrayList<WorkoutSet>();
				ls.add(s);
				bySession.put(s.getSessionDate(), ls);
			} else
				bySession.get(s.getSessionDate()).add(s);
		}

		ArrayList<WorkoutSession> l = new ArrayList<WorkoutSession>();
		for (Long i : bySession.keySet()) {
			l.add(new WorkoutSession(bySession.get(i)));
		}
		return l;
	}

	/**
	 * Newest set by Date across all exercises, or null when the table is empty.
	 */
	public WorkoutSet 	getLastSet() {
		Cursor c = db.rawQuery("SELECT "
				+ qualifiedColumns("Sets")
				+ " FROM Sets ORDER BY Date"
				+ " DESC LIMIT 1", null);
		c.moveToFirst();
		WorkoutSet s = c.isAfterLast() ? null : readSet(c);
		c.close();
		return s;
	}

	/**
	 * Picks the earliest stored session date that is before date and less than four hours back,
	 * scanning every row. For date 12:00 with session dates 7:00, 9:00 and 10:30, it returns 9:00,
	 * since 7:00 is five hours back. With no match it returns date itself, which starts a new
	 * session.
	 */
	private long findSessionStart(long date) {
		String[] columns = {"SessionDate"};
		Cursor c = db.query("Sets", columns, null, null, null, null, null);
		c.moveToFirst();
		long sessionStart = date;
		while (!c.isAfterLast()) {
			long d = c.getLong(0);
			if (d < sessionStart && date - d < 14400000L)
				sessionStart = d;
			c.moveToNext();
		}
		c.close();
		return sessionStart;
	}

	/**
	 * Needs sessionSets already loaded for this exercise, newest session first, because the new
	 * set is spliced into that list. It returns the new row id, but returns the exercise id
	 * without inserting when the license check flag is set.
	 */
	public long addSet(Exercise exercise, long workoutId, String w, String r, String note,
		String c1, String c2, String c3) {
		App.exercises.changed = true;
		long exerciseId = exercise.getExerciseId();
		if (LicenseGate.checkInProgress)
			return exerciseId;
		// A negative id marks an exercise not yet stored. It is inserted first so the set row gets
		// a real ExerciseId. The cache key follows the new id so the loaded list stays valid.
		if (exerciseId < 0) {
			long oldId = exerciseId;
			exerciseId = db.insert("Exercises", null, exercise.toContentValues());
			exercise.setExerciseId(exerciseId);
			if (oldId == cachedExerciseId)
				cachedExerciseId = exerciseId;
		}
		long now = System.currentTimeMillis();
		long sessionStart = findSessionStart(now);
		WorkoutSet s = new WorkoutSet(sessionStart, now, exerciseId, workoutId, w, r, note, c1, c2, c3);
		long newSetId = db.insert("Sets", null, s.toContentValues());
		s.setId(newSetId);
		
		// The exercise and workout cached dates only move forward to this set's time.
		if (s.getDate() > exercise.getDate())
			exercise.setCachedDate(s.getDate());
		
		Workout wo = s.getWorkout();
		if (wo != null)
			if (now > wo.getDate())
				wo.setCachedDate(now);

		// sessionSets must already be loaded, newest session first. Its leading run with session
		// date sessionStart is the current session. That run is lifted off, rebuilt with the new
		// set and put back at the front.
		ArrayList<WorkoutSet> currentSession = new ArrayList<WorkoutSet>();
		for (int i = 0, n = sessionSets.size(); i < n; i++) {
			if (sessionSets.get(i).getSessionDate() == sessionStart)
				currentSession.add(sessionSets.get(i));
			else
				break;
		}

		// Removes the leading run just copied, so index 0 becomes the newest earlier session.
		for (int i = 0, n = currentSession.size(); i < n; i++) {
			sessionSets.remove(0);
		}

		currentSession.add(s);
		sortByDate(currentSession);
		// computeVolumes resets trend and percent to None and 0, so the comparison below must come
		// after it.
		computeVolumes(currentSession);
		AppUtils.Trend t = AppUtils.Trend.None;
		float pct = 0;
		// Compares against the previous session's shared volume. Previous 1000 and now 1200 give
		// pct 1200*100/1000-100 = 20 and Trend.Up. With no earlier session or a zero volume, it
		// stays None and 0.
		if (sessionSets.size() > 0) {
			float v = sessionSets.get(0).getSessionVolume();
			if (v > 0) {
				pct = s.getSessionVolume() * 100.0f / v - 100.0f;
				if (s.getSessionVolume() > v)
					t = AppUtils.Trend.Up;
				else if (s.getSessionVolume() < v)
					t = AppUtils.Trend.Down;
				else if (s.getSessionVolume() == v)
					t = AppUtils.Trend.Equal;
			}
		}
		// Every set in the session carries the same trend, matching what markBests produces.
		for (WorkoutSet s2 : currentSession) {
			s2.setTrend(t);
			s2.setPercentChange(pct);
		}

		sessionSets.addAll(0, currentSession);
		if (currentSession.size() > 0)
			lastSet = currentSession.get(currentSession.size() - 1);

		// Records are updated incrementally. The old holder loses its badge if it is in the same
		// session, or becomes Award otherwise, and the new set gets Best1RM or BestRep. Sets that
		// are not strength based are compared on reps, and a tie does not replace the holder.
		if (s.isStrengthBased()) {
			if (best1RmSet == null) {
				best1RmSet = s;
			} else if (s.getOneRepMax() > best1RmSet.getOneRepMax()) {
				best1RmSet
						.setBadge((s.getSessionDate() == best1RmSet
								.getSessionDate()) ? Badge.None : Badge.Award);
				best1RmSet = s;
				s.setBadge(Badge.Best1RM);
			}
		}
		else {
			if (bestRepSet == null) {
				bestRepSet = s;
			} else if (s.getReps() > bestRepSet.getReps()) {
				bestRepSet
						.setBadge((s.getSessionDate() == bestRepSet
								.getSessionDate()) ? Badge.None : Badge.Award);
				bestRepSet = s;
				s.setBadge(Badge.BestRep);
			}
		}

		// The grouped view would miss the new set, so it is rebuilt on next use.
		setGroups = null;
		return newSetId;
	}

	/**
	 * The set is looked up first, from the cache or the table. If it no longer exists, no dialog
	 * is shown.
	 */
	public void	showDeleteSetDialog(final long setId, Activity activity, final Runnable cb) {
		final WorkoutSet set = findSetById(setId);
		if (set == null) return;
		new AlertDialog.Builder(activity)
				.setTitle(R.string.DeleteSetTitle)
				.setMessage(R.string.AreYouSure)
				.setPositiveButton(android.R.string.ok,
				        new DialogInterface.OnClickListener() {
					        public void onClick(
					        		DialogInterface dialog, int whichButton) {
					        	Exercise ex = set.getExercise();
					        	Workout wo = set.getWorkout();
					        	long old = set.getDate();
					        	db.delete("Sets", "Id=" + String.valueOf(setId), null);
					        	// Clears the exercise's cached date when the deleted set was at or
					        	// after it, since that date may have come from this set. The
					        	// exercise cache is dropped only if it is the one loaded.
					        	if (ex != null) {
						        	if (old >= ex.getDate())
						        		ex.setCachedDate(null);
						        	if (ex.getExerciseId() == cachedExerciseId)
						        		sessionSets = null;
					        	}
				        		if (wo != null && old >= wo.getDate())
				        			wo.setCachedDate(null);
					        	// Deleting a set can shift session starts. With sets at 10:00,
					        	// 12:00 and 13:30, removing 10:00 makes mergeSessions give the
					        	// other two the 12:00 session.
					        	mergeSessions();
					    		setGroups = null;
					    		App.exercises.changed = true;
				        		cb.run();
					        }
				        })
				        .setNegativeButton(android.R.string.cancel, null)
				        .setCancelable(true).show();		
	}

	public void	showDeleteSessionDialog(final long date, Activity activity, final Runnable cb) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.DeleteSession)
				.setMessage(R.string.AreYouSure)
				.setPositiveButton(android.R.string.ok,
				        new DialogInterface.OnClickListener() {
					        public void onClick(
					        		DialogInterface dialog, int whichButton) {
					        	// Deletes only sets whose session date equals date exactly.
					        	db.delete("Sets", "SessionDate="
					        		+ String.valueOf(date), null);
					        	App.workouts.invalidateCache();
					    		sessionSets = null;
					    		setGroups = null;
					    		App.exercises.invalidateCache();
					    		App.exercises.changed = true;
					    		App.sessionTracker.loadSessionTimes();
					    		cb.run();
					        }
				        })
				        .setNegativeButton(android.R.string.cancel, null)
				        .setCancelable(true).show();		
	}

	/**
	 * Writes every field of s over the row with its id. The exercise cache is dropped when this
	 * set belongs to it, because volumes, trends and badges depend on the values; setGroups is
	 * left as is.
	 */
	public void updateSet(WorkoutSet s) {
		long id = s.getId();
		ContentValues v = s.toContentValues();
		db.update("Sets", v, "Id=" + id, null);
		Exercise ex = s.getExercise();
		if (ex != null)
			if (ex.getExerciseId() == cachedExerciseId)
				sessionSets = null;
	}

	/**
	 * The cached instance comes first, so callers that edit it also change what getSets returns.
	 * Otherwise a fresh object is read from the table.
	 */
	public WorkoutSet findSetById(long id) {
		if (sessionSets != null) {
			for (WorkoutSet s : sessionSets) {
				if (s.getId() == id)
					return s;
			}
		}
		Cursor c = db
				.query("Sets", COLUMNS, "Id="
						+ String.valueOf(id), null, null, null, null);
		c.moveToFirst();
		WorkoutSet s = c.isAfterLast() ? null : readSet(c);
		c.close();
		return s;
	}

	public int getSetCount() { return totalSetCount; }

	/**
	 * The record kind follows lastSet: one-rep max for strength sets, reps otherwise. The result
	 * is null when nothing is loaded, there is no holder, or the holder's getOneRepMax is 0.
	 */
	public TargetToggle getRecord(long exerciseId, long workoutId) {
		if (sessionSets == null || exerciseId != cachedExerciseId || workoutId != cachedWorkoutId)
			loadSets(exerciseId, workoutId);
		if (lastSet != null) {
			boolean isOneRm = lastSet.isStrengthBased();
			WorkoutSet target = isOneRm ? best1RmSet : bestRepSet;
			if (target != null && target.getOneRepMax() != 0)
				return new TargetToggle(target, isOneRm);
		}
		return null;
	}

	/**
	 * Returns the cache list itself, so changes by the caller show up in later calls until a
	 * reload.
	 */
	public ArrayList<WorkoutSet> getSets(long exerciseId, long workoutId) {
		if (sessionSets == null || exerciseId != cachedExerciseId || workoutId != cachedWorkoutId)
			loadSets(exerciseId, workoutId);
		return sessionSets;
	}

	private void loadSets(long exerciseId, long workoutId) {
		ArrayList<WorkoutSet> sets = new ArrayList<WorkoutSet>();
		// With workoutId 0, every set of the exercise is loaded; otherwise only sets in
		// that workout. The cache is keyed by both ids.
		String where = (workoutId == 0) ? "ExerciseId=" + String.valueOf(exerciseId) :
		        "ExerciseId=" + String.valueOf(exerciseId)
		                + " AND " + "WorkoutId=" + String.valueOf(workoutId);
		Cursor c = db.query("Sets", COLUMNS, where, null,
		        null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			sets.add(readSet(c));
			c.moveToNext();
		}
		c.close();
		markBests(sets);
		cachedExerciseId = exerciseId;
		cachedWorkoutId = workoutId;
	}

	private void markBests(ArrayList<WorkoutSet> sets) {
		// Group sets by session, compute volumes and trends, and mark personal bests.
		// sessionSets holds the latest session first, each session in chronological order.
		TreeMap<Long,List<WorkoutSet>> bySession = new TreeMap<Long,List<WorkoutSet>>();
		for (WorkoutSet s : sets) {
			// Cleared so a set whose session has no sets left cannot keep a stale volume.
			s.setSessionVolume(0);
			if (!bySession.containsKey(s.getSessionDate())) {
				List<WorkoutSet> ls = new ArrayList<WorkoutSet>();
				ls.add(s);
				bySession.put(s.getSessionDate(), ls);
			}
			else
				bySession.get(s.getSessionDate()).add(s);
		}
		sessionSets = new ArrayList<WorkoutSet>();
		lastSet = null;
		for (Long i : bySession.descendingKeySet()) {
			List<WorkoutSet> session = bySession.get(i);
			// order sets so we can compute volumes correctly
			sortByDate(session);
			computeVolumes(session);
			if (lastSet == null)
				lastSet = session.get(session.size() - 1);

			sessionSets.addAll(session);
		}
		best1RmSet = null;
		bestRepSet = null;
		float lastVolume = 0;
		// lastVolume carries the previous session's volume, taken from its first set, since
		// computeVolumes gives all sets in a session the same value.
		for (Long i : bySession.keySet()) {
			float pct = 0;
			Trend trend = Trend.None;
			boolean isFirst = true;
			boolean showBest1Rm = false, showBestRep = false, newBestRep = false;
			WorkoutSet testBest1Rm = null, testBestRep = null;
			for (WorkoutSet s : bySession.get(i)) {
				if (isFirst) {
					if (lastVolume > 0) {
						pct = s.getSessionVolume() * 100.0f / lastVolume - 100.0f;
						if (s.getSessionVolume() > lastVolume)
							trend = Trend.Up;
						else if (s.getSessionVolume() < lastVolume)
							trend = Trend.Down;
						else if (s.getSessionVolume() == lastVolume)
							trend = Trend.Equal;
					}
					lastVolume = s.getSessionVolume();
					isFirst = false;
				}
				s.setTrend(trend);
				s.setPercentChange(pct);
				if (s.isStrengthBased()) {
					if (testBest1Rm == null)
						testBest1Rm = s;
					else {
						// On equal one-rep max, the earlier set wins, so the first set to reach a
						// value keeps the record.
						int c = Float.compare(s.getOneRepMax(), testBest1Rm.getOneRepMax());
						if (c > 0 || (c == 0 && s.getDate() < testBest1Rm.getDate())) {
							testBest1Rm = s;
							showBest1Rm = true;
						}
					}
				}
				else if (s.isRepBased()) {
					if (testBestRep == null)
						testBestRep = s;
					else {
						if (Float.compare(s.getReps(), testBestRep.getReps()) > 0) {
							testBestRep = s;
							newBestRep = true;
						}
					}
				}
			}
			// When no earlier session had a best, showBest1Rm keeps its in-session value. In that
			// session a badge shows only when a later set beat an earlier one.
			if (best1RmSet != null) {
				// The session's best replaces the overall holder only if it is higher, or equal
				// but earlier. The old holder, if it showed a badge, is turned into Award.
				if (testBest1Rm != null) {
					int c = Float.compare(testBest1Rm.getOneRepMax(), best1RmSet.getOneRepMax());
					if (c > 0 || (c == 0 && testBest1Rm.getDate() < best1RmSet.getDate())) {
						if (best1RmSet.getBadge() != Badge.None)
							best1RmSet.setBadge(Badge.Award);
						best1RmSet = testBest1Rm;
						showBest1Rm = true;
					}
					else
						showBest1Rm = false;
				} else
					showBest1Rm = false;
			}
			else
				best1RmSet = testBest1Rm;
			if (bestRepSet != null) {
				if (testBestRep != null && Float.compare(testBestRep.getReps(), bestRepSet.getReps()) > 0) {
					if (bestRepSet.getBadge() != Badge.None)
						bestRepSet.setBadge(Badge.Award);
					bestRepSet = testBestRep;
					showBestRep = true;
				}
			}
			else {
				bestRepSet = testBestRep;
				// Same rule for reps: showBestRep takes the in-session newBestRep flag.
				showBestRep = newBestRep;
			}

			// At most one set per kind gets a badge in each session, and every other set is reset
			// to None.
			for (WorkoutSet s : bySession.get(i)) {
				Badge b = Badge.None;
				if (showBest1Rm && s == best1RmSet)
					b = Badge.Best1RM;
				else if (showBestRep && s == bestRepSet)
					b = Badge.BestRep;
				s.setBadge(b);
			}
		}
	}

	/**
	 * Numbers sets from 1 in list order and sums reps times weight, counting any weight below 1 as
	 * 1. For 10 reps at 50 and 8 reps at 0, the volume is 500 + 8 = 508. Every set then shares
	 * that volume, with trend and percent cleared.
	 */
	private void	computeVolumes(List<WorkoutSet> list) {
		float volume = 0;
		int i = 1;
		for (WorkoutSet s : list) {
			s.setOrder(i++);
			float w = s.getWeight();
			volume += s.getReps() * ((w < 1) ? 1 : w);
		}
		for (WorkoutSet s : list) {
			s.setSessionVolume(volume);
			s.setTrend(Trend.None);
			s.setPercentChange(0);
		}
	}

	/**
	 * Ascending by Date. Collections.sort is stable, so sets with equal dates keep their relative
	 * order.
	 */
	public void	sortByDate(List<WorkoutSet> list) {
		Collections.sort(list, new Comparator<WorkoutSet>() {
			public int compare(WorkoutSet a, WorkoutSet b) {
				return a.getDate() < b.getDate() ? -1 : a.getDate() > b.getDate() ? 1 : 0;
			}});
	}

	/**
	 * Returns the per-exercise cached instances, which carry volumes, trends and badges, rather
	 * than the plain rows read here.
	 */
	public ArrayList<WorkoutSet> getSessionSets(long sessionDate) {
		ArrayList<WorkoutSet> sets = new ArrayList<WorkoutSet>();
		Cursor c = db.query("Sets", SetStore.COLUMNS,
		        "SessionDate=" + String.valueOf(sessionDate),
		        null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			sets.add(readSet(c));
			c.moveToNext();
		}
		c.close();
		return buildSessionSets(sets, 0);
	}

	/**
	 * Groups sets by exercise in order of each exercise's first set. Each set is then replaced by
	 * the matching instance from getSets, which may reload sessionSets for every exercise.
	 * Afterwards the cache holds the last exercise. Each set must have a non-null exercise, and an
	 * entry is null when no cached match is found.
	 */
	ArrayList<WorkoutSet> buildSessionSets(ArrayList<WorkoutSet> sets, long workoutId) {
		LinkedHashMap<Long, List<WorkoutSet>> byExercise = new LinkedHashMap<Long, List<WorkoutSet>>();
		sortByDate(sets);
		for (WorkoutSet s : sets) {
			if (!byExercise.containsKey(s.getExercise().getExerciseId())) {
				List<WorkoutSet> ls = new ArrayList<WorkoutSet>();
				ls.add(s);
				byExercise.put(s.getExercise().getExerciseId(), ls);
			}
			else
				byExercise.get(s.getExercise().getExerciseId()).add(s);
		}

		ArrayList<WorkoutSet> ss = new ArrayList<WorkoutSet>();
		for (Long i : byExercise.keySet()) {
			for (WorkoutSet s : byExercise.get(i))
				ss.add(findSetInList(s.getId(), i, workoutId));
		}
		return ss;
	}

	/**
	 * Linear scan of the cache for the pair of ids; it may trigger loadSets.
	 */
	private WorkoutSet findSetInList(long setId, long exerciseId, long workoutId) {
		ArrayList<WorkoutSet> sets = getSets(exerciseId, workoutId);
		for (WorkoutSet s : sets)
			if (s.getId() == setId)
				return s;
		return null;
	}

	/**
	 * Indices follow COLUMNS, so the cursor must come from a query using that column list or
	 * qualifiedColumns.
	 */
	private WorkoutSet readSet(Cursor c) {
		WorkoutSet s = new WorkoutSet();
		s.setId(c.getLong(0));
		s.setDate(c.getLong(1));
		s.setSessionDate(c.getLong(2));
		s.setWeight(c.getString(3));
		s.setReps(c.getString(4));
		s.setNote(c.getString(5));
		s.setExerciseId(c.getLong(6));
		s.setWorkoutId(c.getLong(7));
		s.setCardio1(c.getString(8));
		s.setCardio2(c.getString(9));
		s.setCardio3(c.getString(10));
		return s;
	}
}
