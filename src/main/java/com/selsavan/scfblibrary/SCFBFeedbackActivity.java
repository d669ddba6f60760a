/*
 * Shows one feedback thread as a list of user (sender) and reply (receiver) message rows loaded
 * through SCFBModule. initView wires the list and buttons, then initData calls loadDetail, which
 * shows the loading view and requests the thread for the subject id carried in the intent; the
 * module answers through callback, which refills contents and rebuilds the adapter. The append
 * button opens SCFBSubmitActivity with request code 1000, and a RESULT_OK from it triggers a
 * reload. The back-home button returns RESULT_OK to the launching screen.
 */
package com.selsavan.scfblibrary;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lzy.imagepicker.ui.ImagePreviewActivity;
import com.selsavan.scbaseui.SCBaseActivity;
import com.selsavan.scfbbusiness.SCFBContent;
import com.selsavan.scfbbusiness.SCFBModule;
import com.selsavan.scnetwork.dispatch.YBBusinessResponse;
import com.selsavan.scnetwork.file.SCFileEntity;

import lib.core.media.listener.OnAudioClickListener;
import lib.kit.base.BaseListAdapter;
import lib.kit.base.ItemViewFactory;
import lib.kit.views.ReceiverContentView;
import lib.kit.views.SenderContentView;
import lib.kit.views.file.open.FileOpener;
import lib.kit.views.file.open.OpenCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.PictureClickDelegate;
import unnamed.ResponseCallback;

/**
 * Activity of feedback
 */
public class SCFBFeedbackActivity extends SCBaseActivity implements ResponseCallback {
	/**
	 * Intent key written by start() only when the subject id is non-empty and read by loadDetail
	 * and startSubmit.
	 */
	private static final String EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID";

	/**
	 * Backing list shared with every ContentAdapter; getItemViewType and getViewTypeCount read
	 * this field directly, not the adapter's own data source.
	 */
	public final List<SCFBContent> contents = new ArrayList<SCFBContent>();
	public ListView listView;
	public ContentAdapter adapter;

