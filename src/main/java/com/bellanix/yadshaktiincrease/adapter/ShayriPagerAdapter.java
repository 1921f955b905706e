/*
 * Supplies the pages for a ViewPager, one per entry of the given list, each a scrollable text view
 * of the entry's content in the asset font. Each page is inflated when the pager asks for it,
 * added to the container, and removed again when destroyed.
 */
package com.bellanix.yadshaktiincrease.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellanix.yadshaktiincrease.R;
import com.bellanix.yadshaktiincrease.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ShayriPagerAdapter extends PagerAdapter {
	private Activity activity;
	/**
	 * Held by reference, so getCount reads its current size.
	 */
	private ArrayList<HashMap<String, String>> shayris;
	private LayoutInflater inflater;
	public ShayriPagerAdapter(Activity activity, ArrayList<HashMap<String, String>> shayris) {
		this.activity = activity;
		this.shayris = shayris;
	}

	@Override
	public int getCount() {
		return shayris.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned for a page is the inflated view itself, so matching is by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.row_full_shayri, container, false);
		TextView txtShayri = (TextView) itemView.findViewById(R.id.tvShayriFullSms);
		txtShayri.setText(shayris.get(position).get(Constants.KEY_CONTENT));
		// Lets long text scroll inside the page instead of being cut off.
		txtShayri.setMovementMethod(new ScrollingMovementMethod());
		// The font is loaded from assets again for each page as it is created.
		txtShayri.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/hindifont.ttf"));
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added for this page.
		container.removeView((View) object);

	}
}
