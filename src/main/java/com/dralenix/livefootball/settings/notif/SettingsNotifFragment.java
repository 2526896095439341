/*
 * Builds the push-notification settings screen: switches for silent mode, vibration and seven
 * alert types, plus a sound picker for each alert type. Every switch writes through the Favoris
 * helper and then calls display(), which re-reads all values and resets the checked states. Each
 * sound icon records which alert it belongs to in SELECTED_RINGTONE and starts a chain of steps: a
 * storage-permission check, copying the bundled whistle sounds into the public notifications
 * folder, a media scan, and then the system ringtone picker. The picker's result returns in
 * onActivityResult, where SELECTED_RINGTONE (passed as the request code) selects the preference
 * key that stores the URI and the title.
 */
package com.dralenix.livefootball.settings.notif;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.common.io.ByteSink;
import com.google.common.io.Files;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.utils.EditableTitleDelegate;
import com.dralenix.livefootball.utils.Favoris;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Settings push notification fragment
 */
public class SettingsNotifFragment extends RoboFragment {

    /**
     * Used as the tag for log lines written by this fragment.
     */
    public static final String TAG = "SettingsNotifFragment";

    @InjectView(R.id.settings_notification_fragment_silent)
    private Switch mSilent;

    @InjectView(R.id.settings_notification_fragment_silent_container)
    private View mSilentContainer;

    @InjectView(R.id.settings_notification_fragment_silent_detail)
    private TextView mSilentDetail;

    @InjectView(R.id.settings_notification_fragment_vibrate)
    private Switch mVibrate;

    @InjectView(R.id.settings_notification_fragment_vibrate_container)
    private View mVibrateContainer;

    @InjectView(R.id.settings_notification_fragment_start)
    private Switch mStart;

    @InjectView(R.id.settings_notification_fragment_goal)
    private Switch mGoal;

    @InjectView(R.id.settings_notification_fragment_half_time)
    private Switch mHalfTime;

    @InjectView(R.id.settings_notification_fragment_result)
    private Switch mResult;

    @InjectView(R.id.settings_notification_fragment_red_card)
    private Switch mRedCard;

    @InjectView(R.id.settings_notification_fragment_video)
    private Switch mVideo;

    @InjectView(R.id.settings_notification_fragment_news)
    private Switch mNews;

    /**
     * Request codes for the ringtone picker, one per alert type. They are passed to
     * startActivityForResult and matched again in onActivityResult. Support-library fragments
     * accept only request codes that fit in the lower 16 bits, and 9001–9007 do.
     */
    private static final int RINGTONE_KICKOFF = 9001;
    private static final int RINGTONE_GOALS = 9002;
    private static final int RINGTONE_HT = 9003;
    private static final int RINGTONE_SCORES = 9004;
    private static final int RINGTONE_RED_CARD = 9005;
    private static final int RINGTONE_VIDEO = 9006;
    private static final int RINGTONE_NEWS = 9007;

    @InjectView(R.id.image_rington1)
    private ImageView mRingToneKickoff;

    @InjectView(R.id.image_rington2)
    private ImageView mRingToneGoal;

    @InjectView(R.id.image_rington3)
    private ImageView mRingToneHT;

    @InjectView(R.id.image_rington4)
    private ImageView mRingToneScores;

    @InjectView(R.id.image_rington5)
    private ImageView mRingToneRedCard;

    @InjectView(R.id.image_rington6)
    private ImageView mRingToneVideo;

    @InjectView(R.id.image_rington7)
    private ImageView mRingToneNews;

    @InjectView(R.id.kickoff_ring_name)
    private TextView mKickoffName;

    @InjectView(R.id.goal_ring_name)
    private TextView mGoalName;

    @InjectView(R.id.ht_ring_name)
    private TextView mHTName;

    @InjectView(R.id.score_ring_name)
    private TextView mScoreName;

    @InjectView(R.id.red_card_ring_name)
    private TextView mRedCardName;

