package com.dralenix.livefootball.team.stat;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.soccer.data.statistic.StatisticSoccer;

import java.util.List;

/**
 * An Adapter linked to {@link AllStatsDialogFragment} which display all stats about the team by category.
 */
class AllStatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 *  values to distinguish the type of item assigned to {@link RecyclerView} index.
	 */
	private static final int TITLE = 0;
	/**
	 * Items mix TeamStatFragment.StatCategory (title rows) and StatisticSoccer (value rows). The
	 * view type comes from each item's class.
	 */
	private static final int VALUE = 1;

	private List<Object> items;



	public AllStatsAdapter(List<Object> items) {
		// The list is kept by reference, not copied, so the caller's later changes show up after a
		// notify.
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view;

		// Any type other than TITLE gets a value holder
		switch (viewType) {
			case TITLE:
				view = inflater.inflate(R.layout.all_stat_bio, parent, false);
				viewHolder = new TitleViewHolder(view);
				break;
			default:
				view = inflater.inflate(R.layout.value_all_stats_layout, parent, false);
				viewHolder = new ValueViewHolder(view);
				break;
		}

		return viewHolder ;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Type -1 has no case here, so its value holder is left unbound.
		switch (holder.getItemViewType()) {
			case TITLE:
				configureTitleViewHolder((TitleViewHolder) holder, position);
				break;
			case VALUE:
				configureValueViewHolder((ValueViewHolder) holder, position);
				break;
		}

	}

	/**
	 * Configure a ViewHolder for a stat Value.
	 * @param holder : The holder to configure
	 * @param position : the position of the item to display in the {@link List} of items
	 */
	private void configureValueViewHolder(ValueViewHolder holder, int position) {
		// The cast needs a StatisticSoccer. getItemViewType only returns VALUE for that class.
		StatisticSoccer item = (StatisticSoccer)items.get(position);
		if (item != null) {
			holder.getTitle().setText(item.getName());
			holder.getVal().setText(checkFloatValue(item.getValue(), item.getValueS()));
		}
	}

	/**
	 * Check if the {@link Float} is a NaN value.
	 * @param value
	 * @param valueS
	 * @return {@link String} valueS if value is NaN and valueS is not empty, else the string representation of value.
	 */
	private String checkFloatValue(Float value, String valueS) {
		String result;
		// A NaN value falls back to the text form when one exists. Otherwise String.valueOf is
		// used: 3f shows "3.0", and NaN with no text shows "NaN".
		if (value.isNaN() && !Strings.isNullOrEmpty(valueS)) {
			result = valueS;
		} else {
			result = String.valueOf(value);
		}
		return result;
	}

	/**
	 * Configure a TitleViewHolder for the title of a stat category.
	 * @param holder : The holder of the displayed data
	 * @param position : the position of the item to display in the {@link List} of items
	 */
	private void configureTitleViewHolder(TitleViewHolder holder, int position) {
		TeamStatFragment.StatCategory item = (TeamStatFragment.StatCategory)items.get(position);
		if (item != null) {
			holder.getTitle().setText(item.name);
			// The category code must be non-null, because a switch on a null String throws. Known
			// codes get their own icon tinted green (0, 178, 50).
			switch (item.code) {
				case "buts":
					holder.getImage().setImageResource(R.drawable.ic_goal_stat);
					holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
					break;
				case "matchs":
					holder.getImage().setImageResource(R.drawable.ic_whistle_stat);
					holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
					break;
				case "attaque":
					holder.getImage().setImageResource(R.drawable.ic_run_stat);
					holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
					break;
				case "discipline":
					holder.getImage().setImageResource(R.drawable.ic_cardboard);
					holder.getImage().setColorFilter(Color.rgb(0, 178, 50));
					break;
				default:
					holder.getImage().setImageResource(R.drawable.icon_country_default);
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		int type = -1;
		// Anything that is neither a category nor a StatisticSoccer, including a plain Statistic,
		// gets type -1.
		if (items.get(position) instanceof TeamStatFragment.StatCategory) {
			type = TITLE;
		}
		else if (items.get(position) instanceof StatisticSoccer){
			type = VALUE;
		}
		return type;
	}

	/**
	 * Swaps the reference and redraws every row. There is no diff.
	 */
	void replaceData(List<Object> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public class ValueViewHolder extends RecyclerView.ViewHolder {

		TextView title;
		TextView val;

		public ValueViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.title_stat_translated);
			val = (TextView) itemView.findViewById(R.id.value_stat);
		}

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public TextView getVal() {
			return val;
		}

		public void setVal(TextView val) {
			this.val = val;
		}
	}

	public class TitleViewHolder extends RecyclerView.ViewHolder {

		TextView mTitle;
		ImageView mImage;

		public TitleViewHolder(View itemView) {
			super(itemView);
			mTitle = (TextView) itemView.findViewById(R.id.cat_all_stats);
			mImage = (ImageView) itemView.findViewById(R.id.cat_image);
		}

		public TextView getTitle() {
			return mTitle;
		}

		public void setTitle(TextView mTitle) {
			this.mTitle = mTitle;
		}

		public ImageView getImage() {
			return mImage;
		}

		public void setImage(ImageView mImage) {
			this.mImage = mImage;
		}
	}
}
