/*
 * Pages through the image urls of the intent, making each page's ImageView only when the pager
 * asks for it and loading it through the shared ImageLoader. A page-change listener keeps the
 * "position/total" label in step, while the first label is set by hand before the pager moves to
 * the start index.
 */
package com.dalvebex.gongkao.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.frame.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * A question's images full screen, one page each, opened on the tapped one (extras image_urls and
 * image_index). A tap on an image closes the screen.
 */
public class ImagePagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra gives an empty list, so no pages show and the label reads "1/0".
		final ArrayList<String> images = urls == null ? new ArrayList<String>() : urls;
		final TextView indexView = (TextView) findViewById(R.id.tv_image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_images);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page key returned by instantiateItem is the ImageView itself, so each view
				// matches only itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage(images.get(position), imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view instantiateItem added; the pager calls this for pages that
				// leave the range it keeps.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position counts from 0, so the third of five images shows "3/5".
				indexView.setText((position + 1) + "/" + images.size());
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		// Set here because moving to the page the pager already shows, such as index 0, fires no
		// onPageSelected.
		indexView.setText((index + 1) + "/" + images.size());
		pager.setCurrentItem(index);
	}
}
