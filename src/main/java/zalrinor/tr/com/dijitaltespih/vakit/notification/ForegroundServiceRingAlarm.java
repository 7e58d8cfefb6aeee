/*
 * Runs a foreground service that rings a prayer-time alarm and ends it on a timeout, the Stop
 * action, a call, audio focus loss or the phone being turned face down. A start intent carries a
 * serialized AlarmObject under "theAlarm", and onStartCommand copies its index, type and offset
 * into fields before playAlarm reads them. playAlarm picks the sound, adjusts the alarm stream
 * volume, asks for audio focus and only then starts playback through startAlarm, which posts the
 * timeout. Every stop path goes through stopAlarm, which releases the player, restores the volume
 * and clears the shared "isAlarmRingsNow" flag. An interrupted alarm then gets a notice via
 * sendInterruptionNotification under the same notification id as the ringing notification.
 */
package zalrinor.tr.com.dijitaltespih.vakit.notification;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;

import zalrinor.tr.com.dijitaltespih.R;
import zalrinor.tr.com.dijitaltespih.misc.DrawableUtils;
import zalrinor.tr.com.dijitaltespih.misc.TinyDB;
import zalrinor.tr.com.dijitaltespih.vakit.ActivityVakit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Serves as its own completion listener for the adhan player and its own gravity sensor listener,
 * so the sensor and player callbacks all reach the same fields.
 */
public class ForegroundServiceRingAlarm extends Service implements Constants, MediaPlayer.OnCompletionListener, SensorEventListener {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    /**
     * Intent action sent by the notification's Stop button back to this service; onStartCommand
     * checks it before reading any alarm extra.
     */
    public static final String ACTION_STOP_SERVICE = "zalrinor.tr.com.dijitaltespih.vakit.notification.ForegroundServiceRingAlarm.ACTION_STOP";
    public static final String CHANNEL_ID_FG_SERVICE_RING_ALARM = "ForegroundServiceRingAlarm";
    /**
     * The ringing notification and every interruption notice share this id, so each later post
     * replaces the previous one rather than stacking up.
     */
    public static final int FOREGROUND_SERVICE_ID = 937480 + 3;

    private AlarmObject theAlarmObject;

    private static final int ALARM_INTERRUPT_REASON_CALL = 1;
    private static final int ALARM_INTERRUPT_REASON_FOCUS_LOSS = 2;

    private static final int ALARM_INTERRUPT_REASON_FACE_DOWN = 3;
    private static final int ALARM_INTERRUPT_REASON_TIME_OUT = 4;

    /**
     * Non-null only while a sound is loaded; playAlarm and onCompletion create it, and stopAlarm
     * releases it and sets it back to null.
     */
    MediaPlayer mMediaPlayer = null;
    private Handler timeOutHandler = null;

    Runnable mAutoStop = null;
    Runnable mStartDua = null;
    /**
     * -1 means no volume has been recorded yet; once playAlarm stores the alarm stream volume,
     * stopAlarm and onCompletion restore it.
     */
    int mOriginalVolume = -1;
    AudioManager mAudioManager;
    /**
     * Static, so AscendingAlarmHandler can read it without holding a reference to the service.
     */
    static int mAudioStream = AudioManager.STREAM_ALARM;
    SharedPreferences spOnCreate;
    TinyDB mTinyDB;

    int vakitIndex = -1;
    /**
     * playAlarm also handles type 2 the same way as 0, and it plays a random ringtone for any
     * other value.
     */
    int alarmType = 0;//0:zil, 1:ezan sesi
    int offsetTimeAsMins = 0;

    /**
     * Holds the alarm whose ringtone URI playAlarm reads; onStartCommand assigns it just before
     * calling playAlarm.
     */
    AlarmObject alarmObjectToSet = null;

    AscendingAlarmHandler mAscHandler;