    @InjectView(R.id.video_ring_name)
    private TextView mVideoName;

    @InjectView(R.id.news_ring_name)
    private TextView mNewsName;


    /**
     * File names for the copies in the public notifications folder. Each index pairs with
     * WHISTLE_ID, so "livefootball4.wav" gets R.raw.whistle. Both arrays must keep the same length
     * and order.
     */
    private static final String[] LIVEFOOTBALL_WHISTLE = {"livefootball4.wav", "livefootball1.mp3", "livefootball2.mp3", "livefootball3.mp3"};

    @RawRes
    private static final int[] WHISTLE_ID = {R.raw.whistle, R.raw.livefootball_whistle_one, R.raw.livefootball_whistle_two, R.raw.livefootball_whistle_three};

    /**
     * Request code for the WRITE_EXTERNAL_STORAGE request. onRequestPermissionsResult matches on
     * it.
     */
    private static final int REQUEST_PERMISSION_WRITE = 6001;
    private static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    /**
     * Static field that holds the picker request code for the sound icon tapped last. It has to
     * survive the permission round trip and the asynchronous media scans, because it is read only
     * when showRingtoneDialog finally runs.
     */
    private static int SELECTED_RINGTONE;

    /**
     * Creates a new instance
     *
     * @return an instance of this fragment
     */
    public static SettingsNotifFragment getInstance() {
        return new SettingsNotifFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets onPrepareOptionsMenu run so the search item can be hidden on this screen.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.settings_notification_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the sound labels from stored titles before anything else happens. A label with no
        // stored title keeps the text from the layout.
        setupRingtones();

        // Silent tap: the switch still shows the old state, so a checked switch stores 0 and an
        // unchecked one stores -1. display() then checks the switch only for -1, which flips it.
        mSilentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSilent.isChecked()) {
                    Favoris.setSilent(getContext(), 0);
                } else {
                    Favoris.setSilent(getContext(), -1);
                }

