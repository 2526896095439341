/*
 * Process-wide singleton holding one shared CompetitionDetail list; getDataList returns null until
 * set.
 */
package com.dralenix.livefootball.result;

import com.dralenix.livefootball.structure.entity.CompetitionDetail;

import java.util.List;

public class ResultHolder
{
	private List<CompetitionDetail> dataList;
	private static final ResultHolder ourInstance = new ResultHolder();

	public static ResultHolder getInstance()
	{
		return ourInstance;
	}

	private ResultHolder()
	{
	}

	public List<CompetitionDetail> getDataList()
	{
		return dataList;
	}

	/**
	 * Empties the stored list in place, so every holder of that same reference sees it empty.
	 */
	public void clearData()
	{
		if (dataList != null)
		{
			dataList.clear();
		}
	}

	public void setDataList(List<CompetitionDetail> dataList)
	{
		this.dataList = dataList;
	}
}
