/*
 * Shows the user's saved list of favourite countries as a reorderable list inside a dialog, with a
 * child picker fragment for adding countries. The view starts in a loading state; the country
 * loader's finish callback hides the loader and calls init, which rebuilds the order in
 * mLinkedList and the displayed pairs in mMyCountryList from Parameters and
 * RankingCountryListLoader. Dragging, the bottom-sheet menu (top, bottom, delete) and sorting by
 * name each change mLinkedList, Parameters and the adapter together, so the three stay in the same
 * order. Back presses, the cancel button and the save button all go through onBackPressedDialog.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Loaders.RankingCountryListLoader;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SettingsMyCountryFragment
        extends DialogFragment
        implements MenuListener,LoaderWSCountryListener,SettingsMyCountryListener {

    public static String TAG = "SettingsMyCountryFragment";

    private TextView mHeaderTitle;
    private MenuItem mSortItem;
    private View mHeaderSave;
    private View mFragmentContainer;
    private TextView mButtonChoose;
    private View mDefaultView;
    private View mMyCountryView;
    private FloatingActionButton mFloatingButton;
    private View mLoading;
    /**
     * Child picker fragment placed in settings_fragment_container. It is reused after a restore,
     * and it is removed from the child manager only when the dialog closes.
     */
    private SettingsCountryListFragment mCountryListFragment;

    private DragListView mDragListView;
    /**
     * Country ids in the user's order, parsed from the strings saved in Parameters; every reorder
     * writes this order back to Parameters.
     */
    private LinkedList<Integer> mLinkedList;
    /**
     * Rows given to the adapter. Each pair holds the country's index in the saved id list and the
     * matching Country.
     */
    private ArrayList<Pair<Long, Country>> mMyCountryList;
    private SettingsMyCountryAdapter mListAdapter;

    private View mBottomSheet;
    private View mBlur;
    private View mMenuUp;
    private View mMenuDown;
    private View mMenuDelete;
    private View mMenuClose;
    private TextView mTitle;
    /**
     * Id, as a string, of the country whose bottom-sheet menu was last opened; the up, down and
     * delete actions act on it.
     */
    private String mIdCountry;



    public static SettingsMyCountryFragment getInstance() {
        return new SettingsMyCountryFragment();
    }

    /**
     * Wraps the dialog so the system back key runs onBackPressedDialog rather than closing the
     * dialog at once.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                onBackPressedDialog();
            }
        };

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Options menu stays off here; onCreateView turns it on once the view is built.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_News);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.settings_country_fragment, container, false);

        Toolbar bar = (Toolbar) v.findViewById(R.id.toolbar);
        // Sort is the only handled action, and the handler returns false for every item.
        bar.inflateMenu(R.menu.menu_favorite_country);
        bar.setOnMenuItemClickListener((item) -> {

            if(item.getItemId() == R.id.action_sort){
                sortListByCountryName();
            }

            return false;
        });
        // The menu item with id settings is kept so its visibility can be toggled with the size of
        // the list and the picker state.
        mSortItem = bar.getMenu().findItem(R.id.settings);

        mHeaderTitle = v.findViewById(R.id.toolbar_title);
        mHeaderTitle.setText(getString(R.string.COUNTRY_PERSONALIZATION_TITLE));

        View cancel = v.findViewById(R.id.back_from_ranking_dialog);
        cancel.setOnClickListener((view) -> onBackPressedDialog());

        mHeaderSave = v.findViewById(R.id.save);
        mHeaderSave.setVisibility(View.GONE);
        // Closes the picker first. When this dialog sits inside a parent fragment, it warns if the
        // picker adapter reports an uncheck-all in progress; otherwise it backs the parent out as
        // well.
        mHeaderSave.setOnClickListener((view) -> {
            onBackPressedDialog();

            if(getParentFragment() != null && getActivity() != null) {
                if(mCountryListFragment.getSettingsCountryListAdapter().isUnCheckAllProgress()){
                    Toast.makeText(getActivity(),getString(R.string.COUNTRY_PERSONALIZATION_NO_COUNTRY_WARNING) , Toast.LENGTH_SHORT).show();
                }else {
                    ((SettingsMyCountryFragment) getParentFragment()).onBackPressedDialog();
                }
            }
        });

        mFragmentContainer = v.findViewById(R.id.settings_fragment_container);

        mButtonChoose = v.findViewById(R.id.button_choose_country);
        mFloatingButton = v.findViewById(R.id.settings_country_fragment_floating);
        mDefaultView = v.findViewById(R.id.settings_country_fragment_default_view);
        mMyCountryView = v.findViewById(R.id.settings_country_fragment_my_country_view);
        mDragListView = v.findViewById(R.id.settings_country_fragment_drag_list_view);
        mBottomSheet = v.findViewById(R.id.bottom_sheet);
        mBlur = v.findViewById(R.id.settings_country_fragment_blur);
        mMenuUp = v.findViewById(R.id.settings_country_fragment_menu_up);
        mMenuDown = v.findViewById(R.id.settings_country_fragment_menu_down);
        mMenuDelete = v.findViewById(R.id.settings_country_fragment_menu_delete);
        mMenuClose = v.findViewById(R.id.settings_country_fragment_menu_close);
        mLoading = v.findViewById(R.id.settings_country_list_loading_container);
        mTitle = v.findViewById(R.id.settings_country_fragment_menu_title);

        // The picker is added as a child unless one was restored. Its listener is attached in
        // onViewCreated, once this view exists.
        mCountryListFragment = (SettingsCountryListFragment) getChildFragmentManager().findFragmentById(R.id.settings_fragment_container);
        // A fresh picker is committed only when none was restored, so a configuration change does
        // not stack a second one.
        if (mCountryListFragment == null) {
            mCountryListFragment = new SettingsCountryListFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.settings_fragment_container, mCountryListFragment);
            transaction.commit();
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The picker reports loaded countries back through finish(), which leaves the loading
        // state.
        mCountryListFragment.setWSCountryListener(this);

        // Nothing but the loader is shown until finish() decides between the default view and the
        // saved list.
        mLoading.setVisibility(View.VISIBLE);
        mDefaultView.setVisibility(View.GONE);
        mMyCountryView.setVisibility(View.GONE);
        mBottomSheet.setVisibility(View.GONE);
        mFloatingButton.setVisibility(View.GONE);

        // Both this button and the floating button open the picker, but only once it has a view
        // and the fragment is attached.
        mButtonChoose.setOnClickListener((viewOnclick) -> {

            mFragmentContainer.setVisibility(View.VISIBLE);
            if(getActivity() != null && mCountryListFragment.getView() != null) {
                openCountryListFragment();
            }
        });

        mFloatingButton.setOnClickListener((viewOnclick) -> {

            mFragmentContainer.setVisibility(View.VISIBLE);
            if(getActivity() != null && mCountryListFragment.getView() != null) {
                openCountryListFragment();
            }
        });

        // The floating button hides while the list scrolls down (positive dy) and reappears on
        // scroll up; dy of 0 changes nothing.
        mDragListView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) { // scroll down
                    if (mFloatingButton.isShown()) mFloatingButton.hide();
                }else if (dy < 0 ) { // scroll up
                    if (!mFloatingButton.isShown()) mFloatingButton.show();
                }
            }
        });
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // The row now at toPosition is taken as the moved country. It is reinserted in
                // mLinkedList just after the id of the row above it, or at the front for position
                // 0. Example: ids [5,8,3] with 3 dropped at position 1 under 5: removing 3 gives
                // [5,8], indexOf(5)+1 is 1, and the result is [5,3,8].
                if (fromPosition != toPosition) {

                    // get the id of one to change
                    int idCountry1 = mMyCountryList.get(toPosition).second.getId();

                    // apply the change in list
                    mLinkedList.remove((Integer) idCountry1);
                    mLinkedList.add(toPosition > 0 ? mLinkedList.indexOf(mMyCountryList.get(toPosition - 1).second.getId()) + 1 : 0, idCountry1);

                    // save the new list of country
                    List<String> list = new ArrayList<>();
                    for(Integer integer : mLinkedList){
                        list.add(String.valueOf(integer));
                    }
                    // The whole new order is saved as strings, replacing the previous saved list.
                    Parameters.setMyCountryList(getActivity(), list);
                }
            }
        });

        mBlur.setOnClickListener((viewOnclick) -> closeMenu());

        mMenuUp.setOnClickListener((viewOnclick) -> {
            if(getActivity() != null && mIdCountry != null) {
                // save new order
                List<String> list = Parameters.getMyCountryList(getActivity());
                // Remove before insert, so the id appears once, at index 0.
                list.remove(mIdCountry);
                list.add(0,mIdCountry);
                Parameters.setMyCountryList(getActivity(), list);

                // change in list
                mLinkedList.remove(Integer.valueOf(mIdCountry));
                mLinkedList.add(0,Integer.valueOf(mIdCountry));
                // The adapter row is looked up by id because the row position and the saved index
                // can differ when some ids have no loaded country.
                int position = getIndexWithCountryId(Integer.valueOf(mIdCountry));
                if (position != -1) {
                    mListAdapter.changeItemPosition(position, 0);
                }
                closeMenu();
            }
        });

        // Same steps as moving to the top, but the id goes to the end of the saved list and of
        // mLinkedList, and the row goes to the last position.
        mMenuDown.setOnClickListener((viewOnclick) -> {
            if(getActivity() != null && mIdCountry != null) {
                // save new order
                List<String> list = Parameters.getMyCountryList(getActivity());
                list.remove(mIdCountry);
                list.add(mIdCountry);
                Parameters.setMyCountryList(getActivity(), list);

                // change in list
                mLinkedList.remove(Integer.valueOf(mIdCountry));
                mLinkedList.add(Integer.valueOf(mIdCountry));
                int position = getIndexWithCountryId(Integer.valueOf(mIdCountry));
                if (position != -1) {
                    mListAdapter.changeItemPosition(position, mMyCountryList.size()-1);
                }
                closeMenu();
            }
        });

        mMenuDelete.setOnClickListener((viewOnclick) -> {
            if(getActivity() != null && mIdCountry != null) {
                // remove id country from the saved list
                List<String> myCountryListSharedPreferences = Parameters.getMyCountryList(getActivity());
                // Deletion is refused when one or no countries remain, so the saved list never
                // becomes empty through this menu.
                if(myCountryListSharedPreferences.size() > 1) {
                    myCountryListSharedPreferences.remove(mIdCountry);
                    Parameters.setMyCountryList(getActivity(), myCountryListSharedPreferences);

                    // The cast makes this a remove by value rather than a remove by index.
                    mLinkedList.remove( (Integer) Integer.valueOf(mIdCountry));
                    int position = getIndexWithCountryId(Integer.valueOf(mIdCountry));
                    if (position != -1) {
                        mListAdapter.removeItem(position);
                    }
                }else{
                    Toast.makeText(getActivity(),getString(R.string.COUNTRY_PERSONALIZATION_NO_COUNTRY_WARNING) , Toast.LENGTH_SHORT).show();
                }
                closeMenu();
            }
        });

        mMenuClose.setOnClickListener((viewOnclick) -> closeMenu());

        // Starts with the blur hidden and any bottom sheet closed.
        closeMenu();
    }

    /**
     * Linear scan of mMyCountryList by Country id, skipping null pairs or countries; returns -1
     * when the id is not shown.
     */
    private int getIndexWithCountryId(int mIdCountry) {
        for (int i = 0; i < mMyCountryList.size(); i++) {
            if(mMyCountryList.get(i) != null && mMyCountryList.get(i).second != null && mMyCountryList.get(i).second.getId() == mIdCountry) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Size is applied before super.onResume, so the dialog window is sized when it appears.
     */
    @Override
    public void onResume() {

        this.updateSize();

        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        this.updateSize();
    }


    /**
     * Only on non-phone layouts does the dialog become a bottom-anchored panel of 70% screen width
     * and 92% height on a transparent background. Example: a 1200x2000 display gives 840x1840.
     * Phones keep the theme's full-frame size.
     */
    private void updateSize() {
        if (!getResources().getBoolean(R.bool.is_phone)){

            Window window = getDialog().getWindow();
            Point size = new Point();

            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);


            int height = (int)(size.y * 0.92f );
            window.setLayout((int)(size.x * 0.7f), height);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
    }


    /**
     * Adds the dialog through a plain transaction. An IllegalStateException, which commit throws
     * once the manager's state is saved, is reported to Crashlytics and logged instead of
     * crashing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();

        } catch (java.lang.IllegalStateException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e("ZALVOTIX", "Exception", ex);
        }
    }

    /**
     * Switches the header to picker mode: available-countries title, save shown, sort hidden. The
     * picker is then shown and refreshed.
     */
    private void openCountryListFragment() {
        mHeaderTitle.setText(getString(R.string.COUNTRY_TITLE_COUNTRY_AVAILABLE));
        mHeaderSave.setVisibility(View.VISIBLE);
        mSortItem.setVisible(false);
        mCountryListFragment.show(true);
        mCountryListFragment.update();
    }

    /**
     * Loader callback; the list may carry countries reported as new, which init offers in a
     * dialog.
     */
    @Override
    public void finish(ArrayList<String> newCountryList) {
        mLoading.setVisibility(View.GONE);
        init(newCountryList);
    }

    /**
     * Called from the adapter when a row's menu opens; remembers the country and shows the blur,
     * which closes the menu when tapped.
     */
    @Override
    public void openMenu(String countryId, String countryName) {
        this.mIdCountry = countryId;
        if(countryName != null) {
            mTitle.setText(countryName);
        }
        mBlur.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeMenu() {
        mBlur.setVisibility(View.GONE);
        if(mListAdapter != null) {
            mListAdapter.closeBottomSheet();
        }
    }

    /**
     * With a saved custom list, shows the reorderable list; otherwise shows the default view with
     * its choose button. Rows follow the saved id order, and ids not found among the loaded
     * countries are dropped. Example: saved [5,9,3] with no country 9 gives pairs (0,5) and (2,3).
     * A null loader list gives an empty list.
     */
    private void init(ArrayList<String> newCountryList) {
        if(getActivity() != null && Parameters.hasCustomCountryList(getActivity())) {

            mDefaultView.setVisibility(View.GONE);
            mMyCountryView.setVisibility(View.VISIBLE);
            mBottomSheet.setVisibility(View.VISIBLE);
            mFloatingButton.setVisibility(View.VISIBLE);

            // The new-country dialog opens only for a non-empty list; init(null) from the back
            // handler never opens it.
            if(newCountryList != null && !newCountryList.isEmpty()) {
                createNewCountryDialog(newCountryList);
            }

            // then we want the list of ID
            mLinkedList = new LinkedList<>();
            // Integer.valueOf throws NumberFormatException if a saved entry is not a number.
            List<String> list = Parameters.getMyCountryList(getActivity());
            for(String string : list){
                mLinkedList.add(Integer.valueOf(string));
            }

            mMyCountryList = new ArrayList<>();
            List<Country> countryList = RankingCountryListLoader.getCountryList();
            if(countryList != null) {
                // Outer loop over saved ids keeps the user's order; the inner scan finds the
                // Country with that id.
                for (int i = 0; i < mLinkedList.size(); i++) {
                    for (int j = 0; j < countryList.size(); j++) {
                        if (mLinkedList.get(i) == countryList.get(j).getId()) {
                            mMyCountryList.add(new Pair<>((long) i, countryList.get(j)));
                        }
                    }
                }
            }

            mDragListView.setLayoutManager(new LinearLayoutManager(getContext()));
            mListAdapter = new SettingsMyCountryAdapter(mMyCountryList, mBottomSheet, this, R.layout.settings_country_list_item, R.id.settings_my_country_list_item_drag, false);
            mDragListView.setAdapter(mListAdapter, true);
            mDragListView.setCanDragHorizontally(false);
            mDragListView.setCustomDragItem(new MyDragItem(getContext(), R.layout.settings_country_list_item));
            // Sorting is offered only when there are at least two rows.
            mSortItem.setVisible(mMyCountryList != null && mMyCountryList.size() > 1);

        }else {

            mDefaultView.setVisibility(View.VISIBLE);
            mMyCountryView.setVisibility(View.GONE);
            mBottomSheet.setVisibility(View.GONE);
            mFloatingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the new countries under the "newCountryList" argument key and shows the dialog on the
     * activity's framework fragment manager, with this fragment handed to its constructor.
     */
    private void createNewCountryDialog(ArrayList<String> newCountryList) {

        SettingsNewCountryDialog dialogSettingsNewCountry = new SettingsNewCountryDialog(this);
        dialogSettingsNewCountry.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogFragmentStyle);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("newCountryList",newCountryList);
        dialogSettingsNewCountry.setArguments(bundle);
        // getActivity() must be non-null here; init only reaches this call after checking it.
        dialogSettingsNewCountry.show(getActivity().getFragmentManager(), SettingsNewCountryDialog.TAG);
    }

    /**
     * Rebuilds mLinkedList and mMyCountryList from storage like init but leaves visibility alone.
     * It needs mListAdapter, so init must already have run with a custom list.
     */
    private void update() {

        // then we want the list of ID
        mLinkedList = new LinkedList<>();
        List<String> list = Parameters.getMyCountryList(getActivity());
        for(String string : list){
            mLinkedList.add(Integer.valueOf(string));
        }

        mMyCountryList = new ArrayList<>();
        List<Country> countryList = RankingCountryListLoader.getCountryList();
        if(countryList != null) {
            for (int i = 0; i < mLinkedList.size(); i++) {
                for (int j = 0; j < countryList.size(); j++) {
                    if (mLinkedList.get(i) == countryList.get(j).getId()) {
                        mMyCountryList.add(new Pair<>((long) i, countryList.get(j)));
                    }
                }
            }
        }
        mListAdapter.setItemList(mMyCountryList);
    }

    /**
     * Orders rows by country name with String.compareTo, which is case-sensitive; pairs without a
     * country compare equal. The sorted ids then replace both mLinkedList and the saved list, so
     * dropped null rows vanish from storage too.
     */
    private void sortListByCountryName() {

        if(mMyCountryList != null) {
            Collections.sort(mMyCountryList, (o1, o2) -> {
                if (o1.second != null && o2.second != null) {
                    return o1.second.getName().compareTo(o2.second.getName());
                } else {
                    return 0;
                }
            });

            List<String> list = new ArrayList<>();
            mLinkedList.clear();
            for (Pair<Long, Country> pair : mMyCountryList) {
                if (pair.second != null) {
                    list.add(String.valueOf(pair.second.getId()));
                    mLinkedList.add(pair.second.getId());
                }
            }

            Parameters.setMyCountryList(getActivity(), list);
            mListAdapter.setItemList(mMyCountryList);
        }
    }

    /**
     * Back handling runs in priority order. An open picker first closes its FAB menu, or else
     * returns to the saved-list view and re-runs init. Then an open bottom sheet is closed. Only
     * after that is the picker removed, the host MainActivity told to refresh results and prono,
     * and the dialog dismissed.
     */
    public void onBackPressedDialog() {

        // The picker counts as open only while its view is visible, which openCountryListFragment
        // and show(false) toggle.
        if(getActivity() != null && mCountryListFragment.getView() != null && mCountryListFragment.getView().getVisibility() == View.VISIBLE){
            if(!mCountryListFragment.isFABOpen()) {
                mHeaderTitle.setText(getString(R.string.COUNTRY_PERSONALIZATION_TITLE));
                mHeaderSave.setVisibility(View.GONE);
                mSortItem.setVisible(mMyCountryList != null && mMyCountryList.size() > 1);
                mFragmentContainer.setVisibility(View.GONE);
                mCountryListFragment.show(false);
                init(null);
                return;
            }else {
                mCountryListFragment.closeFABMenu();
                return;
            }

        }

        if(mListAdapter != null && mListAdapter.isBottomSheetOpen()){
            closeMenu();
            return;
        }

        // Removing the child picker before dismiss means a later instance builds a fresh one.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(mCountryListFragment);
        transaction.commit();

        // The host activity must be MainActivity, since the cast is unchecked.
        if(getActivity() != null) {
            ((MainActivity) getActivity()).refreshResult();
        }

        if(getActivity() != null) {
            ((MainActivity) getActivity()).refreshProno();
        }

        dismiss();
    }

    /**
     * Listener entry point, used from outside this fragment, that reloads the rows from storage
     * into the existing adapter.
     */
    @Override
    public void refresh() {
        this.update();
    }

    /**
     * Floating copy shown while a row is dragged; it uses the same row layout.
     */
    private static class MyDragItem extends DragItem {

        public MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onStartDragAnimation(View dragView) {
            super.onStartDragAnimation(dragView);
        }

        /**
         * Copies the name and the flag of the pressed row into the drag view so the floating copy
         * matches the row under the finger.
         */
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
