/*
 * Manages the app's workout database from three pager tabs: Google Drive backup, restore and
 * cleanup; CSV export to Drive plus save and load of the raw database file through a file chooser;
 * and purging of old sessions. DatabasePagerAdapter inflates each tab and stores its views in the
 * activity's fields, and the outer methods then read and update those views. Building the purge
 * tab posts a sign-in check, which calls onSignedIn or onSignedOut. onSignedIn builds the Drive
 * client, finds or creates the backup folder and lists backups newest first into the spinner.
 * selectedDate is shared by refreshPurgeInfo, the date picker and purgeOldSessions, and folderId
 * must be set before any upload.
 */
package com.obsatix.gymace.pages;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obsatix.gymace.App;
import com.obsatix.gymace.pro.R;
import com.obsatix.gymace.utils.AppUtils;
import com.obsatix.gymace.view.SlidingTabLayout;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import androidx.appcompat.app.AppCompatActivity;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import app.base.DriveHelper;
import app.base.FileChooser;
import app.base.LocaleBaseActivity;
import androidx.core.app.ActivityCompat;
import app.data.DatabaseHelper;
import app.data.Exercise;
import app.data.ExerciseCategory;
import app.data.WorkoutSession;
import app.data.WorkoutSet;
import com.google.api.services.drive.Drive;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.model.FileList;
import time.DayStamp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Most view fields are null until DatabasePagerAdapter inflates their tab. Callbacks such as
 * onSignedIn, onSignedOut and refreshPurgeInfo reach into views from several tabs, so they rely on
 * those tabs having been built.
 */
public class DatabaseActivity extends LocaleBaseActivity {

    /**
     * Passed to startActivityForResult in startSignIn and compared in onActivityResult. Only its
     * match between those two places matters.
     */
    private static final int REQUEST_CODE_SIGN_IN = 9001;

    /**
     * Refers to this activity. Anonymous listener classes and the inner adapter use it where a
     * bare this would mean the inner object.
     */
    private AppCompatActivity hostActivity;

    private SlidingTabLayout tabs;
    /**
     * Static, so the chosen tab outlives a recreated activity within the same process. onPause
     * writes it and onCreate reads it.
     */
    private static int savedPage;
    ViewPager pager;

    private TextView statusText;
    private TextView subStatusText;
    private Spinner backupSpinner;
    private Button backupButton, restoreButton, exportButton, saveButton, loadButton, connectButton, purgeButton, dateButton, deleteOldButton;
    private TextView setCountText, startingText, deleteLabelText, deleteCountText;

    private LinearLayout connectLayout;

    /**
     * Purge cutoff in epoch milliseconds. refreshPurgeInfo sets it from the session list or the
     * current time, and the date picker replaces it with local midnight of the picked day.
     */
    private long selectedDate;

    /**
     * Replaced by a new adapter each time onBackupsListed gets a non-empty list. deleteOldBackups
     * reads files from it by index, so its order must match the spinner's.
     */
    private BackupSpinnerAdapter backupAdapter;
    /**
     * Stays null until onSignedIn runs. downloadBackup, loadDriveFolder, deleteOldBackups and
     * exportWeightsCsv check it before use.
     */
    private DriveHelper backupStore;
    private GoogleSignInClient signInClient;
    private Drive driveService;

