/*
 * A full-screen dialog for viewing, reordering and removing the user's chosen countries, which are
 * stored through Parameter as a list of numeric id strings. It opens on a loading view. The child
 * SettingsCountryListFragment reports back through finish(), and init then shows either a default
 * prompt or a draggable list built by resolving each stored id through the country manager.
 * Dragging a row and the up, down and delete menu actions each rewrite the stored list. update()
 * then rebuilds the adapter's items from storage. Back presses go through onBackPressedDialog,
 * which steps back one layer at a time: first the child list, then the bottom-sheet menu, then the
 * dialog itself.
 */
package com.dralenix.livefootball.settings.country;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.utils.Parameter;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class SettingsMyCountryFragment extends RoboDialogFragment implements MenuListener, LoaderWSCountryListener, SettingsMyCountryListener {


    public static String TAG = "SettingsMyCountryFragment";

    /**
     * Injected by RoboGuice. It turns each stored country id into a Country in init and update.
     */
    @Inject
    private ICountryManager mCountryManager;

    /**
     * Rows handed to the drag adapter. The Long in each pair is the row's position when the list
     * was built (0, 1, 2, ...), not the country id.
     */
    private ArrayList<Pair<Long, Country>> mCountryList;

    private TextView mTitle;
    private SettingsCountryListFragment mCountryListFragment;

    private View mDefaultView;
    private View mMyCountryView;
    private TextView mButtonChoose;
    private View mHeaderSave;
    private TextView mHeaderTitle;


    private DragListView mDragListView;
    private FloatingActionButton mFloatingButton;

    private SettingsMyCountryAdapter mListAdapter;

    private View mFragmentContainer;

    private View mBottomSheet;
    private View mBlur;

    private View mMenuUp;
    private View mMenuDown;
    private View mMenuDelete;
    private View mMenuClose;

    private View mLoading;

    /**
     * Country ids in the order they are shown. The drag listener edits this list by position and
     * writes it back to storage, so it must stay in step with the adapter's row order.
     */
    private LinkedList<Integer> mLinkedList;

    /**
     * Id of the country whose menu was opened last. The up, down and delete handlers act on it and
     * do nothing while it is null.
     */
    private String mIdCountry;

    public static SettingsMyCountryFragment getInstance() {
        return new SettingsMyCountryFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclassing Dialog sends the hardware back key through onBackPressedDialog, so it closes
        // one layer at a time instead of dismissing the whole dialog at once.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                onBackPressedDialog();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Ranking);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This turns the options menu on again after onCreate turned it off.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.settings_country_fragment, container, false);

        mHeaderTitle = (TextView)rootView.findViewById(R.id.toolbar_title);
        mHeaderTitle.setText(getString(R.string.COUNTRY_TITLE_COUNTRY_CHOOSE));

        rootView.findViewById(R.id.back_from_ranking_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedDialog();
            }
        });

        mHeaderSave = rootView.findViewById(R.id.save);
        mHeaderSave.setVisibility(View.GONE);
        // The save button first runs one back step, which hides the child list and rebuilds this
        // list. If this fragment is nested in a parent fragment, it then either shows a warning
        // toast, when the child's adapter reports an uncheck-all in progress, or runs the parent's
        // back step too. The cast assumes the parent is a SettingsMyCountryFragment.
        mHeaderSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedDialog();
                if (getParentFragment() != null && getActivity() != null) {
                    if (mCountryListFragment.getSettingsCountryListAdapter().isUnCheckAllProgress()) {
                        Toast.makeText(getActivity(), getString(R.string.COUNTRY_PERSONALIZATION_NO_COUNTRY_WARNING), Toast.LENGTH_SHORT).show();
                    } else {
                        ((SettingsMyCountryFragment) getParentFragment()).onBackPressedDialog();
                    }
                }
            }
        });

        mFragmentContainer = rootView.findViewById(R.id.settings_fragment_container);

        mButtonChoose = (TextView) rootView.findViewById(R.id.button_choose_country);

        mFloatingButton = (FloatingActionButton) rootView.findViewById(R.id.settings_country_fragment_floating);

        mDefaultView = rootView.findViewById(R.id.settings_country_fragment_default_view);

        mMyCountryView = rootView.findViewById(R.id.settings_country_fragment_my_country_view);

        mDragListView = (DragListView) rootView.findViewById(R.id.settings_country_fragment_drag_list_view);

        mBottomSheet = rootView.findViewById(R.id.bottom_sheet);

        mBlur = rootView.findViewById(R.id.settings_country_fragment_blur);
        mMenuUp = rootView.findViewById(R.id.settings_country_fragment_menu_up);
        mMenuDown = rootView.findViewById(R.id.settings_country_fragment_menu_down);
        mMenuDelete = rootView.findViewById(R.id.settings_country_fragment_menu_delete);
        mMenuClose = rootView.findViewById(R.id.settings_country_fragment_menu_close);

        mLoading = rootView.findViewById(R.id.settings_country_list_loading_container);

        mTitle = (TextView) rootView.findViewById(R.id.settings_country_fragment_menu_title);

        // After recreation the child fragment manager restores the list fragment, so an existing
        // one is reused. A new one is added only when none is found, which keeps exactly one list
        // fragment in the container.
        mCountryListFragment = (SettingsCountryListFragment) getChildFragmentManager().findFragmentById(R.id.settings_fragment_container);
        if (mCountryListFragment == null) {
            mCountryListFragment = new SettingsCountryListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.settings_fragment_container, mCountryListFragment).commit();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is registered before loading ends so that finish() reaches this fragment.
        // Until then only the loading view is visible.
        mCountryListFragment.setWSCountryListener(this);
        mLoading.setVisibility(View.VISIBLE);

        mDefaultView.setVisibility(View.GONE);
        mMyCountryView.setVisibility(View.GONE);
        mBottomSheet.setVisibility(View.GONE);
        mFloatingButton.setVisibility(View.GONE);

        mButtonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is made visible first. The list itself opens only once the child
                // fragment has a view.
                mFragmentContainer.setVisibility(View.VISIBLE);
                if (getActivity() != null && mCountryListFragment.getView() != null) {

                    openCountryListFragment();
                }
            }
        });

        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentContainer.setVisibility(View.VISIBLE);
                if (getActivity() != null && mCountryListFragment.getView() != null) {

                    openCountryListFragment();
                }
            }
        });

        mDragListView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // A positive dy means the content moves toward the end of the list. The button is
                // hidden then so it does not cover rows, and shown again on any upward scroll.
                if (dy > 0) {
                    // Scroll Down
                    if (mFloatingButton.isShown()) {
                        mFloatingButton.hide();
                    }
                }
                else if (dy < 0) {
                    // Scroll Up
                    if (!mFloatingButton.isShown()) {
                        mFloatingButton.show();
                    }
                }
            }
        });

        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {

                // The drop is mirrored in mLinkedList by removing at fromPosition and inserting at
                // toPosition. For example, ids [5, 9, 3] dragged from 0 to 2 become [9, 3] and
                // then [9, 3, 5], which is saved as strings. update() is not called because the
                // drag list already shows the new order.
                if (fromPosition != toPosition) {
                    int idCountryToMove = mLinkedList.get(fromPosition);
                    mLinkedList.remove(fromPosition);
                    mLinkedList.add(toPosition, idCountryToMove);
                    List<String> stringList = new ArrayList<>();
                    for(Integer i : mLinkedList) {
                        stringList.add(String.valueOf(i));
                    }
                    Parameter.setMyCountryList(getActivity(), stringList);
                }
            }
        });

        mBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                closeMenu();
            }
        });


        mMenuUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && mIdCountry != null) {
                    // Moves the country to the front: it is removed by value, then inserted at
                    // index 0. For example, ["5", "9", "3"] with id "3" becomes ["3", "5", "9"].
                    // update() then rebuilds the rows from storage.
                    List<String> myCountryList = Parameter.getMyCountryList(getActivity());
                    myCountryList.remove(mIdCountry);
                    myCountryList.add(0, mIdCountry);
                    Parameter.setMyCountryList(getActivity(), myCountryList);
                    update();
                    closeMenu();
                }
            }
        });

        mMenuDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && mIdCountry != null) {
                    // Same as move-up, but the id is appended, so it ends up last.
                    List<String> myCountryList = Parameter.getMyCountryList(getActivity());
                    myCountryList.remove(mIdCountry);
                    myCountryList.add(mIdCountry);
                    Parameter.setMyCountryList(getActivity(), myCountryList);
                    update();
                    closeMenu();
                }
            }
        });

        mMenuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && mIdCountry != null) {
                    List<String> myCountryList = Parameter.getMyCountryList(getActivity());
                    // The last remaining country cannot be deleted. With one entry left, a toast
                    // warns instead. The menu closes in both cases.
                    if (myCountryList.size() > 1) {
                        myCountryList.remove(mIdCountry);
                        Parameter.setMyCountryList(getActivity(), myCountryList);
                        update();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.COUNTRY_PERSONALIZATION_NO_COUNTRY_WARNING), Toast.LENGTH_SHORT).show();
                    }
                    closeMenu();
                }
            }
        });


        mMenuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMenu();
            }
        });

        // Starts with the blur hidden. mListAdapter is still null here, so only the blur is
        // affected.
        closeMenu();
    }


    /**
     * Switches the header to the "available countries" title and shows the save button while the
     * child list is open.
     */
    private void openCountryListFragment() {
        mHeaderTitle.setText(getString(R.string.COUNTRY_TITLE_COUNTRY_AVAILABLE));
        mHeaderSave.setVisibility(View.VISIBLE);
        mCountryListFragment.show(true);
        mCountryListFragment.update();
    }

    /**
     * Called by the country list fragment once loading is done. The new-country ids it passes go
     * on to init.
     */
    @Override
    public void finish(ArrayList<String> newCountryList) {
        mLoading.setVisibility(View.GONE);
        init(newCountryList);
    }


    /**
     * Stores the id for the menu actions. The title is replaced only when it is non-null, and the
     * blur is shown behind the menu.
     */
    @Override
    public void openMenu(String idCountry, String title) {
        mIdCountry = idCountry;
        if (title != null) {
            mTitle.setText(title);
        }
        mBlur.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeMenu() {
        mBlur.setVisibility(View.GONE);
        if (mListAdapter != null) { mListAdapter.closeBottomSheet(); }
    }

    private void init(ArrayList<String> newCountryList) {
        // If no custom list has been saved, the default prompt is shown. Otherwise the draggable
        // list, bottom sheet and button are shown.
        if (!Parameter.hasCustomCountryList(getActivity())) {
            mDefaultView.setVisibility(View.VISIBLE);
            mMyCountryView.setVisibility(View.GONE);
            mBottomSheet.setVisibility(View.GONE);
            mFloatingButton.setVisibility(View.GONE);
        } else {
            mDefaultView.setVisibility(View.GONE);
            mMyCountryView.setVisibility(View.VISIBLE);
            mBottomSheet.setVisibility(View.VISIBLE);
            mFloatingButton.setVisibility(View.VISIBLE);

            // A non-empty list of new countries opens SettingsNewCountryDialog, with the ids under
            // "newCountryList" and this fragment as its listener so that refresh can rebuild the
            // list. It is shown on the activity's framework FragmentManager, not the support one.
            if (newCountryList != null && !newCountryList.isEmpty()) {
                SettingsNewCountryDialog settingsNewCountryFragment = new SettingsNewCountryDialog(mCountryManager, this);
                settingsNewCountryFragment.setStyle(STYLE_NORMAL, R.style.MyDialogFragmentStyle);

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("newCountryList", newCountryList);
                settingsNewCountryFragment.setArguments(bundle);
                settingsNewCountryFragment.show(getActivity().getFragmentManager(), SettingsNewCountryDialog.TAG);
            }

            mLinkedList = new LinkedList<>();
            // Integer.valueOf throws NumberFormatException if a stored entry is not a decimal
            // integer.
            for(String s : Parameter.getMyCountryList(getActivity())) {
                mLinkedList.add(Integer.valueOf(s));
            }

            mCountryList = new ArrayList<>();

            for (int i = 0; i < mLinkedList.size();i++) {
                Country country = mCountryManager.getById(mLinkedList.get(i), null);
                mCountryList.add(new Pair<>((long) i, country));
            }

            // Each call to init builds a new adapter over freshly resolved rows, replacing the
            // previous one.
            mDragListView.setLayoutManager(new LinearLayoutManager(getContext()));

            mListAdapter = new SettingsMyCountryAdapter(mCountryList, mBottomSheet, this, R.layout.settings_country_list_item, R.id.settings_my_country_list_item_drag, false);
            mDragListView.setAdapter(mListAdapter, true);
            mDragListView.setCanDragHorizontally(false);
            // The floating drag view is inflated from the same row layout. MyDragItem fills it
            // from the pressed row.
            mDragListView.setCustomDragItem(new MyDragItem(getContext(), R.layout.settings_country_list_item));
        }
    }

    /**
     * Rebuilds the ids and rows from storage the same way init does, but it leaves visibility
     * alone and reuses the adapter. It therefore needs init to have created mListAdapter first.
     */
    public void update() {
        mLinkedList = new LinkedList<>();
        for(String s : Parameter.getMyCountryList(getActivity())) {
            mLinkedList.add(Integer.valueOf(s));
        }

        mCountryList = new ArrayList<>();

        for (int i = 0; i < mLinkedList.size();i++) {
            Country country = mCountryManager.getById(mLinkedList.get(i), null);
            mCountryList.add(new Pair<>((long) i, country));
        }

        mListAdapter.setItemList(mCountryList);
    }


    /**
     * Steps back in this order: an open child list (closing its menu first if that is open), then
     * an open bottom sheet, and otherwise it removes the child fragment and dismisses the dialog.
     */
    public void onBackPressedDialog() {
        // if country list is showing, return to our country list
        if (getActivity() != null && mCountryListFragment.getView() != null && mCountryListFragment.getView().getVisibility() == View.VISIBLE) {
            if (mCountryListFragment.isFABOpen()) {
                mCountryListFragment.closeFABMenu();
            } else {
                mHeaderTitle.setText(getString(R.string.COUNTRY_TITLE_COUNTRY_CHOOSE));
                mHeaderSave.setVisibility(View.GONE);
                mFragmentContainer.setVisibility(View.GONE);
                mCountryListFragment.show(false);
                // Rebuilds the list from whatever selection the child saved. Passing null skips
                // the new-country dialog.
                init(null);
            }
        } else if (mListAdapter != null && mListAdapter.isBottomSheetOpen()) {
            closeMenu();
        } else {
            // The child list fragment is removed before dismissing, so it is not left in the child
            // fragment manager.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(mCountryListFragment);
            fragmentTransaction.commit();
            dismiss();
        }
    }

    /**
     * SettingsMyCountryListener callback, for example from the new-country dialog. It reloads the
     * rows from storage.
     */
    @Override
    public void refresh() {
        update();
    }

    /**
     * The dragged view is separate from the pressed row, so onBindDragView copies the row's name
     * text and flag drawable into it.
     */
    private static class MyDragItem extends DragItem {

        public MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onStartDragAnimation(View view) {
            super.onStartDragAnimation(view);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            super.onBindDragView(clickedView, dragView);

            CharSequence text = ((TextView) clickedView.findViewById(R.id.settings_my_country_list_item_name)).getText();
            ((TextView) dragView.findViewById(R.id.settings_my_country_list_item_name)).setText(text);

            Drawable drawable = ((ImageView) clickedView.findViewById(R.id.settings_my_country_list_item_flag)).getDrawable();
            ((ImageView) dragView.findViewById(R.id.settings_my_country_list_item_flag)).setImageDrawable(drawable);

        }
    }
}
