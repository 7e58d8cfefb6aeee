/*
 * Backs up three SQLite databases and the app's default preferences XML to Firebase Storage, and
 * restores them, under paths keyed by the signed-in user's UID. onCreate opens the databases,
 * checks the network and calls initStorage, which builds the storage references and an auth
 * listener that onResume registers. When the listener sees a user, onSignedInInitialize shows the
 * last backup time and initBackupMechanism either uploads at once (auto mode, from an intent
 * extra) or wires the backup and restore buttons. Uploads and downloads run concurrently, and
 * shared per-file "finished" flags tell the last callback to end the batch. A completed restore
 * records a flag in a second preferences file and then ends the whole process.
 */
package zalrinor.tr.com.dijitaltespih.misc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.history.DBAdapter_History;
import zalrinor.tr.com.dijitaltespih.kaza.DBAdapter_Qadha;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import me.drakeet.support.toast.ToastCompat;

/**
 * Runs as a window sized relative to the screen and finishes itself whenever no network is found,
 * sign-in is cancelled, or a backup batch completes.
 */
public class BackupActivity extends AppCompatActivity {


    /**
     * Each adapter is opened in onCreate, and its database file path is used both as an upload
     * source and as a download target; restore closes all three before overwriting their files.
     */
    DBAdapter_Tesbih myDb;
    DBAdapter_History myDbHistory;
    DBAdapter_Qadha myDbQadha;

    TextView tvLastBackupTime;

    ProgressDialog mProgressDialog;

    AppCompatImageButton backupButton;
    AppCompatImageButton restoreButton;
    CheckBox autoBackupCheckBox;

    LinearLayout llManinLayout;


    /**
     * Default shared preferences, read for the auto-backup checkbox state and the status bar
     * colour.
     */
    SharedPreferences spOnCreate = null;
    TinyDB mTinyDB = null;

    private static final String TAG = "BackupActivity";

    /**
     * Placeholder username used before sign-in and after sign-out.
     */
    public static final String ANONYMOUS = "anonymous";
    /**
     * Request code passed to startActivityForResult, so onActivityResult can recognise the sign-in
     * result.
     */
    private static final int RC_SIGN_IN = 9001;

    private String mUsername;
    private FirebaseAuth mFirebaseAuth;
    /**
     * Set only by onSignedInInitialize and cleared on sign-out; every storage object path appends
     * this user's UID, so backup and restore calls rely on it being non-null.
     */
    private FirebaseUser currentFbUser = null;

    /**
     * Created in initStorage, added in onResume and removed in onPause, so auth changes are only
     * handled while the activity is in the foreground.
     */
    private FirebaseAuth.AuthStateListener mAuthStateListener;

    FirebaseStorage storage = null;
    /**
     * Root reference; the four below are children of it, and each user's copy lives at that child
     * plus "/" plus the UID.
     */
    private StorageReference refStorage;
    private StorageReference refBackupsMainDB;
    private StorageReference refBackupsHistoryDB;
    private StorageReference refBackupsSharedPrefs;
    private StorageReference refBackupsQadhaDB;

    /**
     * 24-hour pattern of year.month.day hour:minute:second, used for every last-backup label.
     */
    private DateFormat mDateFormat;

    /**
     * One flag per uploaded file. Each upload callback sets its own flag and then checks the
     * others, because the four uploads run in parallel and finish in any order.
     */
    private boolean ifBackupMainDBFinished = false;
    private boolean ifBackupHistDBFinished = false;
    private boolean ifBackupSpreDBFinished = false;
    private boolean ifBackupQadhaDBFinished = false;
    private boolean ifBackupFailed = false;

    /**
     * Restore counterparts of the backup flags; only download success callbacks set them.
     */
    private boolean ifRestoreMainDBFinished = false;
    private boolean ifRestoreHistDBFinished = false;
    private boolean ifRestoreSpreDBFinished = false;
    private boolean ifRestoreQadhaDBFinished = false;

    /**
     * A separate preferences file, so the restored default-preferences XML does not overwrite the
     * flag stored here.
     */
    SharedPreferences spOnCreateAlternative = null;
    /**
     * Set to true just before the process is ended after a full restore.
     */
    public static final String KEY_SP_is_turning_from_restore = "sharedPrefIsTurningFromRestore";