    /**
     * Reacts only to permanent focus loss: it stops the sound and the service and posts the
     * focus-loss notice. Transient losses and ducking are ignored, so the alarm keeps playing
     * through them.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            // Permanent loss of audio focus
            stopAlarm();
            this.stopSelf();
            sendInterruptionNotification(ALARM_INTERRUPT_REASON_FOCUS_LOSS, theAlarmObject);
            Log.d("ForegroundServiceRingA", "mOnAudioFocusChangeListener: AUDIOFOCUS_LOSS");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Log.d("ForegroundServiceRingA", "mOnAudioFocusChangeListener: AUDIOFOCUS_GAIN");
        }
    };

    /**
     * Registered only below API 31. On a ringing or active call it first runs the focus-loss path,
     * which already stops the alarm and posts a notice. It then posts the call notice under the
     * same id, so the call reason is the one that remains visible.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Incoming call or ongoing call
                mOnAudioFocusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
                stopAlarm();
                ForegroundServiceRingAlarm.this.stopSelf();
                sendInterruptionNotification(ALARM_INTERRUPT_REASON_CALL, theAlarmObject);
                Log.d("ForegroundServiceRingA", "onCallStateChanged: CALL_STATE_RINGING or CALL_STATE_OFFHOOK");
            }
        }
    };

    /**
     * Sets up the channel, preferences and gravity sensor, then calls startForeground at once with
     * a notification built from a null alarm, so the generic title and the index-6 image appear
     * until onStartCommand posts the real details.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        createRingAlarmNotificationChannel(this);
        spOnCreate = PreferenceManager.getDefaultSharedPreferences(this);
        mTinyDB = new TinyDB(this);

        // Gravity Sensor
        mFacingDownNewBuffer = new ArrayList<Boolean>();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (mSensorManager != null) {
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        }
        // Without a gravity sensor the face-down stop never fires, but the alarm still rings.
        if (mGravitySensor == null) {
            Log.w(TAG, "Device has no gravity sensor");
        } else {
            if (mSensorManager != null)
                mSensorManager.registerListener(this, mGravitySensor, mGRAVITY_SENSOR_RATE);
        }

        NotificationCompat.Builder nb = createNotificationMessage(theAlarmObject);
        startForeground(FOREGROUND_SERVICE_ID, nb.build());

        Log.d("ForegroundServiceRingA", "startForeground method called");

        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Checks the channel state first, then the Stop action, and only then reads the alarm and
     * starts playback. START_NOT_STICKY means the system does not restart the service on its own
     * after it has been killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ForegroundServiceRingA", "onStartCommand()");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        // If the notification channel or all notifications are blocked, the alarm is not rung
        if (!isNotificationChannelEnabled(mContext, "Alarm", CHANNEL_ID_FG_SERVICE_RING_ALARM)) {
            Log.d("ForegroundServiceRingA", "Notification channnel or all notifications are blocked. No Alarm Ring");

            stopAlarm();
            this.stopSelf();
        } else {
            // Stop action tapped on the notification
            if (ACTION_STOP_SERVICE.equals(intent.getAction())) {
                Log.d(TAG, "Called to cancel service");
                // Stop the foreground service.
                stopAlarm();
                this.stopSelf();
            } else {

                // When an object is serializable then we can pass it over Intent
                AlarmObject abo = (AlarmObject) intent.getSerializableExtra("theAlarm");
                // A missing extra leaves theAlarmObject null, so the generic foreground
                // notification stays up and no sound is started.
                theAlarmObject = abo;
                if (theAlarmObject != null) {

                    NotificationCompat.Builder nb = createNotificationMessage(theAlarmObject);
                    // Re-posting under the foreground id replaces the generic notification from
                    // onCreate with this alarm's title, image and note.
                    notificationManager.notify(FOREGROUND_SERVICE_ID, nb.build());

                    spOnCreate = PreferenceManager.getDefaultSharedPreferences(this);
                    mTinyDB = new TinyDB(this);

                    vakitIndex = theAlarmObject.getBaseVakitIndex();
                    alarmType = theAlarmObject.getAlarmType();
                    offsetTimeAsMins = theAlarmObject.getAlarmOffsetAsMins();

                    // playAlarm reads the URI from this field, so it must be set before the call
                    // below.
                    alarmObjectToSet = theAlarmObject;

                    try {
                        playAlarm();

                        // vibration
                        if (spOnCreate.getBoolean("isVibrationOnAlarmActive", false)) {
                            // With the default timeout of 3 minutes this is 180000 ms. Each copy
                            // of the five-entry pattern lasts 5000 ms, so totalVibRepeat is 36 and
                            // the final array holds 180 one-second entries, which keeps the
                            // vibration going for about as long as the sound.
                            int totVibAlarmTime = spOnCreate.getInt("spKeyAlarmTimeOut", 3) * 60 * 1000;
                            // In the vibrate pattern the first entry is a delay and the rest
                            // alternate on and off, so equal entries give one second of buzzing,
                            // then one second of pause.
                            long[] vibPattern = {1000, 1000, 1000, 1000, 1000};
                            //~~1token=1sec, 1vib=1sec=5token=5sec
                            long perVibTime = 1000L * vibPattern.length;
                            long totalVibRepeat = totVibAlarmTime / perVibTime;

                            // the easiest way to repeat the vibration pattern passed in
                            ArrayList<Long> arrayList = new ArrayList<Long>();
                            for (int i = 0; i < totalVibRepeat; i++) {
                                for (Long item : vibPattern) {
                                    arrayList.add(item);
                                }
                            }
                            // Vibrator.vibrate needs a long[], so the boxed list is unboxed here.
                            final long[] vibPatternArray = ArrayUtils.toPrimitive(arrayList.toArray(new Long[0]));

                            // '-1' means the pattern is played once and not repeated
                            vibe.vibrate(vibPatternArray, -1);
                        }
                    } catch (Exception e) {
                        // Any failure while loading or preparing the sound ends the service at
                        // once, so a broken ringtone never leaves the foreground notification
                        // hanging.
                        Log.e("RingAlarmService", e.getMessage(), e);
                        stopAlarm();
                        this.stopSelf();
                        return START_NOT_STICKY;
                    }

                    // Eğer Android sürümü "yeni" çağrıyı koy yoksa eski eski çağrıyı koy:
                    TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // Below API 31 the listener is added here, and stopAlarm removes it with
                    // LISTEN_NONE.
                    if (Build.VERSION.SDK_INT >= 31) {
                        // On Android 12 and above the call state listener is not registered
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                    } else {
                        // listen state
                        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }

                }
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Builds the ongoing, colorized ringing notification. A null alarm falls back to the generic
     * strings and the index-6 image; otherwise it uses the alarm's image, message text and custom
     * note. Both the Stop action and the MediaStyle cancel button send ACTION_STOP_SERVICE back to
     * this service.
     */
    public NotificationCompat.Builder createNotificationMessage(AlarmObject theAlarmObject) {

        NotificationCompat.Builder nb = null;

        int iconNotificationId = R.drawable.ic_vakit_notifications_gray_24dp;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            iconNotificationId = R.drawable.ic_vakit_notifications_gray_24dp;
        } else {
            iconNotificationId = R.mipmap.ic_launcher;
        }

