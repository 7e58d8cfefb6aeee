/*
 * Lets the user choose the main source for prayer times. Tapping one container stores 2 under
 * ActivityVakit.Key_shared_pref_vakitler_main_source through TinyDB and returns the same value
 * with RESULT_OK. Tapping the other shows only a notice dialog that can open a web page; it stores
 * and returns nothing. Back and Up finish with RESULT_CANCELED and add a warning toast when the
 * default preferences hold no source. The toolbar and status bar take the
 * "renkler_fromsettings_anarenk" color.
 */
package zalrinor.tr.com.dijitaltespih.vakit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;

import me.drakeet.support.toast.ToastCompat;

public class LocationMainSourcePickerActivity extends AppCompatActivity {
    public static int requestCodeOnActivityResult=23423;
    SharedPreferences spOnCreate;
    TinyDB mTinyDBonSP;
    LinearLayout turkTakvimContainer,diyanetContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setSelectedLanguageOnActivity(this);
        setContentView(R.layout.activity_location_main_source_picker);

        // Read here for colors and later by onBackPressed and onSupportNavigateUp, which check
        // whether a main source was ever saved.
        spOnCreate = (SharedPreferences) PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mTinyDBonSP=new TinyDB(getBaseContext());

        //region Toolbar
        Toolbar myToolbar=findViewById(R.id.toolbar_vakit_main_source);
        myToolbar.setTitle(R.string.title_activity_location_source_picker);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar and the status bar below read the same preference, so both show one
            // color, with pastel turquoise as the fallback.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz))));
        }

        // setStatusBarColor exists only from Lollipop on, and it only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            Window window=getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(spOnCreate.getInt("renkler_fromsettings_anarenk", ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)));}
        //endregion

        turkTakvimContainer=(LinearLayout)findViewById(R.id.ll_location_source_turktakvim);
        diyanetContainer=(LinearLayout)findViewById(R.id.ll_location_source_diyanet);
        turkTakvimContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is both saved through TinyDB and put in the result extra, so the
                // calling screen can use it at once from the result.
                mTinyDBonSP.putInt(ActivityVakit.Key_shared_pref_vakitler_main_source,2);
                Intent intent2ActivityVakit= new Intent();
                intent2ActivityVakit.putExtra(ActivityVakit.Key_shared_pref_vakitler_main_source,2);
                // RESULT_OK is set before finish so the caller receives it together with the
                // extra.
                setResult(Activity.RESULT_OK,intent2ActivityVakit);
                finish();
            }
        });
        // This choice is never saved or returned; the dialog only informs, and the activity stays
        // open for another pick.
        diyanetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //notice dialog kulllanıcıyı bilgilendir
                AlertDialog.Builder builder = new AlertDialog.Builder(LocationMainSourcePickerActivity.this);
                builder.setMessage(getString(R.string.dialog_notification_no_diyanet))
                        .setCancelable(true)
                        .setIcon(R.drawable.ic_time_table_24dp)
                        .setPositiveButton(getString(R.string.dialog_notification_button_igotit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closing the dialog leaves the picker on screen with nothing
                                // stored.
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(getString(R.string.dialog_notification_button_show_me_info), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the page from the web_URL_temkin string resource in
                                // whatever app handles ACTION_VIEW for it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.web_URL_temkin)))); //tarayıcı üzerinden bilgiye ulaşıp kullanıcı öğrensin the
                                dialog.cancel();
                            }
                        });
                AlertDialog noticeDialog = builder.create();
                noticeDialog.setTitle(getString(R.string.title_dikkat));
                noticeDialog.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // -1 is the read default, so this branch means the default preferences hold no source.
        // Both branches finish with RESULT_CANCELED; only this one also warns with a long toast.
        if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source,-1)== -1){
            setResult(Activity.RESULT_CANCELED,new Intent());
            finish();
            ToastCompat.makeText(this,getResources().getString(R.string.toast_activity_warn_no_exit_before_main_source_pick),Toast.LENGTH_LONG).show();
        } else{
            Intent intent2ActivityVakit= new Intent();
            setResult(Activity.RESULT_CANCELED,intent2ActivityVakit);
            finish();
            super.onBackPressed();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Same check as in onBackPressed. Without a saved source it closes and returns false;
        // otherwise it returns the superclass result after finishing.
        if (spOnCreate.getInt(ActivityVakit.Key_shared_pref_vakitler_main_source,-1)== -1){
            setResult(Activity.RESULT_CANCELED,new Intent());
            finish();
            ToastCompat.makeText(this,getResources().getString(R.string.toast_activity_warn_no_exit_before_main_source_pick),Toast.LENGTH_LONG).show();
            return false;
        } else{
            Intent intent2ActivityVakit= new Intent();
            setResult(Activity.RESULT_CANCELED,intent2ActivityVakit);
            finish();
            return super.onSupportNavigateUp();
        }
    }
}
