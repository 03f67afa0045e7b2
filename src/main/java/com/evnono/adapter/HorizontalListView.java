package com.evnono.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its item views out left to right and scrolls sideways by touch (drag and
 * fling). Only the items that can be seen are attached; items that scroll out are kept and
 * handed back to the adapter as convertView. A tap on an item goes to the
 * OnItemClickListener with that item's view, position and id.
 *
 * Items are as wide as they measure (or as their layout_width says) and as high as the list's
 * content area when their layout_height is match_parent. Margins in an item's LayoutParams are
 * kept. With a wrap_content height the list takes the height of its first item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			// Treated like a change: the scroll position is kept so a tap on a far item does not
			// jump the list back to the start.
			dataChanged();
		}
	};

	/** Adapter position of the first attached child. */
	private int mFirstItem = 0;
	/** Left edge (margin included) the first item gets on the next layout. */
	private int mFirstLeft = 0;
	/** Views taken off the list, by view type, waiting to be given back as convertView. */
	private List<List<View>> mScrap = new ArrayList<List<View>>();

	private GestureDetector mGesture;
	private Scroller mScroller;
	private int mLastFlingX;
	private boolean mScrolling = false;

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mGestureListener);
		mGesture.setIsLongpressEnabled(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		stopFling();
		removeAllViewsInLayout();
		mScrap.clear();
		mFirstItem = 0;
		mFirstLeft = getPaddingLeft();
		requestLayout();
		invalidate();
	}

	/**
	 * There is no selection in this list, so there is no selected view.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at position is the first one, at the left edge (as far as the end
	 * of the list allows).
	 */
	@Override
	public void setSelection(int position) {
		stopFling();
		mFirstItem = Math.max(position, 0);
		mFirstLeft = getPaddingLeft();
		recycleAllChildren();
		requestLayout();
		invalidate();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstItem;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirstItem + getChildCount() - 1;
	}

	private void dataChanged() {
		// The next layout binds every visible item again, handing the views already made back to
		// the adapter as convertView.
		requestLayout();
		invalidate();
	}

	// ---- LayoutParams: items keep their margins and remember their view type ----

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Item LayoutParams: margins, plus the adapter view type the item was made for.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		int viewType = ITEM_VIEW_TYPE_IGNORE;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	// ---- measuring and laying out ----

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// wrap_content: as high as the first item.
		View child = obtainView(0);
		LayoutParams lp = itemParams(child);
		int heightSpec;
		if (lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpecFor(lp), heightSpec);
		int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
				+ getPaddingTop() + getPaddingBottom();
		lp.viewType = mAdapter.getItemViewType(0);
		child.setLayoutParams(lp);
		addToScrap(child, lp);
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	/**
	 * Every layout takes all item views off and builds them again from the first item's
	 * position, so size changes and adapter changes are both picked up here.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 0) {
			mFirstLeft = itemLeft(getChildAt(0));
		}
		recycleAllChildren();

		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			mFirstItem = 0;
			mFirstLeft = getPaddingLeft();
			invalidate();
			return;
		}
		if (mFirstItem >= count) {
			// The data shrank past the first item: start again from the end.
			mFirstItem = count - 1;
			mFirstLeft = getPaddingLeft();
		}
		addItem(mFirstItem, mFirstLeft, true);
		fillGaps();
		keepInBounds();
		invalidate();
	}

	private LayoutParams itemParams(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			return (LayoutParams) generateDefaultLayoutParams();
		}
		if (!checkLayoutParams(p)) {
			return (LayoutParams) generateLayoutParams(p);
		}
		return (LayoutParams) p;
	}

	private int widthSpecFor(LayoutParams lp) {
		if (lp.width > 0) {
			return MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		}
		// wrap_content and match_parent both take the item's own width: in a list that scrolls
		// sideways there is no width to match.
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}

	/**
	 * Gets the view for position from the adapter (with a kept view of its type as convertView),
	 * attaches it, measures it and places it with its outer edge at edge: its left edge when
	 * toRight, else its right edge.
	 */
	private View addItem(int position, int edge, boolean toRight) {
		View child = obtainView(position);
		LayoutParams lp = itemParams(child);
		lp.viewType = mAdapter.getItemViewType(position);
		addViewInLayout(child, toRight ? -1 : 0, lp, true);

		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec = getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(Math.max(contentHeight, 0), MeasureSpec.EXACTLY),
				lp.topMargin + lp.bottomMargin, lp.height);
		child.measure(widthSpecFor(lp), heightSpec);

		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		int childLeft = toRight ? edge + lp.leftMargin : edge - lp.rightMargin - width;
		int childTop = getPaddingTop() + lp.topMargin;
		child.layout(childLeft, childTop, childLeft + width, childTop + height);
		return child;
	}

	private View obtainView(int position) {
		View convertView = null;
		int type = mAdapter.getItemViewType(position);
		if (type >= 0 && type < mScrap.size()) {
			List<View> views = mScrap.get(type);
			if (!views.isEmpty()) {
				convertView = views.remove(views.size() - 1);
			}
		}
		View child = mAdapter.getView(position, convertView, this);
		if (convertView != null && child != convertView) {
			// The adapter made a new view: keep the unused one for later.
			mScrap.get(type).add(convertView);
		}
		return child;
	}

	private void addToScrap(View child, LayoutParams lp) {
		int type = lp.viewType;
		if (type < 0 || mAdapter == null || type >= mAdapter.getViewTypeCount()) {
			return;
		}
		while (mScrap.size() <= type) {
			mScrap.add(new ArrayList<View>());
		}
		mScrap.get(type).add(child);
	}

	private void recycleChild(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		addToScrap(child, itemParams(child));
	}

	private void recycleAllChildren() {
		while (getChildCount() > 0) {
			recycleChild(getChildCount() - 1);
		}
	}

	private int itemLeft(View child) {
		return child.getLeft() - itemParams(child).leftMargin;
	}

	private int itemRight(View child) {
		return child.getRight() + itemParams(child).rightMargin;
	}

	/**
	 * Adds items on both sides until the list's width is covered (or the data ends), then takes
	 * off the items that lie wholly outside it. At least one item stays attached, as it carries
	 * the scroll position.
	 */
	private void fillGaps() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0 || getChildCount() == 0) {
			return;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();

		int edge = itemRight(getChildAt(getChildCount() - 1));
		int position = mFirstItem + getChildCount();
		while (edge < right && position < count) {
			edge = itemRight(addItem(position, edge, true));
			position++;
		}

		edge = itemLeft(getChildAt(0));
		while (edge > left && mFirstItem > 0) {
			mFirstItem--;
			edge = itemLeft(addItem(mFirstItem, edge, false));
		}

		while (getChildCount() > 1 && itemRight(getChildAt(0)) <= left) {
			recycleChild(0);
			mFirstItem++;
		}
		while (getChildCount() > 1 && itemLeft(getChildAt(getChildCount() - 1)) >= right) {
			recycleChild(getChildCount() - 1);
		}
	}

	/**
	 * Moves the items back when the first one has come off the left edge or the last one off the
	 * right edge. When all items fit, they start at the left edge. Returns true if they had to be
	 * moved, that is, an end of the list was reached.
	 */
	private boolean keepInBounds() {
		boolean moved = false;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Each round either stops or attaches more items, so a few rounds are enough.
		for (int round = 0; round < 4 && getChildCount() > 0; round++) {
			int left = getPaddingLeft();
			int right = getWidth() - getPaddingRight();
			int shift = 0;
			View last = getChildAt(getChildCount() - 1);
			if (mFirstItem + getChildCount() - 1 == count - 1 && itemRight(last) < right) {
				shift = right - itemRight(last);
			}
			View first = getChildAt(0);
			if (mFirstItem == 0 && itemLeft(first) + shift > left) {
				shift = left - itemLeft(first);
			}
			if (shift == 0) {
				break;
			}
			offsetItems(shift);
			fillGaps();
			moved = true;
		}
		return moved;
	}

	private void offsetItems(int dx) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}

	/**
	 * Scrolls the content by dx pixels (positive shows items further right). Returns true if an
	 * end of the list stopped it.
	 */
	private boolean scrollItems(int dx) {
		if (getChildCount() == 0 || dx == 0) {
			return getChildCount() == 0;
		}
		offsetItems(-dx);
		fillGaps();
		boolean stopped = keepInBounds();
		invalidate();
		return stopped;
	}

	// ---- touch ----

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Every event also goes to the gesture detector, even when an item view handles it, so
		// taps and drags on the items are seen here.
		handled |= mGesture.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mScrolling = false;
		}
		return handled;
	}

	/**
	 * Once a drag has started the rest of the gesture is taken from the item views, so they
	 * get a cancel instead of a click.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrolling;
	}

	/**
	 * One step of a fling per animation frame, until the scroller stops or an end is reached.
	 */
	private Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mScroller.computeScrollOffset()) {
				return;
			}
			int x = mScroller.getCurrX();
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			if (scrollItems(dx)) {
				mScroller.forceFinished(true);
			} else {
				postOnAnimation(this);
			}
		}
	};

	private void stopFling() {
		mScroller.forceFinished(true);
		removeCallbacks(mFlingRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopFling();
		super.onDetachedFromWindow();
	}

	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			stopFling();
			mScrolling = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mScrolling) {
				mScrolling = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			scrollItems((int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			stopFling();
			mLastFlingX = 0;
			mScroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
			postOnAnimation(mFlingRunnable);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					int position = mFirstItem + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
