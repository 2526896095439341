/*
 * Keeps one shared, process-wide list of competition details, so one screen can store it with
 * setDataList and another can read it back through getInstance.
 */
package com.dralenix.livefootball.Navigation.Menu.Result;

import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;

import java.util.List;

public class ResultHolder {
    private static final ResultHolder ourInstance = new ResultHolder();
    private List<CompetitionDetail> dataList;

    public static ResultHolder getInstance() {
        return ourInstance;
    }

    private ResultHolder() {
        Tracker.log("ResultHolder");

    }

    /**
     * Returns null until setDataList is called, and returns the very list reference that was
     * stored, so later changes to that list show here.
     */
    public List<CompetitionDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<CompetitionDetail> dataList) {
        this.dataList = dataList;
    }
}