        String stopHeader = getResources().getString(R.string.vakit_notif_message_main_title);
        String timeDetails = getResources().getString(R.string.replaceableInProgram);
        String cleanFormalDate = getResources().getString(R.string.replaceableInProgram);
        Bitmap timeImageBitmap = getProperImageForPrayTime(this, 6);

        if (theAlarmObject != null) {
            timeImageBitmap = getProperImageForPrayTime(this, theAlarmObject.getBaseVakitIndex());
            timeDetails = ActivityVakitNotifications.getNotificationMessageFor(this, theAlarmObject);
            cleanFormalDate = theAlarmObject.getCustomNote();
        }

        // The notification colour and the LED colour both come from the dominant colour of the
        // chosen prayer-time image.
        int backGroundColor = DrawableUtils.getDominantColor(timeImageBitmap);

        // Stop action of the notification
        Intent stopIntent = new Intent(this, ForegroundServiceRingAlarm.class);
        stopIntent.setAction(ACTION_STOP_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any earlier stop PendingIntent with the same request code,
        // so only the newest one is active.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        // setSound(null) keeps the notification itself silent, because MediaPlayer produces the
        // alarm sound on the alarm stream.
        nb = new NotificationCompat.Builder(mContext, CHANNEL_ID_FG_SERVICE_RING_ALARM)
                .setSmallIcon(R.drawable.ic_vakit_notifications_gray_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(stopHeader)
                .setContentText(timeDetails)
                .setSubText(cleanFormalDate)
                .setLargeIcon(timeImageBitmap)
                .setOnlyAlertOnce(false)
                .setShowWhen(true)
                .setGroup("Alarm")
                .setSound(null)
                .setLights(backGroundColor, 500, 1000)
                .setColorized(true)
                .setColor(backGroundColor)
                .setAutoCancel(false)
                .setOngoing(true)
                .addAction(R.drawable.ic_close_red_24dp, "Stop", stopPendingIntent)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0) // Set the index of the action to display in the collapsed state
                        .setShowCancelButton(true) // Show a cancel button
                        .setCancelButtonIntent(stopPendingIntent)
                ).setPriority(NotificationCompat.PRIORITY_MAX);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            nb.setSmallIcon(iconNotificationId);
        } else {
            nb.setSmallIcon(iconNotificationId);
        }

        return nb;
    }

    private Sensor mGravitySensor;
    private SensorManager mSensorManager;
    /**
     * registerListener takes this rate in microseconds, so 1000000 / 50 = 20000 µs between
     * readings.
     */
    private static final int mGRAVITY_SENSOR_RATE = 1000000 / 50; // 50fps
    /**
     * Once the buffer exceeds this size, onSensorChanged votes over the newest readings and trims
     * the buffer back to this many.
     */
    private static final int SENSOR_VALUE_WINDOW_SIZE = 10;
    ArrayList<Boolean> mFacingDownNewBuffer;
    private boolean mFacingDownOld;
    Vibrator vibe = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Any earlier player is stopped first, so only one player exists at a time. Type 1 plays the
     * bundled adhan once, with the dawn recording for index 0. Other types resolve a ringtone URI
     * and loop it. Playback only starts once audio focus is granted.
     */
    private void playAlarm() throws Exception {
        if (mMediaPlayer != null)
            stopAlarm();
        // Shared flag that other screens can read to tell that an alarm is ringing; stopAlarm and
        // onDestroy reset it to false.
        mTinyDB.putBoolean("isAlarmRingsNow", true);

        Uri uri = null;
        AssetFileDescriptor afd = null;
        boolean willLoop = false;
        if (alarmType == 1) {
            if (vakitIndex == 0)
                afd = getResources().openRawResourceFd(R.raw.adhan_fajr_trimmed);
            else
                afd = getResources().openRawResourceFd(R.raw.adhan_trimmed);
        } else {
            if (alarmType == 0) {
                String url = alarmObjectToSet.getAlarmUri();
                // An alarm URI that is not a valid URL, including a null one, falls back to the
                // default alarm ringtone.
                uri = URLUtil.isValidUrl(url) ? Uri.parse(url) : AlarmUtils.getDefaultAlarmRingtoneUri();
            } else if (alarmType == 2) {
                String url = alarmObjectToSet.getAlarmUri();
                uri = URLUtil.isValidUrl(url) ? Uri.parse(url) : AlarmUtils.getDefaultAlarmRingtoneUri();
            } else {
                uri = AlarmUtils.getRandomRingtone(this);
            }
            // Ringtones loop until the timeout or another stop path ends them, whereas the adhan
            // plays once and then reaches onCompletion.
            willLoop = true;
        }

        mMediaPlayer = new MediaPlayer();
        if (uri != null)
            mMediaPlayer.setDataSource(this, uri);
        else if (afd != null)
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        // The player has already taken the descriptor's data source by this point, so the file
        // descriptor can be closed.
        if (afd != null)
            afd.close();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            mOriginalVolume = mAudioManager.getStreamVolume(mAudioStream);
        }

        // A muted alarm stream would make the alarm silent, so it is raised to 50% of its maximum.
        // The stored original of 0 is restored later.
        if (mOriginalVolume == 0 && mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, AlarmUtils.getAlarmVolumeFromPercentage(mAudioManager, mAudioStream, 50), 0);
        }

        // Ascending mode starts at 20% and queues four delayed messages; each message's what value
        // times 20 gives the next percentage.
        if (spOnCreate.getBoolean("isAscendingAlarmEnabled", false)) {
            int asc_vol = AlarmUtils.getAlarmVolumeFromPercentage(mAudioManager, mAudioStream, 20);
            mAudioManager.setStreamVolume(mAudioStream, asc_vol, 0);

            // Volume steps: 40% at 30 s, 60% at 60 s, 80% at 120 s, 100% at 150 s
            if (mAscHandler == null)
                mAscHandler = new AscendingAlarmHandler(mAudioManager);
            mAscHandler.sendEmptyMessageDelayed(2, 30000L);

            mAscHandler.sendEmptyMessageDelayed(3, 60000L);
            mAscHandler.sendEmptyMessageDelayed(4, 120000L);

            mAscHandler.sendEmptyMessageDelayed(5, 150000L);
        }

        //Audio Stream is set separately from device ringer using AudioAttributes.Builder.setLegacyStreamType()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The legacy stream type routes playback to the alarm stream, so the alarm follows the
            // alarm volume rather than the media or ringer volume.
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_ALARM).build();
            mMediaPlayer.setAudioAttributes(audioAttributes);
        } else {
            mMediaPlayer.setAudioStreamType(mAudioStream);
        }

        mMediaPlayer.setLooping(willLoop);
        mMediaPlayer.prepare();

        // The completion listener is needed only for the one-shot adhan, because looping ringtones
        // never complete.
        if (afd != null)
            mMediaPlayer.setOnCompletionListener(this);

        AudioFocusRequestCompat focusRequest = new AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                .build();

        final int result;
        // From API 26 the compat focus request is used; older releases use the listener-based
        // overload with the stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = AudioManagerCompat.requestAudioFocus(mAudioManager, focusRequest);
        } else {
            result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, mAudioStream, AudioManager.AUDIOFOCUS_GAIN);
        }

        // If focus is denied, the prepared player never starts and no timeout is posted.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            startAlarm();
        }
    }

    /**
     * Starts playback and schedules the automatic stop. With the default setting of 3, the delay
     * is 3 * 60 * 1000 = 180000 ms.
     */
    private void startAlarm() {
        mMediaPlayer.start();

        // The timeout runs on the main looper, so it is serialized with the other service
        // callbacks that also call stopAlarm.
        timeOutHandler = new Handler(Looper.getMainLooper());
        timeOutHandler.postDelayed(() -> {
            // Stop the alarm sound and reset the notification
            stopAlarm();

            // Stop the service if the alarm is dismissed or stopped
            stopSelf();
            sendInterruptionNotification(ALARM_INTERRUPT_REASON_TIME_OUT, theAlarmObject);
        }, (spOnCreate.getInt("spKeyAlarmTimeOut", 3) * 60 * 1000L));

    }

    /**
     * Can run several times on one stop path. Each step checks for null or clears state, so a
     * repeated call only repeats the listener removal and the flag write.
     */
    private void stopAlarm() {

        if (timeOutHandler != null)
            timeOutHandler.removeCallbacksAndMessages(null);

        if (mAscHandler != null) {
            // Removing the pending messages cancels any volume steps still queued, so the volume
            // does not keep rising after the alarm stops.
            mAscHandler.removeCallbacksAndMessages(null);
            mAscHandler = null;
        }

        if (mAutoStop != null) {
            mAutoStop = null;
        }

        if (mStartDua != null) {
            mStartDua = null;
        }

        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

            // The volume is restored only when a player existed, which stops an earlier recorded
            // value from being applied when nothing played.
            if (mOriginalVolume != -1)
                mAudioManager.setStreamVolume(mAudioStream, mOriginalVolume, 0);
        }

        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }

        // Unregistering with LISTEN_NONE also runs on API 31 and above, where no listener was ever
        // added.
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        mTinyDB.putBoolean("isAlarmRingsNow", false);

    }

    /**
     * Every reason uses the alarm's own message as the title and a reason-specific text as the
     * body. Tapping the notice opens ActivityVakit.
     */
    private void sendInterruptionNotification(int interruptReason, AlarmObject alarm) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());

        String titleStr = getString(R.string.alarm_interrupted);
        String contentStr = getString(R.string.alarm_interrupted);
        String alarmStr = getString(R.string.alarm_interrupted);

        // Without an alarm, the title stays the generic interrupted text.
        if (alarm != null) {
            alarmStr = ActivityVakitNotifications.getNotificationMessageFor(this, alarm);
        }

        if (interruptReason == ALARM_INTERRUPT_REASON_TIME_OUT) {
            contentStr = getString(R.string.alarm_interrupted_message_timeout);
            Log.d("ForegroundServiceRingA", "sendInterruptionNotification(ALARM_INTERRUPT_REASON_TIME_OUT)");
            titleStr = alarmStr;
        } else if (interruptReason == ALARM_INTERRUPT_REASON_FACE_DOWN) {
            contentStr = getString(R.string.alarm_interrupted_message_face_down);
            Log.d("ForegroundServiceRingA", "sendInterruptionNotification(ALARM_INTERRUPT_REASON_FACE_DOWN)");
            titleStr = alarmStr;
        } else if (interruptReason == ALARM_INTERRUPT_REASON_CALL) {
            contentStr = getString(R.string.alarm_interrupted_message_call);
            Log.d("ForegroundServiceRingA", "sendInterruptionNotification(ALARM_INTERRUPT_REASON_CALL)");
            titleStr = alarmStr;
        } else if (interruptReason == ALARM_INTERRUPT_REASON_FOCUS_LOSS) {
            contentStr = getString(R.string.alarm_interrupted_message_focus);
            Log.d("ForegroundServiceRingA", "sendInterruptionNotification(ALARM_INTERRUPT_REASON_FOCUS_LOSS)");
            titleStr = alarmStr;
        }

        Intent intent = new Intent(this, ActivityVakit.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID_FG_SERVICE_RING_ALARM)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(titleStr)
                .setContentIntent(pendingIntent)
                .setSound(null)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentStr))
                .setContentText(contentStr);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder.setSmallIcon(R.drawable.ic_vakit_notifications_gray_24dp);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // From API 33 posting needs the runtime permission; the check comes before detaching, so
        // the ringing notification stays attached when the permission is missing.
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Posting under FOREGROUND_SERVICE_ID replaces the ringing notification instead of adding
        // a second one. It is detached from the service first, so the notice stays when the stopped
        // service is destroyed. Without POST_NOTIFICATIONS granted, the method returns quietly and
        // the user sees no interruption notice.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
        notificationManager.notify(FOREGROUND_SERVICE_ID, builder.build());
    }

    /**
     * Registered only for the adhan. During Ramadan, index 0 goes on to the sehri dua and index 10
     * to the iftar dua, and any other index stops the service. Outside Ramadan nothing happens
     * here, and the timeout posted by startAlarm still ends the service.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // In Ramadan the adhan is followed by the sehri or iftar dua
        if (alarmType == 1 && ActivityVakit.isTheDateRamazan(this, Calendar.getInstance())) {
            // The finished adhan player is released before a new player is created for the dua.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

            AssetFileDescriptor afd = null;
            if (vakitIndex == 0)
                afd = getResources().openRawResourceFd(R.raw.dua_sehri);
            else if (vakitIndex == 10)
                afd = getResources().openRawResourceFd(R.raw.dua_iftar);

            // Reached for any index other than 0 or 10, since no dua file was opened.
            if (afd == null) {
                if (mOriginalVolume != -1)
                    mAudioManager.setStreamVolume(mAudioStream, mOriginalVolume, 0);
                stopAlarm();
                stopSelf();
                return;
            }

            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_ALARM).build();
                    mMediaPlayer.setAudioAttributes(audioAttributes);
                } else {
                    mMediaPlayer.setAudioStreamType(mAudioStream);
                }
                // After the dua finishes, the alarm and the service end without posting an
                // interruption notice.
                mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    stopAlarm();
                    stopSelf();
                });

                // The dua runs once on the alarm stream with the same audio attributes as the
                // adhan, and focus is still held from playAlarm.
                mMediaPlayer.setLooping(false);
                mMediaPlayer.prepare();
                mMediaPlayer.start();

            } catch (Exception e) {
                Log.e("RingAlarmService", e.getMessage(), e);
            }
        }
    }

    /**
     * Runs after stopSelf on every stop path. It releases the sensor, the vibration and any wake
     * lock, and resets the ringing flag as well in case no stopAlarm call preceded it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);

        //tell cancel request to activity potentially running alarm
        mTinyDB.putBoolean("isAlarmRingsNow", false);

        // Stop the vibration
        vibe.cancel();
        vibe = null;

        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        // Broadcasts the close action so a ring activity showing this alarm can finish itself when
        // the service ends.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("zalrinor.tr.com.dijitaltespih.vakit.notification.RingAlarmActivity.CLOSE_ACTIVITY"), PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * The service works only through start intents; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    //Handle the start of the service
    public void startService(Context context, AlarmObject theAlarmObject) {
        // Sets the field on the instance this method is called on. The started service instance
        // gets the alarm only through the "theAlarm" extra, which onStartCommand reads.
        this.theAlarmObject = theAlarmObject;
        Intent startIntent = new Intent(context, ForegroundServiceRingAlarm.class);

        startIntent.putExtra("theAlarm", theAlarmObject);

        // Starting from Android 8.0 (Android O), foreground services must show a notification to the user.
        ContextCompat.startForegroundService(context, startIntent);
    }

    /**
     * Maps a prayer-time index to its image in pairs or triples. For example, 4, 5 and 6 all give
     * vakit_ogle. Any index outside 0 to 15 gives the generic notification icon.
     */
    static Bitmap getProperImageForPrayTime(Context context, int vakit) {
        Bitmap timeImageBitmap = null;
        switch (vakit) {
            case 0:
            case 1:
                timeImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vakit_imsak);
                break;
            case 2:
            case 3:
                timeImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vakit_gunes);
                break;
            case 4:
            case 5:
            case 6:
                timeImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vakit_ogle);
                break;
            case 7:
            case 8:
                timeImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vakit_ikindi);
                break;
            case 9:
            case 10:
            case 11:
                timeImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vakit_aksam);
                break;
            case 12:
            case 13:
                timeImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vakit_yatsi);
                break;
            case 14:
            case 15:
                timeImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vakit_teheccud);
                break;
            default:
                timeImageBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vakit_notifications_gray_24dp);
                break;
        }
        return timeImageBitmap;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings from another sensor or below high accuracy are skipped and never enter the
        // buffer.
        if (event.sensor != mGravitySensor || event.accuracy < SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            Log.i(TAG, "Gravity Sensor : Not enough accuracy or there is no censor" + mFacingDownNewBuffer.size());
        } else {
            float accZ = event.values[2];
            // A z reading below the fixed negative threshold counts as face down.
            boolean facingDownNow = accZ < -9.316318f;
            // The newest reading goes to index 0, so trimming from index SENSOR_VALUE_WINDOW_SIZE
            // removes the oldest readings.
            mFacingDownNewBuffer.add(0, facingDownNow);
            // The vote starts only once the buffer holds 11 readings. With 11 entries a tie cannot
            // happen, so for example 6 down and 5 up gives face down.
            if (mFacingDownNewBuffer.size() > SENSOR_VALUE_WINDOW_SIZE) {
                int numberOfUp = 0, numberOfDown = 0;
                for (int i = 0; i < mFacingDownNewBuffer.size(); i++) {
                    if (mFacingDownNewBuffer.get(i)) {
                        numberOfDown++;
                        continue;
                    }

                    numberOfUp++;
                }

                boolean isFaceDown = numberOfDown >= numberOfUp;
                // Trims the buffer back to 10, so every later reading again produces an 11-entry
                // vote.
                while (mFacingDownNewBuffer.size() > SENSOR_VALUE_WINDOW_SIZE)
                    mFacingDownNewBuffer.remove(SENSOR_VALUE_WINDOW_SIZE);

                // If most of the recent readings are face down, stop the playing alarm
                if (mFacingDownOld == false && isFaceDown) {
                    Log.i(TAG, "Gravity Sensor isFaceDown: Old:False \t New:True \t Stop the alarm!");

                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();

                        // Stop the alarm sound and reset the notification
                        stopAlarm();

                        stopSelf();
                        sendInterruptionNotification(ALARM_INTERRUPT_REASON_FACE_DOWN, theAlarmObject);
                    }

                }

                // Stores the voted state as the baseline for the next change check.
                mFacingDownOld = isFaceDown;
            } else {
                Log.i(TAG, "Gravity Sensor : Not enough data yet: bufferSize:" + mFacingDownNewBuffer.size());
                // Before the window fills, each single reading is taken as the previous state, so
                // the first vote compares against the latest raw reading.
                mFacingDownOld = facingDownNow;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i(TAG, sensor.getName() + " Sensor Accuracy Changed: New:" + accuracy);
    }

    /**
     * Creates the high-importance ringing channel from API 26. Uri.EMPTY silences the channel, so
     * the only sound comes from MediaPlayer.
     */
    public static void createRingAlarmNotificationChannel(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = context.getResources().getString(R.string.title_activity_ring_alarm_notif_channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_FG_SERVICE_RING_ALARM, name, importance);
            channel.setSound(Uri.EMPTY, null);

            channel.setLightColor(Color.argb(250, 250, 250, 250));

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Determine whether notification channels are enabled and not blocked.
     *
     * @param context        used to access the {@link NotificationManager}
     * @param channelGroupId ID of the notification channel group to check
     * @param channelIds     IDs of the notification channels to check
     * @return true if all channels are enabled and false if one or more channels are
     * disabled or blocked
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelGroupId, String... channelIds) {
        // Check if notifications are enabled for the app
        boolean areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        // Notifications turned off for the whole app count as disabled whatever the channel
        // settings are.
        if (!areNotificationsEnabled) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // No notification channels below Android O
            return true;
        }

        // Check if specific notification channels are disabled or blocked
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            List<NotificationChannelGroup> notificationChannelGroupList = null;
            if (notificationManager != null) {
                notificationChannelGroupList = notificationManager.getNotificationChannelGroups();
            }
            // From API 28 a blocked group whose id matches channelGroupId disables every channel
            // listed.
            if (notificationChannelGroupList != null) {
                for (NotificationChannelGroup groupItem : notificationChannelGroupList) {
                    if (TextUtils.equals(groupItem.getId(), channelGroupId) && groupItem.isBlocked())
                        return false;
                }
            }
        }

        for (String channelId : channelIds) {
            NotificationChannel notificationChannel = null;
            if (notificationManager != null)
                notificationChannel = notificationManager.getNotificationChannel(channelId);
            // A channel id that has not been created gives null and counts as enabled; only a
            // channel the user set to importance NONE counts as blocked.
            if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }

        return true;
    }

    // Raises the alarm stream volume step by step; message.what * 20 is the volume percentage
    private static class AscendingAlarmHandler extends Handler {

        /**
         * A weak reference, so queued volume steps do not keep the AudioManager alive; a step is
         * skipped if it has been cleared.
         */
        WeakReference<AudioManager> mAudioManagerRef;

        public AscendingAlarmHandler(AudioManager audioManager) {
            super();
            mAudioManagerRef = new WeakReference<AudioManager>(audioManager);
        }

        /**
         * For example, the message sent at 120 s has what 4, which sets the alarm stream to 80% of
         * its maximum through getAlarmVolumeFromPercentage.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudioManager audioManager = mAudioManagerRef.get();
            if (audioManager != null)
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                        AlarmUtils.getAlarmVolumeFromPercentage(audioManager, mAudioStream, msg.what * 20),
                        0);
        }
    }

}
