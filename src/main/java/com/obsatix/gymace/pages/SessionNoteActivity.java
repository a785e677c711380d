/*
 * Edits the note for the session whose date comes in the session_date extra. onCreate loads any
 * stored note and remembers its id, with 0 when none exists. A text watcher marks the screen
 * modified so the menu can enable save. Saving creates, updates or deletes the note depending on
 * whether one existed and whether the trimmed text is empty, while delete removes it directly.
 * Each menu action this class handles ends the activity.
 */
package com.obsatix.gymace.pages;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;

import java.text.DateFormat;

import app.base.LocaleBaseActivity;
import app.data.SessionNote;

/**
 * This activity edits or deletes a user-defined note for a user-defined session.
 */
public class SessionNoteActivity extends LocaleBaseActivity
{
  // input parameters
  private long sessionDate;

  // database
  private long noteId;
  /**
   * Set by any text change; together with non-empty text it enables save.
   */
  private boolean modified;

  // resources
  private TextView infoText;
  private EditText noteEdit;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getResources().getBoolean(R.bool.portrait_only)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    setContentView(R.layout.activity_session_note);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    infoText = findViewById(R.id.textInfo);
    noteEdit = findViewById(R.id.editNote);
    modified = false;

    // get input parameters
    Intent intent = getIntent();
    sessionDate = intent.getLongExtra("session_date", 0L);

    // noteId stays 0 when no note exists; that hides the delete item and makes save create a new
    // note.
    SessionNote note = App.notes.getNote(sessionDate);
    if (note != null) {
      noteId = note.getId();
      noteEdit.setText(note.getNote());
    } else {
      noteId = 0L;
      noteEdit.setText("");
    }
    infoText.setText(R.string.Session);
    getSupportActionBar().setTitle(DateFormat.getDateInstance(DateFormat.MEDIUM).format(sessionDate));
    toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));

    TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every change invalidates the menu, so save's enabled state keeps following the text
        // length check.
        modified = true;
        invalidateOptionsMenu();
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    noteEdit.addTextChangedListener(textWatcher);
    // Asks for the soft keyboard to be shown when the screen opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_session_note, menu);
    MenuItem saveItem = menu.findItem(R.id.action_save);
    MenuItem removeItem = menu.findItem(R.id.action_delete);
    if (noteId == 0L) {
      removeItem.setVisible(false);
    }
    // Checks the untrimmed length: whitespace such as "  " still enables save.
    AppUtils.setMenuItemEnabled(saveItem, noteEdit.getText().length() > 0 && modified);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home: {
        finish();
        return true;
      }
      case R.id.action_save: {
        String edit = noteEdit.getText().toString().trim();
        SessionNote note;
        if (noteId == 0L) {
          // A new note is stored only when the trimmed text is non-empty.
          if (!TextUtils.isEmpty(edit)) {
            note = new SessionNote(sessionDate, edit);
            App.notes.saveNote(note);
          }
        } else {
          // Example: an existing note edited down to "  " is deleted here rather than saved blank.
          if (TextUtils.isEmpty(edit)) {

            // just delete empty strings
            App.notes.deleteNote(sessionDate);

          } else {
            // The stored note is fetched again and its text updated, rather than a new SessionNote
            // being built.
            note = App.notes.getNote(sessionDate);
            note.setNote(edit);
            App.notes.saveNote(note);
          }
        }
        finish();
        return true;
      }
      case R.id.action_delete: {
        App.notes.deleteNote(sessionDate);
        finish();
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }
}