    /**
     * Id of the Drive backup folder. loadDriveFolder clears it, and it is set again when the
     * folder is found or created. uploadBackup does nothing while it is null.
     */
    private String folderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        // Resource flag that pins the screen to portrait on configurations that set it.
        if(getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_database);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.Database);

        connectLayout = findViewById(R.id.layoutConnect);
        statusText = findViewById(R.id.textStatus);
        connectButton = findViewById(R.id.buttonConnect);
        connectButton.setText(R.string.Connect);
        // The same button both connects and disconnects. onConnectClick chooses by comparing its
        // current label.
        connectButton.setOnClickListener(view -> onConnectClick(view));
        pager = findViewById(R.id.pager);
        // With three pages and a limit of three, every tab stays instantiated, so the view fields
        // taken from each tab stay assigned while the user swipes.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new DatabasePagerAdapter(this));
        tabs = findViewById(R.id.tabs);
        tabs.setViewPager(pager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {}
            @Override
            public void onPageSelected(int position) {}
            @Override
            public void onPageScrollStateChanged(int state) {
                // The connect bar is hidden while a swipe settles and shown again once the pager
                // is idle or being dragged.
                connectLayout.setVisibility(state == ViewPager.SCROLL_STATE_SETTLING ? View.GONE : View.VISIBLE);
            }
        });

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() 
        {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.dark_gray);
            }
            
            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.color_accent);
            }
        });

        // Starts with an empty list so the backup tab's spinner has an adapter before any listing
        // arrives.
        backupAdapter = new BackupSpinnerAdapter(this, new ArrayList<com.google.api.services.drive.model.File>());
        // Returns to the tab that was showing when onPause last ran.
        pager.setCurrentItem(savedPage);

        // Requests the user's email and Drive file access. onSignedIn later uses the email to
        // choose the account for the Drive credential.
        signInClient = GoogleSignIn.getClient(this, 
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                					  .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file")).requestEmail().build()
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in request is handled. A cancelled or failed sign-in leaves the UI
        // unchanged.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            if(GoogleSignIn.getSignedInAccountFromIntent(data).isSuccessful()){
                onSignedIn();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the next onCreate can restore this tab.
        savedPage = pager.getCurrentItem();
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 0 and 1 come from onLoadClick and onSaveClick. An empty result array means the
        // permission request was interrupted; then, or when it is denied, no chooser opens.
        switch (requestCode) {
            case 0: 
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {			/* Open file chooser in the load directory */
                    FileChooser fileLoadChooser = new FileChooser(this, 0, new FileChooser.FileChosenListener() {
                                @Override
                                public void onFileChosen(final String filePath) {
                                    // Asks for confirmation before overwriting the live database
                                    // with the chosen file.
                                    new AlertDialog.Builder(hostActivity).setTitle(R.string.Load)
                                                                         .setMessage(R.string.RestoreMessage)
                                                                         .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(DialogInterface dialog, int which) {
                                                                                 File externalFile = new File(filePath);
                                                                                 // A path that does not exist is ignored silently,
                                                                                 // with no message shown.
                                                                                 if (externalFile.exists()) {
                                                                                     // Closes the app's database so that its file can be
                                                                                     // overwritten.
                                                                                     App.closeDatabase();
                                                                                     try {
                                                                                         InputStream in = new FileInputStream(externalFile);
                                                                                         File dbFile = new File(DatabaseActivity.this.getDatabasePath("GymACE.db").getAbsolutePath());
                                                                                         // false opens the database file for overwrite, which
                                                                                         // truncates it.
                                                                                         FileOutputStream dbFos = new FileOutputStream(dbFile, false);
                                                                                         // Reads the whole chosen file into memory, then
                                                                                         // writes it to the database file in a single call.
                                                                                         ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                                                         byte[] buf = new byte[1024];
                                                                                         int len;
                                                                                         try {
                                                                                             while((len = in.read(buf)) != -1)
                                                                                                 baos.write(buf, 0, len);
                                                                                             baos.flush();
                                                                                             dbFos.write(baos.toByteArray());
                                                                                             dbFos.flush();
                                                                                         } finally {
                                                                                             in.close();
                                                                                             baos.close();
                                                                                             dbFos.close();
                                                                                         }
                                                                                         // After the copy, the restoring flag is cleared and
                                                                                         // refreshPurgeInfo recomputes the purge tab's counts
                                                                                         // from App.sets.
                                                                                         App.setRestoring(false);
                                                                                         refreshPurgeInfo();
                                                                                         Toast.makeText(DatabaseActivity.this, R.string.RestoreComplete, Toast.LENGTH_SHORT).show();
                                                                                     } catch (Exception e) {
                                                                                         new AlertDialog.Builder(DatabaseActivity.this).setTitle(R.string.Error)
                                                                                                                                       .setMessage(R.string.RestoreFailed)
                                                                                                                                       .setPositiveButton(android.R.string.ok, null)
                                                                                                                                       .setCancelable(true).show();
                                                                                     }
                                                                                 }
                                                                             }
                                                                         })
                                                                         .setNegativeButton(android.R.string.cancel, null)
                                                                         .setCancelable(true).show();
                                }
                            });
                    
                    // The chooser opens in the GymACE folder on external storage when it exists,
                    // and at the chooser's own default otherwise. Loading does not create the
                    // folder.
                    File fileDir = new File(Environment.getExternalStorageDirectory(), "GymACE");
                    if(!fileDir.exists())
                        fileLoadChooser.show();
                    else
                        fileLoadChooser.showAt(fileDir.getAbsolutePath());
                }
                break;
            case 1: 
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {				/* Save the database file via the file chooser */
                    FileChooser fileSaveChooser = new FileChooser(this, 1, new FileChooser.FileChosenListener() {
                                                    @Override
                                                    public void onFileChosen(final String filePath) {
                                                        try {
                                                            File externalFile = new File(filePath);
                                                            OutputStream fos;
                                                            FileInputStream in;
                                                            // Closes the database before its file is read, so
                                                            // the copy is made while no connection holds the
                                                            // file open.
                                                            DatabaseHelper.closeDatabase();
                                                            File dbFile = new File(DatabaseActivity.this.getDatabasePath("GymACE.db").getAbsolutePath());
                                                            in = new FileInputStream(dbFile);
                                                            fos = new FileOutputStream(externalFile);
                                                            byte[] buf = new byte[1024];
                                                            int len;
                                                            // Copies in 1024-byte chunks. read returns -1 at end
                                                            // of file, which ends the loop.
                                                            while ((len = in.read(buf)) > 0) {
                                                                fos.write(buf, 0, len);
                                                            }
                                                            fos.flush();
                                                            fos.close();
                                                            in.close();
                                                            Toast.makeText(DatabaseActivity.this, "Database file saved.", Toast.LENGTH_SHORT).show();
                                                        } catch (FileNotFoundException fne) {
                                                            fne.printStackTrace();
                                                            Toast.makeText(DatabaseActivity.this, R.string.Error, Toast.LENGTH_SHORT).show();
                                                        } catch (IOException ioe) {
                                                            ioe.printStackTrace();
                                                            Toast.makeText(DatabaseActivity.this, R.string.Error, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                    // Suggests a name built by backupFileName, so a file saved here matches the
                    // naming of Drive backups.
                    fileSaveChooser.defaultName = backupFileName();
                    File fileDir = new File(Environment.getExternalStorageDirectory(), "GymACE");
                    if(!fileDir.exists()){
                        // Unlike loading, saving creates the folder first. If mkdirs fails, the
                        // chooser falls back to its default location.
                        if(fileDir.mkdirs())
                            fileSaveChooser.showAt(fileDir.getAbsolutePath());
                        else
                            fileSaveChooser.show();
                    }else
                        fileSaveChooser.showAt(fileDir.getAbsolutePath());
                }
            break;
        }
    }
    


    /**
     * Decides between signing in and signing out from the button label alone, which onSignedIn and
     * onSignedOut keep up to date.
     */
    private void onConnectClick(View view) {
        if(connectButton.getText().equals(getString(R.string.Connect))) {
            startSignIn();   
        } else {
            signOut();
            // Clears the spinner list right away, without waiting for the sign-out task to
            // complete.
            backupAdapter.clear();
        }
    }

    private void startSignIn() {
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
    }

    private void signOut() {
        // The UI is reset in onSignOutResult only after sign-out finishes.
        signInClient.signOut().addOnCompleteListener(task -> onSignOutResult(task));
    }

    private void onSignOutResult(Task<?> task) {
        // A failed sign-out leaves the UI showing the connected state.
        if(task.isSuccessful()){
            onSignedOut();
        }
    }

    /**
     * Reached from onActivityResult after an interactive sign-in, and from the purge tab's posted
     * check when an account is already cached.
     */
    private void onSignedIn() {
        connectButton.setText(R.string.Disconnect);
        connectButton.setEnabled(true);
        statusText.setText(R.string.AccessingGoogleDrive);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // The credential is limited to the same Drive file scope that was requested at sign-in.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccountName(account.getEmail());
        // The root URL is read from the default shared preferences under drive_root_url and falls
        // back to the Drive client's default root URL.
        driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setApplicationName("GymACE").setRootUrl(PreferenceManager.getDefaultSharedPreferences(this).getString("drive_root_url", Drive.DEFAULT_ROOT_URL)).build();
        backupStore = new DriveHelper(driveService, "GymACE");
        loadDriveFolder();
    }

    private void loadDriveFolder() {
        // Clearing folderId first keeps uploadBackup disabled until the folder lookup succeeds
        // again.
        folderId = null;
        if(backupStore!=null) {
            statusText.setText(getString(R.string.LoadingFolder));
            backupStore.findFolderAsync().addOnSuccessListener(folders -> onFolderLoaded(folders))
                                         .addOnFailureListener(exception -> showFolderError(exception));
        }
    }

    /**
     * A null id means no folder was found, so one is created. A new folder holds no backups, so
     * onFolderCreated skips the backup listing.
     */
    private void onFolderLoaded(String id) {
        if(id == null) {
            backupStore.createFolderAsync().addOnSuccessListener(folder -> onFolderCreated(folder))
                                           .addOnFailureListener(exception -> showFolderCreateError(exception));
        } else {
            // Backup and export become available as soon as the folder is known. Restore is
            // enabled only later, in onBackupsListed, once at least one backup is found.
            folderId = id;
            statusText.setText(getString(R.string.Ready));
            subStatusText.setText(getString(R.string.CheckingPreviousBackup));
            backupButton.setEnabled(true);
            exportButton.setEnabled(true);
            refreshBackupList();
        }
    }

    private void showFolderError(Exception exception) {
        // Only the status line changes, so backup and export stay disabled after a failed lookup.
        statusText.setText(getString(R.string.Error));
    }

    private void onFolderCreated(String id) {
        // Enables the same buttons as the found-folder path in onFolderLoaded, but without listing
        // backups.
        folderId = id;
        statusText.setText(getString(R.string.Ready));
        subStatusText.setText(getString(R.string.NoBackupAvailable));
        backupButton.setEnabled(true);
        exportButton.setEnabled(true);
    }

    private void showFolderCreateError(Exception exception) {
        statusText.setText(getString(R.string.Error));
    }

    private void onBackupsListed(FileList list) {
        // On an empty list only the sub-status text changes. The spinner adapter and the restore
        // and delete-old controls keep their earlier state.
        if(list.getFiles().isEmpty()) {
            subStatusText.setText(getString(R.string.NoBackupAvailable));
        } else {
            ArrayList<com.google.api.services.drive.model.File> files = new ArrayList<>();
            files.addAll(list.getFiles());
            // Sorted newest first, so index 0 is the latest backup. The last-backup text uses it
            // and deleteOldBackups keeps it.
            Collections.sort(files, new BackupDateComparator());
            backupAdapter = new BackupSpinnerAdapter(this, files);
            backupSpinner.setAdapter(backupAdapter);
            long lastModified = files.get(0).getModifiedTime().getValue(); 
            String formattedTime = "";
            DayStamp lastDay = new DayStamp(lastModified);
            // A backup modified today shows as the today label, a comma and the short time. Any
            // other day shows a medium date with a short time.
            if(DayStamp.today().compareTo(lastDay)==0) {
                formattedTime += getString(R.string.TimeSpanToday) + ", ";
                formattedTime += DateFormat.getTimeInstance(DateFormat.SHORT).format(lastModified);
            } else {
                formattedTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(lastModified);
            }
            subStatusText.setText(getString(R.string.LastBackup) + ": " + formattedTime);
            restoreButton.setEnabled(true);
            // The delete-old link appears only when at least two backups exist, because the newest
            // one is always kept.
            if(files.size()>1)
                deleteOldButton.setVisibility(View.VISIBLE);
            else
                deleteOldButton.setVisibility(View.GONE);
        }
    }

    private void showBackupListError(Exception exception) {
        statusText.setText(getString(R.string.Error));
    }

    private void refreshBackupList() {
        subStatusText.setText(getString(R.string.ObtainingBackup));
        // The prefix and extension passed here match the names that backupFileName produces.
        backupStore.queryFilesAsync(folderId, "GymAce_", ".db").addOnSuccessListener(backups -> onBackupsListed(backups))
                                                               .addOnFailureListener(exception -> showBackupListError(exception));
    }

    private void onBackupUploaded(String id) {
        statusText.setText(R.string.BackupComplete);
        subStatusText.setText(R.string.CheckingNewBackup);
        // Lists the backups again so the new file appears, sorted first, in the spinner.
        refreshBackupList();
    }

    private void showBackupUploadError(Exception exception) {
        Toast.makeText(getApplicationContext(), R.string.BackupErrorMessage, Toast.LENGTH_SHORT).show();
        statusText.setText(R.string.BackupErrorText);
        subStatusText.setText("");
    }

    private void downloadBackup() {
        // Restores whichever file the spinner currently shows. If nothing is selected, nothing
        // happens.
        com.google.api.services.drive.model.File toRestore = (com.google.api.services.drive.model.File)(backupSpinner.getSelectedItem());
        if(toRestore!=null && backupStore!=null) {
            statusText.setText(R.string.DownloadingBackup);
            try {
                // Downloads into a temporary file in the app's data directory, so the live
                // database is untouched until finishRestore swaps the files.
                File dbTmp = new File(getApplicationInfo().dataDir + "/GymAceDB~.tmp");
                if (!dbTmp.exists())
                    dbTmp.createNewFile();
                // false truncates any temporary file left over from an earlier attempt.
                FileOutputStream fos = new FileOutputStream(dbTmp, false);
                // The open stream is handed to finishRestore so it can be flushed and closed
                // there. On failure it is closed here before the error is shown.
                backupStore.downloadFileAsync(toRestore.getId(), fos).addOnSuccessListener(file -> finishRestore(fos, dbTmp, file))
                                                                     .addOnFailureListener(exception -> {
                                                                         try { fos.close(); } catch (IOException e) { }
                                                                         showBackupDownloadError(exception);
                                                                     });
            } catch (Exception e) {
                statusText.setText(getString(R.string.Error));
            }
        }
    }

    /**
     * The swap order matters: close the stream, close the database, delete the old file, then
     * rename the download onto the database path.
     */
    private void finishRestore(FileOutputStream fos, File dbTmp, Void file) {
        try {
            fos.flush();
            fos.close();
            App.closeDatabase();
            File dbFile = new File(DatabaseActivity.this.getDatabasePath("GymACE.db").getAbsolutePath());
            dbFile.delete();
            dbTmp.renameTo(dbFile);
            statusText.setText(R.string.RestoreComplete);
        } catch (Exception e) {
            statusText.setText(getString(R.string.Error));
            new AlertDialog.Builder(DatabaseActivity.this).setTitle(R.string.Error)
                    .setMessage(R.string.RestoreFailed)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(true).show();
        }
        // Runs whether or not the swap threw, so the restoring flag is cleared and the purge
        // counts refresh either way.
        App.setRestoring(false);
        refreshPurgeInfo();
    }

    private void showBackupDownloadError(Exception exception) {
        Toast.makeText(getApplicationContext(), R.string.BackupErrorMessage, Toast.LENGTH_SHORT).show();
        statusText.setText(R.string.BackupErrorText);
        subStatusText.setText("");
    }

    private String backupFileName() {
        // Minute resolution, so the names sort by time, and two backups made within the same
        // minute get the same name.
        String dt = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
        return "GymAce_" + dt + ".db";
    }

    private void uploadBackup(){
        if(folderId!=null) {
            statusText.setText(getString(R.string.UploadingBackup));
            subStatusText.setText("");
            // The live database file is uploaded directly, as a generic binary type, under a fresh
            // timestamped name.
            File db = new File(DatabaseActivity.this.getDatabasePath("GymACE.db").getAbsolutePath());
            backupStore.uploadFileAsync(folderId, backupFileName(), "application/octet-stream", db).addOnSuccessListener(file -> onBackupUploaded(file))
                                                                                                  .addOnFailureListener(exception -> showBackupUploadError(exception));
        }
    }

    /**
     * Fills the purge tab's summary from App.sets, resets the cutoff and clears the deletion
     * preview. Purge stays disabled until a date is picked.
     */
    private void refreshPurgeInfo() {
        // The last element of getGroups() supplies the starting date and the default purge
        // cutoff.
        int sessionCount = App.sets.getGroups().size();
        int setCount = App.sets.getSetCount();
        // formatCountWithUnit receives three string resources for the unit, once for sets and once
        // for sessions.
        String sets = AppUtils.formatCountWithUnit(setCount, R.string.Set, R.string.Set2, R.string.Set10);
        String sessions = AppUtils.formatCountWithUnit(sessionCount, R.string.Session, R.string.Session2, R.string.Session10);
        setCountText.setText(sets + " " + getString(R.string.In) + " " + sessions);
        if(sessionCount>0) {
            ArrayList<WorkoutSession> list = App.sets.getGroups();
            // Each refresh resets selectedDate, so a date picked earlier is dropped after a purge
            // or restore.
            selectedDate = list.get(list.size()-1).getDate();
            startingText.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(selectedDate));
        } else {
            startingText.setText("-");
            // With no sessions, the cutoff defaults to the current time and the start text shows a
            // dash.
            selectedDate = System.currentTimeMillis();
        }
        dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(selectedDate));
        deleteLabelText.setText("");
        deleteCountText.setText("");
        purgeButton.setEnabled(false);
    }

    /**
     * The picker opens on selectedDate. Picking a date computes a preview of what would be purged
     * and enables purge only when something would be deleted.
     */
    public void showDatePickerDialog(View v) {
        DatePickerFragment fragment = DatePickerFragment.newInstance(selectedDate, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                final Calendar calendar = Calendar.getInstance();
                // Takes midnight local time of the picked day. Sessions on that day have later
                // timestamps, so a whole picked day is kept and only earlier days count.
                calendar.set(year, month, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                selectedDate = calendar.getTimeInMillis();
                dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(selectedDate));
                boolean anySessions = false;
                int setCount = 0;
                int sessionCount = 0;
                for(WorkoutSession session : App.sets.getGroups()) {
                    // The comparison is strict, so sessions starting at the cutoff itself are
                    // kept. The counts shown here preview the same cutoff that is passed to
                    // showPurgeDialog.
                    if(session.getDate()<selectedDate) {
                        anySessions = true;
                        sessionCount++;
                        setCount += session.getSetCount();
                    }
                }
                if(anySessions) {
                    deleteLabelText.setText(R.string.AboutToDelete);
                    deleteCountText.setText(AppUtils.formatCountWithUnit(setCount, R.string.Set, R.string.Set2, R.string.Set10)
                            + " " + getString(R.string.In) + " " + AppUtils.formatCountWithUnit(sessionCount, R.string.Session, R.string.Session2, R.string.Session10));
                    purgeButton.setEnabled(true);
                } else {
                    deleteLabelText.setText("");
                    deleteCountText.setText("");
                    purgeButton.setEnabled(false);
                }
            }
        });
        fragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * The initial date travels in the fragment's arguments under set_date. The callback is held
     * only in a field set by newInstance.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment {

        private DatePickerDialog.OnDateSetListener listener;

        static DatePickerFragment newInstance(long recentDate, DatePickerDialog.OnDateSetListener dateSetListener) {
            DatePickerFragment fragment = new DatePickerFragment();
            fragment.setListener(dateSetListener);
            Bundle args = new Bundle();
            args.putLong("set_date", recentDate);
            fragment.setArguments(args);
            return fragment;
        }

        private void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            super.onCreateDialog(savedInstanceState);
            // Reads the millisecond date stored by newInstance.
            long recentDate = this.getArguments().getLong("set_date");
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(recentDate);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, which is also what DatePickerDialog expects, so
            // month needs no adjustment.
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }
    }


    private void purgeOldSessions() {
        // Passes the cutoff chosen in the picker, or the default from refreshPurgeInfo. The
        // Runnable refreshes the tab; showPurgeDialog decides when it runs.
        App.sets.showPurgeDialog(selectedDate, this, new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    refreshPurgeInfo();
                                                                }
                                                       });
    }



    /**
     * Sorts Drive files by modified time, newest first. Comparing b to a reverses the usual order:
     * with a at 100 and b at 200, Long.compare(200, 100) returns 1, so a sorts after b.
     */
    public class BackupDateComparator implements Comparator<com.google.api.services.drive.model.File> {
        @Override
        public int compare(com.google.api.services.drive.model.File a, com.google.api.services.drive.model.File b) {
            try {
                long bTime = b.getModifiedTime().getValue();
                long aTime = a.getModifiedTime().getValue();
                return Long.compare(bTime, aTime);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /**
     * Resets the connection-dependent controls. The spinner's list is cleared separately, in
     * onConnectClick.
     */
    private void onSignedOut() {
        statusText.setText(R.string.NotSignedIn);
        connectButton.setText(R.string.Connect);
        restoreButton.setEnabled(false);
        backupButton.setEnabled(false);
        deleteOldButton.setVisibility(View.GONE);
        exportButton.setEnabled(false);
    }


    private void deleteOldBackups() {
        // Needs at least two listed backups, because index 0, the newest, is never deleted.
        if(backupStore!=null && backupAdapter!=null && backupAdapter.getCount()>1) {
            restoreButton.setEnabled(false);
            statusText.setText(R.string.DeletingFiles);
            // Starts at 1 to keep the newest backup. The list is refreshed once every deletion has
            // finished.
            List<Task<String>> deletions = new ArrayList<>();
            // The loop bound comes from the spinner while the files come from backupAdapter.
            // onBackupsListed installs that adapter on the spinner, so both counts agree.
            for(int i = 1; i < backupSpinner.getCount(); i++) {
                com.google.api.services.drive.model.File backupFile = backupAdapter.getItem(i);
                deletions.add(backupStore.deleteFileAsync(backupFile.getId()));
            }
            // whenAllComplete finishes once every deletion has ended, whether each succeeded or
            // failed, so the list is refreshed even after partial failure.
            Tasks.whenAllComplete(deletions).addOnCompleteListener(task -> {
                statusText.setText(R.string.Ready);
                refreshBackupList();
            });
        }
    }
    
    
    /**
     * Fields containing a double quote, semicolon, CR or LF are wrapped in quotes, with inner quotes
     * doubled. For example, He said "hi" becomes "He said ""hi""". A null value writes nothing,
     * which leaves an empty field.
     */
    private void writeCsvField(OutputStreamWriter out, String value) {
        if (value != null) {
            try {
                // Semicolon is the separator that writeCsvRow uses, so it triggers quoting just as
                // quotes and line breaks do.
                if (indexOfAnyChar(value, "\";\n\r") != -1) {
                    out.write('"');
                    out.write(value.replace("\"", "\"\""));
                    out.write('"');
                } else {
                    out.write(value);
                }
            } catch(Exception e) { }
        }
    }
    
    /**
     * Returns the position of the first character of value that appears in anyOf. For example,
     * value a;b with anyOf ; gives 1. Either string being null or empty gives -1.
     */
    private static int indexOfAnyChar(String value, String anyOf) {			/* find index of any char */
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(anyOf)) {
            return -1;
        }
        for (int i=0; i<value.length(); i++) {
            if (anyOf.indexOf(value.charAt(i)) != -1) {
                return i;
            }
        }
        return -1;
    }
    
    
    /**
     * Writes strength sets to a temporary CSV and uploads it. On success it chains to
     * uploadCardioCsv, which writes and uploads the cardio file.
     */
    private void exportWeightsCsv() {
        if(backupStore!=null) {
            statusText.setText(R.string.UploadingFile);
            // Both CSV files share this timestamp, so one export produces a matching pair of
            // names.
            String dt = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
            String weightsCsv = "GymACE_Weights" + "_" + dt + ".csv",
                    cardioCsv = "GymACE_Cardio" + "_" + dt + ".csv";
            try {
                File csvTmp = new File(getApplicationInfo().dataDir + "/GymAceCSVw~.tmp");
                if (!csvTmp.exists())
                    csvTmp.createNewFile();
                FileOutputStream fos = new FileOutputStream(csvTmp, false);
                OutputStreamWriter out = new OutputStreamWriter(fos);
                // Header row. Colons are stripped from the weight label so it reads as a column
                // title.
                writeCsvRow(out, getString(R.string.Date), getString(R.string.Name), getString(R.string.Category), getString(R.string.Weight).replace(":", ""), getString(R.string.Rep2), getString(R.string.Note), getString(R.string.Workout));
                for (WorkoutSet set : App.sets.getStrengthSets()) {
                    String category = "";
                    String workoutName = "";
                    Exercise exercise = set.getExercise();
                    // A set whose exercise is in the default category gets an empty category
                    // column.
                    if (exercise.getCategory() != ExerciseCategory.getDefault())
                        category = exercise.getCategory().getName();
                    if (set.getWorkout() != null)
                        workoutName = set.getWorkout().getName();
                    // Dates use the default locale's date-time format, so the column text depends
                    // on the device locale.
                    writeCsvRow(out, DateFormat.getDateTimeInstance().format(set.getDate()), exercise.getName(), category, set.getWeightText(), set.getRepsText(), set.getNote(), workoutName);
                }
                // Closing the writer flushes its buffered characters into fos before the file is
                // uploaded.
                out.close();
                fos.flush();
                fos.close();
                backupStore.uploadFileAsync(folderId, weightsCsv, "text/csv", csvTmp).addOnSuccessListener(file -> uploadCardioCsv(csvTmp, cardioCsv, file))
                                                                                     .addOnFailureListener(exception -> showCsvUploadError(exception));
            } catch (Exception e) {
                statusText.setText(R.string.ErrorUploadingFile);
            }
        }
    }


    private void uploadCardioCsv(File csvFile, String cardioCsv, String file) {
        // Runs after the weights upload succeeds and deletes that temporary file first.
        csvFile.delete();
        List<WorkoutSet> cardioSets = App.sets.getCardioSets();
        // With no cardio sets, no cardio file is written and the export ends after the weights
        // file.
        if(cardioSets.isEmpty()) {
            statusText.setText(R.string.UploadComplete);
        } else {
            try {
                File cardioTmp = new File(getApplicationInfo().dataDir + "/GymAceCSVc~.tmp");
                if (!cardioTmp.exists())
                    cardioTmp.createNewFile();
                FileOutputStream fos = new FileOutputStream(cardioTmp, false);
                OutputStreamWriter out = new OutputStreamWriter(fos);
                // Header labels for the three cardio values are fixed text rather than string
                // resources.
                writeCsvRow(out, getString(R.string.Date), getString(R.string.Name), getString(R.string.Category), "Cardio 1", "Cardio 2", "Cardio 3", getString(R.string.Note), getString(R.string.Workout));
                for (WorkoutSet set : cardioSets) {
                    String category = "";
                    String workoutName = "";
                    Exercise exercise = set.getExercise();
                    if (exercise.getCategory() != ExerciseCategory.getDefault())
                        category = exercise.getCategory().getName();
                    if (set.getWorkout() != null)
                        workoutName = set.getWorkout().getName();
                    writeCsvRow(out, DateFormat.getDateTimeInstance().format(set.getDate()), exercise.getName(), category, set.getCardio1(), set.getCardio2(), set.getCardio3(), set.getNote(), workoutName);
                }
                out.close();
                fos.flush();
                fos.close();
                backupStore.uploadFileAsync(folderId, cardioCsv, "text/csv", cardioTmp).addOnSuccessListener(cardioFile -> onCsvUploaded(cardioTmp, cardioFile))
                                                                                       .addOnFailureListener(exception -> showCsvUploadError(exception));
            } catch (Exception e) {
                statusText.setText(R.string.ErrorUploadingFile);
            }
        }
    }

    private void onCsvUploaded(File csvTmp, String cardioFile) {
        // Only the cardio temporary file remains at this point, because uploadCardioCsv already
        // deleted the weights file.
        csvTmp.delete();
        statusText.setText(R.string.UploadComplete);
    }

    private void showCsvUploadError(Exception exception) {
        // Uses the same toast message as the backup failures, with a CSV-specific status line.
        Toast.makeText(getApplicationContext(), R.string.BackupErrorMessage, Toast.LENGTH_SHORT).show();
        statusText.setText(R.string.ErrorUploadingFile);
    }


    /**
     * Joins fields with semicolons and ends each row with a newline. For example, the fields a and
     * b;c become a;"b;c" followed by a newline.
     */
    private void writeCsvRow(OutputStreamWriter out, String... values) {
        try {
            boolean firstVal = true;
            for (String val : values) {
                if (!firstVal) {
                    out.write(';');
                }
                writeCsvField(out, val);
                firstVal = false;
            }
            out.write("\n");
        } catch(Exception e) {}
    }



    /**
     * Builds the three tabs and, as each is inflated, stores its views in the activity's fields
     * and wires its buttons.
     */
    public class DatabasePagerAdapter extends androidx.viewpager.widget.PagerAdapter {      /* Pager adapter */

        /**
         * Fixed titles. getCount returns this array's length, so the case labels in
         * instantiateItem must cover each index.
         */
        String tabTitles[] = new String[]{getString(R.string.Backup), getString(R.string.Export), getString(R.string.Purge)};
        Activity activity;

        public DatabasePagerAdapter(Activity activity){
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            LayoutInflater inflater = activity.getLayoutInflater();

            switch (position){
                case 0:
                    view = inflater.inflate(R.layout.tab_database_backup, container, false);

                    backupButton = view.findViewById(R.id.buttonBackup);
                    restoreButton = view.findViewById(R.id.buttonRestore);
                    deleteOldButton = view.findViewById(R.id.buttonDeleteOldFiles);
                    subStatusText = view.findViewById(R.id.textDate);
                    backupSpinner = view.findViewById(R.id.spinnerFiles);

                    // The tab starts with backup, restore and delete-old unavailable. The Drive
                    // folder and listing callbacks turn them on.
                    backupButton.setEnabled(false);
                    backupButton.setOnClickListener(v -> onBackupClick(v));
                    // Adds an underline to the delete-old button's text, keeping the paint flags
                    // it already has.
                    deleteOldButton.setPaintFlags(deleteOldButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    deleteOldButton.setOnClickListener(v -> onDeleteOldClick(v));
                    deleteOldButton.setVisibility(View.GONE);
                    restoreButton.setEnabled(false);
                    restoreButton.setOnClickListener(v -> onRestoreClick(v));
                    // Attaches the activity's current adapter, which may still be the empty one
                    // created in onCreate.
                    backupSpinner.setAdapter(backupAdapter);
                    break;
                
                case 1:
                    view = inflater.inflate(R.layout.tab_database_export, container, false);

                    exportButton = view.findViewById(R.id.buttonExport);
                    saveButton = view.findViewById(R.id.buttonSave);
                    loadButton = view.findViewById(R.id.buttonLoad);
                    // Export waits for a Drive folder. Saving and loading work on local files and
                    // are usable at once.
                    exportButton.setEnabled(false);
                    exportButton.setOnClickListener(v -> onExportClick(v));
                    saveButton.setOnClickListener(v -> onSaveClick(v));
                    loadButton.setOnClickListener(v -> onLoadClick(v));
                    break;
                
                case 2:
                    view = inflater.inflate(R.layout.tab_database_purge, container, false);

                    setCountText = view.findViewById(R.id.textSetCount);
                    startingText = view.findViewById(R.id.textStarting);
                    deleteLabelText = view.findViewById(R.id.textDeleteLabel);
                    deleteCountText = view.findViewById(R.id.textDeleteCount);
                    dateButton = view.findViewById(R.id.buttonDate);
                    purgeButton = view.findViewById(R.id.buttonPurge);
                    purgeButton.setOnClickListener(v -> onPurgeClick(v));

                    // Runs here because it writes to views that exist only once the purge tab is
                    // inflated.
                    refreshPurgeInfo();

                    // Posted to run after the current pass, because onSignedIn and onSignedOut
                    // also update buttons from the backup and export tabs.
                    container.post(() -> {
                    GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(activity);
                    if(signedInAccount!=null) {
                        onSignedIn();
                    } else {
                        onSignedOut();
                    }
                    });
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the view itself, so removing it is all the cleanup needed.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (object == view);
        }



        private void onLoadClick(View v) {		/* Request read permission to load a database file */
            // The request codes 0 and 1 choose which case handles the result in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
        
        private void onSaveClick(View v) {		/* Request write permission to save the database file */
            ActivityCompat.requestPermissions(hostActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        
        private void onExportClick(View v) {		/* Export weights & cardio as CSV to Google Drive */
            // Does nothing until backupStore is set by onSignedIn.
            exportWeightsCsv();
        }



        private void onPurgeClick(View v) {
            // Uses the cutoff currently held in selectedDate.
            purgeOldSessions();
        }



        private void onBackupClick(View v) {
            // Uploads only after a Drive folder is known, that is, while folderId is set.
            uploadBackup();
        }

        private void onDeleteOldClick(View v) {
            // Asks for confirmation, because deleteOldBackups removes every listed backup except
            // the newest.
            new AlertDialog.Builder(activity).setTitle(R.string.DeleteOldBackupFiles)
                    .setMessage(R.string.AreYouSure)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> confirmDeleteOld(dialog, which))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setCancelable(true).show();
        }

        private void confirmDeleteOld(DialogInterface dialog, int which) {
            deleteOldBackups();
        }

        private void onRestoreClick(View v) {
            // Asks for confirmation before downloadBackup replaces the live database with the
            // selected backup.
            new AlertDialog.Builder(activity).setTitle(R.string.RestoreTitle)
                    .setMessage(R.string.RestoreMessage)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> confirmRestore(dialog, which))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setCancelable(true).show();
        }

        private void confirmRestore(DialogInterface dialog, int which) {
            downloadBackup();
        }
    }


    /**
     * Keeps its own reference to the list it was built with, and getCount and getItem read from
     * that reference.
     */
    public class BackupSpinnerAdapter extends ArrayAdapter<com.google.api.services.drive.model.File> {

        private List<com.google.api.services.drive.model.File> items;

        public BackupSpinnerAdapter(Context context, List<com.google.api.services.drive.model.File> fileList) {
            super(context, R.layout.item_spinner, fileList);
            items = fileList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public com.google.api.services.drive.model.File getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position){
            // The position doubles as the id, since Drive ids are strings.
            return position;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The drop-down rows reuse the same layout and labels as the closed spinner.
            return getView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView = View.inflate(getContext(), R.layout.item_spinner, null);
            }

            com.google.api.services.drive.model.File item = getItem(position);
            TextView textView = convertView.findViewById(android.R.id.text1);
            try {
                // Labels each backup with its modified time in the default locale format. If
                // reading the time throws, the file name is shown instead.
                long modified = item.getModifiedTime().getValue();
                textView.setText(DateFormat.getDateTimeInstance().format(modified));
            } catch (Exception e){
                textView.setText(item.getName());
            }

            return convertView;
        }
    }
    
}
