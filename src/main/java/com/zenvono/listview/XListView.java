/*
 * A ListView with a pull-down header that triggers a refresh and a footer that triggers loading
 * more. onTouchEvent grows the zero-height header while the first item is visible, and on release
 * either starts a refresh and holds the header at the threshold height or collapses it. Loading
 * starts when scrolling stops on the last position or when the footer is tapped. Each of onRefresh
 * and onLoadMore is called once and then blocked by a busy flag until the caller ends it with
 * stopRefresh or stopLoadMore.
 */
package com.zenvono.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.pay.AnFanResourceUtil;

/**
 * 带下拉刷新（头部）和加载更多（底部）的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mFooter;
	private TextView mFooterHint;
	private boolean mEnableRefresh = true;
	private boolean mEnableLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY = -1;
	private int mHeaderHeight;
	// 下拉超过这个高度松手就刷新
	private int mThreshold;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context con) {
		// 60 density-independent pixels, e.g. 180 pixels on a screen with density 3.0.
		mThreshold = (int) (60 * con.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(con);
		mHeader = inflater.inflate(AnFanResourceUtil.getLayoutId(con, "anfan_xlistview_header"), null);
		mHeaderHint = (TextView) mHeader.findViewById(AnFanResourceUtil.getId(con, "anfan_xlistview_header_hint"));
		mHeaderTime = (TextView) mHeader.findViewById(AnFanResourceUtil.getId(con, "anfan_xlistview_header_time"));
		// The header starts at zero height so it is hidden until pulled; the params are
		// AbsListView.LayoutParams because the list hosts the view.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeader);

		mFooter = inflater.inflate(AnFanResourceUtil.getLayoutId(con, "anfan_xlistview_footer"), null);
		mFooterHint = (TextView) mFooter.findViewById(AnFanResourceUtil.getId(con, "anfan_xlistview_footer_hint"));
		// The hint stays hidden until setPullLoadEnable(true) turns loading on.
		mFooterHint.setVisibility(View.GONE);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter);
		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnableLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * Clears the refresh flag and collapses the header; until the caller does this after
	 * onRefresh, pulls are ignored and the header stays open.
	 */
	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		// Negative heights are clamped to 0, so pushing up past closed just leaves the header
		// closed.
		mHeaderHeight = height < 0 ? 0 : height;
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeader.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// mLoading blocks repeat calls until stopLoadMore; with loading disabled both the footer
		// tap and the end-of-list scroll do nothing.
		if (mEnableLoad && !mLoading) {
			mLoading = true;
			mFooterHint.setText("正在加载...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Acts only at the top and outside a refresh; a closed header opens only on a downward
			// move, while an open one also shrinks on upward moves.
			if (mEnableRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (mHeaderHeight > 0 || dy > 0)) {
				// 阻尼：头部只随手指移动一半多一点
				setHeaderHeight(mHeaderHeight + (int) (dy / 1.8f));
				// Each move adds dy/1.8, so a 90-pixel drag adds 50 pixels; the hint flips once
				// the height passes mThreshold.
				mHeaderHint.setText(mHeaderHeight > mThreshold ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release during a refresh leaves the header as it is; otherwise a pull past the
			// threshold refreshes and holds the header at the threshold height, and a shorter pull
			// collapses it.
			if (!mRefreshing && mHeaderHeight > 0) {
				if (mEnableRefresh && mHeaderHeight > mThreshold) {
					mRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					setHeaderHeight(mThreshold);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event is always passed on, so the list still scrolls normally alongside the header
		// drag.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在最后一项时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer views, so the last position is the footer;
			// with an empty adapter the count is 2.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