    /**
     * Read from the starting intent's extras; when true, initBackupMechanism uploads immediately
     * instead of waiting for a button press.
     */
    private boolean ifStartForAutoBackup = false;
    private boolean ifAutoBackupStarted = false;
    public static final String KEY_startForAutoBackup = "startForAutoBackup";
    /**
     * Preference key behind the auto-backup checkbox; this activity only stores the value.
     */
    public static final String KEY_backup_auto = "backupIfAuto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LocaleHelper.setSelectedLanguageOnActivity(this);
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Mode 0 is Context.MODE_PRIVATE.
        spOnCreateAlternative = getSharedPreferences("zalrinor.tr.com.dijitaltespih.prefs_alternative", 0);
        mTinyDB = new TinyDB(getApplicationContext());

        setContentView(R.layout.activity_backup);
        // Get the device's screen size.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // For a 1080 x 1920 screen the window becomes 864 x 1152 pixels, since the fractions are
        // 0.8 and 0.60 and the casts truncate.
        int pixelWidth = metrics.widthPixels;
        int pixelHeight = metrics.heightPixels;

        // Specify the size of the window.
        getWindow().setLayout((int) (pixelWidth * 0.8), (int) (pixelHeight * 0.60));
        // Extras are null when the activity is started without any, and then auto mode stays off.
        Bundle activityStartingIntent = getIntent().getExtras();
        if (activityStartingIntent != null) {
            ifStartForAutoBackup = activityStartingIntent.getBoolean(KEY_startForAutoBackup, false);
        }
        // Change color of status bar, but only for v21+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = BackupActivity.this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Status bar colour only takes effect when the window draws system bar backgrounds and
            // the translucent-status flag is cleared, so both flag changes come first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", getResources().getColor(R.color.myApp1_pastel_turkuaz)));
        }

        // Databases are opened before any auth callback can run, because the backup and restore
        // code reads their file paths through these adapters.
        openDB();
        openHistoryDB();
        openQadhaDB();
        mDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());

        backupButton = (AppCompatImageButton) findViewById(R.id.ib_alarm_icon);
        restoreButton = (AppCompatImageButton) findViewById(R.id.ib_backup_restore);
        autoBackupCheckBox = (CheckBox) findViewById(R.id.cb_backup_auto);
        tvLastBackupTime = (TextView) findViewById(R.id.tv_backup_lastbackup);
        llManinLayout = (LinearLayout) findViewById(R.id.ll_backup_main_layout);
        // One dialog is reused for every operation; onBackPressed treats "showing" as "an
        // operation is running".
        mProgressDialog = new ProgressDialog(this);


        // Without a network, storage and auth are never set up. finish() only schedules closing,
        // so the rest of onCreate still runs.
        if (haveNetworkConnection()) {
            initStorage();
        } else {
            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_internet_required), Toast.LENGTH_LONG).show();
            finish();
        }

        boolean isOneTick_backupIfAuto = spOnCreate.getBoolean(KEY_backup_auto, false);
        // The box is set before its listener is attached, so restoring the saved state does not
        // write the same value back.
        autoBackupCheckBox.setChecked(isOneTick_backupIfAuto);

        autoBackupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // apply() saves the choice asynchronously; nothing in this activity reacts to it.
                spOnCreate.edit().putBoolean(KEY_backup_auto, b).apply();

            }
        });
    }

    /**
     * Needs currentFbUser and the storage references to be set. In auto mode it starts all uploads
     * immediately; otherwise it attaches click handlers that run the same upload sequence, plus a
     * confirmed restore.
     */
    private void initBackupMechanism() {
        if (ifStartForAutoBackup) {
            if (ifAutoBackupStarted) {
                return;
            }
            ifAutoBackupStarted = true;
            checkpointDatabases();
            Uri MainDBPath = Uri.fromFile(new File(myDb.getSQLiteDatabase().getPath()));
            Uri HistoryDBPath = Uri.fromFile(new File(myDbHistory.getSQLiteDatabase().getPath()));
            // Default shared preferences are kept in shared_prefs as "<package>_preferences.xml",
            // so this path points at the file PreferenceManager uses.
            Uri SpreDBPath = Uri.fromFile(new File(getApplicationInfo().dataDir + "/shared_prefs/" + getApplication().getPackageName() + "_preferences.xml"));
            Uri QadhaDBPath = Uri.fromFile(new File(myDbQadha.getSQLiteDatabase().getPath()));
            // Flags are reset before the batch so that earlier completions cannot end this one
            // early.
            ifBackupMainDBFinished = false;
            ifBackupHistDBFinished = false;
            ifBackupSpreDBFinished = false;
            ifBackupQadhaDBFinished = false;
            ifBackupFailed = false;
            mProgressDialog.show();

            // Uploads to backups/tespihdb/<uid>, replacing any earlier backup at that path. The
            // following putFile calls start at once without waiting for this one.
            UploadTask uploadTask = refBackupsMainDB.child(currentFbUser.getUid()).putFile(MainDBPath);
            // A failure still marks the file as finished, so the batch can end whichever way each
            // upload turns out; the toast appends the exception's message.
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    mProgressDialog.dismiss();
                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                    ifBackupMainDBFinished = true;
                    ifBackupFailed = true;
                    if (ifBackupHistDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                        finish();
                    }
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    ifBackupMainDBFinished = true;
                    if (ifBackupHistDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                        mProgressDialog.dismiss();
                        if (!ifBackupFailed) {
                            // The time shown is the updated time from the uploaded object's metadata,
                            // so it reflects the storage server's record rather than the device clock.
                            tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + "\n" + mDateFormat.format(new Date(taskSnapshot.getMetadata().getUpdatedTimeMillis())));
                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_successful), Toast.LENGTH_LONG).show();
                        }
                        finish();
                    }
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(@NonNull final UploadTask.TaskSnapshot taskSnapshot) {
                    // The message is the same fixed text on every progress event; no byte counts
                    // are shown.
                    mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                }
            });
            // Upload file to Cloud Storage
            uploadTask = refBackupsHistoryDB.child(currentFbUser.getUid()).putFile(HistoryDBPath);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    mProgressDialog.dismiss();
                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                    ifBackupHistDBFinished = true;
                    ifBackupFailed = true;
                    if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                        finish();
                    }
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    ifBackupHistDBFinished = true;
                    if (ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                        mProgressDialog.dismiss();
                        if (!ifBackupFailed) {
                            tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + "\n" + mDateFormat.format(new Date(taskSnapshot.getMetadata().getUpdatedTimeMillis())));
                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_successful), Toast.LENGTH_LONG).show();
                        }
                        // Databases are closed before finishing, because the activity is about to
                        // be destroyed.
                        myDb.close();
                        myDbHistory.close();
                        myDbQadha.close();
                        finish();
                    }
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(@NonNull final UploadTask.TaskSnapshot taskSnapshot) {
                    mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                }

            });

            // Uploads the preferences XML file as it is on disk; values written with apply() but
            // not yet flushed are not included.
            uploadTask = refBackupsSharedPrefs.child(currentFbUser.getUid()).putFile(SpreDBPath);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    mProgressDialog.dismiss();
                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                    ifBackupSpreDBFinished = true;
                    ifBackupFailed = true;
                    if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                        myDb.close();
                        myDbHistory.close();
                        myDbQadha.close();
                        finish();
                    }
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    ifBackupSpreDBFinished = true;
                    if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                        mProgressDialog.dismiss();
                        if (!ifBackupFailed) {
                            tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + "\n" + mDateFormat.format(new Date(taskSnapshot.getMetadata().getUpdatedTimeMillis())));
                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_successful), Toast.LENGTH_LONG).show();
                        }
                        myDb.close();
                        myDbHistory.close();
                        myDbQadha.close();
                        finish();
                    }
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(@NonNull final UploadTask.TaskSnapshot taskSnapshot) {
                    mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                }
            });

            // The Qadha database is only uploaded when the installed package's versionCode is at
            // least 230.
            PackageManager manager = null;
            try {
                manager = getPackageManager();
                // Looking up the app's own package. getPackageInfo declares NameNotFoundException,
                // so the catch below is required, and it skips the Qadha upload.
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                if (info.versionCode >= 230) {
                    uploadTask = refBackupsQadhaDB.child(currentFbUser.getUid()).putFile(QadhaDBPath);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            mProgressDialog.dismiss();
                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                            ifBackupQadhaDBFinished = true;
                            ifBackupFailed = true;
                            if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                finish();
                            }
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            ifBackupQadhaDBFinished = true;
                            if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                mProgressDialog.dismiss();
                                if (!ifBackupFailed) {
                                    tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + "\n" + mDateFormat.format(new Date(taskSnapshot.getMetadata().getUpdatedTimeMillis())));
                                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_successful), Toast.LENGTH_LONG).show();
                                }
                                myDb.close();
                                myDbHistory.close();
                                myDbQadha.close();
                                finish();
                            }
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(@NonNull final UploadTask.TaskSnapshot taskSnapshot) {
                            mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                        }

                    });
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Manual mode. Each click rebuilds the paths, resets the flags and starts the same
            // four uploads as auto mode, to the same per-user objects.
            backupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paths are resolved at click time through the adapters, so they must still be
                    // usable when the button is pressed.
                    checkpointDatabases();
                    Uri MainDBPath = Uri.fromFile(new File(myDb.getSQLiteDatabase().getPath()));
                    Uri HistoryDBPath = Uri.fromFile(new File(myDbHistory.getSQLiteDatabase().getPath()));
                    Uri SpreDBPath = Uri.fromFile(new File(getApplicationInfo().dataDir + "/shared_prefs/" + getApplication().getPackageName() + "_preferences.xml"));
                    Uri QadhaDBPath = Uri.fromFile(new File(myDbQadha.getSQLiteDatabase().getPath()));
                    ifBackupMainDBFinished = false;
                    ifBackupHistDBFinished = false;
                    ifBackupSpreDBFinished = false;
                    ifBackupQadhaDBFinished = false;
                    ifBackupFailed = false;
                    mProgressDialog.show();

                    // Starts the main database upload; the history, preferences and Qadha uploads
                    // below start right after without waiting.
                    UploadTask uploadTask = refBackupsMainDB.child(currentFbUser.getUid()).putFile(MainDBPath);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            mProgressDialog.dismiss();
                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                            ifBackupMainDBFinished = true;
                            ifBackupFailed = true;
                            if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                finish();
                            }
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            ifBackupMainDBFinished = true;
                            // The dialog is dismissed only by the upload that completes the set,
                            // so it stays up until the last upload has reported.
                            if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                mProgressDialog.dismiss();
                                if (!ifBackupFailed) {
                                    tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + "\n" + mDateFormat.format(new Date(taskSnapshot.getMetadata().getUpdatedTimeMillis())));
                                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_successful), Toast.LENGTH_LONG).show();
                                }
                                finish();
                            }
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(@NonNull final UploadTask.TaskSnapshot taskSnapshot) {
                            mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                        }

                    });
                    // Upload file to Cloud Storage
                    uploadTask = refBackupsHistoryDB.child(currentFbUser.getUid()).putFile(HistoryDBPath);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            mProgressDialog.dismiss();
                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                            ifBackupHistDBFinished = true;
                            ifBackupFailed = true;
                            if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                finish();
                            }
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            ifBackupHistDBFinished = true;
                            if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                mProgressDialog.dismiss();
                                if (!ifBackupFailed) {
                                    tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + "\n" + mDateFormat.format(new Date(taskSnapshot.getMetadata().getUpdatedTimeMillis())));
                                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_successful), Toast.LENGTH_LONG).show();
                                }
                                myDb.close();
                                myDbHistory.close();
                                myDbQadha.close();
                                finish();
                            }
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(@NonNull final UploadTask.TaskSnapshot taskSnapshot) {
                            mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                        }

                    });

                    // A preferences failure that completes the set also closes the databases
                    // before finishing.
                    uploadTask = refBackupsSharedPrefs.child(currentFbUser.getUid()).putFile(SpreDBPath);
                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            mProgressDialog.dismiss();
                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                            ifBackupSpreDBFinished = true;
                            ifBackupFailed = true;
                            if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                myDb.close();
                                myDbHistory.close();
                                myDbQadha.close();
                                finish();
                            }
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            ifBackupSpreDBFinished = true;
                            if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                mProgressDialog.dismiss();
                                if (!ifBackupFailed) {
                                    tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + "\n" + mDateFormat.format(new Date(taskSnapshot.getMetadata().getUpdatedTimeMillis())));
                                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_successful), Toast.LENGTH_LONG).show();
                                }
                                myDb.close();
                                myDbHistory.close();
                                myDbQadha.close();
                                finish();
                            }
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(@NonNull final UploadTask.TaskSnapshot taskSnapshot) {
                            mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                        }
                    });

                    PackageManager manager = null;
                    try {
                        manager = getPackageManager();
                        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                        // Same versionCode gate as in auto mode.
                        if (info.versionCode >= 230) {
                            uploadTask = refBackupsQadhaDB.child(currentFbUser.getUid()).putFile(QadhaDBPath);
                            uploadTask.addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    mProgressDialog.dismiss();
                                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                                    ifBackupQadhaDBFinished = true;
                                    ifBackupFailed = true;
                                    if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                        finish();
                                    }
                                }
                            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    ifBackupQadhaDBFinished = true;
                                    if (ifBackupHistDBFinished & ifBackupMainDBFinished & ifBackupSpreDBFinished & ifBackupQadhaDBFinished) {
                                        mProgressDialog.dismiss();
                                        if (!ifBackupFailed) {
                                            tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + "\n" + mDateFormat.format(new Date(taskSnapshot.getMetadata().getUpdatedTimeMillis())));
                                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_upload_successful), Toast.LENGTH_LONG).show();
                                        }
                                        myDb.close();
                                        myDbHistory.close();
                                        myDbQadha.close();
                                        finish();
                                    }
                                }
                            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(@NonNull final UploadTask.TaskSnapshot taskSnapshot) {
                                    mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                                }

                            });
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });
            // Restore asks for confirmation first. Cancelling does nothing, and because the dialog
            // is not cancelable, only its two buttons close it.
            restoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
                    builder.setMessage(BackupActivity.this.getString(R.string.backup_dialog_warn_battery_optimizations))
                            .setCancelable(false)
                            .setNegativeButton(BackupActivity.this.getString(R.string.word_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // nothing to do
                                }
                            })
                            .setPositiveButton(R.string.vakit_notif_ask_DND_permission_command_I_got_it, new DialogInterface.OnClickListener() {
                                // Runs only after confirmation. It overwrites the local databases
                                // and preferences with the user's stored copies, then ends the
                                // process.
                                public void onClick(DialogInterface dialog, int id) {
                                    // Local files that the downloaded backups overwrite
                                    File MainDBPath = new File(myDb.getSQLiteDatabase().getPath()).getAbsoluteFile();
                                    // getAbsoluteFile gives the download task a full target path
                                    // for each database.
                                    File HistoryDBPath = new File(myDbHistory.getSQLiteDatabase().getPath()).getAbsoluteFile();
                                    File SpreDBPath = new File(getApplicationInfo().dataDir + "/shared_prefs/" + getApplication().getPackageName() + "_preferences.xml");
                                    File QadhaDBPath = new File(myDbQadha.getSQLiteDatabase().getPath()).getAbsoluteFile();

                                    // From API 26 up, the SQLite "-shm" and "-wal" side files of
                                    // each database are deleted, so the downloaded main files are
                                    // not paired with the old write-ahead log.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        File MainDB_shm_file_path = new File(myDb.getSQLiteDatabase().getPath() + "-shm").getAbsoluteFile();
                                        File MainDB_wal_file_path = new File(myDb.getSQLiteDatabase().getPath() + "-wal").getAbsoluteFile();
                                        File HistDB_shm_file_path = new File(myDbHistory.getSQLiteDatabase().getPath() + "-shm").getAbsoluteFile();
                                        File HistDB_wal_file_path = new File(myDbHistory.getSQLiteDatabase().getPath() + "-wal").getAbsoluteFile();
                                        File QadhaDB_shm_file_path = new File(myDbQadha.getSQLiteDatabase().getPath() + "-shm").getAbsoluteFile();
                                        File QadhaDB_wal_file_path = new File(myDbQadha.getSQLiteDatabase().getPath() + "-wal").getAbsoluteFile();

                                        // The non-short-circuit & makes all six deletes run even
                                        // if an earlier one fails. The result is only logged, and
                                        // delete() also returns false for a file that does not
                                        // exist.
                                        if (MainDB_shm_file_path.delete() & MainDB_wal_file_path.delete() & HistDB_shm_file_path.delete() &
                                                HistDB_wal_file_path.delete() & QadhaDB_shm_file_path.delete() & QadhaDB_wal_file_path.delete()) {
                                            Log.v(TAG, "All DBs -wal & -shm files successfully deleted");
                                        } else {
                                            Log.v(TAG, "All DBs -wal & -shm files couldnt be successfully deleted");
                                        }
                                    }
                                    // Restore sources mirror the backup targets, so a user can
                                    // only fetch objects stored under their own UID.
                                    StorageReference storageRefMainDB = refBackupsMainDB.child(currentFbUser.getUid());
                                    StorageReference storageRefHistDB = refBackupsHistoryDB.child(currentFbUser.getUid());
                                    StorageReference storageRefSharedPrefs = refBackupsSharedPrefs.child(currentFbUser.getUid());
                                    StorageReference storageRefQadhaDB = refBackupsQadhaDB.child(currentFbUser.getUid());

                                    // Databases are closed before the downloads write over their
                                    // files.
                                    myDb.close();
                                    myDbHistory.close();
                                    myDbQadha.close();

                                    ifRestoreMainDBFinished = false;
                                    ifRestoreHistDBFinished = false;
                                    ifRestoreSpreDBFinished = false;
                                    ifRestoreQadhaDBFinished = false;
                                    mProgressDialog.show();

                                    // getFile writes the stored object straight over the local
                                    // main database file. The four downloads run in parallel, like
                                    // the uploads.
                                    storageRefMainDB.getFile(MainDBPath)
                                            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                    ifRestoreMainDBFinished = true;
                                                    Log.v(TAG, "Tespih MainDB restore finished");

                                                    // All four files are in place. The restore flag is
                                                    // written with apply(), which saves asynchronously,
                                                    // and the process only ends five seconds later.
                                                    if (ifRestoreHistDBFinished & ifRestoreMainDBFinished & ifRestoreSpreDBFinished & ifRestoreQadhaDBFinished) {
                                                        ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_download_successful), Toast.LENGTH_LONG).show();
                                                        spOnCreateAlternative.edit().putBoolean(KEY_SP_is_turning_from_restore, true).apply();
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mProgressDialog.dismiss();
                                                                // Ending the process means the next launch reopens
                                                                // the databases and reloads preferences from the
                                                                // restored files, not from objects already held in
                                                                // memory.
                                                                System.exit(0);
                                                            }
                                                        }, 5000);
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception exception) {
                                            // A failed download dismisses the dialog and shows the
                                            // error, but sets no flag, so no exit is scheduled and
                                            // the activity stays open.
                                            mProgressDialog.dismiss();
                                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_download_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                        @Override
                                        public void onProgress(@NonNull final FileDownloadTask.TaskSnapshot taskSnapshot) {
                                            mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                                        }
                                    });

                                    storageRefHistDB.getFile(HistoryDBPath)
                                            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                    Log.v(TAG, "Tespih HistoryDB restore finished");
                                                    ifRestoreHistDBFinished = true;
                                                    if (ifRestoreHistDBFinished & ifRestoreMainDBFinished & ifRestoreSpreDBFinished & ifRestoreQadhaDBFinished) {
                                                        ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_download_successful), Toast.LENGTH_LONG).show();
                                                        spOnCreateAlternative.edit().putBoolean(KEY_SP_is_turning_from_restore, true).apply();
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mProgressDialog.dismiss();
                                                                System.exit(0);
                                                            }
                                                        }, 5000);
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception exception) {
                                            mProgressDialog.dismiss();
                                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_download_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                        @Override
                                        public void onProgress(@NonNull final FileDownloadTask.TaskSnapshot taskSnapshot) {
                                            mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                                        }


                                    });

                                    // This download replaces the default preferences XML on disk.
                                    storageRefSharedPrefs.getFile(SpreDBPath)
                                            .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                                @Override
                                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                    Log.v(TAG, "Tespih SpreDB restore finished");
                                                    ifRestoreSpreDBFinished = true;
                                                    if (ifRestoreHistDBFinished & ifRestoreMainDBFinished & ifRestoreSpreDBFinished & ifRestoreQadhaDBFinished) {
                                                        ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_download_successful), Toast.LENGTH_LONG).show();
                                                        spOnCreateAlternative.edit().putBoolean(KEY_SP_is_turning_from_restore, true).apply();
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mProgressDialog.dismiss();
                                                                System.exit(0);
                                                            }
                                                        }, 5000);
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception exception) {
                                            mProgressDialog.dismiss();
                                            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_download_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                        @Override
                                        public void onProgress(@NonNull final FileDownloadTask.TaskSnapshot taskSnapshot) {
                                            mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                                        }
                                    });

                                    PackageManager manager = null;
                                    try {
                                        manager = getPackageManager();
                                        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                                        // The Qadha download uses the same versionCode gate as the
                                        // upload.
                                        if (info.versionCode >= 230) {
                                            storageRefQadhaDB.getFile(QadhaDBPath)
                                                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                                        @Override
                                                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                            Log.v(TAG, "Tespih QadhaDB restore finished");
                                                            ifRestoreQadhaDBFinished = true;
                                                            if (ifRestoreHistDBFinished & ifRestoreMainDBFinished & ifRestoreSpreDBFinished & ifRestoreQadhaDBFinished) {
                                                                ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_download_successful), Toast.LENGTH_LONG).show();
                                                                spOnCreateAlternative.edit().putBoolean(KEY_SP_is_turning_from_restore, true).apply();
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        mProgressDialog.dismiss();
                                                                        System.exit(0);
                                                                    }
                                                                }, 5000);
                                                            }
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception exception) {
                                                    mProgressDialog.dismiss();
                                                    ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_message_download_failed) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
                                                }
                                            }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                                @Override
                                                public void onProgress(@NonNull final FileDownloadTask.TaskSnapshot taskSnapshot) {
                                                    mProgressDialog.setMessage(getResources().getString(R.string.backup_message_syncronizing));
                                                }

                                            });
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // The title is set on the created dialog rather than on the builder, just
                    // before it is shown.
                    final AlertDialog alert = builder.create();
                    alert.setTitle(BackupActivity.this.getString(R.string.title_dikkat));
                    alert.show();

                }
            });
        }
    }

    /**
     * Reads the metadata of only the main database object to fill the last-backup label. Its
     * existence stands for the whole backup.
     */
    private void checkIfBackupExistOnStorage() {

        StorageReference storageRef = refBackupsMainDB.child(currentFbUser.getUid());
        storageRef.getMetadata()
                .addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                    @Override
                    public void onSuccess(StorageMetadata storageMetadata) {
                        // The time comes from the stored object's last update.
                        tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_time) + " " + mDateFormat.format(new Date(storageMetadata.getUpdatedTimeMillis())));

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // The cast assumes the failure is a StorageException. Only "object not
                        // found" changes the label; any other error leaves it as it was.
                        int errorCode = ((StorageException) exception).getErrorCode();
                        if (errorCode == StorageException.ERROR_OBJECT_NOT_FOUND) {
                            tvLastBackupTime.setText(getResources().getString(R.string.backup_label_last_backup_not_found));
                        }
                    }
                });
    }

    /**
     * Builds the four storage references and the auth listener, but does not register the
     * listener; onResume does that.
     */
    private void initStorage() {

        // initialize Firebase storage references
        storage = FirebaseStorage.getInstance();
        refStorage = storage.getReference();
        // Object paths are "backups/tespihdb/<uid>", "backups/historydb/<uid>",
        // "backups/qadhaDb/<uid>" and "backups/shared_prefs/<uid>".
        refBackupsMainDB = refStorage.child("backups/tespihdb");
        refBackupsHistoryDB = refStorage.child("backups/historydb");
        refBackupsQadhaDB = refStorage.child("backups/qadhaDb");
        refBackupsSharedPrefs = refStorage.child("backups/shared_prefs");

        // initialize Firebase authentication components
        mFirebaseAuth = FirebaseAuth.getInstance();

        mUsername = ANONYMOUS;

        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                // A non-null user means signed in, and the backup setup runs. A null user clears
                // the state and opens the sign-in screen.
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // user signed in
                    onSignedInInitialize(user);
                } else {
                    // user signed out
                    onSignedOutCleanup();
                    startSignIn();
                }
            }
        };
    }

    /**
     * Opens the FirebaseUI sign-in screen with email (a name is required and new accounts are
     * allowed) and Google providers. The result comes back through onActivityResult with
     * RC_SIGN_IN.
     */
    private void startSignIn() {
        AuthUI.IdpConfig googleIdp = new AuthUI.IdpConfig.GoogleBuilder().build();
        AuthUI.IdpConfig emailIdp = new AuthUI.IdpConfig.EmailBuilder()
                .setRequireName(true)
                .setAllowNewAccounts(true)
                .build();

        // Create and launch sign-in intent
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setLogo(R.mipmap.ic_launcher)
                        .setIsSmartLockEnabled(true, true)
                        .setTheme(R.style.AppTheme)
                        .setAvailableProviders(
                                Arrays.asList(emailIdp,
                                        googleIdp))
                        .build(),
                RC_SIGN_IN);
    }

    /**
     * The user must be stored first, because both following calls build storage paths from its
     * UID.
     */
    private void onSignedInInitialize(FirebaseUser user) {
        currentFbUser = user;
        mUsername = currentFbUser.getDisplayName();
        // The label lookup and the backup wiring both start here, so the label may update after an
        // auto-mode upload has already begun.
        checkIfBackupExistOnStorage();
        initBackupMechanism();
    }

    /**
     * Only clears the fields; no storage task is cancelled.
     */
    private void onSignedOutCleanup() {
        currentFbUser = null;
        mUsername = ANONYMOUS;
    }

    /**
     * A successful sign-in needs no handling here, because the auth listener sees the new user and
     * runs onSignedInInitialize.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Cancelling sign-in, or a non-OK result with no data, closes the activity. A non-OK
            // result that carries data leaves it open.
            if (resultCode != RESULT_OK) {
                if (resultCode == RESULT_CANCELED) {
                    // Sign in was canceled by the user, finish the activity
                    finish();
                } else if (data == null) {
                    finish();
                }
            }
        }
    }

    /**
     * Checks the network again on every start, so returning to the activity while offline closes
     * it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (haveNetworkConnection()) {
        } else {
            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_internet_required), Toast.LENGTH_LONG).show();
            finish();
        }
    }


    /**
     * Each open helper creates its adapter with this activity as context and opens it, replacing
     * any adapter held before.
     */
    private void openDB() {
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();
    }

    private void openHistoryDB() {
        myDbHistory = new DBAdapter_History(this);
        myDbHistory.open();
    }

    private void openQadhaDB() {
        myDbQadha = new DBAdapter_Qadha(this);
        myDbQadha.open();
    }

    /**
     * Copies pending write-ahead-log content into each open database's main file before upload.
     */
    private void checkpointDatabases() {
        for (SQLiteDatabase db : new SQLiteDatabase[]{myDb.getSQLiteDatabase(), myDbHistory.getSQLiteDatabase(), myDbQadha.getSQLiteDatabase()}) {
            if (db.isOpen()) {
                Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
                cursor.moveToFirst();
                cursor.close();
            }
        }
    }

    /**
     * Back is ignored while an operation's dialog is showing. Otherwise the default handling runs,
     * and finish() is also called when no user is signed in.
     */
    @Override
    public void onBackPressed() {
        if (mProgressDialog.isShowing()) {
            ToastCompat.makeText(BackupActivity.this, getString(R.string.backup_toast_process_ongoing), Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
            if (currentFbUser == null) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering the auth listener also makes it report the current auth state, so a
        // signed-in user reaches onSignedInInitialize on every resume.
        mFirebaseAuth.addAuthStateListener(mAuthStateListener);

        if (haveNetworkConnection()) {
        } else {
            ToastCompat.makeText(BackupActivity.this, getResources().getString(R.string.backup_toast_internet_required), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The listener is removed so that no auth callback runs while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAuthStateListener != null) {
            mFirebaseAuth.removeAuthStateListener(mAuthStateListener);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDb.close();
        myDbHistory.close();
        myDbQadha.close();
    }

    /**
     * Returns true if any network whose type name is "WIFI" or "MOBILE" (case-insensitive) reports
     * connected. Other network types do not count.
     */
    private boolean haveNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Starts as an empty array, so a missing ConnectivityManager gives false rather than a
        // null loop.
        NetworkInfo[] netInfo = new NetworkInfo[0];
        if (connectivityManager != null) {
            netInfo = connectivityManager.getAllNetworkInfo();
        }

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        // Example: Wi-Fi off and mobile data connected gives false || true, which returns true.
        return haveConnectedWifi || haveConnectedMobile;
    }

}
