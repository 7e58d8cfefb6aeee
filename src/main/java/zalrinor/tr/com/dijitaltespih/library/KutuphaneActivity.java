/*
 * Shows the library entries stored in the local database under the types 'Kutuphane_Tespih' and
 * 'Kutuphane_Dua' in a searchable expandable list. Tapping an entry and confirming copies it into
 * the user's own records. On creation the activity compares a version number in a Firestore
 * document with the one kept in default shared preferences. When the remote number is higher, it
 * downloads a text file from Firebase Storage, parses it with Gson into Tespih objects, replaces
 * all library rows with them and then syncs the user's matching records. The static helpers build
 * standard entries and grouped 'Tespihat' sets from library rows looked up by id, and the update
 * path calls them when the user has no records yet. One DBAdapter_Tesbih stays open from onCreate
 * until onDestroy, while the download callback and each static helper open and close their own
 * adapter.
 */
package zalrinor.tr.com.dijitaltespih.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import zalrinor.tr.com.dijitaltespih.MainActivity;
import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.tespih.DBAdapter_Tesbih;
import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * Deprecation warnings are suppressed because the class uses ProgressDialog and
 * android.preference.PreferenceManager, both deprecated on newer Android versions. The class is
 * its own SearchView listener, so typing, submitting and closing the search field all filter the
 * list adapter directly.
 */
@SuppressWarnings("deprecation")
public class KutuphaneActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener{

    /**
     * Activity-wide database adapter, opened by openDB in onCreate and closed in onDestroy; the
     * confirm dialog's insert and displayList both use it.
     */
    DBAdapter_Tesbih myDb;
    /**
     * Rebuilt on every displayList call; the search callbacks and expandAll/collapseAll read
     * whichever adapter is current.
     */
    private KutuphaneListAdaptor listAdapter;
    private SearchView search;
    /**
     * Assigned inside displayList, so it stays null until displayList has run at least once.
     */
    private ExpandableListView myList;
    /**
     * Default shared preferences, read only for the theme colour in onCreate.
     */
    SharedPreferences spOnCreate;

    /**
     * Library rows last loaded by displayList; this same list is handed to the list adapter.
     */
    private ArrayList<Tespih> tespihArrayList = new ArrayList< Tespih >();

    /**
     * Name of the library file both in the Storage folder "LibraryDB" and in the app's private
     * files directory. The download writes it there, and openFileInput reads it back by this name.
     */
    String fileNameOnStorage = "LibraryDB.txt";

    private static final String TAG = "KutuphaneActivity";
    private static final String Key_Ref_Collection_TasbihLibrary = "TasbihLibrary";
    /**
     * Firestore document path, written as collection/document, that holds the published library
     * version.
     */
    private static final String Key_Ref_Current_Library_Version = "Miscellaneous/CurrentLibraryVersion";
    /**
     * Integer field compared against the locally stored "currentLibraryVersion".
     */
    private static final String Key_Ref_Current_Library_Version_Field_Code = "VersionCode";
    /**
     * Only logged, never compared.
     */
    private static final String Key_Ref_Current_Library_Version_Field_Name = "VersionName";

    /**
     * Intent extra key. When true, the activity finishes after a successful library update instead
     * of refreshing its list.
     */
    public static final String Key_StartForUpdate = "StartForUpdate";
    /**
     * Defaults to false when the intent has no extras or lacks the key.
     */
    private boolean ifStartForUpdate = false;

    private FirebaseFirestore mFirestore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Applied before setContentView, so the locale is set before the layout and its strings
        // are loaded.
        LocaleHelper.setSelectedLanguageOnActivity(this);

        setContentView(R.layout.activity_kutuphane);

