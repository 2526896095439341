/*
 * Hosts one match-sheet tab. The tab id comes from the constructor, setIdOnglet or setOnglet and
 * is kept across recreation through the saved-state bundle. Once the view exists, the attached
 * activity, cast to FicheMatchActivity, builds the Onglet whose view is placed in the entryPoint
 * container. As a Controller, the fragment is handed to a ControllerAsyncTask by executeTask, and
 * its callbacks pass the web-service call and the view refresh to the current onglet.
 */
package com.dralenix.livefootball.views;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralenix.livefootball.Controller;
import com.dralenix.livefootball.ControllerAsyncTask;
import com.dralenix.livefootball.CustomActivity;
import com.dralenix.livefootball.FicheMatchActivity;
import com.dralenix.livefootball.R;

import java.io.Serializable;

public class OngletFicheMatchFragment extends Fragment
                implements Controller, Serializable
{
    private static final long serialVersionUID = 1L;

    /*
     * Constructors
     */
    public OngletFicheMatchFragment()
    {
    }

    /**
     * The id given here is lost if the system recreates the fragment through the empty
     * constructor, unless onCreate restores it from saved state.
     */
    public OngletFicheMatchFragment(Integer id)
    {
        this.idOnglet = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state; a fresh one keeps the id given by its
        // constructor or setter.
        if (savedInstanceState != null)
            this.idOnglet = savedInstanceState.getInt("id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt("id", idOnglet);
        super.onSaveInstanceState(outState);
    }

    /**
     * A null onglet is ignored, leaving both onglet and idOnglet unchanged.
     */
    public void setOnglet(Onglet onglet)
    {
        if (onglet != null)
        {
            this.onglet = onglet;
            setIdOnglet(onglet.getId());
        }
    }

    /*
     * Variables
     */
    protected boolean                   isReady;

    public boolean isReady()
    {
        return isReady;
    }

    private int                         idOnglet;

    public int getIdOnglet()
    {
        return idOnglet;
    }

    public void setIdOnglet(int idOnglet)
    {
        this.idOnglet = idOnglet;
    }

    public Onglet                       onglet;

    private LinearLayout                entryPoint;
    protected CustomActivity.OnCompleteListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater,
                    ViewGroup container,
                    Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.layout_onglet, container, false);
        entryPoint = (LinearLayout) layout.findViewById(R.id.entryPoint);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Both checks are needed: mActivity is set in onAttach and entryPoint in onCreateView, and
        // the cast assumes the host activity is a FicheMatchActivity.
        if (mActivity != null)
        {
            if (entryPoint != null)
            {
                onglet = ((FicheMatchActivity) mActivity).createOnglet(idOnglet);
                onglet.loadData();
                entryPoint.removeAllViews();
                entryPoint.addView(onglet.getView());
                isReady = true;
            }
        }
    }

    /**
     * Set by executeTask before the task starts; when true, callWebService skips the network call.
     */
    private boolean isRefresh;
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void preExecute()
    {
    }

    @Override
    public void callWebService()
    {
        if (!isRefresh)
            onglet.callWS();
    }

    @Override
    public void callbackToView()
    {
        // Refreshes using whatever data onglet holds; both this and callWebService need onglet to
        // be non-null.
        onglet.refreshView(false);
    }

    /**
     * Reloads onglet's data and reattaches its view, then notifies the given listener; nothing
     * happens while entryPoint is null, so the listener is not called before the view exists.
     */
    public void setOnFragmentComplet(CustomActivity.OnCompleteListener listener)
    {
        if (entryPoint != null)
        {
            onglet.loadData();

            entryPoint.removeAllViews();
            entryPoint.addView(onglet.getView());
            isReady = true;

            if (listener != null) listener.onComplete();
        }
    }

    public void executeTask(boolean isRefresh)
    {
        this.isRefresh = isRefresh;
        new ControllerAsyncTask(this).execute();
    }
}