	/**
	 * Hides a visible empty view, if one exists, before reloading, so it does not stay on screen
	 * under the new loading state.
	 */
	public final View.OnClickListener retryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mDecorator.emptyView != null) {
				mDecorator.emptyView.setVisibility(View.GONE);
			}
			loadDetail();

		}
	};

	@Override
	public int layoutResourceId() {
		return R.layout.activity_scfbfeedback;
	}

	@Override
	public void initView() {
		super.initView();

		listView = findViewById(R.id.mListFeedback);
		findViewById(R.id.mButtonBackHome).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackHome();

			}
		});

		findViewById(R.id.mButtonAppendFeedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSubmit();

			}
		});

		setTitle(getString(R.string.scfb_feedback_mine));

		adapter = new ContentAdapter(contents);
		listView.setAdapter(adapter);

	}

	@Override
	public void initData() {
		super.initData();

		loadDetail();

	}

	/**
	 * The caller receives the result under requestCode; SCFBFeedbacksActivity uses 2000 and closes
	 * itself when the result is RESULT_OK.
	 */
	public static void start(Activity baseActivity, String subjectId, int requestCode) {
		Intent intent = new Intent(baseActivity.getBaseContext(), SCFBFeedbackActivity.class);
		if (!TextUtils.isEmpty(subjectId)) {
			intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
		}
		baseActivity.startActivityForResult(intent, requestCode);

	}

	public void goBackHome() {
		// RESULT_OK is what makes the list screen's onActivityResult finish as well, so both
		// screens close together.
		setResult(RESULT_OK);
		finish();

	}

	public final void loadDetail() {
		mDecorator.showLoading(getWindow().getDecorView(), null);
		String subjectId = getIntent().getStringExtra(EXTRA_SUBJECT_ID);
		// A missing or empty extra is sent as "", so the module always receives a non-null id.
		if (TextUtils.isEmpty(subjectId)) {
			subjectId = "";
		}
		SCFBModule.sharedModule().getFeedbackDetail(subjectId, this);

	}

	public void startSubmit() {
		String subjectId = getIntent().getStringExtra(EXTRA_SUBJECT_ID);
		// Passes the raw extra, which may be null; request code 1000 is the one onActivityResult
		// matches to reload.
		SCFBSubmitActivity.startForResult(this, subjectId, 1000);

	}

	@Override
	public void callback(YBBusinessResponse response) {
		// The response can arrive after the activity is torn down; in that case the UI is left
		// untouched.
		if (mRecycled)
			return;

		mDecorator.dismissLoading();
		if (response.success()) {
			List<SCFBContent> data = SCFBModule.sharedModule().handleGetFeedbackDetailResponse(response);
			if (data != null && !data.isEmpty()) {
				contents.clear();
				adapter.notifyDataSetChanged();
				contents.addAll(data);
				if (contents.isEmpty()) {
					mDecorator.showEmpty(getWindow().getDecorView(), null);
				} else {
					// append a "waiting for reply" entry when the last message came from the user
					SCFBContent lastContent = contents.get(contents.size() - 1);
					// A trailing user message gets a non-sender entry with the waiting text, so it
					// is drawn by ReceiverContentView like a reply.
					if (lastContent.isSender()) {
						SCFBContent reply = new SCFBContent();
						reply.setSender(false);
						reply.setContentText(getString(R.string.scfb_wait_reply));
						contents.add(reply);

					}
					// A fresh adapter is set because ListView reads getViewTypeCount only when an
					// adapter is set, and the count depends on which kinds of rows are now
					// present; the field is replaced so onAudioClick refreshes the current
					// adapter.
					adapter = new ContentAdapter(contents);
					listView.setAdapter(adapter);
				}

			} else {
				mDecorator.showEmpty(getWindow().getDecorView(), null);
			}

		} else {
			mDecorator.showError(getWindow().getDecorView(), response.getMessage(), retryListener);
		}

	}

	public class ContentAdapter extends BaseListAdapter<SCFBContent> implements OnAudioClickListener, PictureClickDelegate {

		public ContentAdapter(List<SCFBContent> dataSource) {
			super(dataSource);
		}

		@Override
		public ItemViewFactory<SCFBContent> createView(int viewType) {
			// Type 0 is a sender row; only those rows get this adapter as file and image click
			// listener.
			if (viewType == 0) {
				SenderContentView v = new SenderContentView(SCFBFeedbackActivity.this);
				v.onFileClickListener = this;
				v.onImageClickListener = this;
				return v;
			}
			return new ReceiverContentView(SCFBFeedbackActivity.this.getBaseContext());
		}

		@Override
		public int getItemViewType(int position) {
			if (contents.get(position).isSender()) {
				return 0;
			}
			return 1;
		}

		/**
		 * Counts the kinds of rows present, from 1 to 2: all sender rows gives 1, sender and reply
		 * rows mixed gives 2, and an empty list still gives 1.
		 */
		@Override
		public int getViewTypeCount() {
			if (contents == null) {
				return 1;
			}
			boolean isUser = false;
			boolean isSys = false;
			for (SCFBContent c : contents) {
				if (c.isSender()) {
					isUser = true;
				} else {
					isSys = true;
				}
			}
			int count = 0;
			if (isUser) {
				count++;
			}
			if (isSys) {
				count++;
			}
			if (count == 0) {
				count = 1;
			}
			return count;
		}

		@Override
		public void previewPictures(int position, List<String> paths) {
			// The cast assumes the list handed over by the row is an ArrayList.
			ImagePreviewActivity.start(SCFBFeedbackActivity.this, (ArrayList<String>) paths, position);

		}

		@Override
		public void onAudioClick(final SCFileEntity entity) {
			// Whether opening succeeds or fails, the rows are redrawn, unless the activity has
			// already been recycled.
			FileOpener.open(entity.getFileRemoteUrl(), new OpenCallback() {

				@Override
				public void onOpened(String path) {
					if (!mRecycled) {
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailed(String error) {
					if (!mRecycled) {
						adapter.notifyDataSetChanged();
					}
				}
			}, SCFBFeedbackActivity.this);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only after a successful submit started from startSubmit; other results go
		// straight to the base class.
		if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
			loadDetail();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases FileOpener each time the activity pauses.
		FileOpener.release();
	}

	@Override
	public void callback(String response) {
		
	}

	@Override
	public String screenName() {
		return "MyFeedBackDetailViewController";
	}
	
}
