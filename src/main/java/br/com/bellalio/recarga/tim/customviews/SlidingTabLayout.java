/*
 * setViewPager builds one equal-width TextView tab per adapter page inside the inner TabStrip and
 * registers a page listener; every scroll or selection goes through TabStrip.onScrolled, which
 * stores the page and scroll fraction and redraws. The colour setters only change TabStrip's
 * paints.
 */
package br.com.bellalio.recarga.tim.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page title of a ViewPager: a tab click shows its page, and a line
 * under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to the scroll view's width, so the weighted tabs share that width
		// instead of shrinking to their text.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setBottomBorderColor(int color) {
		mTabStrip.mBorderPaint.setColor(color);
		mTabStrip.invalidate();
	}

	/** The first colour is used between all tabs. */
	public void setDividerColors(int... colors) {
		// Only colors[0] is read; a call with no colours throws ArrayIndexOutOfBoundsException.
		mTabStrip.mDividerPaint.setColor(colors[0]);
		mTabStrip.invalidate();
	}

	/** The first colour is used for the line under the selected tab. */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.mIndicatorPaint.setColor(colors[0]);
		mTabStrip.invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Clears the tabs of an earlier pager so a second call does not append to them.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = dp(12);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setAllCaps(true);
			tab.setTextColor(Color.WHITE);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field, so a click moves whichever pager was set last.
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share: three tabs on a 300 px strip
			// are 100 px each.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mTabStrip.onScrolled(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				// Resets the fraction to 0 so the line settles exactly under the selected tab.
				mTabStrip.onScrolled(position, 0f);
			}
		});
		// Marks the pager's current page at once, before any scroll event arrives.
		mTabStrip.onScrolled(viewPager.getCurrentItem(), 0f);
	}

	private int dp(int value) {
		// The cast truncates: 12 dp at density 1.5 is 18 px, but 1 dp at density 0.75 gives 0 px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/** The tabs, with the bottom border, the dividers and the selected line drawn around them. */
	private class TabStrip extends LinearLayout {

		final Paint mBorderPaint = new Paint();
		final Paint mDividerPaint = new Paint();
		final Paint mIndicatorPaint = new Paint();
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			// A LinearLayout without a background skips onDraw by default; this turns drawing on.
			setWillNotDraw(false);
			mBorderPaint.setColor(Color.WHITE);
			mDividerPaint.setColor(Color.WHITE);
			mIndicatorPaint.setColor(Color.WHITE);
			mDividerPaint.setStrokeWidth(dp(1));
		}

		void onScrolled(int position, float offset) {
			mSelectedPosition = position;
			mSelectionOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setSelected(i == position);
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			canvas.drawRect(0, height - dp(1), getWidth(), height, mBorderPaint);
			for (int i = 1; i < getChildCount(); i++) {
				int x = getChildAt(i).getLeft();
				// A divider sits on the left edge of every tab but the first and spans the middle
				// half of the height: a 48 px strip draws from 12 to 36.
				canvas.drawLine(x, height / 4, x, height - height / 4, mDividerPaint);
			}
			View selected = getChildAt(mSelectedPosition);
			if (selected != null) {
				float left = selected.getLeft();
				float right = selected.getRight();
				View next = getChildAt(mSelectedPosition + 1);
				if (next != null && mSelectionOffset > 0f) {
					// Moves both edges toward the next tab by the scroll fraction: tab 0 at 0–100,
					// tab 1 at 100–200 and a fraction of 0.25 give a line from 25 to 125.
					left += (next.getLeft() - left) * mSelectionOffset;
					right += (next.getRight() - right) * mSelectionOffset;
				}
				canvas.drawRect(left, height - dp(3), right, height, mIndicatorPaint);
			}
		}
	}
}
