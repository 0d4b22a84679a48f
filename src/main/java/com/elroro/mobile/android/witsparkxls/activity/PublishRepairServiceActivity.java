/*
 * Shows a repair request form with one attachable photo, uploads that photo, and publishes the
 * request through a PublishRepairServicePresenter. The photo comes from an album screen or the
 * camera and can be previewed. All three return through onActivityResult using request codes 258
 * (preview), 259 (album) and 260 (camera). Upload progress is tracked by currentUploadIndex and
 * isFinishUpload; true means no upload is in flight. The presenter drives the chain through
 * uploadNextPhoto, resetIsFinishUpload and uploadPhotoFailed. Every change to the commit button's
 * enabled state goes through the handler message INIT_CHECK_BTN_WHAT, which reads isFinishUpload
 * when the message is handled.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.mobile.android.lib.album.AlbumActivity;
import com.alderen.mobile.android.lib.util.CommonHelper;
import com.alderen.mobile.android.lib.view.CusPhotoFromDialog;
import com.alderen.mobile.android.lib.view.FullyGridLayoutManager;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.adapter.PublishRepairServiceAdapter;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.customview.CusEditText;
import com.elroro.mobile.android.witsparkxls.entity.CheckPhotoEntity;
import com.elroro.mobile.android.witsparkxls.presenter.PublishRepairServicePresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IPublishRepairServiceView;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class PublishRepairServiceActivity extends BaseActivity implements
		IPublishRepairServiceView {

	private EditText tvTitle;
	private CusEditText tvAddress, tvPerson, tvMessage, tvPhone;
	private RecyclerView mRecyclerView;
	private TextView tvCommit;

	private PublishRepairServiceAdapter adapter;
	private PublishRepairServicePresenter mPresenter;

	private ProgressDialog mProgress;
	private CusPhotoFromDialog optionsDialog;
	/**
	 * True while no photo upload is in flight. It gates the commit button, photo preview, and
	 * whether uploadNextPhoto moves on to the next photo.
	 */
	private boolean isFinishUpload = true;
	private final int MAX_PHOTO_NUMBER = 1;
	/**
	 * The adapter position of the photo being uploaded or uploaded last. A value of -1 means no
	 * upload has started.
	 */
	private int currentUploadIndex = -1;
	private final int INIT_CHECK_BTN_WHAT = 1;
	/**
	 * Remembered because the camera result does not carry the output path; the 260 result handler
	 * reads it from here.
	 */
	private String takePhotoPath;
	private Handler handler;
	private boolean isOnPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_service_layout);

		initContrl();
		init();
	}

	private void initContrl() {
		tvTitle = (EditText) findViewById(R.id.repair_service_input_title_et);
		tvAddress = (CusEditText) findViewById(R.id.repair_service_input_address_et);
		tvPerson = (CusEditText) findViewById(R.id.repair_service_input_mine_et);
		tvMessage = (CusEditText) findViewById(R.id.repair_service_input_massege_et);
		tvPhone = (CusEditText) findViewById(R.id.repair_service_input_phone_et);
		mRecyclerView = (RecyclerView) findViewById(R.id.publish_lost_layout_rv_list);
		tvCommit = (TextView) findViewById(R.id.repair_service_commit_btn);
	}

	private void init() {
		mProgress = ProgressDialog.show(this, null,
				getString(R.string.please_waiting));
		// ProgressDialog.show displays the dialog immediately, so it is hidden at once and shown
		// later through startRefreshAnim.
		stopRefreshAnim();

		SharedPreferences sharedPreferences = getSharedPreferences("WitsPark", MODE_PRIVATE);
		tvPerson.setText(sharedPreferences.getString("user_name_xls", ""));
		tvPhone.setText(sharedPreferences.getString("user_phone_number_xls", ""));

		mPresenter = new PublishRepairServicePresenter(this, this);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mHandleMessage(msg);
			}
		};

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// The grid has 3 columns, and the adapter is given the photo limit of 1.
		adapter = new PublishRepairServiceAdapter(this, 1);
		adapter.setOnItemClickListener(onItemClickListener);
		mRecyclerView.setAdapter(adapter);

	}

	private void mHandleMessage(Message msg) {
		switch (msg.what) {

		case INIT_CHECK_BTN_WHAT:
			// The commit button is enabled only when no upload is in flight, so a request cannot
			// be published while its photo is still uploading.
			if (!isFinishUpload) {
				tvCommit.setEnabled(false);
				break;
			}

			tvCommit.setEnabled(true);
			break;

		}
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onClickListener(View convertView, int position) {
			CommonHelper.clapseSoftInputMethod(PublishRepairServiceActivity.this);

			// With fewer than MAX_PHOTO_NUMBER photos, the last cell is the add cell; with no
			// photos it is the only cell, so tapping it opens the photo-source dialog.
			if ((MAX_PHOTO_NUMBER > adapter.getPhotoCount())
					&& (position == (adapter.getItemCount() - 1))) {// 点击添加
				if (optionsDialog == null) {
					optionsDialog = Utils.buildPhotoDialog(
							PublishRepairServiceActivity.this,
							onOptionsMenuItemClickListener);
				}

				if (!optionsDialog.isShowing()) {
					optionsDialog.show();
				}
			} else {
				// While an upload is in flight, the photo at currentUploadIndex is excluded, so
				// the limit drops by one. For example, if index 2 is uploading, only positions 0
				// to 1 can be previewed.
				int uploadLimit;
				if (isFinishUpload) {
					uploadLimit = currentUploadIndex;
				} else {
					uploadLimit = currentUploadIndex - 1;
				}

				// If photo 0 is uploading, nothing can be previewed. If nothing has started (limit
				// -1), any photo can be previewed.
				if ((currentUploadIndex != 0 || isFinishUpload)
						&& (uploadLimit < 0 || position <= uploadLimit)) {
					Intent intent = new Intent(PublishRepairServiceActivity.this,
							TakePhotoPreviewActivity.class);
					intent.setAction("PREVIEW_PHOTO_LOCAL");
					intent.putExtra("extra_position", position);
					intent.putExtra("extras", (Serializable) adapter.getPhotos());
					startActivityForResult(intent, 258);
				}
			}
		}

		@Override
		public boolean onLongClickListener(View convertView, int position) {
			return false;
		}
	};

	private CusPhotoFromDialog.PhotoFromClickListener onOptionsMenuItemClickListener = new CusPhotoFromDialog.PhotoFromClickListener() {

		@Override
		public void back(View v) {
			try {
				if (v.getId() == R.id.cus_photo_from_dialog_layout_btn_album) {// 从相册选择
					Intent intent = new Intent(PublishRepairServiceActivity.this,
							AlbumActivity.class);
					// The album limits the selection to the free slots left: 1 minus the current
					// photo count.
					intent.putExtra("extra_image_select_count",
							MAX_PHOTO_NUMBER - adapter.getPhotoCount());
					startActivityForResult(intent, 259);

				} else if (v.getId() == R.id.cus_photo_from_dialog_layout_btn_take_photo) {
					// The UUID with its dashes removed gives a unique .jpg name inside
					// Constants.SD_PHOTO_PATH.
					File photoFile = new File(Constants.SD_PHOTO_PATH, UUID
							.randomUUID().toString().replace("-", "") + ".jpg");
					takePhotoPath = photoFile.getAbsolutePath();

					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// Makes sure the photo directory exists before the camera app tries to write
					// the output file there.
					CommonHelper.creatDirToSDCard(Constants.SD_PHOTO_PATH);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(photoFile));
					startActivityForResult(intent, 260);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case 258:
			try {
				if (resultCode == RESULT_OK) {
					// A preview result without "extras" clears the adapter's photos through
					// updateItems(null).
					if (data.hasExtra("extras")) {
						adapter.updateItems((List) data.getSerializableExtra("extras"));
					} else {
						adapter.updateItems(null);
					}

					// The adapter's uploading position is copied back after the preview may have
					// changed the list, and then the commit button is refreshed.
					currentUploadIndex = adapter.getUploadingPosition();
					handler.sendEmptyMessage(INIT_CHECK_BTN_WHAT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 259:
			try {
				// The button refresh is sent before the result code is checked, so it also happens
				// when the user cancels.
				handler.sendEmptyMessage(INIT_CHECK_BTN_WHAT);

				if (resultCode == RESULT_OK) {
					List<String> photos = (List<String>) data.getSerializableExtra(AlbumActivity.EXTRAS);

					if (photos != null) {
						adapter.loadItems(photos);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 260:
			try {
				handler.sendEmptyMessage(INIT_CHECK_BTN_WHAT);

				if (resultCode == RESULT_OK) {
					// The file at takePhotoPath is added only if Utils.isImage accepts it;
					// otherwise a photo failure toast is shown.
					if (Utils.isImage(takePhotoPath)) {
						adapter.loadItem(takePhotoPath);
					} else {
						showToast(R.string.photo_failure);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}
	}

	public void onClickListener(View v) {
		// Hides the keyboard for every click handled here, including the back button.
		CommonHelper.clapseSoftInputMethod(this);

		switch (v.getId()) {

		case R.id.common_head_layout_iv_left:
			finish();
			break;

		case R.id.repair_service_commit_btn:
			String title = tvTitle.getText().toString();
			String address = tvAddress.getText().toString();
			String person = tvPerson.getText().toString();
			String phone = tvPhone.getText().toString();
			String message = tvMessage.getText().toString();

			// Fields are checked in form order, and only the first empty one shows a toast; the
			// text is used exactly as typed.
			if (title.length() == 0) {
				showToast(R.string.please_input_title);
				break;
			}
			if (address.length() == 0) {
				showToast(R.string.please_input_address);
				break;
			}
			if (person.length() == 0) {
				showToast(R.string.repair_service_input_person);
				break;
			}
			if (phone.length() == 0) {
				showToast(R.string.repair_service_input_phone);
				break;
			}
			if (message.length() == 0) {
				showToast(R.string.repair_service_input_massege);
				break;
			}

			mPresenter.publish(title, address, person, phone, message);

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (optionsDialog != null) {
			optionsDialog.measureWindow();
		}
	}

	@Override
	protected void onDestroy() {
		stopRefreshAnim();
		super.onDestroy();
		finish();
	}

	@Override
	public void onSuccess() {
		// After a successful publish, the user is sent to RepairServiceMineActivity and this
		// screen closes.
		Intent intent = new Intent(this, RepairServiceMineActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean uploadNextPhoto(String downloadUrl) {
		boolean result = false;

		try {
			if (adapter.getPhotoCount() > 0) {
				result = true;
				// Raises the initial -1 to 0, so the first call starts at the first photo.
				currentUploadIndex = Math.max(currentUploadIndex, 0);

				if ((downloadUrl != null)
						&& (currentUploadIndex < adapter.getPhotoCount())) {
					adapter.setUploadedItem(currentUploadIndex, downloadUrl);
				}

				if (isFinishUpload) {
					if (downloadUrl != null) {
						currentUploadIndex++;
					}

					if (currentUploadIndex < adapter.getPhotoCount()) {
						CheckPhotoEntity entity = adapter
								.getItem(currentUploadIndex);

						if (entity.isLocalPhoto()) {
							isFinishUpload = false;
							adapter.setUploadingPosition(currentUploadIndex);

							// Only a call without a URL refreshes the uploading marker here,
							// because resetIsFinishUpload has already refreshed it after an
							// upload.
							if (downloadUrl == null) {
								adapter.notifyUploadingPositionChanged();
							}

							mPresenter.uploadPhoto(entity.getLocalPath());
						} else {
							currentUploadIndex++;
							uploadNextPhoto(null);
						}

					} else {
						handler.sendEmptyMessage(INIT_CHECK_BTN_WHAT);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			// After an exception, the in-flight flag is cleared, the current photo is marked
			// failed and the progress is dismissed, as when an upload fails.
			isFinishUpload = true;
			stopRefreshAnim();
			uploadPhotoFailed();
			showToast(R.string.upload_file_failed);
		}

		return result;
	}

	@Override
	public void resetIsFinishUpload() {
		if (adapter != null) {
			// The old uploading position is refreshed before it is cleared to -1.
			adapter.notifyUploadingPositionChanged();
			adapter.setUploadingPosition(-1);
		}
		isFinishUpload = true;
	}

	@Override
	public void uploadPhotoFailed() {
		try {
			// Marks the photo at currentUploadIndex as failed and makes the commit button usable
			// again.
			adapter.uploadFailed(currentUploadIndex);
			isFinishUpload = true;
			tvCommit.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void startRefreshAnim() {
		if (!(mProgress == null)) {
			if (!mProgress.isShowing()) {
				mProgress.show();
			}
		}
	}

	@Override
	public void stopRefreshAnim() {
		if (!(mProgress == null)) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
		}
	}
}
