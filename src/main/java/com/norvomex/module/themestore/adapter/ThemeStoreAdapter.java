/*
 * Pages a fixed list of prebuilt views in a ViewPager, adding a view to the container when its
 * page is created and removing it when the page is destroyed. The page count comes from titles, so
 * views needs at least that many entries; titles are returned only when there are two or more.
 */
package com.norvomex.module.themestore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ThemeStoreAdapter extends PagerAdapter {
	private List<View> views;
	private ArrayList<String> titles;

	public ThemeStoreAdapter(List<View> views, ArrayList<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view itself serves as the page key, because instantiateItem returns the view it
		// adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.size() > 1 ? titles.get(position) : super.getPageTitle(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
