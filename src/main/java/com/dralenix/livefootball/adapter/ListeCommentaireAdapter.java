/*
 * Shows a flat list of match comments, each row with a game-time label, its text and an optional
 * action icon. A comment that carries a URL is styled as a link and opens that URL in
 * WebViewActivity when tapped. The adapter works directly on the list passed to its constructor,
 * and addItem and clear change that list without requesting a redraw.
 */
package com.dralenix.livefootball.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebViewActivity;
import com.dralenix.livefootball.entities.Commentaire;
import com.dralenix.livefootball.helper.ImageDownloader;

import java.util.ArrayList;

public class ListeCommentaireAdapter extends MySimpleListAdapter<Commentaire> {
	private LayoutInflater layoutInflater;
	private ArrayList<Commentaire> children;
	private Context context;

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	public ListeCommentaireAdapter(Context context,
			ArrayList<Commentaire> children) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.children = children;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolderCommentaire viewHolder;
		// A new row is inflated on every call and convertView is ignored, so rows never carry
		// state over from a previous comment.
		View newView = this.layoutInflater.inflate(
				R.layout.list_item_commentaire_match, null);
		viewHolder = new ViewHolderCommentaire();
		viewHolder.tempsCommentaire = (TextView) newView
				.findViewById(R.id.tempsCommentaire);
		viewHolder.logoCommentaire = (ImageView) newView
				.findViewById(R.id.logoCommentaire);
		viewHolder.texteCommentaire = (TextView) newView
				.findViewById(R.id.texteCommentaire);

		final Commentaire item = this.children.get(position);
		if (item != null) {
			// A missing time and the literal string "null" are both treated as no time, leaving
			// the label as inflated.
			if (item.getTempsDeJeu() != null
					&& !item.getTempsDeJeu().equals("null")) {
				viewHolder.tempsCommentaire.setText(item.getTempsDeJeu());
			}
			viewHolder.texteCommentaire.setText(item.getTexte());

			String baseImg = item.getImg();
			if (baseImg != null) {
				String[] split = baseImg.split("_");
				if (split.length > 1) {
					String mxdpi = split[0];
				}
			}

			// The icon is loaded only for a non-empty image name, from the "actions/" folder,
			// using the action-specific display options.
			if (item.getImg() != null && !item.getImg().equals("")) {
				String uri = ImageDownloader.getImageActionsUri(context,
						"actions/", item.getImg());
				ImageLoader.getInstance().displayImage(uri,
						viewHolder.logoCommentaire,
						ImageDownloader.getDisplayActionsOptions());
			}

		}

		// Only comments with a URL get the link style and a click listener; the final item is
		// captured so the listener opens this row's URL.
		if (item != null && item.getUrl() != null) {
			viewHolder.texteCommentaire.setTextAppearance(context,
					R.style.lienResume);
			newView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent webView = new Intent(context, WebViewActivity.class);
					// WebViewActivity receives the address under the "URL" extra.
					webView.putExtra("URL", item.getUrl());
					context.startActivity(webView);
					
				}
			});
		}

		return newView;
	}

	public static class ViewHolderCommentaire {
		TextView tempsCommentaire;
		ImageView logoCommentaire;
		TextView texteCommentaire;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public Object getItem(int position) {
		return children.get(position);
	}

	/**
	 * Ids are list positions, so they shift when items are inserted ahead.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void clear() {
		this.children.clear();

	}

	@Override
	public void addItem(Commentaire item) {
		// Appends to the caller's list, and the caller must request the redraw.
		this.children.add(item);

	}

}
