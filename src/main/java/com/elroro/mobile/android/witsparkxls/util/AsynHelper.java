/*
 * Runs one background job per task, chosen by the tag passed to the constructor: it parses server
 * JSON into entity objects or lists, updates account and app records in Realm and shared
 * preferences, or deletes the cache directories. doInBackground dispatches on the tag and casts
 * params to what that branch expects, usually params[0] as the response and then an item count
 * and/or a tab code as ints. Any exception is printed and the result stays null. Each Realm handle
 * it opened is closed in finally. onPostExecute then hands the result, possibly null, to the
 * registered listener on the UI thread.
 */
package com.elroro.mobile.android.witsparkxls.util;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;

import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.ActionMessageEntity;
import com.elroro.mobile.android.witsparkxls.entity.AppealEntity;
import com.elroro.mobile.android.witsparkxls.entity.AssetManagementEntity;
import com.elroro.mobile.android.witsparkxls.entity.BaseAppEntity;
import com.elroro.mobile.android.witsparkxls.entity.BusinessServiceDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.CharacterEntity;
import com.elroro.mobile.android.witsparkxls.entity.CommentEntity;
import com.elroro.mobile.android.witsparkxls.entity.CommodityEntity;
import com.elroro.mobile.android.witsparkxls.entity.CommonSearchEntity;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.entity.MessageEntity;
import com.elroro.mobile.android.witsparkxls.entity.PaymentHistoryEntity;
import com.elroro.mobile.android.witsparkxls.entity.PropertyEntity;
import com.elroro.mobile.android.witsparkxls.entity.RecruitEntity;
import com.elroro.mobile.android.witsparkxls.entity.RepairEntity;
import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;
import com.elroro.mobile.android.witsparkxls.entity.SpecialDeclarationEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplierEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyChainServiceDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lorvolia.dmlib.Type;
import org.lorvolia.dmlib.model.AppInfo;
import org.lorvolia.dmlib.status.DownloadStatus;

public class AsynHelper extends AsyncTask<Object, Integer, Object> {

    /**
     * One converter per task, shared by every parsing branch and helper; it turns a single
     * JSONObject into the entity type each branch collects.
     */
    private AnalysisToEntity analysisUtils = new AnalysisToEntity();
    /**
     * Read only in onPostExecute, so it must be set before the task finishes; if it is still null
     * then, the result is dropped.
     */
    private TaskFinishedListener taskFinishedListener;
    /**
     * Fixed at construction and never reassigned; it picks the doInBackground branch. A null tag
     * makes doInBackground return null and onPostExecute skip the listener.
     */
    private AsynHelperTag target;

    /**
     * The listener receives an Object whose real type depends on the tag, for example a List of
     * entities, a single entity, a String or null, so the callback must cast it to match.
     */
    public void setOnTaskFinishedListener(TaskFinishedListener taskFinishedListener) {
        this.taskFinishedListener = taskFinishedListener;
    }

    /**
     * 异步解析json数据为bean对象时的标识
     */
    public enum AsynHelperTag {
        DEFUALT_TAG,//默认值
        ANALYSIS_ACCOUNT_TAG_XLS,//xls 用户信息,登录是返回的
        ANALYSIS_ACCOUNT_PORTRAIT_TAG_XLS,//用户头像
        ANALYSIS_CLEAR_CACHE_TAG,//清空缓存
        ANALYSIS_ACCOUNT_TAG,//用户信息,登录是返回的
        ANALYSIS_APP_LIST_TAG,//应用列表
        ANALYSIS_DOWNLOAD_MANANGER_TAG,//下载管理
        ANALYSIS_DELETE_DOWNLOAD_TAG,//删除下载
        ANALYSIS_APP_COMMENT_LIST_TAG,//应用评论列表
        ANALYSIS_APP_COMMENT_TAG,//应用评论
        ANALYSIS_HALL_ENTERPRISE_LIST_TAG, //智汇大厅-企业列表
        ANALYSIS_ENTERPRISE_APPEAL_TAG, //企业诉求
        ANALYSIS_CHECK_APP_UPDATE_TAG,//应用更新
        ANALYSIS_NEWS_INFOR_TAG,//某个资讯的具体信息
        ANALYSIS_ACTION_CENTER_DETAIL_TAG,
        /**
         * Parsed into a list of ActionMessageEntity using the same count rule as the app list: a
         * count above 1 tries an array first, and a count of exactly 1 reads a single object.
         */
        ANALYSIS_ACTION_CENTER_MESSAGE_LIST_TAG,
        /**
         * Parsed into EnterpriseListEntity items; the tab code in params[1] is read but does not
         * change the result.
         */
        ANALYSIS_ENTERPRISE_INTRODUCTION_LIST_TAG,
        ANALYSIS_SERVICE_DETAIL_TAG,
        /**
         * Routed through dealNewsInfor exactly like ANALYSIS_NEWS_INFOR_TAG, so the tab code in
         * params[1] picks the detail converter.
         */
        ANALYSIS_CONVENIENCE_SERVICES_DETAIL_TAG,
        ANALYSIS_SERVICE_EVALUATE_TAG,
        ANALYSIS_CAR_HISTORY_TAG,
        /**
         * Parsed as an array or a single object with no count check; an empty or null response
         * yields an empty list.
         */
        ANALYSIS_COMMON_SEARCH_TAG,
        ANALYSIS_COMMON_OWNER_LIST_TAG,//通用-个人中心列表
        ANALYSIS_SUPPLIER_LIST_TAG,//供应商列表
        ANALYSIS_CAR_STOP_TAG,
        ANALYSIS_SERVICE_TYPE_TAG,//商业服务分类列表
        ANALYSIS_SERVICE_SUPPLY_TAG,//商业服务（便利店）详细分类 列表 tab布局
        ANALYSIS_COMMERCE_INDUSTRY_SUPPLY_TAG,//商务服务（企业服务）详细分类 列表 tab布局
        ANALYSIS_SERVICE_SUPPLY_DETAIL_TAG,//商业服务（便利店、企业服务）详细内容
        ANALYSIS_BUSINESS_SERVICE_DETAIL_TAG,//商业服务（包括便利店、企业服务、企业服务（活动征集））详细内容
        ANALYSIS_CONVENIENCE_SHOP_DETAIL_TAG,//便利店门店详情
        ANALYSIS_MESSAGE_LIST_TAG, //消息列表
        ANALYSIS_REPAIR_LIST_TAG//我的报修列表
    }

