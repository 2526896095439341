/*
 * Runs a four-row notification diagnostic and, for any row that failed, lets the user email
 * support or open the matching settings. A run starts only from the restart control: doTest clears
 * the rows, then each check runs on the main thread behind a spinner of about 1.1 seconds. On
 * success a check hands off to the next one through a short-lived worker thread, and any blocking
 * failure jumps to finishTest. The checks run in this order: network and device-level
 * notifications, then the app's notification channels, then the Firebase token (fetched and stored
 * through Favoris), then a test notification requested through SendNotifLoader, whose arrival is
 * confirmed by an EventBus MessageEvent. The views hold the shared state: a row's subtitle is
 * visible only when that row failed, and the row click listeners read that visibility to decide
 * whether to act.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.notif;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.SendNotifLoader;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SendNotifLoader.Listener for the test-notification request (onSuccess, onError) and
 * Favoris.TokenListener for the token-storage reply (successResponse, errorResponse).
 */
public class DiagnosticNotifActivity extends AppCompatActivity implements SendNotifLoader.Listener, Favoris.TokenListener {

    /**
     * Explanatory text shown only once a run has finished; doTest hides it and finishTest shows it
     * again.
     */
    private TextView ecoTextView;
    private RelativeLayout signalLayout;
    private RelativeLayout restartButton;
    private RelativeLayout deviceSettingsLayout;
    private RelativeLayout appSettingsLayout;
    private RelativeLayout tokenLayout;
    private RelativeLayout testNotificationLayout;
    /**
     * Result icons, one per row: 1 is network and device notifications, 2 is the app's channels, 3
     * is the token, 4 is the test notification. Each run clears them to no image, then sets each
     * to valid_test or to one of the two failure drawables, invalid_test or invalid_red_test.
     */
    private ImageView checkIV1;
    private ImageView checkIV2;
    private ImageView checkIV3;
    private ImageView checkIV4;
    /**
     * A row's subtitle explains its failure. Its visibility is also the marker the click listeners
     * test, so only rows that failed in the last run respond to taps.
     */
    private TextView subtitle1;
    private TextView subtitle2;
    private TextView subtitle3;
    private TextView subtitle4;
    private TextView textExecuteTest;
    private TextView testButton;
    /**
     * Spinners, one per row. Container 1 is shared by the network check and the
     * device-notification check, because both report in row one.
     */
    private FrameLayout loadingContainer1;
    private FrameLayout loadingContainer2;
    private FrameLayout loadingContainer3;
    private FrameLayout loadingContainer4;

    /**
     * Set to this in onCreate; the null checks in the test steps only matter if a step runs before
     * that assignment.
     */
    private Context mContext;

