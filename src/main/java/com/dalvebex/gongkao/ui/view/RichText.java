package com.dalvebex.gongkao.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * A TextView for the html of HtmlParser.replaceTag: text styles as Html.fromHtml reads them, and
 * each img loaded from its src by the image loader, scaled by the screen density and fitted to
 * the view's width. A tap on an image reports all the image urls and the tapped index, unless
 * setCancelClicked(true) leaves taps to the parent (rows of a list).
 */
public class RichText extends TextView {

	public interface OnImageClickListener {
		void imageClicked(ArrayList<String> imageUrls, int position);
	}

	private OnImageClickListener onImageClickListener;
	private boolean cancelClicked;

	public RichText(Context context) {
		super(context);
	}

	public RichText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	public void setCancelClicked(boolean cancelClicked) {
		this.cancelClicked = cancelClicked;
	}

	public void setRichText(String html) {
		final ArrayList<String> imageUrls = new ArrayList<String>();
		Spanned spanned = Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				imageUrls.add(source);
				return loadImage(source);
			}
		}, null);
		SpannableStringBuilder text = new SpannableStringBuilder(spanned);
		ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
		for (int i = 0; i < images.length && !cancelClicked; i++) {
			final int index = i;
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (onImageClickListener != null) {
						onImageClickListener.imageClicked(imageUrls, index);
					}
				}
			}, text.getSpanStart(images[i]), text.getSpanEnd(images[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (images.length > 0 && !cancelClicked) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}
		setText(text);
	}

	/** An empty drawable now, the image once it has loaded (the text is then laid out again). */
	private Drawable loadImage(String source) {
		final LevelListDrawable drawable = new LevelListDrawable();
		drawable.setBounds(0, 0, 0, 0);
		// Each image gets its own target: the loader would take two loads of one url for the same
		// target and tell only the first.
		ImageSize size = new ImageSize(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		ImageLoader.getInstance().displayImage(source, new NonViewAware(source, size, ViewScaleType.FIT_INSIDE) {
			@Override
			public int getId() {
				return System.identityHashCode(this);
			}
		}, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				float density = getResources().getDisplayMetrics().density;
				int width = (int) (bitmap.getWidth() * density);
				int height = (int) (bitmap.getHeight() * density);
				int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
				if (maxWidth > 0 && width > maxWidth) {
					height = height * maxWidth / width;
					width = maxWidth;
				}
				BitmapDrawable image = new BitmapDrawable(getResources(), bitmap);
				drawable.addLevel(1, 1, image);
				drawable.setBounds(0, 0, width, height);
				drawable.setLevel(1);
				setText(getText());
			}
		});
		return drawable;
	}
}