        spOnCreate = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_kutuphane);
        toolbar.setTitle(R.string.title_activity_library);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The colour comes from the "renkler_fromsettings_anarenk" preference, falling back to
            // the app's turquoise resource when it was never set; the status bar below uses the
            // same value.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }

        //Set status bar color from application settings (Lollipop and above).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            // setStatusBarColor exists only from API 21, hence the version guard.
            Window window = getWindow();

            // The system-bar-backgrounds flag must be set and the translucent-status flag cleared,
            // or the window ignores the colour set on the next line.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));

        }


        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        search = (SearchView) findViewById(R.id.search);
        // Ties the search field to this activity's searchable configuration. Filtering itself goes
        // through the listener methods further down.
        search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        search.setQueryHint( getResources().getString(R.string.hint_library));
        // Keeps the search field expanded instead of collapsing it to an icon.
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setOnCloseListener(this);

        // Opens the field adapter before displayList, which reads library rows through it.
        openDB();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            ifStartForUpdate = b.getBoolean(Key_StartForUpdate, false);
        }

        // Starts the asynchronous version check. It returns at once, and any update it makes later
        // calls displayList again from the download callback.
        checkVersion(this, this);

        // Must run before the two lines below, because it is what assigns myList. Calling
        // registerForContextMenu or setOnChildClickListener before this would hit a null view.
        displayList();

        registerForContextMenu(myList);

        // The listener sits on the view, not the adapter, so it survives displayList later
        // replacing the adapter on the same view.
        myList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Child items in the list are the Tespih rows themselves.
                final Tespih current_Tespih = (Tespih) listAdapter.getChild(groupPosition,childPosition);

                AlertDialog.Builder builder = new AlertDialog.Builder(KutuphaneActivity.this);
                // The dialog cannot be dismissed by tapping outside or pressing back, so the user
                // must answer yes or no.
                builder.setMessage("'" + current_Tespih.getTespihAdı() + "' "+ getString(R.string.toast_library_add_question))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.command_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                ToastCompat t1 = ToastCompat.makeText(KutuphaneActivity.this, current_Tespih.getTespihAdı() + " " + getString(R.string.toast_library_added), Toast.LENGTH_SHORT);
                                t1.show();

                                // kutuphaneTespihToTespih converts the library record into a user
                                // record, and the insert goes through the activity-wide adapter.
                                // Nothing here checks whether the same entry was added before.
                                Tespih thisTespih = current_Tespih.kutuphaneTespihToTespih();
                                myDb.insertFullRowFromTespih(thisTespih);
                            }
                        })
                        .setNegativeButton(getString(R.string.command_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.title_dikkat));
                alert.show();

                // Returning false leaves the click unconsumed, so the list's default child-click
                // handling still runs.
                return false;

            }
        });

    }

    /**
     * Loops over the current adapter's group count, so after a filter only the groups that adapter
     * reports are expanded.
     */
    private void expandAll() {
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            myList.expandGroup(i);
        }
    }

    private void collapseAll() {
        int count = listAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            myList.collapseGroup(i);
        }
    }

    /**
     * Reloads the library rows and attaches a fresh adapter to the expandable list. The onCreate
     * code that follows depends on this call to set myList.
     */
    private void displayList() {

        // open is called on every refresh, not only the first time, so the update path can call
        // this method again.
        myDb.open();

        tespihArrayList = new ArrayList<Tespih>();

        // The adapter receives the type filter as one string of quoted, comma-separated values,
        // and this call returns rows of either library type.
        tespihArrayList = myDb.getTuruneGoreTespihArrayListFromDB("'Kutuphane_Tespih','Kutuphane_Dua'");
        mFirestore = FirebaseFirestore.getInstance();

        myList = (ExpandableListView) findViewById(R.id.expandableList);

        // The adapter gets the application context, not the activity.
        listAdapter = new KutuphaneListAdaptor(this.getApplicationContext(), tespihArrayList);


        myList.setAdapter(listAdapter);

    }

    /**
     * Decides whether the local library is out of date and, if so, downloads and installs the new
     * one, all through chained asynchronous callbacks. Call order: the Firestore get, then on a
     * higher remote version the Storage download, then on success the database rewrite, local
     * sync, optional seeding and finally either finish or a list refresh. Example: stored value
     * missing (read as 0) and remote VersionCode 3 gives a download; stored 3 and remote 3 gives
     * only a log line.
     */
    public void checkVersion(final Activity activity, final Context context) {

        // Built up front but shown only when a download actually starts, and dismissed on either
        // download success or failure.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage(context.getResources().getString(R.string.dialog_libraryDB_version_update_ongoing));
        pDialog.setCanceledOnTouchOutside(false);

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("LibraryDB");

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);

        // Without a connection the method returns before any Firestore or Storage request, so the
        // dialog is never shown and the list keeps its current rows.
        if(MainActivity.isInternetAvailable(context)) {
            Log.d(TAG, "İnternet bağlantısı var Library Version Check Yapılıyor");
        }else{
            return;
        }

        // A separate adapter from the field of the same name. Inside the callbacks below, myDb
        // means this local one, except inside displayList, which uses the field.
        final DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(context);

        firestore.document(Key_Ref_Current_Library_Version).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document != null) {
                                if (document.exists()) {
                                    Log.d(TAG, "DocumentSnapshot data: " + document.getData());
                                    Log.d(TAG, "DocumentSnapshot data: " + document.get(Key_Ref_Current_Library_Version_Field_Code));
                                    Log.d(TAG, "DocumentSnapshot data: " + document.get(Key_Ref_Current_Library_Version_Field_Name));

                                    final int firestoreVersionCode = document.get(Key_Ref_Current_Library_Version_Field_Code, Integer.class);
                                    // A missing preference reads as 0, so any positive remote
                                    // version triggers the download on a fresh install.
                                    int currentLibraryVersion = SP.getInt("currentLibraryVersion", 0);

                                    if (currentLibraryVersion >= firestoreVersionCode) {
                                        Log.d(TAG, "Kütüphane versiyonu güncel");

                                    } else {
                                        Log.d(TAG, "Kütüphanenin daha yeni bir sürümü var güncellemek istermisiniz");

                                        // Checked before every show and dismiss, because the
                                        // callbacks can arrive after the activity is already
                                        // finishing.
                                        if (!activity.isFinishing()) {
                                            //show dialog
                                            pDialog.show();
                                        }

                                        // Written into the app's private files directory so that
                                        // openFileInput(fileNameOnStorage) below opens the same
                                        // file.
                                        final File localFile = new File(getFilesDir() + "/" + fileNameOnStorage);
                                        Uri fileUri = Uri.fromFile(localFile);
                                        final StorageReference islandRef = storageRef.child(fileNameOnStorage);

                                        islandRef.getFile(fileUri).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                            @Override
                                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                                                Log.v(TAG, "LibraryDB successfully downloaded");

                                                // Successfully downloaded data to local file
                                                ToastCompat t1 = ToastCompat.makeText(MainActivity.getAppContext(), context.getResources().getString(R.string.toast_library_update_finish_successfully) , Toast.LENGTH_LONG);
                                                t1.show();

                                                FileInputStream fis = null;
                                                try {
                                                    myDb.open();
                                                    // Reads the downloaded file back line by line. Each
                                                    // line gets a trailing newline, so the text passed
                                                    // to the parser ends with one.
                                                    fis = openFileInput(fileNameOnStorage);
                                                    InputStreamReader isr = new InputStreamReader(fis);
                                                    BufferedReader bufferedReader = new BufferedReader(isr);
                                                    StringBuilder sb = new StringBuilder();
                                                    String line;
                                                    while ((line = bufferedReader.readLine()) != null) {
                                                        sb.append(line).append("\n");
                                                    }
                                                    Log.v(TAG, "LibraryDB file is read successfully. " + sb.toString());

                                                    //now we have tespihlist from downloaded file.
                                                    final ArrayList<Tespih> tespihList = stringToTespihList(sb.toString());

                                                    TinyDB tinyDB = new TinyDB(context);
                                                    // The new version number is stored before the
                                                    // library rows are replaced, under the same key that
                                                    // was read from the default preferences above.
                                                    tinyDB.putInt("currentLibraryVersion", firestoreVersionCode);

                                                    Log.d(TAG, "Firebaseden yeni tesbih kütüphane tanımları alındı: " + tespihList.size() + " adet");

                                                    // Removes every existing library row of both types,
                                                    // so entries dropped from the remote file disappear
                                                    // and the inserts below do not add to old copies.
                                                    myDb.deleteAllTuruneGore("'Kutuphane_Tespih','Kutuphane_Dua'");

                                                    // insert
                                                    for (int i = 0; i < tespihList.size(); i++) {
                                                        // Each parsed object is inserted as a full row and
                                                        // keeps whatever type field it carried in the file.
                                                        myDb.insertFullRowFromTespih(tespihList.get(i));
                                                    }
                                                    ToastCompat t2 = ToastCompat.makeText(context, context.getResources().getString(R.string.toast_library_update_finish_successfully), Toast.LENGTH_LONG);
                                                    t2.show();


                                                    //Gelen güncellemelere göre yerel tespihlere de update yapılsın.
                                                    checkLocalTasbihDefinitionsWithKutuphaneDB(activity, context);

                                                    // Counts the user's own records of types 'Tespihat',
                                                    // 'Tespih' and 'Dua'. Only when there are none are
                                                    // the standard sets and entries copied in from the
                                                    // freshly loaded library.
                                                    List<Tespih> tespihlerList = myDb.getTuruneGoreTespihListFromDB("'Tespihat','Tespih','Dua'");

                                                    if (tespihlerList.isEmpty()) {
                                                        // Grouped sets are created first, then the
                                                        // standalone standard entries.
                                                        KutuphaneActivity.populateStandartTesbihatlarDBFromLibrary(context);
                                                        KutuphaneActivity.populateStandartDBFromLibrary(context);

                                                        Log.v("Djital Tespih", "Tespih kaydı olmadığı belirlendi ve checkLibrary rutininde Standart DB listeye eklendi");
                                                    }


                                                    if (!activity.isFinishing()) {
                                                        pDialog.dismiss();
                                                    }

                                                    // With the update extra set, the activity closes
                                                    // once the update is installed. Otherwise the list
                                                    // is rebuilt so it shows the new rows.
                                                    if (ifStartForUpdate) {
                                                        finish();
                                                    } else {
                                                        // continue on the activity and refresh table
                                                        myDb.open();
                                                        displayList();
                                                    }

                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    // Always closes the local adapter, including after
                                                    // an exception in the block above.
                                                    myDb.close();
                                                    if (fis != null) {
                                                        try {
                                                            fis.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception exception) {

                                                // On a failed download, the stored version and the
                                                // database are left as they were and the failure is
                                                // only logged.
                                                if (!activity.isFinishing()) {
                                                    //dismiss dialog
                                                    pDialog.dismiss();
                                                }

                                                Log.v(TAG, getResources().getString(R.string.backup_toast_message_download_failed) + " " + exception.getMessage());
                                            }
                                        }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                            // Progress updates are received but not shown.
                                            @Override
                                            public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                            }
                                        });

                                    }

                                }
                            } else {
                                Log.d(TAG, "No such document");
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                    }
                });
    }

    /**
     * Copies the six text fields (name, vird, aciklama, amac, kaynakca, arabic vird) from library
     * rows into the user's 'Tespih' and 'Dua' records that match them, then lists the changed
     * names in a dialog. It opens and closes its own adapter and runs synchronously on the
     * caller's thread.
     */
    public static void checkLocalTasbihDefinitionsWithKutuphaneDB(final Activity activity, final Context context){
        ArrayList<Tespih> updatedTasbeh = new ArrayList<>();

        //Tasbih daha önceden yüklenmişse yerel veritabanında Firebase kütüphane veritabanıyla tanım ve açıklamalar senkronize edilsin
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage(context.getResources().getString(R.string.dialog_libraryDB_checking_local_definitions));
        // The accept button only dismisses the dialog. Tapping outside also closes it, because
        // cancel-on-touch-outside is enabled.
        pDialog.setButton(ProgressDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.word_accept), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (pDialog.isShowing()){
                    pDialog.dismiss();
                }
            }
        });
        pDialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing()) {
            pDialog.show();
        }

        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(context);
        myDb.open();
         // Reads the library rows, which must already be up to date when this method is called.
         ArrayList<Tespih> libraryDBList = myDb.getTuruneGoreTespihArrayListFromDB(
                "'Kutuphane_Tespih','Kutuphane_Dua'");
        // local records matched by uuid
        for (int i = 0; i < libraryDBList.size(); i++) {
            Tespih tespihfromLibraryDB = libraryDBList.get(i);

            // First pass: user records whose getFutureReserved10 value equals that of the library
            // row. The equals check below repeats this match on the returned rows.
            ArrayList<Tespih> unchangedList = myDb.getTuruneGoreTespihArrayListFromDBwithUuID(
                "'Tespih','Dua'",tespihfromLibraryDB.getFutureReserved10());
        for(int j=0;j<unchangedList.size();j++){
                    Tespih changedTespih = unchangedList.get(j);
                    if(tespihfromLibraryDB.getFutureReserved10().equals(changedTespih.getFutureReserved10())) {
                        // A row is rewritten only when at least one of the six fields differs, so
                        // unchanged records cause no database write and are not listed.
                        if (!changedTespih.getTespihAdı().equals(tespihfromLibraryDB.getTespihAdı()) ||
                            !changedTespih.getVird().equals(tespihfromLibraryDB.getVird()) ||
                            !changedTespih.getAciklama().equals(tespihfromLibraryDB.getAciklama()) ||
                            !changedTespih.getAmac().equals(tespihfromLibraryDB.getAmac()) ||
                            !changedTespih.getKaynakca().equals(tespihfromLibraryDB.getKaynakca()) ||
                            !changedTespih.getArabicVird().equals(tespihfromLibraryDB.getArabicVird())

                            ) {
                            changedTespih.setTespihAdı(tespihfromLibraryDB.getTespihAdı());
                            changedTespih.setVird(tespihfromLibraryDB.getVird());
                            changedTespih.setAciklama(tespihfromLibraryDB.getAciklama());
                            changedTespih.setAmac(tespihfromLibraryDB.getAmac());
                            changedTespih.setKaynakca(tespihfromLibraryDB.getKaynakca());
                            changedTespih.setArabicVird(tespihfromLibraryDB.getArabicVird());
                            // update It.
                            myDb.updateDBfromTespih2(changedTespih, changedTespih.getDb_rowID());
                            Log.d(TAG, changedTespih.getFutureReserved10() + " " + changedTespih.getTespihAdı() +
                                    context.getString(R.string.dialog_fragment_update_local_tasbih_def_result));
                            updatedTasbeh.add(changedTespih);
                        }
                    }
                }
        }

        // local records without uuid, matched by name
        ArrayList<Tespih> uuidSzList = myDb.getTuruneGoreTespihArrayListFromDBwithUuID(
                "'Tespih','Dua'"," ");


        for (int k = 0; k < uuidSzList.size(); k++) {
            Tespih changedTespih = uuidSzList.get(k);
            ArrayList<Tespih> sameTespihatAdiList = myDb.getTuruneGoreTespihArrayListFromDBwithTespihAdı(
                "'Kutuphane_Tespih','Kutuphane_Dua'",changedTespih.getTespihAdı());
            for(int l=0;l<sameTespihatAdiList.size();l++) {
                Tespih sameTespih = sameTespihatAdiList.get(l);
                // Because the names already match here, the name test in the condition below never
                // differs. In practice only the other five fields decide whether an update
                // happens.
                if (sameTespih.getTespihAdı().equals(changedTespih.getTespihAdı())) {
                    if (!changedTespih.getTespihAdı().equals(sameTespih.getTespihAdı()) ||
                        !changedTespih.getVird().equals(sameTespih.getVird()) ||
                        !changedTespih.getAciklama().equals(sameTespih.getAciklama()) ||
                        !changedTespih.getAmac().equals(sameTespih.getAmac()) ||
                        !changedTespih.getKaynakca().equals(sameTespih.getKaynakca()) ||
                        !changedTespih.getArabicVird().equals(sameTespih.getArabicVird())
                        ) {
                        changedTespih.setTespihAdı(sameTespih.getTespihAdı());
                        changedTespih.setVird(sameTespih.getVird());
                        changedTespih.setAciklama(sameTespih.getAciklama());
                        changedTespih.setAmac(sameTespih.getAmac());
                        changedTespih.setKaynakca(sameTespih.getKaynakca());
                        changedTespih.setArabicVird(sameTespih.getArabicVird());
                        // update It.
                        myDb.updateDBfromTespih2(changedTespih, changedTespih.getDb_rowID());

                        updatedTasbeh.add(changedTespih);
                    }
                }
            }

        }
        myDb.close();
        // Example: if "A" and "B" were updated, the message becomes "A", newline, "B", newline, a
        // blank line, then the result string. With no updates the dialog is dismissed straight
        // away.
        if (updatedTasbeh.size()>0) {
            String listMsg = "";
            for (int i = 0; i < updatedTasbeh.size(); i++) {
                listMsg = listMsg + updatedTasbeh.get(i).getTespihAdı() + System.getProperty("line.separator");
            }
            String msg = listMsg + System.getProperty("line.separator") + context.getString(R.string.dialog_fragment_update_local_tasbih_def_result);

            pDialog.setMessage(msg);
        }else{
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Copies a fixed list of library rows, looked up by id, into the user's records as new
     * standalone entries. Ids with no library row are skipped, but their position still counts. If
     * the 2nd id is missing, the 3rd entry still gets AnaSiraNo 3.
     */
    public static void populateStandartDBFromLibrary(Context context){
        ArrayList<String> uuids = new ArrayList<>();

        // uuids of the library records copied as standard entries
        uuids.add("t8TugXw5K6");
        uuids.add("uN7ulqSnrB");
        uuids.add("kToeY5y7Tv");
        uuids.add("W0Np1QffYF");
        uuids.add("wWMADaSK3W");

        uuids.add("Bs4Az9VFii");

        uuids.add("gfPtnsLUYo");
        uuids.add("ZRD0Y4tcZL");
        uuids.add("vGLEdSh8ia");
        uuids.add("kGP2I2V3vO");
        uuids.add("45xggU56jN");
        uuids.add("VzmB6z94Pd");
        uuids.add("sLrDWJI2AK");
        uuids.add("bGfPTUksxD");
        uuids.add("yDAC6N78ZL");
        uuids.add("dfZiymJbmT");
        uuids.add("kowbdYUDna");
        uuids.add("0430RQNA3H");
        uuids.add("JGOFU4OtM4");
        uuids.add("zH9edQJ5X9");
        uuids.add("z8cRjmaVC2");
        uuids.add("grVikpTJ6F");
        uuids.add("tK3Ank5j12");
        uuids.add("snvCvuVp4O");
        uuids.add("tE27VDnrWs");
        uuids.add("D6GZEfVT3q");
        uuids.add("WZkejqPtEY");
        uuids.add("lWDesB04zW");
        uuids.add("i8KEpfk7ra");
        uuids.add("EqFw7OU9ZY");
        uuids.add("81jXuHBbCg");
        uuids.add("wKlaqO3hQv");
        uuids.add("efUAqlg1im");
        uuids.add("O6Ycd5Bw6a");
        uuids.add("vFCORDl5hc");
        uuids.add("5evB1fXBiz");
        uuids.add("VqW9th1ShM");
        uuids.add("Tbmt1607Su");
        uuids.add("BOCx68hz0A");
        uuids.add("eIjHzP0sgC");
        uuids.add("avKljaUEJY");
        uuids.add("n1bD4QzL28");
        uuids.add("O9Bbp40MG0");
        uuids.add("8hNHNqqW3P");
        uuids.add("FJUg8mI09U");
        uuids.add("qre2qIDbA2");
        uuids.add("2C994nn82U");
        uuids.add("1AdTlBp9dX");
        uuids.add("xiilevMBrz");
        uuids.add("wdl38UwcdA");
        uuids.add("OAXAyL2Uut");
        uuids.add("99e8iPwCPL");
        uuids.add("pOVOKj8ye0");
        uuids.add("Gjf38EGAPj");
        uuids.add("yS0G6Kyoef");
        uuids.add("E4ucvQumZR");
        uuids.add("FHAOZNGaWn");
        uuids.add("iKvZd117kq");




        uuids.add("FG24Q4pmGm");
        uuids.add("vZsdGXjGuv");
        uuids.add("GMPfKFwtJ9");

        uuids.add("I8yzUh6aRa");

        uuids.add("RAAio5O10o");

        uuids.add("GMPfKFwtJ9");
        uuids.add("I8yzUh6aRa");

        uuids.add("RAAio5O10o");

        uuids.add("7DjB1a8fmx");




        // Opens its own adapter, so the method can be called without an activity instance.
        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(context);
        myDb.open();

        for (int i = 0; i < uuids.size(); i++) {
            // The lookup is limited to the two library types, so an id that matches only a user
            // record is not found here.
            Tespih current_Tespih = myDb.getTuruneGoreTespihFromDBwithUuID("'Kutuphane_Tespih','Kutuphane_Dua'", uuids.get(i));
            if (current_Tespih ==null) {
                continue;
            }

            // Library types become the matching user types: 'Kutuphane_Tespih' becomes 'Tespih'
            // and 'Kutuphane_Dua' becomes 'Dua'. Any other type is left unchanged.
            if(current_Tespih.getTur().equals("Kutuphane_Tespih")){
                current_Tespih.setTur("Tespih");
            }else if(current_Tespih.getTur().equals("Kutuphane_Dua")){
                current_Tespih.setTur("Dua");
            }
            current_Tespih.setAnaSiraNo(i+1);
            // Inserts a new row built from the library record, so the library row itself stays in
            // place.
            myDb.insertFullRowFromTespih(current_Tespih);


        }
        myDb.close();


    }

    /**
     * Creates one grouped set: a header row followed by one child row per library id, in list
     * order. hedefArray and araKiprasimlar run parallel to uuids and are applied only when they
     * have exactly as many items as uuids. Otherwise the children keep their library values.
     */
    public static void polulateOneTesbihatFromLists(Context context, Tespih tespihatTespih, ArrayList<String> uuids, ArrayList<Integer> hedefArray, ArrayList<Integer> araKiprasimlar) {

        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(context);
        myDb.open();

        // add nothing unless every referenced library record exists
        for (int i = 0; i < uuids.size(); i++) {
            Tespih current_Tespih = myDb.getTuruneGoreTespihFromDBwithUuID("'Kutuphane_Tespih','Kutuphane_Dua'", uuids.get(i));
            if (current_Tespih ==null) {
                myDb.close();
                return;
            }
        }

        // The header row is inserted first because its returned id becomes the TesbihatNo that
        // links each child row to it.
        long tesbihat_Uzun = myDb.insertFullRowFromTespih(tespihatTespih);

        for (int i = 0; i < uuids.size(); i++) {

            Tespih current_Tespih = myDb.getTuruneGoreTespihFromDBwithUuID("'Kutuphane_Tespih','Kutuphane_Dua'", uuids.get(i));
            if (current_Tespih ==null) {
                continue;
            }

            if(current_Tespih.getTur().equals("Kutuphane_Tespih")){
                current_Tespih.setTur("Tespih");
            }else if(current_Tespih.getTur().equals("Kutuphane_Dua")){
                current_Tespih.setTur("Dua");
            }
            current_Tespih.setTesbihatNo(tesbihat_Uzun);
            // DetaySiraNo is 1-based and follows the order of uuids.
            current_Tespih.setDetaySiraNo(i+1);
            // Example from the first standard set: six ids and six targets, so the third child
            // gets HedefSayı 33 and AraKiprasimSayi 11. A list of any other length would be
            // ignored entirely.
            if (!hedefArray.isEmpty() && hedefArray.size() == uuids.size() ) {
                current_Tespih.setHedefSayı(hedefArray.get(i));
            }
            if (!araKiprasimlar.isEmpty() && araKiprasimlar.size() == uuids.size() ) {
                current_Tespih.setAraKiprasimSayi(araKiprasimlar.get(i));
            }

            myDb.insertFullRowFromTespih(current_Tespih);
        }
        myDb.close();
    }

    /**
     * Same as the overload above but without per-child targets, so each child keeps the HedefSayı
     * and AraKiprasimSayi of its library record.
     */
    public static void polulateOneTesbihatFromLists(Context context, Tespih tespihatTespih, ArrayList<String> uuids) {

        DBAdapter_Tesbih myDb = new DBAdapter_Tesbih(context);
        myDb.open();

        // add nothing unless every referenced library record exists
        for (int i = 0; i < uuids.size(); i++) {
            Tespih current_Tespih = myDb.getTuruneGoreTespihFromDBwithUuID("'Kutuphane_Tespih','Kutuphane_Dua'", uuids.get(i));
            if (current_Tespih ==null) {
                myDb.close();
                return;
            }
        }

        // The header row is inserted first because its returned id becomes the TesbihatNo that
        // links each child row to it.
        long tesbihat_Uzun = myDb.insertFullRowFromTespih(tespihatTespih);

        for (int i = 0; i < uuids.size(); i++) {

            Tespih current_Tespih = myDb.getTuruneGoreTespihFromDBwithUuID("'Kutuphane_Tespih','Kutuphane_Dua'", uuids.get(i));
            if (current_Tespih ==null) {
                continue;
            }

            if(current_Tespih.getTur().equals("Kutuphane_Tespih")){
                current_Tespih.setTur("Tespih");
            }else if(current_Tespih.getTur().equals("Kutuphane_Dua")){
                current_Tespih.setTur("Dua");
            }
            current_Tespih.setTesbihatNo(tesbihat_Uzun);
            current_Tespih.setDetaySiraNo(i+1);

            myDb.insertFullRowFromTespih(current_Tespih);
        }
        myDb.close();
    }

    /**
     * Builds four standard grouped sets in turn. Each set gets fresh id, target and interval
     * lists, and each is passed to one of the polulateOneTesbihatFromLists overloads. Since each
     * call checks that all of its ids exist, a set whose library rows are missing is skipped
     * without affecting the others.
     */
    public static void populateStandartTesbihatlarDBFromLibrary(Context context){
        //KUTUPHANE TESBIHAT POPULATE METHODU
        ArrayList<String> uuids = new ArrayList<>();
        ArrayList<Integer> hedefArray = new ArrayList<>();
        ArrayList<Integer> araKiprasimlar = new ArrayList<>();
        // Namaz Tesbihatı Add

        uuids.add("W0Np1QffYF");
        hedefArray.add(3);
        araKiprasimlar.add(1);


        uuids.add("dfZiymJbmT");
        hedefArray.add(1);
        araKiprasimlar.add(1);


        uuids.add("snvCvuVp4O");
        hedefArray.add(33);
        araKiprasimlar.add(11);


        uuids.add("tK3Ank5j12");
        hedefArray.add(33);
        araKiprasimlar.add(11);


        uuids.add("grVikpTJ6F");
        hedefArray.add(33);
        araKiprasimlar.add(11);


        uuids.add("z8cRjmaVC2");
        hedefArray.add(1);
        araKiprasimlar.add(1);

        // Header row for the set. Its type argument is 'Tespihat', which is the type the update
        // path counts when deciding whether to seed.
        Tespih tespihat_Namaz_Tesbihati = new Tespih("Namaz Tesbihatı", " ", 0, 0, 0, 0, 0, 0, 0, 0, "Tespihat", 0L, 0L, 0L, 0L, 1L, 0L, 0, 0, " ", 0L, 0, " ", "Sevap", 1, 0, 0L, 0L, 0, 0, 0, 0, " ", " ", " ", " ", " ");
        polulateOneTesbihatFromLists(context, tespihat_Namaz_Tesbihati, uuids, hedefArray, araKiprasimlar);



        // New lists instead of clearing the old ones, so this set cannot pick up the previous
        // set's ids, targets or intervals.
        uuids = new ArrayList<>();
        hedefArray = new ArrayList<>();
        araKiprasimlar = new ArrayList<>();



        uuids.add("xiilevMBrz");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("dfZiymJbmT");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("2C994nn82U");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("n1bD4QzL28");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("FJUg8mI09U");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("qre2qIDbA2");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("ZRD0Y4tcZL");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("kToeY5y7Tv");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("E4ucvQumZR");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("iKvZd117kq");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        // The long text argument becomes part of the header row's own fields.
        Tespih tespihat_uzun = new Tespih("Müsebbe´ât-ı aşere", " ", 0, 0, 0, 0, 0, 0, 0, 0, "Tespihat", 0L, 0L, 0L, 0L, 1L, 0L, 0, 0, " ", 0L, 0, "İmam Gazali, okunmalarında fazilet olduğu bildirilen bazı ayetleri vird edinip okumanın müstehap olduğunu ifade eder.Müsebbiat-ı Aşere (yedişer defa tekrar edilen on zikir duası), İbrahim et-Teymî Hazretlerinin Hz. Hızır’dan öğrendiği bildirilen bir zikirdir. Güneş doğmadan biraz önce ve batmadan biraz önce okunması tavsiye edilir.", "", 1, 0, 0L, 0L, 0, 0, 0, 0, " ", "https://sorularlaislamiyet.com/okunmasi-tavsiye-edilen-musebbiat-i-asere-isimli-dualar-nelerdir-0", " ", " ", " ");
        polulateOneTesbihatFromLists(context, tespihat_uzun, uuids, hedefArray, araKiprasimlar);

        //-------------------------------------------------------Kucuk ---------------------------

        uuids = new ArrayList<>();
        hedefArray = new ArrayList<>();
        araKiprasimlar = new ArrayList<>();



        uuids.add("xiilevMBrz");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("dfZiymJbmT");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("2C994nn82U");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("n1bD4QzL28");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("FJUg8mI09U");
        hedefArray.add(7);
        araKiprasimlar.add(1);


        uuids.add("qre2qIDbA2");
        hedefArray.add(7);
        araKiprasimlar.add(1);

        // Same six ids and targets as the start of the previous set, under a different header.
        Tespih tespihat_kucuk = new Tespih("Nazar Duası", " ", 0, 0, 0, 0, 0, 0, 0, 0, "Tespihat", 0L, 0L, 0L, 0L, 2L, 0L, 0, 0, " ", 0L, 0, " ", "Fatiha, Âyet-el kürsi ve dört kul [Kâfirun, İhlas, Felak, Nas sureleri] " +
                "7şer defa okunup hastaya üflenirse, büyü, nazar ve her dert için iyi gelir. Tuza okunup, suda eritilerek içmek de olur. " +
                "Bir hadis-i şerifte de, (Fatiha ile Âyet-el kürsiyi okuyana, o gün nazar değmez) buyuruldu. (Deylemi)\n", 1, 0, 0L, 0L, 0, 0, 0, 0, " ", "http://www.dinimizislam.com/detay.asp?Aid=1985", " ", " ", " ");
        polulateOneTesbihatFromLists(context, tespihat_kucuk, uuids, hedefArray, araKiprasimlar);


        //--------------------------El Esmauül Husna --------------------------------------------------------
        uuids = new ArrayList<>();

        //esmaül hüsna şerifleri

        uuids.add("4Wewp8Xilq");
        uuids.add("ddr6z2khDH");
        uuids.add("97DomqVITG");
        uuids.add("iGCDwoTEvF");
        uuids.add("Xyd6kMTOtD");
        uuids.add("1jqFwehgH0");
        uuids.add("RQFLVN7OAY");
        uuids.add("pyjN4lIO3i");
        uuids.add("IWovE6MMwn");
        uuids.add("5k9Vpis0Wj");
        uuids.add("HhY2r1F3nL");
        uuids.add("hbCnDJzBuR");
        uuids.add("VlvXj2pJg0");
        uuids.add("4ZpMd8SnDa");
        uuids.add("ci3YxDaAG3");
        uuids.add("Ny58uHgLf7");
        uuids.add("RuMWX7n2xo");
        uuids.add("vwkULZgzmU");
        uuids.add("Tx8bHdb0UV");
        uuids.add("4WwXoRckTS");
        uuids.add("Ob2qDSDt97");
        uuids.add("0jbtXg7cqk");
        uuids.add("rg8GFZWqgI");
        uuids.add("2S3SoMI1nl");
        uuids.add("VgMU5yy3QL");
        uuids.add("0UruYMrjn6");
        uuids.add("JR5inqBkHx");
        uuids.add("y0HWubGB5t");
        uuids.add("8bTSPdR40J");
        uuids.add("H2UaH8zPGW");
        uuids.add("kAPLYc4GnR");
        uuids.add("b7VE8My7iY");
        uuids.add("CFlH4Saxmh");
        uuids.add("DYaE7sJhQx");
        uuids.add("lEyfCO8KKY");
        uuids.add("YCznh4RTs7");
        uuids.add("w19ipvOtuq");
        uuids.add("GJiTwmCVHg");
        uuids.add("jkXM4WSw3W");
        uuids.add("zTc3VkSgE9");
        uuids.add("24v7afns4j");
        uuids.add("GB7xZbnXBG");
        uuids.add("mtAIiZ29vM");
        uuids.add("OE6WI7derQ");
        uuids.add("eafKTKrPnj");
        uuids.add("0sMqkbl5cA");
        uuids.add("3jRIBY1L4D");

        uuids.add("c02Z2F6alG");
        uuids.add("z26tcZL7hh");
        uuids.add("p8nsIxIuzz");
        uuids.add("BdRN3feZPT");
        uuids.add("YD5okBp80H");
        uuids.add("fOPYgRpeDe");
        uuids.add("PTLj4iOc4T");
        uuids.add("r2cBZcBtiu");
        uuids.add("PQ4S9rM2Ot");
        uuids.add("OOWalCX6R8");

        uuids.add("KlOiLrT8v1");
        uuids.add("McuC1k8mao");
        uuids.add("82WYdOVjDj");
        uuids.add("tl4jKsz5Ic");
        uuids.add("0lORplzSJD");
        uuids.add("ROOfq085WW");
        uuids.add("9RIbci7aoN");
        uuids.add("fxRMn4pdCe");
        uuids.add("6TjXDbAYtO");
        uuids.add("HK2PNVn9bL");

        uuids.add("CNQRhetnSo");
        uuids.add("ALVdtWL9yf");
        uuids.add("0vgymWswrC");
        uuids.add("CNVlXqULQ1");
        uuids.add("iMd03z088r");
        uuids.add("anpUdyg7ur");
        uuids.add("yZEsEGICn0");
        uuids.add("JvNyQFjnAY");
        uuids.add("sGaFYt73A7");
        uuids.add("sVPpMcDyUg");

        uuids.add("v2eKtktw4O");
        uuids.add("YlSwUE9LTy");
        uuids.add("hjAo1tSQfS");
        uuids.add("9oVdGpKCSg");
        uuids.add("cTtpZ0xldI");
        uuids.add("fJR6s759dt");
        uuids.add("7t8r7UZzo7");
        uuids.add("SW7OMzN8GK");
        uuids.add("9LNeNBt5mn");
        uuids.add("bsIHSIIwEP");

        uuids.add("SAJshkHu1Y");
        uuids.add("bYwK6nVTzq");
        uuids.add("zVbXmrUMee");
        uuids.add("Qauy1BFm2p");
        uuids.add("EXreFRU7FC");
        uuids.add("sUjYyffSuf");
        uuids.add("LjN4Pkl1FE");
        uuids.add("1K8cSWMQER");
        uuids.add("7Weq7dOEyy");
        uuids.add("xdMtkscYsA");

        uuids.add("AZKwVTG5Dq");
        uuids.add("j0WbfnmQVF");


        Tespih tespihat_Esmaus_Husna = new Tespih("El Esmâ-ül Hüsnâ", " ", 0, 0, 0, 0, 0, 0, 0, 0, "Tespihat", 0L, 0L, 0L, 0L, 1L, 0L, 0, 0, " ", 0L, 0, " ", "Sevap", 1, 0, 0L, 0L, 0, 0, 0, 0, " ", " ", " ", " ", " ");
        // This set passes no targets or intervals, so its children keep the library values.
        polulateOneTesbihatFromLists(context, tespihat_Esmaus_Husna, uuids);



    }

    /**
     * Inverse of tespihListToString: splits the text on the same separator literal and parses each
     * piece with Gson. Example: "json1" + separator + "json2" gives two Tespih objects. An empty
     * string gives an empty list, because TextUtils.split returns an empty array for empty text.
     */
    public ArrayList<Tespih> stringToTespihList(String tespihListString) {

        Gson gson = new Gson();

        // TextUtils.split treats the separator as a regular expression; this literal contains no
        // regex metacharacters.
        ArrayList<String> stringList = new ArrayList<>(Arrays.asList(TextUtils.split(tespihListString, "‚‗‚")));

        ArrayList<Tespih> tespihList = new ArrayList<>();

        for (String str: stringList){
            tespihList.add(gson.fromJson(str, Tespih.class));
        }

        return tespihList;

    }

    /**
     * Serialises each Tespih to JSON and joins the results with the separator literal that
     * stringToTespihList splits on. The separator must not appear inside any JSON text, or
     * splitting would cut that object apart.
     */
    public String tespihListToString(ArrayList<Tespih> tespihList) {
        Gson gson = new Gson();

        ArrayList<String> currentStringList = new ArrayList<>();
        for (Tespih chk_Tespih : tespihList) {
            currentStringList.add(gson.toJson(chk_Tespih));
        }

        return TextUtils.join("‚‗‚",currentStringList.toArray(new String[currentStringList.size()]));
    }

    /**
     * Clearing the search resets the filter to empty and collapses every group. Returning false
     * keeps SearchView's default close behaviour.
     */
    @Override
    public boolean onClose() {
        listAdapter.filterData("");
        collapseAll();
        return false;
    }

    /**
     * Called once from onCreate; the adapter it opens is closed in onDestroy.
     */
    private void openDB() {
        myDb = new DBAdapter_Tesbih(this);
        myDb.open();
    }

    /**
     * Each keystroke re-filters the list and expands all groups so matches are visible. Returning
     * false leaves SearchView's default handling in place.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        listAdapter.filterData(newText);
        expandAll();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        listAdapter.filterData(query);
        expandAll();
        return false;
    }

    @Override
    protected void onDestroy() {
        // Closes only the activity-wide adapter. The adapters in the download callback and the
        // static helpers close themselves.
        myDb.close();
        super.onDestroy();
    }

}
