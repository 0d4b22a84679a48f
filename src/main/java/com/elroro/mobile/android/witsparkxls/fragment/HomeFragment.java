/*
 * Builds the park app's home screen. It picks a manager or a standard layout from the role stored
 * for the logged-in account, then turns each tile into a styled title with a subtitle and a click
 * target that opens another activity. Grid items are routed by the string resource id the adapter
 * reports. A presenter is asked for banner images and calls back into updateScrollImage, which
 * replaces a placeholder banner and makes the slides clickable as links. A drop-down park picker
 * is owned by the fragment and dismissed on destroy. The host activity is captured in onAttach
 * before onCreateView runs, and initControls must run before init because init uses the views it
 * looks up.
 */
package com.elroro.mobile.android.witsparkxls.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.activity.AssetManagementActivity;
import com.elroro.mobile.android.witsparkxls.activity.BusinessServiceHeadActivity;
import com.elroro.mobile.android.witsparkxls.activity.ConvenientServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseAppealActivity;
import com.elroro.mobile.android.witsparkxls.activity.EnterpriseListActivity;
import com.elroro.mobile.android.witsparkxls.activity.HallEnterpriseMoreActivity;
import com.elroro.mobile.android.witsparkxls.activity.InvestmentActivity;
import com.elroro.mobile.android.witsparkxls.activity.LeaderActivity;
import com.elroro.mobile.android.witsparkxls.activity.MainActivity;
import com.elroro.mobile.android.witsparkxls.activity.ParkIntroductionActivity;
import com.elroro.mobile.android.witsparkxls.activity.ParkNewsInforActivity;
import com.elroro.mobile.android.witsparkxls.activity.PaymentServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.PoliciesActivity;
import com.elroro.mobile.android.witsparkxls.activity.PublishRepairServiceActivity;
import com.elroro.mobile.android.witsparkxls.activity.SpecialDeclarationActivity;
import com.elroro.mobile.android.witsparkxls.activity.SupplyChainServiceActivity;
import com.elroro.mobile.android.witsparkxls.adapter.HomeAdapter;
import com.elroro.mobile.android.witsparkxls.adapter.OnItemClickListener;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.customview.HomeParkWindow;
import com.elroro.mobile.android.witsparkxls.customview.ScrollImage;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;
import com.elroro.mobile.android.witsparkxls.presenter.HomePresenter;
import com.elroro.mobile.android.witsparkxls.view.IHomeView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements IHomeView {

   /**
    * Host activity set in onAttach, used as the Context for intents, the adapter, the popup and
    * the presenter, and cast to MainActivity for toasts.
    */
   private Activity mActivity;
   /**
    * Root of the inflated layout; every findViewById goes through it, so it must be set before
    * initControls runs.
    */
   private View parentView;
   private HomePresenter mPresenter;
   private GridView mGridView;
   private HomeAdapter adapter;
   /**
    * Park picker popup created in init, shown from the park tile, and dismissed by choosing the
    * first option or in onDestroy.
    */
   private HomeParkWindow mParkWindow;
   private ScrollView mScrollView;
   private ScrollImage mScrollImage;
   /**
    * Links from the latest updateScrollImage call, indexed by banner position; the banner click
    * handler reads this field at tap time, so it always sees the most recent list.
    */
   private List<String> mSrollLinkUrl;

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Stored here so that init, which runs later from onCreateView, has a Context for the popup,
      // adapter and presenter.
      mActivity = activity;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      //区分===经理登录还是管理员登录  管理的界面
      SharedPreferences mPreferences = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", Context.MODE_PRIVATE);
      Realm mRealm = WitsParkApplication.getInstance().getAccountsRealm();
      // The account id defaults to an empty string when none is stored; the matching UserEntity
      // record supplies the role that chooses the layout.
      String userID = mPreferences.getString("user_id_xls", "");
      String mRole = mRealm.where(UserEntity.class).equalTo("accountId", userID).findFirst().getRole();
      // The role string is read out of the record before the Realm is closed, so it stays usable
      // afterwards.
      mRealm.close();
      // Role "M" inflates the manager layout, and any other role, for example "A", inflates the
      // standard one; both layouts must contain every id looked up in initControls except the
      // assets tile.
      parentView = inflater.inflate(mRole.equals("M") ? R.layout.home_fragment_manager_layout : R.layout.home_fragment_layout, container, false);
      // initControls must come first because init calls methods on mScrollImage and mGridView,
      // which are only assigned there.
      initControls();
      init();
      return parentView;
   }

   private void initControls() {
      mScrollView = (ScrollView) parentView.findViewById(R.id.home_fragment_layout_scrollview);
      mScrollImage = (ScrollImage) parentView.findViewById(R.id.home_fragment_layout_scrollImage);
      mGridView = (GridView) parentView.findViewById(R.id.home_fragment_layout_gridview);
      // Every tile shares the single onClickListener, which tells them apart by view id.
      parentView.findViewById(R.id.home_fragment_layout_tv_policies_and_regulations).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_service_guide).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_service_decclaration).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_enterprise_appeal).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_business_services).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_convenient_service).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_raw_material).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_office_supplies).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_low_value_consumables).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_policy_title).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_policy_more).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_park).setOnClickListener(onClickListener);
      parentView.findViewById(R.id.home_fragment_layout_tv_fee_title).setOnClickListener(onClickListener);
      // The assets tile may be absent from the inflated layout, so it is wired and styled only
      // when findViewById finds it.
      if(parentView.findViewById(R.id.home_fragment_layout_tv_assets)!=null) {
         parentView.findViewById(R.id.home_fragment_layout_tv_assets).setOnClickListener(onClickListener); /*资产管理*/
         initTitle(R.string.assets_manager, R.string.assets_manager_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_assets));
      }
      parentView.findViewById(R.id.home_fragment_layout_tv_repair_title).setOnClickListener(onClickListener);
      // Each tile's text becomes a title line plus a smaller gray subtitle line, built by
      // initTitle.
      initTitle(R.string.repair_service, R.string.repair_service_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_repair_title));
      initTitle(R.string.fee_service, R.string.fee_service_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_fee_title));
      initTitle(R.string.policies_and_regulations, R.string.policies_and_regulations_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_policies_and_regulations));
      initTitle(R.string.service_guide, R.string.service_guide_sutitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_service_guide));
      initTitle(R.string.service_decclaration, R.string.service_decclaration_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_service_decclaration));
      initTitle(R.string.enterprise_appeal, R.string.enterprise_appeal_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_enterprise_appeal));
      initTitle(R.string.business_services, R.string.business_services_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_business_services));
      initTitle(R.string.convenient_service, R.string.convenient_service_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_convenient_service));
      initTitle(R.string.raw_material, R.string.raw_material_subtile, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_raw_material));
      initTitle(R.string.office_supplies, R.string.office_supplies_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_office_supplies));
      initTitle(R.string.low_value_consumables, R.string.low_value_consumables_subtitle, (TextView) parentView.findViewById(R.id.home_fragment_layout_tv_low_value_consumables));
   }

   private void init() {
      // The popup is created once per view creation, and its radio selections are handled by
      // onCheckedChangeListener.
      mParkWindow = new HomeParkWindow(mActivity);
      mParkWindow.setOnCheckedChangeListener(onCheckedChangeListener);
      List<String> defualt = new ArrayList<>();
      defualt.add("");
      // A one-item placeholder list with the home_banner drawable gives the banner something to
      // show before the presenter answers.
      mScrollImage.setImageUriList(defualt, R.mipmap.home_banner);
      mScrollImage.setPageControlViewGrivate(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      adapter = new HomeAdapter(mActivity);
      adapter.setOnItemClickListener(onItemClickListener);
      mGridView.setAdapter(adapter);
      // The presenter receives this fragment as its IHomeView, and requestScrollImage's result
      // arrives later through updateScrollImage.
      mPresenter = new HomePresenter(mActivity, this);
      mPresenter.requestScrollImage();
   }

   /**
    * 加载标题  资产管理和服务管理的
    * @param titleResId
    * @param contentResId
    * @param tvTitle
    */
   private void initTitle(int titleResId, int contentResId, TextView tvTitle) {
      // Resolves both strings from resources; the span indices below depend on the title's length.
      String content = this.getString(contentResId);
      String title = this.getString(titleResId);
      // Example: title "Repair" (6 chars) and content "Fast" give "Repair\nFast" (11 chars); both
      // spans cover indices 6 to 11, so the newline and subtitle are shrunk to 70% and grayed
      // while the title keeps the view's own style.
      SpannableString spanString = new SpannableString(title + "\n" + content);
      // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join the span, while text
      // appended at its end does not.
      spanString.setSpan(new RelativeSizeSpan(0.7f), title.length(), spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_gray_title_color)), title.length(), spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      tvTitle.setText(spanString);
   }

   /**
    * No-op, and updateAction, loadAction, startActionAnim and stopActionAnim below are empty too;
    * this fragment acts only on banner updates.
    */
   @Override
   public void update(JSONArray array) {

   }

   /**
    * Requires the host activity to be a MainActivity; any other host makes this cast throw
    * ClassCastException.
    */
   @Override
   public void showToast(int testResId) {
      ((MainActivity) mActivity).showToast(testResId);
   }

   @Override
   public void showToast(String showText) {
      ((MainActivity) mActivity).showToast(showText);
   }

   @Override
   public void updateAction(List<HallEnterpriseEntity> mActions) {

   }

   @Override
   public void loadAction(List<HallEnterpriseEntity> mActions) {

   }

   @Override
   public void startActionAnim() {

   }

   @Override
   public void stopActionAnim() {

   }

   @Override
   public void updateScrollImage(List<String> images, List<String> srollLinkUrl) {
      // Links are stored even when the image list is empty, replacing any earlier list.
      mSrollLinkUrl = srollLinkUrl;
      // A null or empty image list leaves the placeholder banner in place and installs no click
      // handler.
      if (images != null && images.size() > 0) {
         mScrollImage.setImageUriList(images, R.mipmap.home_banner);
         mScrollImage.start(2000);
         // Each call installs a fresh click listener, which replaces the one from an earlier call
         // if ScrollImage keeps only one.
         mScrollImage.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Any exception in the lookup or the launch is caught and ignored, so a bad index
               // or a link with no handling app makes the tap do nothing.
               try {
                  // The current slide index is used directly as the index into the link list, so
                  // the two lists are expected to line up one to one.
                  int position = mScrollImage.getPosition();
                  String url = mSrollLinkUrl.get(position);
                  // An empty link falls back to a fixed home page address instead of opening
                  // nothing.
                  if (url.length() == 0) {
                     url = "http://www.park-portal.example/";
                  }
                  Uri uri = Uri.parse(url);
                  // ACTION_VIEW with the parsed URI lets the system choose an app, usually a
                  // browser, to open the link.
                  Intent it = new Intent(Intent.ACTION_VIEW, uri);
                  startActivity(it);
               } catch (Exception e) {

               }
            }
         });
      }
   }

   /**
    * The first option closes the picker; the second and third show a "not open" toast and leave
    * the popup showing; any other id is ignored.
    */
   private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
         switch (checkedId) {
            case R.id.home_park_window_layout_tv_first:
               mParkWindow.dismiss();
               break;
            case R.id.home_park_window_layout_tv_second:
            case R.id.home_park_window_layout_tv_third:
               showToast(R.string.the_park_not_open);
               break;
            default:
               break;
         }
      }
   };

   /**
    * The adapter's position argument is compared against string resource ids, so HomeAdapter must
    * report each item's title resource id rather than its index; unmatched values do nothing.
    */
   private OnItemClickListener onItemClickListener = new OnItemClickListener() {
      @Override
      public void onClickListener(View convertView, int position) {
         Intent intent;
         switch (position) {
            case R.string.leadership_introduction:
               intent = new Intent(mActivity, LeaderActivity.class);
               startActivity(intent);
               break;
            case R.string.merchants_settled:
               intent = new Intent(mActivity, InvestmentActivity.class);
               startActivity(intent);
               break;
            case R.string.park_details:
               intent = new Intent(mActivity, ParkIntroductionActivity.class);
               startActivity(intent);
               break;
            case R.string.park_dyamnics:
               intent = new Intent(mActivity, ParkNewsInforActivity.class);
               startActivity(intent);
               break;
            case R.string.window_of_enterprise:
               intent = new Intent(mActivity, EnterpriseListActivity.class);
               startActivity(intent);
               break;
            default:
               break;
         }
      }

      @Override
      public boolean onLongClickListener(View convertView, int position) {
         // Returning false leaves long presses unconsumed, so the normal click handling still
         // applies.
         return false;
      }
   };

   private View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         Intent intent;
         // Each case starts one activity for its tile except the park tile, which opens the popup;
         // unknown ids fall to default and do nothing.
         switch (v.getId()) {
            case R.id.home_fragment_layout_tv_park:
               // The first option is preselected every time before the picker is shown.
               mParkWindow.setCheckedId(R.id.home_park_window_layout_tv_first);
               // The gravity overload of showAsDropDown exists only from API 19, so newer devices
               // get a popup as wide as the tile, 2 px below it and centered; older ones use the
               // plain drop-down.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                  mParkWindow.setWidth(v.getMeasuredWidth());
                  mParkWindow.showAsDropDown(v,0,2,Gravity.CENTER_HORIZONTAL);
               } else {
                  mParkWindow.showAsDropDown(v);
               }
               break;
            case R.id.home_fragment_layout_tv_business_services:
               intent = new Intent(mActivity, BusinessServiceHeadActivity.class);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_convenient_service:
               intent = new Intent(mActivity, ConvenientServiceActivity.class);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_assets:
               intent = new Intent(mActivity, AssetManagementActivity.class);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_repair_title:
               intent = new Intent(mActivity, PublishRepairServiceActivity.class);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_fee_title:
               intent = new Intent(mActivity, PaymentServiceActivity.class);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_policy_title:
            // The title tile and its "more" link share this case and open the same list screen.
            case R.id.home_fragment_layout_tv_policy_more:
               intent = new Intent(mActivity, HallEnterpriseMoreActivity.class);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_policies_and_regulations://政策法规
               intent = new Intent(mActivity, PoliciesActivity.class);
               // PoliciesActivity is shared by two tiles, and the "extra" value (0 here, 3 for the
               // service guide) is what tells them apart.
               intent.putExtra("extra", 0);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_service_guide:
               intent = new Intent(mActivity, PoliciesActivity.class);
               intent.putExtra("extra", 3);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_service_decclaration:
               intent = new Intent(mActivity, SpecialDeclarationActivity.class);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_enterprise_appeal:
               intent = new Intent(mActivity, EnterpriseAppealActivity.class);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_raw_material:
               // The three supply tiles open the same activity and differ only in the "extra"
               // value: 105, 106 or 107.
               intent = new Intent(mActivity, SupplyChainServiceActivity.class);
               intent.putExtra("extra", 105);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_office_supplies:
               intent = new Intent(mActivity, SupplyChainServiceActivity.class);
               intent.putExtra("extra", 106);
               startActivity(intent);
               break;
            case R.id.home_fragment_layout_tv_low_value_consumables:
               intent = new Intent(mActivity, SupplyChainServiceActivity.class);
               intent.putExtra("extra", 107);
               startActivity(intent);
               break;
            default:
               break;
         }
      }
   };

   @Override
   public void onDestroy() {
      // A popup still showing is dismissed before the fragment is destroyed, so its window is not
      // left attached to the host activity.
      if (mParkWindow != null && mParkWindow.isShowing()) {
         mParkWindow.dismiss();
      }
      super.onDestroy();
   }
}