    /**
     * Logs through Tracker when the instance is constructed, which happens before onCreate.
     */
    public DiagnosticNotifActivity() {
        Tracker.log("DiagnosticNotifActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnostic_notif_fragment);
        this.mContext = this;

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.arrow_left_white);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle(getResources().getString(R.string.DIAGNOSTIC_NOTIF_TITLE));

        // LAYOUTS
        signalLayout = findViewById(R.id.support_signal_layout);
        // Serves as both the start and the restart control; no check runs until it is tapped.
        restartButton = findViewById(R.id.restart_test_layout);

        // IMAGEVIEWS
        checkIV1 = findViewById(R.id.image_support_option_1);
        checkIV2 = findViewById(R.id.image_support_option_2);
        checkIV3 = findViewById(R.id.image_support_option_3);
        checkIV4 = findViewById(R.id.image_support_option_4);

        // LOADINGS CONTAINERS
        loadingContainer1 = findViewById(R.id.loading_container);
        loadingContainer2 = findViewById(R.id.loading_container_2);
        loadingContainer3 = findViewById(R.id.loading_container_3);
        loadingContainer4 = findViewById(R.id.loading_container_4);

        // TEXTS SUBTITLES
        subtitle1 = findViewById(R.id.subtitle_support_option_1);
        subtitle2 = findViewById(R.id.subtitle_support_option_2);
        subtitle3 = findViewById(R.id.subtitle_support_option_3);
        subtitle4 = findViewById(R.id.subtitle_support_option_4);

        // TEXT EXECUTE TEST
        textExecuteTest = findViewById(R.id.text_execute_test);
        deviceSettingsLayout = findViewById(R.id.device_settings_layout);
        appSettingsLayout = findViewById(R.id.app_settings_layout);
        tokenLayout = findViewById(R.id.token_layout);
        testNotificationLayout = findViewById(R.id.test_notification_layout);
        ecoTextView = findViewById(R.id.eco_textview);
        testButton = findViewById(R.id.button_test);

        signalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signal row always emails support; option code 10 tags the subject so the
                // message can be told apart from the per-row reports.
                sendMail(10);
            }
        });

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doTest();
            }
        });

        deviceSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row one can show either a network failure or a device-notification failure.
                // Comparing the subtitle text with DIAGNOSTIC_SUBTITLE_NOTIF_DEVICE makes the tap
                // open system settings only in the device case.
                if (subtitle1.getVisibility() == View.VISIBLE && subtitle1.getText().toString().equals(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_NOTIF_DEVICE))) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }
        });

        appSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (subtitle2.getVisibility() == View.VISIBLE) {

                    // The per-app notification settings screen is opened by intent from Android 8
                    // (O) on; older versions show SettingsNotifDialogFragment instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        startActivity(intent);
                    } else {
                        SettingsNotifDialogFragment.newInstance()
                                .show(getSupportFragmentManager(), SettingsNotifDialogFragment.TAG);
                    }

                }

            }
        });

        tokenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (subtitle3.getVisibility() == View.VISIBLE) {
                    // Option code 11 marks a token failure in the email subject; the token itself
                    // is included by getEmailSubject.
                    sendMail(11);
                }

            }
        });

        testNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (subtitle4.getVisibility() == View.VISIBLE) {
                    // Option code 12 marks a failed test notification in the email subject.
                    sendMail(12);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Kept in pairs with activityPaused in onPause, so each resume of this screen is matched
        // by a pause.
        LiveFootball.activityResumed();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // MessageEvent is delivered only between onStart and onStop. Register and unregister must
        // stay paired, because EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveFootball.activityPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // There is no break here. After finish() the item still reaches super, which also
                // handles every other item.
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void sendMail(int option) {

        if (mContext != null) {

            // ACTION_SENDTO with a bare mailto: URI limits the matching apps to email clients; the
            // recipient and subject travel as extras.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.SETTINGS_CONTACT_EMAIL_RECIPIENT)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject(option));

            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                // No email app can handle the draft on this device.
            }

        }

    }

    /**
     * Builds the support email subject from the stored token, device details, a fixed build label,
     * the locale and the option code. It falls back to an empty subject when mContext is not yet
     * set.
     */
    private String getEmailSubject(int option) {

        String subject;

        if (mContext != null) {
            String body = Favoris.getToken(mContext);

            String device = Build.DEVICE;
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            String deviceName = Build.BRAND;
            int sdk = Build.VERSION.SDK_INT;
            String info_device;

            // Joins the Build fields with spaces and ends with the API level. For example,
            // manufacturer M, model X, device D and brand B on API 30 give "M X D B SDK: 30".
            info_device = manufacturer + " " + model + " " + device + " " + deviceName + " " + "SDK: " + String.valueOf(sdk);

            // The format arguments, in order, are the token, the device line, the fixed build
            // label, and language_country followed by the option. For example, language "en",
            // country "FR" and option 11 give "en_FR | opt: 11".
            subject = String.format(getString(R.string.SETTINGS_BUG_EMAIL_SUBJECT_ANDROID), body,
                    info_device, "3.8.0 (181)", Locale.getDefault().getLanguage() + "_" + Parameters.getCountryCode(mContext) + " | opt: " + option);
        } else {
            subject = "";
        }

        return subject;
    }

    /**
     * Resets the screen for a new run. The restart and signal rows are hidden until finishTest
     * shows them again, and subtitles and icons from a previous run are cleared so no stale result
     * stays visible.
     */
    private void doTest() {

        this.textExecuteTest.setText(getString(R.string.DIAGNOSTIC_EXECUTE));

        this.restartButton.setVisibility(View.GONE);
        this.signalLayout.setVisibility(View.GONE);

        this.subtitle1.setVisibility(View.GONE);
        this.subtitle2.setVisibility(View.GONE);
        this.subtitle3.setVisibility(View.GONE);
        this.subtitle4.setVisibility(View.GONE);

        this.ecoTextView.setVisibility(View.GONE);

        this.checkIV1.setImageDrawable(null);
        this.checkIV2.setImageDrawable(null);
        this.checkIV3.setImageDrawable(null);
        this.checkIV4.setImageDrawable(null);

        // The worker thread only calls checkAccessNetwork, which posts straight back with
        // runOnUiThread. CountDownTimer needs a thread with a Looper, so every timer in the chain
        // is created on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkAccessNetwork();
            }
        }).start();

    }

    private void checkAccessNetwork() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With 1100 ms total and a 1000 ms interval, onTick fires once at start and shows
                // the spinner. The 100 ms left after the first interval is shorter than the
                // interval, so onFinish follows at about 1.1 s with no second tick.
                new CountDownTimer(1100, 1000) {
                    public void onTick(long millisUntilFinished) {
                        loadingContainer1.setVisibility(View.VISIBLE);
                    }

                    public void onFinish() {

                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        // getActiveNetworkInfo returns null when no network is active, and only
                        // that null fails the row. Any non-null NetworkInfo, whatever its state,
                        // moves on to the device check.
                        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();

                        if (nInfo == null) {
                            loadingContainer1.setVisibility(View.INVISIBLE);
                            checkIV1.setImageDrawable(getResources().getDrawable(R.drawable.invalid_red_test));
                            subtitle1.setText(getResources().getString(R.string.DIAGNOSTIC_NO_ACCESS_NETWORK));
                            subtitle1.setVisibility(View.VISIBLE);
                            finishTest();
                        } else {
                            checkNotifDevice();
                        }

                    }
                }.start();
            }
        });
    }

    private void checkNotifDevice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(1100, 1000) {
                    public void onTick(long millisUntilFinished) {
                        loadingContainer1.setVisibility(View.VISIBLE);
                    }

                    public void onFinish() {

                        if (mContext != null) {

                            // Reports whether notifications from this package are blocked as a
                            // whole. A pass marks row one valid and continues to the per-channel
                            // check.
                            boolean areNotificationsEnabled = NotificationManagerCompat.from(mContext).areNotificationsEnabled();

                            if (areNotificationsEnabled) {

                                loadingContainer1.setVisibility(View.INVISIBLE);
                                checkIV1.setImageDrawable(getResources().getDrawable(R.drawable.valid_test));

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkNotifApp();
                                    }
                                }).start();

                            } else {

                                loadingContainer1.setVisibility(View.INVISIBLE);
                                checkIV1.setImageDrawable(getResources().getDrawable(R.drawable.invalid_red_test));
                                // checkNotifDevice writes this exact string, and the row-one click
                                // listener compares the subtitle against it to choose the
                                // device-settings action.
                                subtitle1.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_NOTIF_DEVICE));
                                subtitle1.setVisibility(View.VISIBLE);

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishTest();
                                    }
                                }).start();
                            }

                        }

                    }
                }.start();
            }
        });
    }

    /**
     * Returns true only when there is at least one channel and every channel has IMPORTANCE_NONE.
     * The flag turns true after each NONE channel, and the first channel with any other importance
     * returns false at once. For example, [NONE, NONE] gives true, [NONE, HIGH] returns false at
     * the second channel, and an empty list gives false.
     */
    private boolean allNotifDisable(NotificationManager notificationManager) {

        boolean allNotifDisable = false;

        List<NotificationChannel> channels;
        channels = notificationManager.getNotificationChannels();

        for (NotificationChannel channel : channels) {
            if (channel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                return allNotifDisable;
            }

            allNotifDisable = true;
        }

        return allNotifDisable;
    }

    /**
     * Returns true as soon as any channel has IMPORTANCE_NONE; [HIGH, NONE] gives true, and an
     * empty list gives false. Channel lookups need Android 8 or later, which the caller checks.
     */
    private boolean hasNotifDisable(NotificationManager notificationManager) {

        List<NotificationChannel> channels;
        channels = notificationManager.getNotificationChannels();

        for (NotificationChannel channel : channels) {
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                return true;
            }
        }

        return false;
    }

    private void checkNotifApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(1100, 1000) {
                    public void onTick(long millisUntilFinished) {
                        loadingContainer2.setVisibility(View.VISIBLE);
                    }

                    public void onFinish() {

                        // Decides whether the chain continues to the token check. Only the
                        // all-channels-off case and the low getBinType case set it to false.
                        boolean action = true;

                        if (mContext != null) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                // The all-off test comes first so that it wins over the partial
                                // case. When only some channels are off, the row shows
                                // invalid_test and a subtitle, but action stays true and the run
                                // continues.
                                if (allNotifDisable(notificationManager)) {
                                    loadingContainer2.setVisibility(View.INVISIBLE);
                                    checkIV2.setImageDrawable(getResources().getDrawable(R.drawable.invalid_red_test));
                                    subtitle2.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_NOTIF_APP));
                                    subtitle2.setVisibility(View.VISIBLE);

                                    action = false;
                                } else if (hasNotifDisable(notificationManager)) {
                                    loadingContainer2.setVisibility(View.INVISIBLE);
                                    checkIV2.setImageDrawable(getResources().getDrawable(R.drawable.invalid_test));
                                    subtitle2.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_NOTIF_APP));
                                    subtitle2.setVisibility(View.VISIBLE);
                                } else {

                                    loadingContainer2.setVisibility(View.INVISIBLE);
                                    checkIV2.setImageDrawable(getResources().getDrawable(R.drawable.valid_test));
                                }

                            } else {

                                // Before Android 8 the row reads a value from Favoris.getBinType.
                                // Exactly 511 passes; any other value above 16 shows invalid_test
                                // but lets the run continue; 16 or below stops the run. For
                                // example, 511 passes, 100 warns, and 16 stops.
                                if (Favoris.getBinType(mContext) == 511) {

                                    loadingContainer2.setVisibility(View.INVISIBLE);
                                    checkIV2.setImageDrawable(getResources().getDrawable(R.drawable.valid_test));

                                } else if (Favoris.getBinType(mContext) > 16) {

                                    loadingContainer2.setVisibility(View.INVISIBLE);
                                    checkIV2.setImageDrawable(getResources().getDrawable(R.drawable.invalid_test));
                                    subtitle2.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_NOTIF_APP));
                                    subtitle2.setVisibility(View.VISIBLE);
                                } else {

                                    loadingContainer2.setVisibility(View.INVISIBLE);
                                    checkIV2.setImageDrawable(getResources().getDrawable(R.drawable.invalid_red_test));
                                    subtitle2.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_NOTIF_APP));
                                    subtitle2.setVisibility(View.VISIBLE);

                                    action = false;
                                }

                            }

                        }

                        // Both branches leave the main thread briefly. checkToken posts its
                        // spinner and starts the Firebase request from the worker thread, while
                        // finishTest posts its UI work back by itself.
                        if (action) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    checkToken();
                                }
                            }).start();
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    finishTest();
                                }
                            }).start();
                        }

                    }
                }.start();
            }
        });
    }

    /**
     * Runs on the worker thread started from successResponse and only posts the spinner to the UI.
     * It sends request code 1111 with the stored token, and the outcome arrives through onError or
     * a MessageEvent.
     */
    private void sendNotifTest() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingContainer4.setVisibility(View.VISIBLE);
            }
        });

        if (mContext != null) {
            SendNotifLoader.getData(mContext, 1111, Favoris.getToken(mContext), this);
        }

    }

    /**
     * EventBus calls this on the main thread (ThreadMode.MAIN), so the timer can be created here.
     * The handler does not read isNotifSend: any delivered event marks row four valid and ends the
     * run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        new CountDownTimer(1100, 1000) {
            public void onTick(long millisUntilFinished) {
                loadingContainer4.setVisibility(View.VISIBLE);
            }

            public void onFinish() {

                loadingContainer4.setVisibility(View.INVISIBLE);
                checkIV4.setImageDrawable(getResources().getDrawable(R.drawable.valid_test));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        finishTest();
                    }
                }).start();
            }
        }.start();

    }

    /**
     * Left empty, so a successful request alone does not mark row four. The pass waits for the
     * MessageEvent.
     */
    @Override
    public void onSuccess(int id) {

    }

    @Override
    public void onError() {

        // Uses the same 1.1 second spinner delay as the other steps, then shows the row-four
        // failure with its subtitle and ends the run.
        new CountDownTimer(1100, 1000) {
            public void onTick(long millisUntilFinished) {
                loadingContainer4.setVisibility(View.VISIBLE);
            }

            public void onFinish() {

                loadingContainer4.setVisibility(View.INVISIBLE);

                if (mContext != null) {
                    checkIV4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.invalid_test));
                }

                subtitle4.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_NOTIF_TEST));
                subtitle4.setVisibility(View.VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        finishTest();
                    }
                }).start();
            }
        }.start();

    }

    /**
     * Posts its work with runOnUiThread, so worker threads and the main thread can both call it.
     * It relabels the restart control for a new run and shows the eco text and the signal row.
     */
    private void finishTest() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textExecuteTest.setText(getString(R.string.DIAGNOSTIC_TEST_FINISHED));

                restartButton.setBackground(getResources().getDrawable(R.drawable.background_settings_bug));

                testButton.setText(getResources().getString(R.string.DIAGNOSTIC_RESTART_TEST));
                testButton.setTextColor(getResources().getColor(R.color.colorText));

                restartButton.setVisibility(View.VISIBLE);
                ecoTextView.setVisibility(View.VISIBLE);
                signalLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Called on a worker thread. The Firebase listeners are registered with the activity, so they
     * are called on the main thread and removed when the activity stops. The failure listener and
     * the success listener are attached to two separate getInstanceId calls.
     */
    private void checkToken() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingContainer3.setVisibility(View.VISIBLE);
            }
        });

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Logs the exception and records it in Crashlytics, then fails row three
                        // and ends the run.
                        Log.e("ZALVOTIX", "", e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        loadingContainer3.setVisibility(View.INVISIBLE);

                        if (mContext != null) {
                            checkIV3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.invalid_test));
                        }

                        subtitle3.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_TOKEN));
                        subtitle3.setVisibility(View.VISIBLE);
                        finishTest();
                    }
                });

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {

                String token = instanceIdResult.getToken();
                // Passes this activity as the TokenListener, so the result of storing the token
                // comes back through successResponse or errorResponse.
                Favoris.setToken(DiagnosticNotifActivity.this, token, DiagnosticNotifActivity.this);

                Log.d("FCM_TOKEN", "token received");
            }
        });

    }

    private void createNotifTestBeforeAndroid8() {

        if (mContext != null) {

            NotificationCompat.Builder b = new NotificationCompat.Builder(mContext)
                    .setContentTitle("Notification")
                    .setContentText("test")
                    .setSmallIcon(R.drawable.icon_team_default)
                    .setColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                    .setAutoCancel(true);

            Intent resultIntent = new Intent(mContext, MainActivity.class);

            resultIntent.setAction(Long.toString(System.currentTimeMillis()));

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);

            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
            b.setContentIntent(resultPendingIntent);

            Notification notif = b.build();

            notif.ledARGB = 0xFF00B232;
            notif.flags = notif.flags | Notification.FLAG_SHOW_LIGHTS;

            notif.ledOnMS = 1000;
            notif.ledOffMS = 3000;

            if (Favoris.isVibrate(mContext)) {
                notif.defaults |= Notification.DEFAULT_VIBRATE;
            }

            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(0, notif);

        }

    }


    private void createNottifTestForAndroid8() {

        CharSequence name1 = "ZALVOTIX";
        String id1 = "103";
        NotificationChannel channelnew1 = new NotificationChannel(id1, name1, NotificationManager.IMPORTANCE_HIGH);

        Notification.Builder mBuilder = new Notification.Builder(mContext,id1)
                .setContentTitle("Notification")
                .setContentText("Test")
                .setSmallIcon(R.drawable.icon_team_default)
                .setAutoCancel(true);

        Intent resultIntent = new Intent(mContext, MainActivity.class);

        resultIntent.setAction(Long.toString(System.currentTimeMillis()));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(resultPendingIntent);

        Notification notif = mBuilder.build();
        notif.ledARGB = 0xFF00B232;
        notif.flags = notif.flags | Notification.FLAG_SHOW_LIGHTS;

        notif.ledOnMS = 1000;
        notif.ledOffMS = 3000;

        if (Favoris.isVibrate(mContext)) {
            notif.defaults |= Notification.DEFAULT_VIBRATE;
        }

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channelnew1);
            notificationManager.notify(0, notif);
        }

    }

    /**
     * An empty response string counts as success: row three passes and sendNotifTest starts on a
     * worker thread. Any non-empty response fails the row with invalid_red_test and ends the run.
     */
    @Override
    public void successResponse(String response) {

        loadingContainer3.setVisibility(View.INVISIBLE);

        if (response.equals("")) {
            this.checkIV3.setImageDrawable(getResources().getDrawable(R.drawable.valid_test));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendNotifTest();
                }
            }).start();
        } else {

            if (mContext != null) {
                this.checkIV3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.invalid_red_test));
            }

            this.subtitle3.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_TOKEN));
            this.subtitle3.setVisibility(View.VISIBLE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    finishTest();
                }
            }).start();
        }

    }

    /**
     * Shows the same failure as a non-empty response. finishTest is called directly because it
     * posts its own UI work.
     */
    @Override
    public void errorResponse() {

        loadingContainer3.setVisibility(View.INVISIBLE);

        if (mContext != null) {
            this.checkIV3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.invalid_red_test));
        }

        this.subtitle3.setText(getResources().getString(R.string.DIAGNOSTIC_SUBTITLE_TOKEN));
        this.subtitle3.setVisibility(View.VISIBLE);
        finishTest();
    }

    /**
     * Posted on the EventBus to confirm the test notification. onMessageEvent receives it only
     * while this screen is started, and the constructor's flag is exposed through isNotifSend.
     */
    public static class MessageEvent {
        private boolean notifSend;

        public MessageEvent(boolean notifSend) {
            this.notifSend = notifSend;
        }

        public boolean isNotifSend() {
            return this.notifSend;
        }
    }

}
