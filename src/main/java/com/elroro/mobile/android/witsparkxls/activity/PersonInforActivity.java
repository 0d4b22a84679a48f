/*
 * Shows and edits the profile of the account whose id is stored in shared preferences. The rows
 * are first filled from that account's local Realm record, and then PersonInforPresenter is asked
 * to load. Each editable row either opens a dialog or starts another activity for a result, and
 * onActivityResult writes the returned value into the matching row by request code. Changing the
 * portrait chains three results: album (259) or camera (260) leads to the crop screen (261), whose
 * output is shown and uploaded. photoFile carries the picked or captured image between those
 * steps.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alderen.mobile.android.lib.activity.CutPhotoActivity;
import com.alderen.mobile.android.lib.album.AlbumActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alderen.mobile.android.lib.util.CommonHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.alderen.mobile.android.lib.util.ViewUtil;
import com.alderen.mobile.android.lib.view.CusPhotoFromDialog;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.adapter.ItemsAdapter;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.customview.CusChoiceItemView;
import com.elroro.mobile.android.witsparkxls.customview.RegisterActionDialog;
import com.elroro.mobile.android.witsparkxls.customview.SelectSexDialog;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;
import com.elroro.mobile.android.witsparkxls.presenter.PersonInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.IPersonInforView;

import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PersonInforActivity extends BaseActivity implements IPersonInforView {
	
	private CusChoiceItemView civSex;
	private CusChoiceItemView civCompany,civPark; // 所在企业
	private CusChoiceItemView civNickname;
	private CusChoiceItemView civEmail;
	private CusChoiceItemView civPhone;
	private CusChoiceItemView civRole;
	private CusChoiceItemView civSource;  // 注册来源
	private ImageView ivPortrait;     // 用户头像
	/**
	 * Image handed to the crop screen; it is set either from the album result path or, before the
	 * camera starts, to the file the camera is told to write into.
	 */
	private File photoFile = null;
	private ProgressDialog mProgress;
    private PersonInforPresenter mPresenter;

    /**
     * Picked id and title from the register-action dialog, both keyed by currentViewId; only a key
     * equal to the company row id also changes visible text.
     */
    private Map<Integer, String> mMaps = new HashMap<Integer,String>();
    private Map<Integer, String> mTitleMaps = new HashMap<Integer,String>();

    private Realm mRealm;
    private int currentViewId = 0;
	private String portraitPath = null;
	private String registerSource = null;
	private CusPhotoFromDialog optionsDialog;
	
	private SelectSexDialog dialog;
	private RegisterActionDialog mRegisterActionDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_infor_layout);
		initControls();
		init();
		initWindow();
	}
	
	private void initWindow() {
		// Translucent system bars with a tinted status bar are applied only when the API level is
		// exactly 19; other levels keep the default window.
		if (android.os.Build.VERSION.SDK_INT == 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
			tintManager.setStatusBarTintEnabled(true);
	    }
	}

	/**
	 * 初始化主界面控件
	 */
	private void initControls(){
		ivPortrait     = (ImageView) findViewById(R.id.person_infor_layout_iv_portait);
		civNickname	    = (CusChoiceItemView) findViewById(R.id.person_infor_layout_civ_nickname);
		civSex = (CusChoiceItemView) findViewById(R.id.person_infor_layout_civ_sex);
		civCompany = (CusChoiceItemView) findViewById(R.id.person_infor_layout_civ_company);
		civPark = (CusChoiceItemView) findViewById(R.id.person_infor_layout_civ_park);
		civEmail = (CusChoiceItemView) findViewById(R.id.person_infor_layout_civ_email);
		civPhone = (CusChoiceItemView) findViewById(R.id.person_infor_layout_civ_phone);
		civSource = (CusChoiceItemView) findViewById(R.id.person_infor_layout_civ_source);
	}

    /**
     * 初始化控件数据
     */
    private void init(){
    	try{
	    	dialog = new SelectSexDialog(this);
	    	dialog.setCommonDialogListener(new SelectSexDialog.SelectSexListener() {
				@Override
				public void back(View v) {
					// Maps the tapped option to the code sent to the presenter, man to "1" and
					// woman to "2", and updates the row text before calling it. mPresenter is read
					// at tap time, so the assignment further down in init has run by then.
					String sex = null;
					switch(v.getId()){
						case R.id.select_xex_dialog_layout_rb_man_item:
			    			sex = "1";
			    			civSex.setContent(getString(R.string.man));
							break;
						case R.id.select_sex_dialog_layout_rb_woman_item:
							sex = "2";
							civSex.setContent(getString(R.string.woman));
							break;
					}
					mPresenter.alert(sex,null);
				}
			});
	    	// Keeps one ProgressDialog instance that showProgress and dismissProgress reuse.
	    	mProgress = ProgressDialog.show(this, null, getString(R.string.please_waiting));
	    	dismissProgress();
	    	// The stored user id, with an empty default when absent, selects the Realm account;
	    	// with no match update is skipped and the rows are left as they are.
	    	SharedPreferences mPref = getSharedPreferences("WitsPark", MODE_PRIVATE);
	        String userId = mPref.getString("user_id_xls", "");

	        mRealm = WitsParkApplication.getInstance().getAccountsRealm();
	        UserEntity mAccount = (UserEntity) mRealm.where(UserEntity.class).equalTo("accountId",userId).findFirst();
	        
	        if (mAccount != null) {
	        	registerSource = mAccount.getRegisterSource();
	        	update(mAccount);
	        }
	        
	        // Built only after the locally stored account has been shown, so the rows already hold
	        // stored values when request() runs.
	        mPresenter = new PersonInforPresenter(this, this);
	        mPresenter.request();
	        
	        mRegisterActionDialog = new RegisterActionDialog(this);
	        mRegisterActionDialog.setOnChangeItemListener(new ItemsAdapter.OnChangeItemListener() {
				@Override
				public void onChanged(String id,String title) {
					// Dismisses the dialog, stores the pick under currentViewId, and replaces text
					// only when that id is the company row.
					if (mRegisterActionDialog != null) {
						mRegisterActionDialog.dismiss();
					}
					
					mMaps.put(currentViewId, id);
					mTitleMaps.put(currentViewId, title);
					
					switch(currentViewId){
						case R.id.person_infor_layout_civ_company:
							civCompany.setContent(title);
							break;
					}
				}
			});
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
	public void onClickListener(View v) {
		// The soft keyboard is hidden before any row action runs.
		CommonHelper.clapseSoftInputMethod(this);
		switch (v.getId()) {
		case R.id.common_head_layout_iv_left: 
			finish();
			break;
		case R.id.person_infor_layout_iv_portait: 
			// The photo-source dialog is built on the first tap and reused; show is skipped when
			// it is already visible.
			if(optionsDialog == null){
				optionsDialog = Utils.buildPhotoDialog(this, onOptionsMenuItemClickListener);
			}
			if(!optionsDialog.isShowing()){
				optionsDialog.show();
			}
			break;
		case R.id.person_infor_layout_civ_nickname: 
			Intent intent1;
			intent1 = new Intent(this, PersonAlterActivity.class);
			// Extra 43 plus the current nickname go to the edit screen, and its answer returns
			// under request 263 with the new text in "extra"; email uses 44 and 264 the same way.
			intent1.putExtra("extra", 43);
			intent1.putExtra("extras", civNickname.getTvContent().getText().toString());
			startActivityForResult(intent1, 263);
			break;
		case R.id.person_infor_layout_civ_sex:
			dialog.show();
			// Preselects index 1 when the row currently reads the woman string, otherwise index 0,
			// which includes an empty row.
			dialog.setSelectedItem(civSex.getTvContent().getText().equals(getString(R.string.woman)) ? 1 : 0);
			break;
		case R.id.person_infor_layout_civ_company:
			Intent intents = new Intent(this, PersonInfoEnterpriseListActivity.class);
			// Company choice returns under 265 with the company name in "extra".
			intents.putExtra("extra", 45);
			startActivityForResult(intents, 265);
			break;
		case R.id.person_infor_layout_civ_park: {
				Intent intent = new Intent(this, PersonChoiceParkActivity.class);
				// Park choice returns under 273; on success only a toast is shown and no row text
				// changes.
				startActivityForResult(intent, 273);
			}
			break;
		case R.id.person_infor_layout_civ_email: {
			Intent intent = new Intent(this, PersonAlterActivity.class);
			intent.putExtra("extra", 44);
			intent.putExtra("extras", civEmail.getTvContent().getText().toString());
			startActivityForResult(intent, 264);
			break;
		}
		case R.id.person_infor_layout_civ_phone: {
				// Phone binding returns under 272 with the new number in "extra".
				Intent intent = new Intent(this, PersonBindPhoneActivity.class);
				startActivityForResult(intent, 272);
			}
			break;
		}
	}

	@Override
	public void update(UserEntity mAccount) {
		// The portrait is loaded by the image loader from the URL built for the stored path, using
		// options built around the unset-portrait image.
		ImageLoader.getInstance().displayImage(Utils.getImageUrl(mAccount.getPortrait()), ivPortrait, Utils.getOptions(R.mipmap.unset_portrait));
		String nickName = mAccount.getNickname();
		civNickname.setContent(nickName);
		String email = mAccount.getEmail();
		civEmail.setContent(email);
		String company = mAccount.getCompanyName();
		civCompany.setContent(company);
		String sex = mAccount.getSex();
		// Empty sex shows blank, "2" shows woman, and any other non-empty value shows man, so "1"
		// and "0" both read as man.
		if(sex.length() == 0){
			civSex.setContent("");
		}else{
			civSex.setContent((sex.equals("2")) ? getString(R.string.woman) : getString(R.string.man));
		}
		civEmail.setContent(mAccount.getEmail());
		civPhone.setContent(mAccount.getPhone());
		civSource.setContent(mAccount.getRegisterSource());
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void showProgress() {
		// Both guards make repeated show or dismiss calls do nothing extra, and a null dialog
		// after a failed setup is skipped.
		if (mProgress != null && !mProgress.isShowing()) {
			mProgress.show();
		}
	}

	@Override
	public void dismissProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The Realm handle taken in init is closed here, and the progress dialog is dismissed
		// before super.onDestroy so it is not left showing on a finished activity.
		if(mRealm != null){
			mRealm.close();
		}
		dismissProgress();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case catches and prints its own exception, so a missing intent or extra only drops
		// that one result.
		switch (requestCode) {
			case 259:
				try {
					if (resultCode == RESULT_OK) {
						// Album result: the picked path becomes photoFile and goes on to cropping
						// with no existence check.
						photoFile = new File(data.getStringExtra(AlbumActivity.EXTRAS));
						cutPhoto(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 260:
				try {
					if (resultCode == RESULT_OK) {
						// Camera result: the camera was given photoFile as its output, and
						// cutPhoto(true) checks that the file exists.
						cutPhoto(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 261:
				try {
					// The cropped file is decoded, and when decoding gives null nothing is shown
					// or uploaded. A copy is saved under SD_PHOTO_PATH into portraitPath, but the
					// upload uses the cropped path itself.
					final String imagePath = data.getStringExtra(AlbumActivity.EXTRAS);
					Bitmap mBitmap = BitmapFactory.decodeFile(imagePath);
					if(mBitmap != null){
						portraitPath = ViewUtil.saveBitmap(mBitmap,Constants.SD_PHOTO_PATH,100);
						ivPortrait.setImageBitmap(mBitmap);
						// 上传头像
						mPresenter.uploadPortrait(imagePath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 263:
				try {
					if (resultCode == RESULT_OK) {
						String result = data.getStringExtra("extra");
						civNickname.setContent(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 265:
				try {
					if (resultCode == RESULT_OK) {
						String result = data.getStringExtra("extra");
						civCompany.setContent(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 264:
				try {
					if (resultCode == RESULT_OK) {
						String result = data.getStringExtra("extra");
						civEmail.setContent(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 272:
				try {
					if (resultCode == RESULT_OK) {
						String result = data.getStringExtra("extra");
						civPhone.setContent(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 273:
				try {
					if (resultCode == RESULT_OK) {
						showToast(R.string.has_bind_park);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	/**
	 * 截图
	 * @param isTakePhoto  是否拍照后截图
	 */
	private void cutPhoto(boolean isTakePhoto){
		Intent intent;
		// Only the camera branch checks that photoFile exists and shows a failure toast otherwise.
		// Both branches send the file URI as data and SD_ROOT_PHOTO_PATH as AlbumActivity.EXTRAS
		// to the crop screen under 261.
		if(isTakePhoto){
			if(photoFile.exists()){
				Uri uri = Uri.fromFile(photoFile);
				intent = new Intent(this, CutPhotoActivity.class);
				intent.putExtra(AlbumActivity.EXTRAS, Constants.SD_ROOT_PHOTO_PATH);
				intent.setData(uri);
				startActivityForResult(intent, 261);
			}else{
				showToast(R.string.photo_failure);
			}
		}else{
			Uri uri = Uri.fromFile(photoFile);
			intent = new Intent(this, CutPhotoActivity.class);
			intent.putExtra(AlbumActivity.EXTRAS, Constants.SD_ROOT_PHOTO_PATH);
			intent.setData(uri);
			startActivityForResult(intent, 261);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The photo dialog, if it has been built, re-measures its window after a configuration
		// change such as rotation.
		if(optionsDialog != null){
			optionsDialog.measureWindow();
		}
	}
	
	private CusPhotoFromDialog.PhotoFromClickListener onOptionsMenuItemClickListener = new CusPhotoFromDialog.PhotoFromClickListener() {
        @Override
        public void back(View view) {
            try {
                Intent intent;
                if (view.getId() == R.id.cus_photo_from_dialog_layout_btn_album) {
                	// 从相册选择
					intent = new Intent(PersonInforActivity.this, AlbumActivity.class);
                    // Album in single-selection mode; the chosen path comes back under 259.
                    intent.setAction("extras_sigle_mode");
                    startActivityForResult(intent, 259);
                }else if(view.getId() == R.id.cus_photo_from_dialog_layout_btn_take_photo){
                	// 拍照
                	photoFile = new File(Constants.SD_PHOTO_PATH,UUID.randomUUID().toString().replace("-", "") + ".jpg");
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					CommonHelper.creatDirToSDCard(Constants.SD_PHOTO_PATH);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
					startActivityForResult(intent, 260);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