                display();
            }
        });

        mVibrateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the opposite of the shown state, then display() re-reads it so the switch
                // matches what was saved.
                Favoris.setVibrate(getContext(), !mVibrate.isChecked());
                display();
            }
        });


        // The seven alert switches each toggle their own bit flag through Favoris.toggleBinType:
        // start 4, goal 2, half time 32, result 1, red card 8, video 64, news 128. These are
        // distinct powers of two, so the flags combine into one mask without overlap.
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favoris.toggleBinType(getContext(), 4, new Favoris.BinTypeListener() {
                    @Override
                    public void update(boolean binAdded) {
                        // Sets the switch from the reported result rather than from the tap, so
                        // the UI follows whatever the toggle actually did.
                        mStart.setChecked(binAdded);
                        display();
                    }

                    @Override
                    public void error(String errorMessage) {
                        // The callback may arrive after the fragment is detached, and getContext()
                        // is then null, so the toast is skipped.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        mGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favoris.toggleBinType(getContext(), 2, new Favoris.BinTypeListener() {
                    @Override
                    public void update(boolean binAdded) {
                        mGoal.setChecked(binAdded);
                        display();
                    }

                    @Override
                    public void error(String errorMessage) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        mHalfTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favoris.toggleBinType(getContext(), 32, new Favoris.BinTypeListener() {
                    @Override
                    public void update(boolean binAdded) {
                        mHalfTime.setChecked(binAdded);
                        display();
                    }

                    @Override
                    public void error(String errorMessage) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        mResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favoris.toggleBinType(getContext(), 1, new Favoris.BinTypeListener() {
                    @Override
                    public void update(boolean binAdded) {
                        mResult.setChecked(binAdded);
                        display();
                    }

                    @Override
                    public void error(String errorMessage) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        mRedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favoris.toggleBinType(getContext(), 8, new Favoris.BinTypeListener() {
                    @Override
                    public void update(boolean binAdded) {
                        mRedCard.setChecked(binAdded);
                        display();
                    }

                    @Override
                    public void error(String errorMessage) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        mVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favoris.toggleBinType(getContext(), 64, new Favoris.BinTypeListener() {
                    @Override
                    public void update(boolean binAdded) {
                        mVideo.setChecked(binAdded);
                        display();
                    }

                    @Override
                    public void error(String errorMessage) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        mNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favoris.toggleBinType(getContext(), 128, new Favoris.BinTypeListener() {
                    @Override
                    public void update(boolean binAdded) {
                        mNews.setChecked(binAdded);
                        display();
                    }

                    @Override
                    public void error(String errorMessage) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        // Brings every switch in line with the stored values once all listeners are in place.
        display();


        // Each sound icon only records its request code and enters the permission and copy chain.
        // The picker opens at the end of that chain.
        mRingToneKickoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_RINGTONE = RINGTONE_KICKOFF;
                checkRingtoneDialog();
            }
        });

        mRingToneGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_RINGTONE = RINGTONE_GOALS;
                checkRingtoneDialog();
            }
        });

        mRingToneHT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_RINGTONE = RINGTONE_HT;
                checkRingtoneDialog();
            }
        });

        mRingToneScores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_RINGTONE = RINGTONE_SCORES;
                checkRingtoneDialog();
            }
        });

        mRingToneRedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_RINGTONE = RINGTONE_RED_CARD;
                checkRingtoneDialog();
            }
        });

        mRingToneVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_RINGTONE = RINGTONE_VIDEO;
                checkRingtoneDialog();
            }
        });

        mRingToneNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SELECTED_RINGTONE = RINGTONE_NEWS;
                checkRingtoneDialog();
            }
        });
    }

    /**
     * Set by uploadRingtone when any whistle file is already on disk. Scan callbacks read it later
     * to decide whether to count toward opening the picker.
     */
    private boolean alreadyExists;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // String.valueOf turns a missing picked-URI extra into the text "null", so both the empty
        // check and the "null" check are needed to reject a pick that returned no sound.
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI))) && !TextUtils.equals("null", String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)))) {
            // requestCode is the SELECTED_RINGTONE value given to startActivityForResult. It
            // chooses the Favoris key ("kickoff", "goal", and so on) and the label to update.
            // Unknown codes fall through and change nothing.
            switch (requestCode) {
                case RINGTONE_KICKOFF:
                    Favoris.setRingtone(getContext(), "kickoff", String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                    // ringtoneName also stores the title under the same key, which setupRingtones
                    // reads when the screen is rebuilt.
                    mKickoffName.setText(ringtoneName(data, getContext(), "kickoff"));
                    break;
                case RINGTONE_GOALS:
                    Favoris.setRingtone(getContext(), "goal", String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                    mGoalName.setText(ringtoneName(data, getContext(), "goal"));
                    break;
                case RINGTONE_HT:
                    Favoris.setRingtone(getContext(), "half_time", String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                    mHTName.setText(ringtoneName(data, getContext(), "half_time"));
                    break;
                case RINGTONE_SCORES:
                    Favoris.setRingtone(getContext(), "score", String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                    mScoreName.setText(ringtoneName(data, getContext(), "score"));
                    break;
                case RINGTONE_RED_CARD:
                    Favoris.setRingtone(getContext(), "red_card", String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                    mRedCardName.setText(ringtoneName(data, getContext(), "red_card"));
                    break;
                case RINGTONE_VIDEO:
                    Favoris.setRingtone(getContext(), "video", String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                    mVideoName.setText(ringtoneName(data, getContext(), "video"));
                    break;
                case RINGTONE_NEWS:
                    Favoris.setRingtone(getContext(), "news", String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)));
                    mNewsName.setText(ringtoneName(data, getContext(), "news"));
                    break;
            }
        }
    }

    private void checkRingtoneDialog() {
        // With the permission already granted, the copy step runs at once. Otherwise
        // checkPermissions may request it, and onRequestPermissionsResult continues the chain.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
            uploadRingtone(LIVEFOOTBALL_WHISTLE, WHISTLE_ID);
        } else {
            checkPermissions();
        }
    }

    /**
     * Opens the system picker for notification sounds, with the default entry shown and the silent
     * entry hidden. The RINGTONE argument becomes the request code, which brings the pick back to
     * the matching case in onActivityResult.
     */
    private void showRingtoneDialog(int RINGTONE) {
        final Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        // set title
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getContext().getResources().getString(R.string.RINGTONE));

        // hide "Silent" option
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

        // allow user to select default
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

        // list notification sounds
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        startActivityForResult(ringtoneIntent, RINGTONE);
    }

    private String ringtoneName(Intent data, Context context, String ringtoneType) {
        // Looks up a display title from the picked URI through RingtoneManager, stores it with
        // Favoris under ringtoneType, and returns it for the label.
        String title = RingtoneManager.getRingtone(getContext(), Uri.parse(String.valueOf(data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)))).getTitle(getContext());
        Favoris.setRingtoneTitle(context, ringtoneType, title);
        return title;
    }

    private void uploadRingtone(String[] ringtoneName, @RawRes int[] alarm) {

        // Copies each bundled whistle into the public notifications folder unless a file of that
        // name exists, then asks the media scanner to index each new copy so the picker can list
        // it.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
        // Reset on every call so a result from an earlier run does not carry over.
        alreadyExists = false;

        // held in an array so the scan callback can read it
        for (final int[] inc = {0}; inc[0] < WHISTLE_ID.length; inc[0]++) {

            // Runs once per WHISTLE_ID entry, four in all, with the file name and raw resource
            // taken from the same index.
            File file = new File(path, ringtoneName[inc[0]]);
            // An existing file is not copied or scanned again. Its presence alone switches the
            // flow to opening the picker right after the loop.
            if (file.exists()) {
                alreadyExists = true;
                Log.i("ExternalStorage", "uploadRingtone: " + inc[0]);
            } else {
                try {
                    // Creates the folder if needed before the first write. If it already exists,
                    // mkdir just returns false.
                    path.mkdir();
                    InputStream inputStream = getResources().openRawResource(alarm[inc[0]]);
                    ByteSink outputStream = Files.asByteSink(file);
                    outputStream.writeFrom(inputStream);
                    String[] paths = new String[]{file.toString()};
                    // The scan finishes asynchronously, so the callback can run after this method
                    // has returned.
                    MediaScannerConnection.scanFile(getContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                            Log.i("ExternalStorage", "onScanCompleted: " + inc[0]);

                            // Only when no file existed does each finished scan count toward the
                            // total in showScannedDialog. Otherwise the picker has already been
                            // opened at the end of the loop.
                            if (!alreadyExists) {
                                showScannedDialog();
                            }

                        }
                    });
                } catch (IOException ioe) {
                    // A failed copy is reported to Crashlytics and printed. The loop then goes on
                    // to the next file.
                    Crashlytics.logException(ioe);
                    ioe.printStackTrace();
                }

            }

        }

        // Example: if one of the four files already exists, the picker opens here straight away.
        // The other three are copied, but their scans are not counted.
        if (alreadyExists) showRingtoneDialog(SELECTED_RINGTONE);
    }

    /**
     * runs on every file scanned via media scanner
     * check if all files has scanned and if yes show the next dialog
     */
    private int mLooper;

    /**
     * Counts finished scans, one per call. When the fourth arrives (all four whistles copied
     * fresh), it resets the counter to 0 and opens the picker for SELECTED_RINGTONE. Example:
     * calls 1, 2 and 3 only log, and call 4 opens the picker.
     */
    private void showScannedDialog() {
        mLooper += 1;
        Log.i("ExternalStorage", "onScanCompleted: " + mLooper);
        if (mLooper == 4) {
            mLooper = 0;
            showRingtoneDialog(SELECTED_RINGTONE);
        }
    }


    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /* Checks if external storage is available to at least read */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /**
     * Storage must be mounted writable, because MEDIA_MOUNTED_READ_ONLY passes the read check but
     * not the write check. If so and the permission is missing, it requests the permission through
     * the fragment and returns false. It returns true when the permission is already held.
     * Unusable storage only writes a log line.
     */
    private boolean checkPermissions() {
        if (isExternalStorageReadable() && isExternalStorageWritable()) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE);
                return false;
            } else {
                // Permission has already been granted
                return true;
            }
        } else {
            Log.i(TAG, "checkPermissions: This app only works on devices with usable external storage");
            return false;
        }
    }

    /**
     * Continues the chain after the permission prompt. On a grant it runs the copy step with the
     * SELECTED_RINGTONE set before the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE:
                // An empty grantResults array, as when the request is interrupted, matches neither
                // branch and does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    uploadRingtone(LIVEFOOTBALL_WHISTLE, WHISTLE_ID);
                    Log.i(TAG, "onRequestPermissionsResult: External storage permission granted");
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A denial only writes a log line. Which line depends on whether the system
                    // would still show a rationale.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Log.i(TAG, "onRequestPermissionsResult: Why you should allow...!");
                    } else
                        Log.i(TAG, "onRequestPermissionsResult: You must grant permission!");
                }
                break;
        }
    }

    /*--------------------------------------------------------------------------------------------*
     * Life cycle
     *--------------------------------------------------------------------------------------------*/

    @Override
    public void onResume() {
        // The hosting activity must implement EditableTitleDelegate. Otherwise the cast below
        // throws ClassCastException.
        super.onResume();

        ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.SETTINGS_PUSH_NOTIFICATIONS));
    }

    /*--------------------------------------------------------------------------------------------*
     * Internals
     *--------------------------------------------------------------------------------------------*/

    private void setupRingtones() {
        // Reads the stored title for each of the seven alert keys used in onActivityResult.
        final String kickoff = Favoris.getRingtoneTitle(getContext(), "kickoff");
        final String goals = Favoris.getRingtoneTitle(getContext(), "goal");
        final String ht = Favoris.getRingtoneTitle(getContext(), "half_time");
        final String score = Favoris.getRingtoneTitle(getContext(), "score");
        final String redCard = Favoris.getRingtoneTitle(getContext(), "red_card");
        final String video = Favoris.getRingtoneTitle(getContext(), "video");
        final String news = Favoris.getRingtoneTitle(getContext(), "news");

        // An empty or missing title leaves the label's layout text in place.
        if (!TextUtils.isEmpty(kickoff)) mKickoffName.setText(kickoff);
        if (!TextUtils.isEmpty(goals)) mGoalName.setText(goals);
        if (!TextUtils.isEmpty(ht)) mHTName.setText(ht);
        if (!TextUtils.isEmpty(score)) mScoreName.setText(score);
        if (!TextUtils.isEmpty(redCard)) mRedCardName.setText(redCard);
        if (!TextUtils.isEmpty(video)) mVideoName.setText(video);
        if (!TextUtils.isEmpty(news)) mNewsName.setText(news);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the search item from the activity's menu on this screen. The null check covers
        // menus that have no such item.
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Re-reads every preference and sets each switch to match. Listeners call this after each
     * change, so the switches always show stored values rather than tap state.
     */
    private void display() {
        final long silent = Favoris.getSilent(getContext());
        // The silent detail text is always hidden here.
        mSilentDetail.setVisibility(View.GONE);

        // Only the value -1 counts as silent. Any other stored value, 0 included, shows the switch
        // unchecked.
        if (silent == -1) {
            mSilent.setChecked(true);
        } else {
            mSilent.setChecked(false);
        }

        mVibrate.setChecked(Favoris.isVibrate(getContext()));

        // The alert switches are checked for null before use. The silent and vibrate switches
        // above are used without that check.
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
    }
}