    /**
     * The tag is stored only; nothing runs until execute is called with the params that tag's
     * branch expects.
     */
    public AsynHelper(AsynHelperTag target) {
        super();
        this.target = target;
    }

    /**
     * Runs on a worker thread. A single if/else chain on target runs at most one branch. It
     * returns the branch's bean, or null when the branch only writes state, when no branch
     * matches, or when an exception is caught. Every branch assigns bean as its last step, so a
     * failure part way through always yields null.
     */
    @Override
    protected Object doInBackground(Object... params) {
        // Stays null for the clear-cache, download-manager, delete-download and update-check
        // branches, which only change files or Realm data.
        Object bean = null;
        // Declared outside the try so finally can close whichever Realm a branch opened, even when
        // the branch throws.
        Realm accountsRealm = null;
        Realm realm = null;
        try {
            if (target != null) {
                // Deletes the image cache, both photo directories and the file cache, each
                // recursively and only if it exists. A missing directory is skipped rather than
                // treated as an error.
                if (target == AsynHelperTag.ANALYSIS_CLEAR_CACHE_TAG) {//清空缓存
                    File sdFile = new File(Constants.SD_IMAGE_CACHE_PATH);
                    if (sdFile.exists()) {// 判断目录是否存在
                        deleteDir(sdFile);
                    }
                    File file1 = new File(Constants.SD_ROOT_PHOTO_PATH);
                    if (file1.exists()) {// 判断目录是否存在
                        deleteDir(file1);
                    }
                    File file2 = new File(Constants.SD_PHOTO_PATH);
                    if (file2.exists()) {// 判断目录是否存在
                        deleteDir(file2);
                    }
                    File file3 = new File(Constants.SD_FILE_CACHE_PATH);
                    if (file3.exists()) {// 判断目录是否存在
                        deleteDir(file3);
                    }
                } else if (target == AsynHelperTag.ANALYSIS_ACCOUNT_PORTRAIT_TAG_XLS) {
                    // params[0] is the raw upload response String. The new portrait path is
                    // written to the current user's Realm record and returned to the listener.
                    accountsRealm = WitsParkApplication.getInstance().getAccountsRealm();
                    String str = (String) params[0];
                    // Mode 0 is Context.MODE_PRIVATE. This is the same "WitsPark" file the account
                    // branch writes the user id into.
                    SharedPreferences sp = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", 0);
                    JSONArray array = JSONUtil.getJSONArray(str);
                    String portrait = "";
                    // When getJSONArray yields null, the response is read as one object. An array
                    // takes its first element, and an empty array leaves the portrait as the empty
                    // string.
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(str);
                        portrait = JSONUtil.getJSONObjectStringValue(obj, "path");
                    } else {
                        if (array.length() > 0) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, 0);
                            portrait = JSONUtil.getJSONObjectStringValue(obj, "path");
                        }
                    }

                    // The id saved by the ANALYSIS_ACCOUNT_TAG_XLS branch under "user_id_xls"
                    // selects the record. If nobody has logged in, the empty default is used for
                    // the lookup.
                    String user_id = sp.getString("user_id_xls", "");
                    UserEntity userEntity = accountsRealm.where(UserEntity.class).equalTo("accountId", user_id).findFirst();
                    // Realm only allows changes to a managed object inside a write transaction, so
                    // the setter is wrapped by begin and commit.
                    accountsRealm.beginTransaction();
                    userEntity.setPortrait(portrait);
                    accountsRealm.commitTransaction();
                    bean = portrait;
                } else if (target == AsynHelperTag.ANALYSIS_ACCOUNT_TAG_XLS) {
                    // Unlike most branches, params[0] here is an already parsed JSONObject, not a
                    // String.
                    JSONObject obj = (JSONObject) params[0];
                    accountsRealm = WitsParkApplication.getInstance().getAccountsRealm();
                    // The transaction is opened before userToEntity, which is handed the realm, so
                    // any writes it makes go into this one commit.
                    accountsRealm.beginTransaction();
                    UserEntity entity = analysisUtils.userToEntity(accountsRealm, obj);
                    accountsRealm.commitTransaction();
                    // Copies the key account fields into the "WitsPark" preferences. Other code,
                    // such as the portrait branch, reads "user_id_xls" from there to find the
                    // user.
                    SharedPreferences.Editor editor = WitsParkApplication.getInstance().getApplicationContext().getSharedPreferences("WitsPark", 0).edit();
                    editor.putString("user_id_xls", entity.getAccountId());
                    editor.putString("company_id_xls", entity.getCompanyId());
                    editor.putString("company_name_xls", entity.getCompanyName());
                    editor.putString("user_phone_number_xls", entity.getPhone());
                    editor.putString("user_name_xls", entity.getNickname());
                    editor.putString("user_login_name_xls", entity.getLoginName());
                    // commit writes synchronously and blocks, which is acceptable here because
                    // this runs off the UI thread.
                    editor.commit();
                    // Registers the account id as the push alias so pushes can target this user;
                    // no callback is supplied.
                    JPushInterface.setAlias(WitsParkApplication.getInstance(), entity.getAccountId(), null);
                    bean = entity;
                } else if (target == AsynHelperTag.ANALYSIS_DOWNLOAD_MANANGER_TAG) {
                    // Any app stored as INSTALLED whose package and version ApkUtils no longer
                    // finds on the device is set back to DONE. For example, an app removed outside
                    // the app would show as downloaded again.
                    realm = WitsParkApplication.getInstance().getSystemRealm();
                    // The query result is copied into an ArrayList so the loop walks a fixed list
                    // while the statuses it filtered on are being changed.
                    List<BaseAppEntity> appEntityList = new ArrayList<>(realm.where(BaseAppEntity.class).equalTo("status", DownloadStatus.INSTALLED.getValue()).findAll());
                    // A single transaction covers the whole loop, so all status changes commit
                    // together.
                    realm.beginTransaction();
                    for (int k = 0; k < appEntityList.size(); k++) {
                        BaseAppEntity entity = appEntityList.get(k);
                        if (!ApkUtils.checkApkExist(WitsParkApplication.getInstance().getApplicationContext(), entity.getPackgeName(), entity.getAppVersion())) {
                            entity.setStatus(DownloadStatus.DONE.getValue());
                        }
                    }
                    realm.commitTransaction();
                } else if (target == AsynHelperTag.ANALYSIS_DELETE_DOWNLOAD_TAG) {
                    // params[0] is a Map whose values are download URLs; the keys are ignored.
                    // Each URL is matched against the stored appDownUrl, and URLs with no match
                    // are skipped.
                    Map<Integer, String> urlsMap = (Map) params[0];
                    realm = WitsParkApplication.getInstance().getSystemRealm();
                    for (Map.Entry<Integer, String> entry : urlsMap.entrySet()) {
                        BaseAppEntity entity = realm.where(BaseAppEntity.class).equalTo("appDownUrl", entry.getValue()).findFirst();
                        if (entity != null) {
                            // Each matching app gets its own transaction, so entries removed
                            // before a failure stay removed.
                            realm.beginTransaction();
                            // The entity's fields are copied into AppInfo before removeFromRealm,
                            // because a removed Realm object can no longer be read.
                            AppInfo appInfo = new AppInfo();
                            appInfo.APKURL = entity.getAppDownUrl();
                            appInfo.APPNAME = entity.getAppName();
                            appInfo.VERSIONCODE = String.valueOf(entity.getAppVersion());
                            appInfo.BAONAME = entity.getPackgeName();
                            appInfo.downloadType = Type.SINGLE;
                            appInfo.curStatus = entity.getStatus();
                            entity.removeFromRealm();
                            realm.commitTransaction();
                            // Cancelling happens after the commit and uses only the copied
                            // AppInfo, not the deleted entity.
                            WitsParkApplication.getInstance().cancelDownloadApp(appInfo);
                        }
                    }
                } else if (target == AsynHelperTag.ANALYSIS_MESSAGE_LIST_TAG) {
                    // Every element becomes a MessageEntity without filtering; a response that is
                    // not an array is read as one message.
                    String response = (String) params[0];
                    JSONArray array = JSONUtil.getJSONArray(response);
                    List<MessageEntity> entitys = new ArrayList<>();
                    if (array == null) {
                        JSONObject object = JSONUtil.getJSONObject(response);
                        MessageEntity entity = analysisUtils.messageToEntity(object);
                        entitys.add(entity);
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = JSONUtil.getJSONObjectByIndex(array, i);
                            MessageEntity entity = analysisUtils.messageToEntity(object);
                            entitys.add(entity);
                        }
                    }
                    bean = entitys;
                } else if (target == AsynHelperTag.ANALYSIS_REPAIR_LIST_TAG) {
                    String response = (String) params[0];
                    // params[1] is the tab code. Tab 50 keeps every repair, and any other tab
                    // drops those whose state is "4". For example, tab 49 with states "1", "4" and
                    // "2" yields the "1" and "2" entries.
                    int TAB = (int) params[1];
                    JSONArray array = JSONUtil.getJSONArray(response);
                    List<RepairEntity> entitys = new ArrayList<>();
                    if (array == null) {
                        JSONObject object = JSONUtil.getJSONObject(response);
                        RepairEntity entity = analysisUtils.repairToEntity(object);
                        if (TAB == 50 || !entity.getState().equals("4")) {
                            entitys.add(entity);
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = JSONUtil.getJSONObjectByIndex(array, i);
                            RepairEntity entity = analysisUtils.repairToEntity(object);
                            if (TAB == 50 || !entity.getState().equals("4")) {
                                entitys.add(entity);
                            }
                        }
                    }
                    bean = entitys;
                } else if (target == AsynHelperTag.ANALYSIS_BUSINESS_SERVICE_DETAIL_TAG) {
                    String str = (String) params[0];
                    // params[1] selects the detail type: 101 and 103 parse a supply-chain service
                    // detail, and 102 parses a business service detail. Any other code matches no
                    // case, so bean stays null.
                    switch ((int) params[1]) {
                        case 101:
                        case 103:
                            SupplyChainServiceDetailEntity serviceDetail = analysisUtils.supplyChainServiceDetailToEntity(JSONUtil.getJSONObject(str));
                            bean = serviceDetail;
                            break;
                        case 102:
                            BusinessServiceDetailEntity activityDetail = analysisUtils.businessServiceDetailToEntity(JSONUtil.getJSONObject(str));
                            bean = activityDetail;
                            break;
                    }

                } else if (target == AsynHelperTag.ANALYSIS_APP_LIST_TAG) {
                    // params[1] is the number of items the caller expects. The opened system realm
                    // is passed to baseAppToEntity for each item.
                    String str = (String) params[0];
                    int size = (int) params[1];
                    realm = WitsParkApplication.getInstance().getSystemRealm();
                    List<BaseAppEntity> appEntityList = new ArrayList<>();
                    if (str != null && str.length() > 0) {
                        // With a count above 1, the response is tried as an array and falls back
                        // to one object if it is not one. For example, a count of 3 with a
                        // three-element array gives three entities.
                        if (size > 1) {
                            JSONArray array = JSONUtil.getJSONArray(str);
                            if (array == null) {
                                JSONObject obj = JSONUtil.getJSONObject(str);
                                appEntityList.add(analysisUtils.baseAppToEntity(realm, obj));
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                                    appEntityList.add(analysisUtils.baseAppToEntity(realm, obj));
                                }
                            }
                        } else if (size == 1) {
                            JSONObject obj = JSONUtil.getJSONObject(str);
                            appEntityList.add(analysisUtils.baseAppToEntity(realm, obj));
                        }
                    }
                    bean = appEntityList;
                } else if (target == AsynHelperTag.ANALYSIS_SUPPLIER_LIST_TAG) {
                    // This follows the same count rules as the app list branch, but builds
                    // SupplierEntity items with no realm argument.
                    String str = (String) params[0];
                    int size = (int) params[1];
                    realm = WitsParkApplication.getInstance().getSystemRealm();
                    List<SupplierEntity> entities = new ArrayList<>();
                    if (str != null && str.length() > 0) {
                        if (size > 1) {
                            JSONArray array = JSONUtil.getJSONArray(str);
                            if (array == null) {
                                JSONObject obj = JSONUtil.getJSONObject(str);
                                entities.add(analysisUtils.SupplierToEntity(obj));
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                                    entities.add(analysisUtils.SupplierToEntity(obj));
                                }
                            }
                        } else if (size == 1) {
                            JSONObject obj = JSONUtil.getJSONObject(str);
                            entities.add(analysisUtils.SupplierToEntity(obj));
                        }
                    }
                    bean = entities;
                } else if (target == AsynHelperTag.ANALYSIS_CHECK_APP_UPDATE_TAG) {
                    // No result is returned. One transaction, begun only for a non-empty response,
                    // wraps every checkAppUpdate call, which changes managed entities and needs
                    // that open transaction.
                    String str = (String) params[0];
                    int size = (int) params[1];
                    realm = WitsParkApplication.getInstance().getSystemRealm();
                    if (str != null && str.length() > 0) {
                        realm.beginTransaction();
                        if (size > 1) {
                            JSONArray array = JSONUtil.getJSONArray(str);
                            if (array == null) {
                                JSONObject obj = JSONUtil.getJSONObject(str);
                                checkAppUpdate(realm, obj);
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                                    checkAppUpdate(realm, obj);
                                }
                            }
                        } else if (size == 1) {
                            JSONObject obj = JSONUtil.getJSONObject(str);
                            checkAppUpdate(realm, obj);
                        }
                        realm.commitTransaction();
                    }
                } else if (target == AsynHelperTag.ANALYSIS_APP_COMMENT_LIST_TAG) {
                    // Comments follow the same count and array-or-object rules as the app list,
                    // giving an empty list for an empty response or a count of 0.
                    String str = (String) params[0];
                    int size = (int) params[1];
                    List<CommentEntity> entitys = new ArrayList<>();
                    if (str != null && str.length() > 0) {
                        if (size > 1) {
                            JSONArray array = JSONUtil.getJSONArray(str);
                            if (array == null) {
                                JSONObject obj = JSONUtil.getJSONObject(str);
                                entitys.add(analysisUtils.appCommentToEntity(obj));
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                                    entitys.add(analysisUtils.appCommentToEntity(obj));
                                }
                            }
                        } else if (size == 1) {
                            JSONObject obj = JSONUtil.getJSONObject(str);
                            entitys.add(analysisUtils.appCommentToEntity(obj));
                        }
                    }
                    bean = entitys;
                } else if (target == AsynHelperTag.ANALYSIS_APP_COMMENT_TAG) {
                    // Parses one comment object; there is no list handling and no count parameter.
                    String str = (String) params[0];
                    bean = analysisUtils.appCommentToEntity(JSONUtil.getJSONObject(str));
                } else if (target == AsynHelperTag.ANALYSIS_NEWS_INFOR_TAG) {
                    String str = (String) params[0];
                    // params[1] is the tab code that dealNewsInfor uses to choose which detail
                    // entity to build.
                    int TAB = (int) params[1];
                    bean = dealNewsInfor(TAB, str);
                } else if (target == AsynHelperTag.ANALYSIS_CONVENIENCE_SERVICES_DETAIL_TAG) {
                    String str = (String) params[0];
                    int TAB = (int) params[1];
                    bean = dealNewsInfor(TAB, str);
                } else if (target == AsynHelperTag.ANALYSIS_COMMON_SEARCH_TAG) {
                    String str = (String) params[0];
                    int TAB = (int) params[1];
                    List<CommonSearchEntity> entitys = new ArrayList<>();
                    if (str != null && str.length() > 0) {
                        JSONArray array = JSONUtil.getJSONArray(str);
                        if (array == null) {
                            JSONObject obj = JSONUtil.getJSONObject(str);
                            entitys.add(analysisUtils.commonSearchToEntity(obj));
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                                entitys.add(analysisUtils.commonSearchToEntity(obj));
                            }
                        }
                    }
                    bean = entitys;
                } else if (target == AsynHelperTag.ANALYSIS_COMMON_OWNER_LIST_TAG) {
                    // The params order is response, count, tab. dealCommonOwner handles tabs 25
                    // and 36 to 39 itself and passes every other tab to hallEnterprise.
                    String str = (String) params[0];
                    int size = (int) params[1];
                    int TAB = (int) params[2];
                    bean = dealCommonOwner(TAB, size, str);
                } else if (target == AsynHelperTag.ANALYSIS_ACTION_CENTER_MESSAGE_LIST_TAG) {
                    String str = (String) params[0];
                    // Parsed into ActionMessageEntity items; the count rules match the app list
                    // branch.
                    int size = (int) params[1];
                    List<ActionMessageEntity> entitys = new ArrayList<>();
                    if (str != null && str.length() > 0) {
                        if (size > 1) {
                            JSONArray array = JSONUtil.getJSONArray(str);
                            if (array == null) {
                                JSONObject obj = JSONUtil.getJSONObject(str);
                                entitys.add(analysisUtils.actionMessageToEntity(obj));
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                                    entitys.add(analysisUtils.actionMessageToEntity(obj));
                                }
                            }
                        } else if (size == 1) {
                            JSONObject obj = JSONUtil.getJSONObject(str);
                            entitys.add(analysisUtils.actionMessageToEntity(obj));
                        }
                    }
                    bean = entitys;
                } else if (target == AsynHelperTag.ANALYSIS_ENTERPRISE_INTRODUCTION_LIST_TAG) {
                    String str = (String) params[0];
                    int TAB = (int) params[1];
                    List<EnterpriseListEntity> entitys = new ArrayList<>();
                    if (str != null && str.length() > 0) {
                        JSONArray array = JSONUtil.getJSONArray(str);
                        if (array == null) {
                            JSONObject obj = JSONUtil.getJSONObject(str);
                            entitys.add(analysisUtils.enterpriseListToEntity(obj));
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                                entitys.add(analysisUtils.enterpriseListToEntity(obj));
                            }
                        }
                    }
                    bean = entitys;
                } else if (target == AsynHelperTag.ANALYSIS_HALL_ENTERPRISE_LIST_TAG) {
                    // The params order is response, count, tab, as for the owner list. An empty or
                    // null response leaves bean null instead of an empty list, so the listener
                    // must handle null.
                    String str = (String) params[0];
                    int size = (int) params[1];
                    int TAB = (int) params[2];
                    if (str != null && str.length() > 0) {
                        bean = hallEnterprise(TAB, size, str);
                    }
                } else if (target == AsynHelperTag.ANALYSIS_ENTERPRISE_APPEAL_TAG) {
                    String str = (String) params[0];
                    // params[1] is the tab code. Tab 40 drops appeals whose state converts to 2 or
                    // 3, and every other tab keeps all of them. For example, on tab 40, states
                    // "1", "2" and "3" leave only the "1" entry.
                    int TAB = (int) params[1];
                    List<EnterpriseAppealEntity> entitys = new ArrayList<>();
                    JSONArray array = JSONUtil.getJSONArray(str);
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(str);
                        EnterpriseAppealEntity entity = analysisUtils.enterpriseAppealToEntity(obj);
                        if (TAB == 40) {
                            int state = ConvertUtil.strToInt(entity.getState());
                            if (state != 2 && state != 3) {
                                entitys.add(entity);
                            }
                        } else {
                            entitys.add(entity);
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            EnterpriseAppealEntity entity = analysisUtils.enterpriseAppealToEntity(obj);
                            if (TAB == 40) {
                                int state = ConvertUtil.strToInt(entity.getState());
                                if (state != 2 && state != 3) {
                                    entitys.add(entity);
                                }
                            } else {
                                entitys.add(entity);
                            }
                        }
                    }
                    bean = entitys;
                } else if (target == AsynHelperTag.ANALYSIS_SERVICE_TYPE_TAG) {
                    String str = (String) params[0];
                    // Every service type whose value is exactly "2050" is left out; all others are
                    // kept in response order.
                    JSONArray array = JSONUtil.getJSONArray(str);
                    List<ServiceTypeEntity> entities = new ArrayList<>();
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(str);
                        ServiceTypeEntity entity = analysisUtils.serviceTypeToEntity(obj);
                        if (!entity.getValue().equals("2050")) { //过滤 2050 类别
                            entities.add(entity);
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            ServiceTypeEntity entity = analysisUtils.serviceTypeToEntity(obj);
                            if (!entity.getValue().equals("2050")) { //过滤 2050 类别
                                entities.add(entity);
                            }
                        }
                    }
                    bean = entities;
                } else if (target == AsynHelperTag.ANALYSIS_SERVICE_SUPPLY_TAG) {
                    String str = (String) params[0];
                    JSONArray array = JSONUtil.getJSONArray(str);
                    // The same "2050" exclusion is applied, here on each supply item's category
                    // rather than its value.
                    List<SupplyEntity> entities = new ArrayList<>();
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(str);
                        SupplyEntity entity = analysisUtils.supplyToEntity(obj);
                        if (!entity.getCategory().equals("2050")) { //过滤 2050 类别
                            entities.add(entity);
                        }
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            SupplyEntity entity = analysisUtils.supplyToEntity(obj);
                            if (!entity.getCategory().equals("2050")) {
                                entities.add(entity);
                            }
                        }
                    }
                    bean = entities;
                } else if (target == AsynHelperTag.ANALYSIS_COMMERCE_INDUSTRY_SUPPLY_TAG) {
                    // These supply items go through the same converter as the previous branch, but
                    // with no category filter.
                    String str = (String) params[0];
                    JSONArray array = JSONUtil.getJSONArray(str);
                    List<SupplyEntity> entities = new ArrayList<>();
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(str);
                        entities.add(analysisUtils.supplyToEntity(obj));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            entities.add(analysisUtils.supplyToEntity(obj));
                        }
                    }
                    bean = entities;
                } else if (target == AsynHelperTag.ANALYSIS_SERVICE_SUPPLY_DETAIL_TAG) {
                    String str = (String) params[0];
                    // The response is a single supply detail object, returned as one entity rather
                    // than a list.
                    JSONObject obj = JSONUtil.getJSONObject(str);
                    bean = analysisUtils.supplyToEntity(obj);
                } else if (target == AsynHelperTag.ANALYSIS_CONVENIENCE_SHOP_DETAIL_TAG) {
                    String str = (String) params[0];
                    // Store details are returned as a list even when the response holds just one
                    // object.
                    JSONArray array = JSONUtil.getJSONArray(str);
                    List<RestuarantServiceEntity> entities = new ArrayList<>();
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(str);
                        entities.add(analysisUtils.restuarantServiceToEntity(obj));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            entities.add(analysisUtils.restuarantServiceToEntity(obj));
                        }
                    }
                    bean = entities;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after every branch, whether it succeeded or failed, and closes only the realms
            // that branch opened; the other handle is still null.
            if (accountsRealm != null) {
                accountsRealm.close();
            }
            if (realm != null) {
                realm.close();
            }
        }
        return bean;
    }

    /**
     * Runs on the UI thread with doInBackground's return value. It calls the listener only when
     * both the tag and the listener are set, and it catches and prints any exception the listener
     * throws.
     */
    @Override
    protected void onPostExecute(Object result) {
        try {
            if (target != null) {
                if (taskFinishedListener != null) {
                    taskFinishedListener.back(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab 25 builds appeal entities using the count rules. Tabs 36 to 39 build payment history
     * entries whatever the count. Every other tab is handed to hallEnterprise with the same
     * arguments.
     */
    private Object dealCommonOwner(int TAB, int size, String str) {
        Object result = null;
        switch (TAB) {
            case 25:
                List<AppealEntity> entities = new ArrayList<>();
                if (str != null && str.length() > 0) {
                    if (size > 1) {
                        JSONArray array = JSONUtil.getJSONArray(str);
                        if (array == null) {
                            JSONObject obj = JSONUtil.getJSONObject(str);
                            entities.add(analysisUtils.myAppealEntity(obj));
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                                entities.add(analysisUtils.myAppealEntity(obj));
                            }
                        }
                    } else if (size == 1) {
                        JSONObject obj = JSONUtil.getJSONObject(str);
                        entities.add(analysisUtils.myAppealEntity(obj));
                    }
                    // Assigned only inside the non-empty check, so tab 25 returns null for an
                    // empty or null response, while tabs 36 to 39 return an empty list.
                    result = entities;
                }
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                // The four payment tabs share one converter. A response that is not an array
                // becomes a single entry.
                List<PaymentHistoryEntity> paylist = new ArrayList<>();
                if (str != null && str.length() > 0) {
                    JSONArray array = JSONUtil.getJSONArray(str);
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(str);
                        paylist.add(analysisUtils.paymentHistoryToEntity(obj));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            paylist.add(analysisUtils.paymentHistoryToEntity(obj));
                        }
                    }
                }
                result = paylist;
                break;
            default:
                result = hallEnterprise(TAB, size, str);
                break;
        }
        return result;
    }

    /**
     * 处理资讯信息
     *
     * @param TAB 标识
     * @param str json 数据
     * @return bean
     */
    private Object dealNewsInfor(int TAB, String str) {
        Object bean;
        // Each case reads the whole response as one JSONObject and returns a single detail entity,
        // not a list.
        switch (TAB) {
            case 1://企业诉求
                bean = analysisUtils.enterpriseAppealDetailToEntity(JSONUtil.getJSONObject(str));
                break;
            case 2://专项申报
                bean = analysisUtils.specialDeclarationDetailToEntity(JSONUtil.getJSONObject(str));
                break;
            // Tabs 12 and 13 share the same character detail converter, just as they share the
            // list converter in hallEnterprise.
            case 12:
            case 13:
                bean = analysisUtils.characterDetailToEntity(JSONUtil.getJSONObject(str));
                break;
            case 11:
                bean = analysisUtils.enterpriseToEntity(JSONUtil.getJSONObject(str));
                break;
            // true is passed to recruitToEntity here, whereas the recruit list parsing in
            // hallEnterprise passes false.
            case 18:
                bean = analysisUtils.recruitToEntity(JSONUtil.getJSONObject(str), true);
                break;
            case 47://资产管理
                bean = analysisUtils.assetManagementDetailToEntity(JSONUtil.getJSONObject(str));
                break;
            case 49:
            case 50://维修服务
                bean = analysisUtils.repairServiceDetailToEntity(JSONUtil.getJSONObject(str));
                break;
            // Any tab without its own case becomes a news detail, and the tab code is passed along
            // to the converter.
            default:
                bean = analysisUtils.newsInforToEntity(JSONUtil.getJSONObject(str), TAB);
                break;
        }
        return bean;
    }

    /**
     * Collects the imageUrl values under unitList.image, which may be an array or a single object.
     * Any exception is swallowed, and whatever was gathered before it is returned, possibly an
     * empty list.
     */
    private List<String> getImageList(JSONObject obj) {
        List<String> imagePathList = new ArrayList<>();
        try {
            JSONArray array = JSONUtil.getJSONArray(JSONUtil.getJSONObject(obj, "unitList"), "image");
            if (array == null) {
                imagePathList.add(JSONUtil.getJSONObjectStringValue(JSONUtil.getJSONObject(JSONUtil.getJSONObject(obj, "unitList"), "image"), "imageUrl"));
            } else {
                for (int i = 0; i < array.length(); i++) {
                    imagePathList.add(JSONUtil.getJSONObjectStringValue(JSONUtil.getJSONObjectByIndex(array, i), "imageUrl"));
                }
            }
        } catch (Exception e) {
        }
        return imagePathList;
    }

    /**
     * It must be called inside an open Realm transaction because it changes a managed entity. The
     * stored app is found by the response's "pid". It is marked UPDATED whenever the stored
     * version differs from "appversion", even when the server version is lower. For example,
     * stored 3 and server 4 set the new version to 4 and replace the download URL.
     */
    private void checkAppUpdate(Realm controlsRealm, JSONObject obj) {
        String id = JSONUtil.getJSONValue(obj, "pid").toString();
        int appversion = ConvertUtil.strToInt(JSONUtil.getJSONValue(obj, "appversion").toString());
        String appVersionName = JSONUtil.getJSONValue(obj, "appVersionName").toString();
        String appdownurl = JSONUtil.getJSONValue(obj, "appdownurl").toString();
        BaseAppEntity appEntity = controlsRealm.where(BaseAppEntity.class).equalTo("id", id).findFirst();
        // An unknown pid leaves nothing to update and is skipped.
        if (appEntity != null && appEntity.getAppVersion() != appversion) {
            appEntity.setAppNewVersion(appversion);
            appEntity.setAppNewVersionName(appVersionName);
            appEntity.setAppDownUrl(appdownurl);
            appEntity.setStatus(DownloadStatus.UPDATED.getValue());
        }
    }

    /**
     * 处理集合中的 response
     *
     * @param TAB      标识
     * @param size     解析的集合数据长度
     * @param response 集合数据
     * @return 集合
     */
    private Object hallEnterprise(int TAB, int size, String response) {
        Object result = null;
        // Java picks a case label regardless of its position, so the default block listed first
        // runs only for tabs not named by a later case.
        switch (TAB) {
            // Hall enterprise items follow the count rules. A count of 0 or less gives an empty
            // list, and the tab is passed to the converter.
            default: {
                List<HallEnterpriseEntity> entitys = new ArrayList<>();
                if (size > 1) {
                    JSONArray array = JSONUtil.getJSONArray(response);
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(response);
                        entitys.add(analysisUtils.hallEnterpriseToEntity(obj, TAB));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            entitys.add(analysisUtils.hallEnterpriseToEntity(obj, TAB));
                        }
                    }
                } else if (size == 1) {
                    JSONObject obj = JSONUtil.getJSONObject(response);
                    entitys.add(analysisUtils.hallEnterpriseToEntity(obj, TAB));
                }
                result = entitys;
                break;
            }
            // Tab 1 ignores the count: the response is parsed as an array, or as one object if it
            // is not an array.
            case 1: { //企业诉求
                List<EnterpriseAppealEntity> entitys = new ArrayList<>();
                JSONArray array = JSONUtil.getJSONArray(response);
                if (array == null) {
                    JSONObject obj = JSONUtil.getJSONObject(response);
                    entitys.add(analysisUtils.enterpriseAppealToEntity(obj));
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                        entitys.add(analysisUtils.enterpriseAppealToEntity(obj));
                    }
                }
                result = entitys;
                break;
            }
            // Special declarations follow the count rules: above 1 tries an array, and exactly 1
            // reads one object.
            case 2: { //专项申报
                List<SpecialDeclarationEntity> specialEntitys = new ArrayList<>();
                if (size > 1) {
                    JSONArray array = JSONUtil.getJSONArray(response);
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(response);
                        specialEntitys.add(analysisUtils.specialDeclarationToEntity(obj));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            specialEntitys.add(analysisUtils.specialDeclarationToEntity(obj));
                        }
                    }
                } else if (size == 1) {
                    JSONObject obj = JSONUtil.getJSONObject(response);
                    specialEntitys.add(analysisUtils.specialDeclarationToEntity(obj));
                }
                result = specialEntitys;
                break;
            }
            case 12:
            case 13: {
                List<CharacterEntity> characterEntities = new ArrayList<>();
                if (size > 1) {
                    JSONArray array = JSONUtil.getJSONArray(response);
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(response);
                        characterEntities.add(analysisUtils.characterToEntity(obj));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            characterEntities.add(analysisUtils.characterToEntity(obj));
                        }
                    }
                } else if (size == 1) {
                    JSONObject obj = JSONUtil.getJSONObject(response);
                    characterEntities.add(analysisUtils.characterToEntity(obj));
                }
                result = characterEntities;
                break;
            }
            // Tabs 15 to 17 share the PropertyEntity converter, which also receives the tab code.
            case 15:
            case 16:
            case 17:
                List<PropertyEntity> repairEntitys = new ArrayList<>();
                if (size > 1) {
                    JSONArray array = JSONUtil.getJSONArray(response);
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(response);
                        repairEntitys.add(analysisUtils.propertyToEntity(obj, TAB));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            repairEntitys.add(analysisUtils.propertyToEntity(obj, TAB));
                        }
                    }
                } else if (size == 1) {
                    JSONObject obj = JSONUtil.getJSONObject(response);
                    repairEntitys.add(analysisUtils.propertyToEntity(obj, TAB));
                }
                result = repairEntitys;
                break;
            // List items are parsed with false, whereas the detail path in dealNewsInfor uses true
            // for the same converter.
            case 18://招聘信息
                List<RecruitEntity> recruitEntitys = new ArrayList<>();
                if (size > 1) {
                    JSONArray array = JSONUtil.getJSONArray(response);
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(response);
                        recruitEntitys.add(analysisUtils.recruitToEntity(obj, false));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            recruitEntitys.add(analysisUtils.recruitToEntity(obj, false));
                        }
                    }
                } else if (size == 1) {
                    JSONObject obj = JSONUtil.getJSONObject(response);
                    recruitEntitys.add(analysisUtils.recruitToEntity(obj, false));
                }
                result = recruitEntitys;
                break;
            // Tabs 20 and 21 both produce commodity entities under the count rules.
            case 20:
            case 21:
                List<CommodityEntity> commodityEntitys = new ArrayList<>();
                if (size > 1) {
                    JSONArray array = JSONUtil.getJSONArray(response);
                    if (array == null) {
                        JSONObject obj = JSONUtil.getJSONObject(response);
                        commodityEntitys.add(analysisUtils.commodityToEntity(obj));
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = JSONUtil.getJSONObjectByIndex(array, i);
                            commodityEntitys.add(analysisUtils.commodityToEntity(obj));
                        }
                    }
                } else if (size == 1) {
                    JSONObject obj = JSONUtil.getJSONObject(response);
                    commodityEntitys.add(analysisUtils.commodityToEntity(obj));
                }
                result = commodityEntitys;
                break;
            // The asset list ignores the count, like tab 1, and always returns a list.
            case 47: {//资产管理列表
                List<AssetManagementEntity> assets = new ArrayList<>();
                JSONArray assetsArray = JSONUtil.getJSONArray(response);
                if (assetsArray == null) {
                    JSONObject json = JSONUtil.getJSONObject(response);
                    assets.add(analysisUtils.assetManagementToEntity(json));
                } else {
                    for (int i = 0; i < assetsArray.length(); i++) {
                        JSONObject json = JSONUtil.getJSONObjectByIndex(assetsArray, i);
                        assets.add(analysisUtils.assetManagementToEntity(json));
                    }
                }
                result = assets;
            }
            // This break ends case 47; it sits outside the block because the block is closed on
            // the previous line.
            break;
        }
        return result;
    }

    /**
     * 递归删除文件夹下所有文件
     *
     * @param dir 需要清除缓存的文件夹
     */
    private void deleteDir(File dir) {
        // Plain files are deleted directly. The boolean results of delete are ignored, so a file
        // that cannot be removed is skipped silently.
        if (dir.isFile()) {
            dir.delete();
            return;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a readable directory;
            // in that case, and for an empty directory, the directory delete is tried directly.
            if (files == null || files.length == 0) {
                dir.delete();
                return;
            }
            // Children are deleted first because File.delete cannot remove a non-empty directory.
            for (int i = 0; i < files.length; i++) {
                deleteDir(files[i]);
            }
            dir.delete();
        }
    }

    /**
     * A single callback invoked on the UI thread by onPostExecute with the task's result. Its
     * runtime type depends on the tag, and it may be null.
     */
    public interface TaskFinishedListener {
        void back(Object bean);
    }
}
