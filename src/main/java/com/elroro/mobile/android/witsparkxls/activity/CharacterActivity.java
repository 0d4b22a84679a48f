/*
 * Loads one person's detail record and shows it as labelled fields, a portrait and free text, and
 * lets the user share that record. onCreate binds the views, reads the tab and item id from the
 * intent, and starts the presenter request; the presenter then drives the progress callbacks and
 * upadate. Progress calls become messages 1 and 2 on a Handler, which runs them on the thread that
 * created the activity. upadate also fills the inherited share entity, and the share button checks
 * its id before opening the dialog.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.alderen.mobile.android.lib.view.CusHeadView;
import com.elroro.mobile.android.witsparkxls.R;
import de.hdodenhof.circleimageview.CircleImageView;
import pl.tajchert.sample.DotsTextView;
import com.elroro.mobile.android.witsparkxls.entity.CharacterDetailEntity;
import com.elroro.mobile.android.witsparkxls.presenter.NewsInforPresenter;
import com.elroro.mobile.android.witsparkxls.util.Utils;
import com.elroro.mobile.android.witsparkxls.view.INewsInforView;

/**
 * The activity acts as the presenter's view: showProgress, dismissProgress and upadate are the
 * interface callbacks it receives.
 */
public class CharacterActivity extends BaseShareActivity implements INewsInforView<CharacterDetailEntity> {
    private CusHeadView chHead;
    private TextView tvName,tvNumber,tvEducation,tvPatentType,tvTechnicalTitle, tvAcademicDegree, tvProfessionalField, tvTalentType, tvOverseasBackground,tvContent;
    private de.hdodenhof.circleimageview.CircleImageView ivPortrait;

    /**
     * Tab code read from the intent extra "extra", 0 when absent; it is passed to the presenter
     * and copied into the share entity.
     */
    private int mTab = 0;
    private DotsTextView tvLoading;

    private NewsInforPresenter<CharacterDetailEntity> mPresenter;
    /**
     * Handler() with no looper argument binds to the creating thread's looper, so the progress
     * animation is always touched from the UI thread, whatever thread sends the messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){//start
                tvLoading.setVisibility(View.VISIBLE);
                if(!tvLoading.isPlaying()){
                    tvLoading.showAndPlay();
                }
            }else if(msg.what == 2){
                // Hides only when the dots are animating or visible, so a stop message without a
                // matching start does nothing.
                if(tvLoading.isPlaying() || tvLoading.isShown()){
                    tvLoading.hideAndStop();
                    tvLoading.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The presenter is created in init, so it can still be null if onCreate failed before that
        // point.
        if(mPresenter != null){
            mPresenter.onDestory();
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.character_layout);

        // initControls must run before init, because init writes the head title through chHead.
        initControls();
        init();
        initWindow();
    }

    private void initWindow(){
        // Applies only on API 19 exactly: translucent system bars plus a blue tint drawn behind
        // the status bar.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.blue));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    private void initControls(){
        chHead = (CusHeadView)findViewById(R.id.character_layout_ch_head);
        tvLoading = (DotsTextView)findViewById(R.id.common_loading_layout_tv_load);
        ivPortrait = (CircleImageView)findViewById(R.id.character_layout_iv_potrait);
        tvName = (TextView)findViewById(R.id.character_layout_tv_name);
        tvNumber = (TextView)findViewById(R.id.character_layout_tv_number);
        tvEducation = (TextView)findViewById(R.id.character_layout_tv_education);
        tvPatentType = (TextView)findViewById(R.id.character_layout_tv_patent_type);
        tvTechnicalTitle = (TextView)findViewById(R.id.character_layout_tv_technical_title);
        tvAcademicDegree = (TextView)findViewById(R.id.character_layout_tv_academic_degree);
        tvProfessionalField = (TextView)findViewById(R.id.character_layout_tv_professional_field);
        tvTalentType = (TextView)findViewById(R.id.character_layout_tv_talent_type);
        tvOverseasBackground = (TextView)findViewById(R.id.character_layout_tv_overseas_background);
        tvContent = (TextView)findViewById(R.id.character_layout_tv_content);
    }

    private void init(){
        mTab = getIntent().getIntExtra("extra",0);
        mPresenter = new NewsInforPresenter<CharacterDetailEntity>(this,this,mTab);
        // tab 13 shows expert details
        if(mTab == 13){
            chHead.getTvTitle().setText(R.string.expert_details);
        }
        // The string extra "extras" is the id of the record to fetch; its result arrives later
        // through upadate.
        mPresenter.request(getIntent().getStringExtra("extras"));
    }

    @Override
    public void showProgress() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void dismissProgress() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void upadate(CharacterDetailEntity entity) {
        // Fills the share entity from the loaded record, so sharing is only useful after this has
        // run.
        mShareEntity.setShareTitle(entity.getName());
        mShareEntity.setShareId(entity.getId());
        mShareEntity.setShareDescribe(entity.getContent());
        mShareEntity.setTab(mTab);
        ImageLoader.getInstance().displayImage(Utils.getImageUrl(entity.getPortrait()),ivPortrait,Utils.getOptions(R.mipmap.add_my));
        // Each field is shown as "label:value"; a null value is formatted by String.format as the
        // text "null".
        tvName.setText(String.format("%s:%s",getString(R.string.character_name),entity.getName()));
        tvNumber.setText(String.format("%s:%s",getString(R.string.telphone_number),entity.getPhonenumber()));
        tvEducation.setText(String.format("%s:%s",getString(R.string.character_education),entity.getEducation()));
        tvTechnicalTitle.setText(String.format("%s:%s",getString(R.string.character_technical_title),entity.getTechnicalTitle()));
        tvPatentType.setText(String.format("%s:%s",getString(R.string.character_patent_type),entity.getPatentType()));
        tvAcademicDegree.setText(String.format("%s:%s",getString(R.string.character_academic_degree),entity.getAcademicDegree()));
        tvProfessionalField.setText(String.format("%s:%s",getString(R.string.character_professional_field),entity.getProfessionalField()));
        tvTalentType.setText(String.format("%s:%s",getString(R.string.character_talent_type),entity.getTalentType()));
        tvOverseasBackground.setText(String.format("%s:%s",getString(R.string.character_overseas_background),entity.getOverseasBackground()));
        tvContent.setText(entity.getContent());

    }

    public void onClickListener(View v){
        if(v.getId() == R.id.common_head_layout_iv_left){
            finish();
        }else if(v.getId() == R.id.common_head_layout_iv_right){
            // Opens the share dialog only when an id has been set, the dialog exists and it is not
            // already showing.
            if(mShareEntity.getShareId().length() > 0){
                if(mShareDialog != null && !mShareDialog.isShowing()){
                    mShareDialog.show();
                }
            }
        }
    }
}
