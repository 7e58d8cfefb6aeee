/*
 * Shows a floating alarm window over the lock screen when a prayer alarm rings. It reads the
 * alarm's details from the launching intent and builds the message from the AlarmObject. It shows
 * an image chosen by prayer-time index and, when there is one, today's quote. All colours come
 * from the image's dominant colour. Tapping the turn-off label sends a stop action to
 * ForegroundServiceRingAlarm and closes the window. A broadcast with the close-activity action
 * also closes it, and the back key does nothing.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.asahife.ActivityAsahife;
import zalrinor.tr.com.dijitaltespih.asahife.Asahife;
import zalrinor.tr.com.dijitaltespih.misc.DrawableUtils;
import zalrinor.tr.com.dijitaltespih.misc.LocaleHelper;

public class RingAlarmActivity
        extends AppCompatActivity
        implements
        View.OnClickListener,
        Constants
{

    /**
     * These fields keep their defaults until onCreate fills them from the launching intent's
     * extras.
     */
    String mPrayerNameString = null;
    int vakitIndex = -1;
    int alarmType = 0;
    int offsetTimeAsMins = 0;
    boolean mPreAlarm = false;
    AlarmObject alarmObjectToSet = null;
    /**
     * Action of the broadcast that closes this activity from outside. The receiver for it is
     * registered in onCreate and unregistered in onDestroy.
     */
    public static final String intentCloseActivityCommand = "zalrinor.tr.com.dijitaltespih.vakit.notification.RingAlarmActivity.CLOSE_ACTIVITY";

    @Override
    protected void onCreate(
            Bundle savedInstanceState
    )
    {
        super.onCreate(savedInstanceState);
        LocaleHelper.setSelectedLanguageOnActivity(this);

        Window window = getWindow();
        // These window flags wake the screen, keep it on and draw the alarm above the keyguard.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_ring_alarm);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes the window to 80% of the screen width and 60% of its height; for example, a
        // 1080×1920 display gives 864×1152.
        getWindow().setLayout((int) (width * .8), (int) (height * .6));

        if (Build.VERSION.SDK_INT >= 21)
        {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The status bar takes the colour saved in preferences, or the pastel turquoise
            // resource when none is saved.
            w.setStatusBarColor(sharedPreferences.getInt("renkler_fromsettings_anarenk",
                    ContextCompat.getColor(this, R.color.myApp1_pastel_turkuaz)
            ));
        }

        if (Build.VERSION.SDK_INT >= 27)
        {
            // From API 27 these calls do the same job as the lock-screen flags set above.
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        // A touch outside the window does not dismiss the alarm.
        setFinishOnTouchOutside(false);

        // Orientation is locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            //noinspection SourceLockedOrientationActivity
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // This is true only when the extra is present and set to true. A missing extra gives
        // false, so the default of true is never used.
        mPreAlarm = getIntent().hasExtra(EXTRA_PRE_ALARM_FLAG) && getIntent().getBooleanExtra(EXTRA_PRE_ALARM_FLAG, true);

        // A missing index stays -1 and is passed on unchanged to the image lookup below.
        vakitIndex = getIntent().getIntExtra(EXTRA_VAKIT_INDEX, -1);

        //defaultly aSoundAlarm, is set to Mode0.
        alarmType = getIntent().getIntExtra(EXTRA_ALARM_OR_RING, 0);
        offsetTimeAsMins = getIntent().getIntExtra(EXTRA_OFFSET_TIME, 0);
        // This is null when the extra is absent. It supplies the message text shown below.
        alarmObjectToSet = (AlarmObject) getIntent().getSerializableExtra(EXTRA_ALARM_OBJECT);

        TextView prayerName = findViewById(R.id.tv_alarm_prayer_name);
        mPrayerNameString = getIntent().getStringExtra(EXTRA_PRAYER_NAME);

        prayerName.setText(ActivityVakitNotifications.getNotificationMessageFor(this, alarmObjectToSet));

        TextView turnOffLabel = findViewById(R.id.tv_alarm_turn_off_label);
        turnOffLabel.setOnClickListener(this);

        // The bitmap serves both as the icon and as the source of the dominant colour used for the
        // whole colour scheme.
        Bitmap bitmap = ForegroundServiceRingAlarm.getProperImageForPrayTime(this, vakitIndex);

        int dominantColor = DrawableUtils.getDominantColor(bitmap);

        ImageButton iBteIconButton = findViewById(R.id.ib_alarm_icon);
        iBteIconButton.setImageBitmap(bitmap);

        //register close receiver
        IntentFilter intentFilter = new IntentFilter(intentCloseActivityCommand);
        // From API 33 an export flag is passed. Exported means broadcasts from outside the app can
        // also close the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            registerReceiver(mReceiver, intentFilter);
        }

        TextView textViewQoutation = findViewById(R.id.tv_alarm_quto_of_the_day);
        // When there is no entry for today, the quote view is removed from the layout.
        Asahife asahife = ActivityAsahife.getTodaysAsahife(this);
        if (asahife != null)
        {
            textViewQoutation.setText(asahife.getQuoteOfTheDay());
            textViewQoutation.setVisibility(View.VISIBLE);
        }
        else
        {
            textViewQoutation.setVisibility(View.GONE);
        }

        //main layout color
        LinearLayout mainLayout = findViewById(R.id.ll_alarm_main_layout);
        mainLayout.setBackgroundColor(dominantColor);

        View topView = findViewById(R.id.top_frame_gradient_view);
        // The gradient fades from the dominant colour to a fully transparent colour (alpha 0),
        // from the top down; the bottom view mirrors it.
        GradientDrawable gradient_top = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        dominantColor, 0x0000000
                }
        );
        gradient_top.setCornerRadius(0f);
        topView.setBackground(gradient_top);

        View bottomView = findViewById(R.id.bottom_frame_gradient_view);
        GradientDrawable gradient_bottom = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{
                        dominantColor, 0x0000000
                }
        );
        gradient_bottom.setCornerRadius(0f);
        bottomView.setBackground(gradient_bottom);

        //set text colors
        textViewQoutation.setTextColor(DrawableUtils.getContrastColor(dominantColor));
        turnOffLabel.setTextColor(DrawableUtils.getContrastColor(dominantColor));
        prayerName.setTextColor(DrawableUtils.getContrastColor(dominantColor));

    }

    @Override
    public void onClick(View v)
    {
        //click event of the turn-off label

        //firstly stop music or voice.
        Intent serviceRingIntent = new Intent(this, ForegroundServiceRingAlarm.class);
        // The stop action is sent to the ringing service through a PendingIntent.
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for this
        // intent.
        serviceRingIntent.setAction("zalrinor.tr.com.dijitaltespih.vakit.notification.ForegroundServiceRingAlarm.ACTION_STOP");
        PendingIntent pendingIntent =
                PendingIntent.getService(this, 0, serviceRingIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        try
        {
            pendingIntent.send();
        }
        catch (PendingIntent.CanceledException e)
        {
            // If sending fails, the trace is printed and the window still closes, so the service
            // may keep playing.
            e.printStackTrace();
        }
        finish();
    }

    /**
     * This receiver ignores the intent's contents; any broadcast matching the registered filter
     * closes the window.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(
                Context context,
                Intent intent
        )
        {
            finish();
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // This pairs with the registration in onCreate; without it the receiver would leak past
        // the activity.
        unregisterReceiver(mReceiver);
    }

    /**
     * Because super is not called, the default back handling that would finish the activity never
     * runs.
     */
    @Override
    public void onBackPressed()
    {
        // back is ignored; the alarm is closed only through the turn-off label
    }

}
