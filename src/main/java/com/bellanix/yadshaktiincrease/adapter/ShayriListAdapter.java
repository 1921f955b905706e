/*
 * Feeds a list view with one row per entry of the given list, showing each entry's content text in
 * a font loaded from the app assets. Rows are recycled through a ViewHolder kept in each view's
 * tag.
 */
package com.bellanix.yadshaktiincrease.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellanix.yadshaktiincrease.R;
import com.bellanix.yadshaktiincrease.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ShayriListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity activity;
	private Typeface typeface;
	/**
	 * The constructor replaces this empty list with the caller's list, which is held by reference,
	 * so getCount follows that list's current size.
	 */
	private ArrayList<HashMap<String, String>> shayris = new ArrayList<>();

	public ShayriListAdapter(Activity activity, ArrayList<HashMap<String, String>> shayris) {
		this.shayris = shayris;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		// The font is loaded once here and applied to every row.
		this.typeface = Typeface.createFromAsset(activity.getAssets(), "font/hindifont.ttf");
	}

	@Override
	public int getCount() {
		return shayris.size();
	}

	@Override
	public Object getItem(int position) {
		return shayris.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated only when no recycled one is passed in. A recycled view carries
		// its holder in the tag set below.
		if (view == null) {
			view = inflater.inflate(R.layout.row_shayri_full, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		HashMap<String,String> shayri = shayris.get(position);
		try {
			holder.shayriText.setText(shayri.get(Constants.KEY_CONTENT));
			holder.shayriText.setTypeface(typeface);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public class ViewHolder {
		private TextView shayriText;
		private TextView readMoreText;

		public ViewHolder(View view) {
			shayriText = (TextView) view.findViewById(R.id.tvShayrifull);
			readMoreText = (TextView) view.findViewById(R.id.readMore);
		}
	}
}
