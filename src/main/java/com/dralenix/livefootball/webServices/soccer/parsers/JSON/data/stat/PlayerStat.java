/*
 * Gson model pairing a Column under "columns" with a ranking list under "rankingList", plus a
 * season id. The RankingList here is the one imported from WebServices.Models, because a
 * single-type import takes precedence over the same-named class in this package.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat;

import com.dralenix.livefootball.WebServices.Models.RankingList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerStat {

    @SerializedName("columns")
    @Expose
    private Column columns;
    @SerializedName("rankingList")
    @Expose
    private RankingList rankingList;
    private int seasonId;

    /**
     *
     * @return
     *     The columns
     */
    public Column getColumns() {
        return columns;
    }

    /**
     *
     * @param columns
     *     The columns
     */
    public void setColumns(Column columns) {
        this.columns = columns;
    }

    /**
     *
     * @return
     *     The rankingList
     */
    public RankingList getRankingList() {
        return rankingList;
    }

    /**
     *
     * @param rankingList
     *     The rankingList
     */
    public void setRankingList(RankingList rankingList) {
        this.rankingList = rankingList;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }
}
