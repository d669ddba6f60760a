/*
 * Shows the user's feedback entries from SCFBModule with pull-to-refresh, and opens a thread when
 * a row is tapped. loadFeedbacks registers this activity as observer of
 * NOTIFY_ID_FEEDBACKS_CHANGED and fills the list at once when the module already holds data;
 * otherwise onEvent later fills it or shows an error with a retry. clear unregisters the observer.
 * A thread opened with request code 2000 that returns RESULT_OK makes this screen finish with
 * RESULT_OK as well.
 */
package com.selsavan.scfblibrary;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.scbaseui.SCBaseActivity;
import com.selsavan.scfbbusiness.SCFBEntity;
import com.selsavan.scfbbusiness.SCFBModule;

import lib.kit.base.BaseListAdapter;
import lib.kit.base.ItemViewFactory;
import lib.kit.observer.ModuleEvent;
import lib.kit.observer.ModuleObserver;
import lib.kit.views.EntityView;

import java.util.ArrayList;
import java.util.List;

import unnamed.SessionManager;

/**
 * Activity of feedbacks
 */
public class SCFBFeedbacksActivity extends SCBaseActivity implements ModuleObserver {

	/**
	 * Shared with EntityAdapter; loadFeedbacks and onEvent replace its whole content.
	 */
	public final List<SCFBEntity> feedbacks = new ArrayList<SCFBEntity>();
	public SwipeRefreshLayout refreshLayout;
	public ListView listView;
	public EntityAdapter adapter;

	public final View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mDecorator.emptyView != null) {
				mDecorator.emptyView.setVisibility(View.GONE);
			}
			loadFeedbacks(true);

		}
	};

	@Override
	public int layoutResourceId() {
		return R.layout.activity_scfbfeedbacks;
	}

	@Override
	public void clear() {
		super.clear();
		// Undoes the registration made in loadFeedbacks, so the module stops delivering events to
		// this activity.
		SCFBModule.sharedModule().unRegistObserver(this);
	}

	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.scfb_feedback_mine));

		refreshLayout = findViewById(R.id.mSwipeRefreshLayout);
		listView = findViewById(R.id.mListFeedbacks);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openFeedback(position);

			}
		});
		adapter = new EntityAdapter(feedbacks);
		listView.setAdapter(adapter);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadFeedbacks(true);
			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		loadFeedbacks(false);

	}

	/**
	 * Registers on every call, and refresh only decides whether the pull spinner is stopped here.
	 * When getFeedbackList returns null, the loading view and spinner stay until onEvent dismisses
	 * them.
	 */
	public final void loadFeedbacks(boolean refresh) {
		SCFBModule.sharedModule().registObserver(SCFBModule.NOTIFY_ID_FEEDBACKS_CHANGED, this);
		mDecorator.showLoading(getWindow().getDecorView(), null);
		List<SCFBEntity> data = SCFBModule.sharedModule().getFeedbackList();
		if (data != null) {
			feedbacks.clear();
			feedbacks.addAll(data);
			adapter.notifyDataSetChanged();
			mDecorator.dismissLoading();
			if (refresh) {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	public void openFeedback(int position) {
		// position indexes feedbacks directly, so each list row maps to the entry at the same
		// index.
		SCFBFeedbackActivity.start(this, feedbacks.get(position).getFeedbackId(), 2000);

	}

	@Override
	public void onEvent(ModuleEvent event) {
		if (mRecycled)
			return;

		if (SCFBModule.NOTIFY_ID_FEEDBACKS_CHANGED.equals(event.id)) {
			mDecorator.dismissLoading();
			// Loading and the spinner stop on every matching event, whatever its outcome.
			refreshLayout.setRefreshing(false);
			// An empty message means success; null data still clears the list and ends on the
			// empty view.
			if (TextUtils.isEmpty(event.message)) {
				// success
				feedbacks.clear();
				if (event.data != null) {
					@SuppressWarnings("unchecked")
					List<SCFBEntity> data = (List<SCFBEntity>) event.data;
					feedbacks.addAll(data);
				}
				adapter.notifyDataSetChanged();
				if (feedbacks.isEmpty()) {
					mDecorator.showEmpty(getWindow().getDecorView(), null);
				}
			} else {
				// fail; a numeric message is a string resource id
				if (TextUtils.isDigitsOnly(event.message)) {
					try {
						int resId = Integer.parseInt(event.message);
						event.message = getString(resId);
					} catch (Exception e) {
						if (SessionManager.instance.errorReport != null) {
							SessionManager.instance.errorReport.report(e);
						}
					}
				}
				mDecorator.showError(getWindow().getDecorView(), event.message, retryListener);
			}

		}
	}

	public class EntityAdapter extends BaseListAdapter<SCFBEntity> {
		public EntityAdapter(List<SCFBEntity> dataSource) {
			super(dataSource);
		}

		@Override
		public ItemViewFactory<SCFBEntity> createView(int viewType) {
			return new EntityView(SCFBFeedbacksActivity.this);
		}
	}

	@Override
	public void onResume() {
		// Redraws the rows on every return to this screen.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SCFBFeedbackActivity.goBackHome returns RESULT_OK, so this screen closes too and passes
		// RESULT_OK on to its own caller.
		if (2000 == requestCode && Activity.RESULT_OK == resultCode) {
			setResult(RESULT_OK);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public String screenName() {
		return "MyFeedBackListViewController";
	}

}
