/*
 * Shows and edits notification preferences, all stored through Favoris: a silent switch, a vibrate
 * switch, eight per-event switches, and a custom sound for each of those eight events.
 * onCreateView binds the views and onViewCreated wires the click handlers. display() reloads the
 * stored state into the switches after every change and on resume. Choosing a sound needs the
 * write-storage permission first; uploadRingtone then copies four bundled whistle files into the
 * public notifications folder and has them media-scanned before the system ringtone picker opens.
 * The static SELECTED_RINGTONE carries the picker's request code, which tells onActivityResult
 * which event's sound and label to update.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.notif;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.common.io.Files;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.io.File;
import java.io.IOException;

public class SettingsNotifFragment extends Fragment {

    public static final String TAG = "SettingsNotifFragment";

    /**
     * Request codes for the ringtone picker, one per event. onActivityResult matches on them, so
     * each must stay distinct and must not equal REQUEST_PERMISSION_WRITE.
     */
    private static final int RINGTONE_KICKOFF = 9001;
    private static final int RINGTONE_GOALS = 9002;
    private static final int RINGTONE_HT = 9003;
    private static final int RINGTONE_SCORES = 9004;
    private static final int RINGTONE_RED_CARD = 9005;
    private static final int RINGTONE_VIDEO = 9006;
    private static final int RINGTONE_NEWS = 9007;
    private static final int RINGTONE_COMPO = 9008;

    /**
     * Holds the request code of the sound row tapped last. It is set just before
     * checkRingtoneDialog and read when the picker opens, possibly after a permission prompt or
     * asynchronous media scans. Being static, it is shared by every instance of this fragment.
     */
    private static int SELECTED_RINGTONE;

    private View mSilentContainer;
    private View mVibrateContainer;

    // Preferences
    private Switch mSilent;
    private Switch mVibrate;
    private TextView mSilentDetail;
    private Switch mStart;
    private Switch mGoal;
    private Switch mHalfTime;
    private Switch mResult;
    private Switch mRedCard;
    private Switch mVideo;
    private Switch mNews;
    private Switch mCompo;

    private ImageView mRingToneKickoff;
    private ImageView mRingToneGoal;
    private ImageView mRingToneHT;
    private ImageView mRingToneScores;
    private ImageView mRingToneRedCard;
    private ImageView mRingToneVideo;
    private ImageView mRingToneNews;
    private ImageView mRingToneCompo;

    private TextView mKickoffName;
    private TextView mGoalName;
    private TextView mHTName;
    private TextView mScoreName;
    private TextView mRedCardName;
    private TextView mVideoName;
    private TextView mNewsName;
    private TextView mCompoName;

    private LinearLayout mDysfonctionLayout;
    private View mNewsContainer;

    /**
     * Each construction is reported to Tracker under TAG, including the one made by getInstance.
     */
    public SettingsNotifFragment() {
        Tracker.log(TAG);
    }

    public static SettingsNotifFragment getInstance () {
        return new SettingsNotifFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_notification_fragment, container, false);

        mSilentContainer = rootView.findViewById(R.id.settings_notification_fragment_silent_container);
        mSilent = (Switch) rootView.findViewById(R.id.settings_notification_fragment_silent);

        mVibrateContainer = rootView.findViewById(R.id.settings_notification_fragment_vibrate_container);
        mVibrate = (Switch) rootView.findViewById(R.id.settings_notification_fragment_vibrate);

        mSilentDetail = (TextView) rootView.findViewById(R.id.settings_notification_fragment_silent_detail);

        mStart = (Switch) rootView.findViewById(R.id.settings_notification_fragment_start);
        mGoal = (Switch) rootView.findViewById(R.id.settings_notification_fragment_goal);
        mHalfTime = (Switch) rootView.findViewById(R.id.settings_notification_fragment_half_time);
        mResult = (Switch) rootView.findViewById(R.id.settings_notification_fragment_result);
        mRedCard = (Switch) rootView.findViewById(R.id.settings_notification_fragment_red_card);
        mVideo = (Switch) rootView.findViewById(R.id.settings_notification_fragment_video);
        mNews = (Switch) rootView.findViewById(R.id.settings_notification_fragment_news);
        mCompo = (Switch) rootView.findViewById(R.id.settings_notification_fragment_compo);

        mRingToneKickoff = (ImageView)rootView.findViewById(R.id.image_rington1);
        mRingToneGoal = (ImageView)rootView.findViewById(R.id.image_rington2);
        mRingToneHT = (ImageView)rootView.findViewById(R.id.image_rington3);
        mRingToneScores = (ImageView)rootView.findViewById(R.id.image_rington4);
        mRingToneRedCard = (ImageView)rootView.findViewById(R.id.image_rington5);
        mRingToneVideo = (ImageView)rootView.findViewById(R.id.image_rington6);
        mRingToneNews = (ImageView)rootView.findViewById(R.id.image_rington7);
        mRingToneCompo = (ImageView)rootView.findViewById(R.id.image_rington8);

        mKickoffName = (TextView)rootView.findViewById(R.id.kickoff_ring_name);
        mGoalName = (TextView)rootView.findViewById(R.id.goal_ring_name);
        mHTName = (TextView)rootView.findViewById(R.id.ht_ring_name);
        mScoreName = (TextView)rootView.findViewById(R.id.score_ring_name);
        mRedCardName = (TextView)rootView.findViewById(R.id.red_card_ring_name);
        mVideoName = (TextView)rootView.findViewById(R.id.video_ring_name);
        mNewsName = (TextView)rootView.findViewById(R.id.news_ring_name);
        mCompoName = (TextView)rootView.findViewById(R.id.compo_ring_name);
        mDysfonctionLayout = (LinearLayout) rootView.findViewById(R.id.settings_notification_fragment_dysfonction);

        mNewsContainer = rootView.findViewById(R.id.settings_notification_fragment_news_container);

        // Without this flag onPrepareOptionsMenu is not called for this fragment, and the search
        // item would stay visible.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The news row is hidden when isNoNews() returns true.
        if (Parameters.getInstance().isNoNews()) {
            mNewsContainer.setVisibility(View.GONE);
        }

        setupRingtones();

        // The stored value -1 shows as "silent on" in display(). A tap while the switch is checked
        // stores 0 and a tap while unchecked stores -1, so each tap flips the setting. display()
        // then redraws the switch from storage instead of relying on the widget's own toggle.
        mSilentContainer.setOnClickListener(v -> {
            if (mSilent.isChecked()) {
                Favoris.setSilent(getContext(), 0);
            } else {
                Favoris.setSilent(getContext(), -1);
            }

            display();
        });

        // This stores the opposite of the switch's current state, then display() reloads it, so
        // the widget always reflects what was saved.
        mVibrateContainer.setOnClickListener(v -> {
            Favoris.setVibrate(getContext(), !mVibrate.isChecked());
            display();
        });

        // Each event switch passes its own single-bit value (4, 2, 32, 1, 8, 64, 128, 256) to
        // toggleBinType. display() must query isBinType with the same value for the switch to show
        // the stored state. The listener's update result sets the switch instead of trusting the
        // tap.
        mStart.setOnClickListener(v -> Favoris.toggleBinType(getContext(), 4, new Favoris.BinTypeListener() {
            @Override
            public void update(boolean enable) {
                mStart.setChecked(enable);

                display();
            }

            @Override
            public void error(String errorMessage) {
                // The callback can arrive after the fragment has detached, when getContext() is
                // null, so the toast is only shown while a context exists.
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }));

        mGoal.setOnClickListener(v -> Favoris.toggleBinType(getContext(), 2, new Favoris.BinTypeListener() {
            @Override
            public void update(boolean enable) {
                mGoal.setChecked(enable);

                display();
            }

            @Override
            public void error(String errorMessage) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }));

        mHalfTime.setOnClickListener(v -> Favoris.toggleBinType(getContext(), 32, new Favoris.BinTypeListener() {
            @Override
            public void update(boolean enable) {
                mHalfTime.setChecked(enable);

                display();
            }

            @Override
            public void error(String errorMessage) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }));

        mResult.setOnClickListener(v -> Favoris.toggleBinType(getContext(), 1, new Favoris.BinTypeListener() {
            @Override
            public void update(boolean enable) {
                mResult.setChecked(enable);

                display();
            }

            @Override
            public void error(String errorMessage) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }));

        mRedCard.setOnClickListener(v -> Favoris.toggleBinType(getContext(), 8, new Favoris.BinTypeListener() {
            @Override
            public void update(boolean enable) {
                mRedCard.setChecked(enable);

                display();
            }

            @Override
            public void error(String errorMessage) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }));

        mVideo.setOnClickListener(v -> Favoris.toggleBinType(getContext(), 64, new Favoris.BinTypeListener() {
            @Override
            public void update(boolean enable) {
                mVideo.setChecked(enable);

                display();
            }

            @Override
            public void error(String errorMessage) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }));

        mNews.setOnClickListener(v -> Favoris.toggleBinType(getContext(), 128, new Favoris.BinTypeListener() {
            @Override
            public void update(boolean enable) {
                mNews.setChecked(enable);

                display();
            }

            @Override
            public void error(String errorMessage) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }));

        mCompo.setOnClickListener(v -> Favoris.toggleBinType(getContext(), 256, new Favoris.BinTypeListener() {
            @Override
            public void update(boolean enable) {
                mCompo.setChecked(enable);

                display();
            }

            @Override
            public void error(String errorMessage) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }));

        // Opens DiagnosticNotifActivity.
        mDysfonctionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DiagnosticNotifActivity.class);
                startActivity(intent);
            }
        });

        // This first display() runs after every listener is set, so the switches start from the
        // stored values rather than the layout defaults.
        display();

        // Each sound icon records its request code before the permission and copy steps. Whichever
        // path later opens the picker then reuses that code.
        mRingToneKickoff.setOnClickListener(v -> {
            SELECTED_RINGTONE = RINGTONE_KICKOFF;
            checkRingtoneDialog();
        });

        mRingToneGoal.setOnClickListener(v -> {
            SELECTED_RINGTONE = RINGTONE_GOALS;
            checkRingtoneDialog();
        });

        mRingToneHT.setOnClickListener(v -> {
            SELECTED_RINGTONE = RINGTONE_HT;
            checkRingtoneDialog();
        });

        mRingToneScores.setOnClickListener(v -> {
            SELECTED_RINGTONE = RINGTONE_SCORES;
            checkRingtoneDialog();
        });

        mRingToneRedCard.setOnClickListener(v -> {
            SELECTED_RINGTONE = RINGTONE_RED_CARD;
            checkRingtoneDialog();
        });

        mRingToneVideo.setOnClickListener(v -> {
            SELECTED_RINGTONE = RINGTONE_VIDEO;
            checkRingtoneDialog();
        });

        mRingToneNews.setOnClickListener(v -> {
            SELECTED_RINGTONE = RINGTONE_NEWS;
            checkRingtoneDialog();
        });

        mRingToneCompo.setOnClickListener(v -> {
            SELECTED_RINGTONE = RINGTONE_COMPO;
            checkRingtoneDialog();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // A picker result is ignored unless it is RESULT_OK with extras holding a non-empty URI.
        // String.valueOf turns a missing extra into the text "null", which is why that literal is
        // rejected as well.
        if (intent == null || intent.getExtras() == null || resultCode != Activity.RESULT_OK || TextUtils.isEmpty(String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI))) || TextUtils.equals("null", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)))) {
            return;
        }
        // The URI string is saved under the event key first. ringtoneName then resolves that URI
        // to a title, stores the title under the same key and returns it for the label.
        // setupRingtones reads those titles back on the next visit.
        switch (requestCode){
            case RINGTONE_KICKOFF:
                Favoris.setRingtone(getContext(), "kickoff", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                mKickoffName.setText(ringtoneName(intent,getContext(), "kickoff"));
                break;
            case RINGTONE_GOALS:
                Favoris.setRingtone(getContext(), "goal", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                mGoalName.setText(ringtoneName(intent,getContext(), "goal"));
                break;
            case RINGTONE_HT:
                Favoris.setRingtone(getContext(), "half_time", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                mHTName.setText(ringtoneName(intent,getContext(), "half_time"));
                break;
            case RINGTONE_SCORES:
                Favoris.setRingtone(getContext(), "score", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                mScoreName.setText(ringtoneName(intent,getContext(), "score"));
                break;
            case RINGTONE_RED_CARD:
                Favoris.setRingtone(getContext(), "red_card", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                mRedCardName.setText(ringtoneName(intent,getContext(), "red_card"));
                break;
            case RINGTONE_VIDEO:
                Favoris.setRingtone(getContext(), "video", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                mVideoName.setText(ringtoneName(intent,getContext(), "video"));
                break;
            case RINGTONE_NEWS:
                Favoris.setRingtone(getContext(), "news", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                mNewsName.setText(ringtoneName(intent,getContext(), "news"));
                break;
            case RINGTONE_COMPO:
                Favoris.setRingtone(getContext(), "compo", String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                mCompoName.setText(ringtoneName(intent,getContext(), "compo"));
                break;
        }
    }

    /**
     * The sound files are copied right away only when the activity exists and the storage
     * permission is already granted. Otherwise checkPermissions may prompt the user, and
     * onRequestPermissionsResult continues with uploadRingtone once the permission is granted.
     */
    private void checkRingtoneDialog() {
        if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            uploadRingtone();
        } else {
            checkPermissions();
        }
    }

    /**
     * These are parallel arrays: the file name at index i receives the raw resource at the same
     * index of WHISTLE_ID. uploadRingtone loops over WHISTLE_ID's length while indexing this
     * array, so the two must keep the same length.
     */
    private static final String[] LIVEFOOTBALL_WHISTLE = {
            "livefootball4.wav", "livefootball1.mp3", "livefootball2.mp3", "livefootball3.mp3"};

    private static final int[] WHISTLE_ID = {
            R.raw.whistle, R.raw.livefootball_whistle_one, R.raw.livefootball_whistle_two,
            R.raw.livefootball_whistle_three};

    /**
     * Counts completed media scans of newly written whistle files. showScannedDialog compares it
     * with 4 and resets it to 0 when the picker opens.
     */
    private int mLooper;

    /**
     * Set true when at least one whistle file is already on disk. The scan callbacks read it after
     * the copy loop has ended, and they only advance mLooper when it stayed false.
     */
    private boolean alreadyExists;

    /**
     * Launches the system picker limited to notification sounds, with the default entry offered
     * and the silent entry hidden. The given value is used as the request code that comes back in
     * onActivityResult.
     */
    private void showRingtoneDialog(int rignTone){
        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.RINGTONE));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        startActivityForResult(intent, rignTone);
    }

    /**
     * Builds a Ringtone from the picked URI and takes its title, which is also persisted under the
     * given type key. If the intent has no extras, it returns an empty string and stores nothing.
     */
    private String ringtoneName(Intent intent, Context context, String type) {
        String ringtoneName = "";
        Ringtone ringtone;
        if (intent.getExtras() != null){
            ringtone = RingtoneManager.getRingtone(getContext(), Uri.parse(String.valueOf(intent.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI))));
            ringtoneName = ringtone.getTitle(getContext());
            Favoris.setRingtoneTitle(context, type, ringtoneName);
        }
        return ringtoneName;
    }

    /**
     * Copies each bundled whistle that is not yet in the public notifications folder, then asks
     * the media scanner to index it so the ringtone picker can list it. On first use, all four
     * files are written, and the fourth scan completion opens the picker through
     * showScannedDialog. If any file already existed, the picker opens right after the loop
     * instead.
     */
    private void uploadRingtone(){
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
        alreadyExists = false;
        for (int i = 0; i < WHISTLE_ID.length; i++){
            File file = new File(root, LIVEFOOTBALL_WHISTLE[i]);

            // An existing file is left as it is, and not overwritten.
            if (file.exists()) {
                alreadyExists = true;
                Log.i("ExternalStorage", "uploadRingtone: " + i);
            } else {

                try {

                    // This creates the notifications folder when it is missing, before the first
                    // copy into it.
                    root.mkdir();
                    // Guava copies the raw resource stream byte for byte into the target file.
                    Files.asByteSink(file).writeFrom(getResources().openRawResource(WHISTLE_ID[i]));
                    // An effectively final copy of the loop index, so the scan callback can log
                    // which file finished.
                    int k = i;

                    MediaScannerConnection.scanFile(getContext(), new String[]{file.toString()}, null, (path, uri) -> {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                        Log.i("ExternalStorage", "onScanCompleted: " + k);
                        // The scan callback runs later, after the loop has set alreadyExists for
                        // every file. If an older file was found, the picker was already opened
                        // directly, so the scan count is not advanced here.
                        if (!alreadyExists) {

                            showScannedDialog();
                        }

                    });

                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);

                    e.printStackTrace();
                }

            }

        }
        // The direct path. At least one whistle was already present, so the picker opens without
        // waiting for scans.
        if (alreadyExists) {
            showRingtoneDialog(SELECTED_RINGTONE);
        }
    }

    /**
     * Called once per completed scan. For example, with no files present, four scans raise mLooper
     * from 1 to 4, and only the fourth call opens the picker.
     */
    private void showScannedDialog() {
        ++mLooper;
        Log.i("ExternalStorage", "onScanCompleted: " + mLooper);
        // The picker opens once all whistle files have been scanned
        if (mLooper == 4) {
            // The reset lets the next fresh copy count again from 1.
            mLooper = 0;
            showRingtoneDialog(SELECTED_RINGTONE);
        }
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * This has the same value as PackageManager.PERMISSION_GRANTED, and the grant check in
     * onRequestPermissionsResult compares against it.
     */
    private static final int PERMISSION_GRANTED = 0;
    private static final int REQUEST_PERMISSION_WRITE = 6001;

    /**
     * It stops quietly when there is no activity or the external storage is not mounted for
     * writing. Since a writable state also counts as readable, the writable check decides the
     * outcome.
     */
    private void checkPermissions() {
        if (getActivity() == null || !isExternalStorageReadable() || !isExternalStorageWritable()) {
            Log.i(TAG, "checkPermissions: This app only works on devices with usable external storage");
            return;
        }
        // The request only happens while the permission is missing. The answer arrives in
        // onRequestPermissionsResult with REQUEST_PERMISSION_WRITE.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE: {

                // An empty grantResults array, as when the dialog is dismissed, matches neither
                // branch, so nothing happens.
                if (grantResults.length > 0
                        && grantResults[0] == PERMISSION_GRANTED) {

                    uploadRingtone();
                    Log.i(TAG, "onRequestPermissionsResult: External storage permission granted");

                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    // On denial nothing is copied and no picker opens. The two branches only log
                    // whether the system would show a rationale.
                    if (getActivity() != null && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Log.i(TAG, "onRequestPermissionsResult: Why you should allow...!");
                    } else {

                        Log.i(TAG, "onRequestPermissionsResult: You must grant permission!");

                    }

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set title
        if (getActivity() != null) {
            ((EditableTitleDelegate)getActivity()).setTitle(getString(R.string.SETTINGS_PUSH_NOTIFICATIONS));
        }

        // Reloading here picks up any changes made to these settings while the fragment was
        // paused, such as from DiagnosticNotifActivity.
        display();
    }

    /**
     * Fills the eight sound labels from stored titles, each under the same key that
     * onActivityResult writes.
     */
    private void setupRingtones() {
        // ##### SETTING RINGTONES NAME #####
        String ringName1 = Favoris.getRingtoneTitle(getContext(), "kickoff");
        String ringName2 = Favoris.getRingtoneTitle(getContext(), "goal");
        String ringName3 = Favoris.getRingtoneTitle(getContext(), "half_time");
        String ringName4 = Favoris.getRingtoneTitle(getContext(), "score");
        String ringName5 = Favoris.getRingtoneTitle(getContext(), "red_card");
        String ringName6 = Favoris.getRingtoneTitle(getContext(), "video");
        String ringName7 = Favoris.getRingtoneTitle(getContext(), "news");
        String ringName8 = Favoris.getRingtoneTitle(getContext(), "compo");

        // An empty or missing title leaves the label's layout text in place.
        if (! TextUtils.isEmpty(ringName1)){
            mKickoffName.setText(ringName1);
        }
        if (! TextUtils.isEmpty(ringName2)){
            mGoalName.setText(ringName2);
        }
        if (! TextUtils.isEmpty(ringName3)){
            mHTName.setText(ringName3);
        }
        if (! TextUtils.isEmpty(ringName4)){
            mScoreName.setText(ringName4);
        }
        if (! TextUtils.isEmpty(ringName5)){
            mRedCardName.setText(ringName5);
        }
        if (! TextUtils.isEmpty(ringName6)){
            mVideoName.setText(ringName6);
        }
        if (! TextUtils.isEmpty(ringName7)){
            mNewsName.setText(ringName7);
        }
        if (! TextUtils.isEmpty(ringName8)){
            mCompoName.setText(ringName8);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hides the search action while this screen is shown. The null check covers hosts whose
        // menu has no such item.
        MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null) {
            item.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Re-reads every stored preference into its switch. setChecked does not fire the click
     * listeners, so this causes no further toggles.
     */
    private void display() {
        long silent = Favoris.getSilent(getContext());

        // The silent detail text is hidden on every refresh, whatever the silent value.
        mSilentDetail.setVisibility(View.GONE);

        // Only the exact value -1 counts as silent. The 0 written by the silent toggle, or any
        // other number, shows as not silent.
        if (silent == -1) {
            mSilent.setChecked(true);
        } else {
            mSilent.setChecked(false);
        }
        mVibrate.setChecked(Favoris.isVibrate(getContext()));


        // Each switch reads the same bit that its click handler toggles, for example 4 for mStart
        // and 256 for mCompo.
        if (mStart != null) {
            mStart.setChecked(Favoris.isBinType(getContext(), 4));
        }

        if (mGoal != null) {
            mGoal.setChecked(Favoris.isBinType(getContext(), 2));
        }

        if (mHalfTime != null) {
            mHalfTime.setChecked(Favoris.isBinType(getContext(), 32));
        }

        if (mResult != null) {
            mResult.setChecked(Favoris.isBinType(getContext(), 1));
        }

        if (mRedCard != null) {
            mRedCard.setChecked(Favoris.isBinType(getContext(), 8));
        }

        if (mVideo != null) {
            mVideo.setChecked(Favoris.isBinType(getContext(), 64));
        }

        if (mNews != null) {
            mNews.setChecked(Favoris.isBinType(getContext(), 128));
        }

        if (mCompo != null) {
            mCompo.setChecked(Favoris.isBinType(getContext(), 256));
        }
    }
}
