/*
 * Turns JSON objects from the server into the app's entity objects, one method per entity type,
 * and holds no state of its own. Each method creates a fresh entity and copies values from fixed
 * JSON keys into its setters, often under different field names. Several keys feed converters:
 * Utils.getTimeInMilli or Utils.getCarStopTimeInMilli for dates, and ConvertUtil for numbers.
 * userToEntity also saves the user through Realm, and baseAppToEntity reads Realm to carry over
 * local download state. hallEnterpriseToEntity, newsInforToEntity and propertyToEntity use a TAB
 * code to choose which key set applies.
 */
package com.elroro.mobile.android.witsparkxls.util;

import android.content.Context;

import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.R;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.ActionMessageEntity;
import com.elroro.mobile.android.witsparkxls.entity.AppealEntity;
import com.elroro.mobile.android.witsparkxls.entity.AssetManagementDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.AssetManagementEntity;
import com.elroro.mobile.android.witsparkxls.entity.BaseAppEntity;
import com.elroro.mobile.android.witsparkxls.entity.BusinessServiceDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.CharacterDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.CharacterEntity;
import com.elroro.mobile.android.witsparkxls.entity.CommentEntity;
import com.elroro.mobile.android.witsparkxls.entity.CommodityEntity;
import com.elroro.mobile.android.witsparkxls.entity.CommonSearchEntity;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseAppealEntity;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.entity.EnterpriseListEntity;
import com.elroro.mobile.android.witsparkxls.entity.HallEnterpriseEntity;
import com.elroro.mobile.android.witsparkxls.entity.MessageEntity;
import com.elroro.mobile.android.witsparkxls.entity.NewsInforEntity;
import com.elroro.mobile.android.witsparkxls.entity.PaymentHistoryEntity;
import com.elroro.mobile.android.witsparkxls.entity.PropertyEntity;
import com.elroro.mobile.android.witsparkxls.entity.RecruitEntity;
import com.elroro.mobile.android.witsparkxls.entity.RepairEntity;
import com.elroro.mobile.android.witsparkxls.entity.RepairServiceDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.RestuarantServiceEntity;
import com.elroro.mobile.android.witsparkxls.entity.ServiceTypeEntity;
import com.elroro.mobile.android.witsparkxls.entity.SpecialDeclarationDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.SpecialDeclarationEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplierEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyChainServiceDetailEntity;
import com.elroro.mobile.android.witsparkxls.entity.SupplyEntity;
import com.elroro.mobile.android.witsparkxls.entity.UserEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so calls on one instance do not affect each other and an instance can be shared.
 * All work is done from each method's arguments, plus the shared application context and Realm
 * where a method uses them.
 */
public class AnalysisToEntity {

	/**
	 * Does nothing; the class needs no setup before any method is called.
	 */
	public AnalysisToEntity() {
	}

	/**
	 * 解析用户数据
	 * @param response
	 * @return
	 */
	public UserEntity userToEntity(Realm realm, JSONObject response){
		// The entity is created before the try block so that a UserEntity always comes back, even
		// when parsing or saving throws partway. In that case the fields set before the failure
		// stay filled and the rest keep their defaults.
		UserEntity entity = new UserEntity();
		try {
			// Only a local alias for the argument; the JSONObject passed in is read and never
			// changed.
			JSONObject json = response;
			entity.setLoginName(JSONUtil.getJSONObjectStringValue(json,"loginName"));
			entity.setAccountId(JSONUtil.getJSONObjectStringValue(json,"accountId"));
			// The company id comes from the top-level "orgId" key, not from inside "org", so it is
			// set whether or not an "org" object is present.
			entity.setCompanyId(JSONUtil.getJSONObjectStringValue(json,"orgId"));
			entity.setNickname(JSONUtil.getJSONObjectStringValue(json,"nickName"));
			entity.setName(JSONUtil.getJSONObjectStringValue(json,"name"));
			// The company name is filled in only when the response has an "org" key. Without that
			// key companyName keeps the UserEntity default, and every other field is still parsed.
			if (json.has("org")){
				// The "org" value is first read as a string and then parsed into a JSONObject.
				// This path reads the nested object whether the server sends it as an embedded
				// object or as JSON text.
				JSONObject orgJson = JSONUtil.getJSONObject(JSONUtil.getJSONObjectStringValue(json, "org"));
				String companyName = JSONUtil.getJSONObjectStringValue(orgJson, "name");
				entity.setCompanyId(JSONUtil.getJSONObjectStringValue(json,"orgId"));
				entity.setCompanyName(companyName);
			}
			entity.setRegisterSource(JSONUtil.getJSONObjectStringValue(json,"registSource"));
			entity.setPhone(JSONUtil.getJSONObjectStringValue(json,"phone"));
			entity.setAccessToken(JSONUtil.getJSONObjectStringValue(json,"accessToken"));
			entity.setStatus(JSONUtil.getJSONObjectStringValue(json,"status"));
			// The server's "type" key holds the user's role, and "registSource" (spelled that way
			// in the response) on the line above fills registerSource.
			entity.setRole(JSONUtil.getJSONObjectStringValue(json,"type"));
			entity.setEmail(JSONUtil.getJSONObjectStringValue(json,"email"));
			entity.setOpenId(JSONUtil.getJSONObjectStringValue(json,"openId"));
			entity.setPortrait(JSONUtil.getJSONObjectStringValue(json,"imgUrl"));
			entity.setSex(JSONUtil.getJSONObjectStringValue(json,"sex"));
			// Realm's copyToRealmOrUpdate inserts the user or overwrites the stored row with the
			// same primary key. It must run inside a write transaction the caller has already
			// opened. It writes a managed copy, so the entity this method returns stays unmanaged
			// and later setter calls on it do not reach the database.
			realm.copyToRealmOrUpdate(entity);
		}catch (Exception e){
		}
		// If the Realm write throws, the catch above swallows the exception. The caller then gets
		// the parsed entity with no sign that it was not stored.
		return entity;
	}

	/**
	 * 解析企业列表数据
	 * @param response
	 * @return
	 */
	public EnterpriseListEntity enterpriseListToEntity(JSONObject response){
		// Like userToEntity, the entity is created outside the try, so an exception while reading
		// keys still yields a partly filled entity and not null.
		EnterpriseListEntity entity = new EnterpriseListEntity();
		try {
			// The list id comes from "firmId", whereas enterpriseToEntity reads "orgId" for
			// EnterpriseEntity. Each method matches a different response shape.
			entity.setId(JSONUtil.getJSONObjectStringValue(response, "firmId"));
			entity.setName(JSONUtil.getJSONObjectStringValue(response, "name"));
			entity.setLogo(JSONUtil.getJSONObjectStringValue(response, "logo"));
		}catch(Exception e){

		}
		return entity;
	}

	/**
	 * Builds an app entry from the server fields and then merges in download progress from Realm.
	 * mRealm must be open on the calling thread. This method only reads it.
	 */
	public BaseAppEntity baseAppToEntity(Realm mRealm , JSONObject response){
		BaseAppEntity entity = new BaseAppEntity();
		// The size arrives as a string and is turned into a double by
		// ConvertUtil.strToDoubleValue.
		entity.setAppSize(ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(response,"appsize")));
		entity.setAppDownUrl(JSONUtil.getJSONObjectStringValue(response,"appdownurl"));
		// The score is parsed as a double and then cast down to float, because setAppScore takes a
		// float.
		entity.setAppScore((float)ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(response,"appscore")));
		entity.setAppDescribe(JSONUtil.getJSONObjectStringValue(response,"appdescribe"));
		entity.setAppLogoUrl(JSONUtil.getJSONObjectStringValue(response,"applogourl"));
		entity.setAppName(JSONUtil.getJSONObjectStringValue(response,"appname"));
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid"));
		// The download count is read from the "applownloads" key as spelled. It is parsed as a
		// double and then cast to long, so a fractional string is cut toward zero: "12.9" becomes
		// 12.
		entity.setAppDownloads((long)ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(response,"applownloads")));
		// The version code is parsed as an int with ConvertUtil.strToInt, while the display name
		// is copied as a string from "appVersionName" two lines below.
		entity.setAppVersion(ConvertUtil.strToInt(JSONUtil.getJSONObjectStringValue(response, "appversion")));
		entity.setPackgeName(JSONUtil.getJSONObjectStringValue(response,"packgeName"));
		entity.setAppVersionName(JSONUtil.getJSONObjectStringValue(response, "appVersionName"));

		// The stored row is matched by download URL, not by "pid". Two server entries with the
		// same appdownurl therefore share one local download state, and findFirst takes whichever
		// row Realm returns first.
		BaseAppEntity dbEntity = mRealm.where(BaseAppEntity.class).equalTo("appDownUrl",entity.getAppDownUrl()).findFirst();
		// With no stored row, status, localPath and hasDownloadSize keep the BaseAppEntity
		// defaults, so a newly listed app starts with no download progress.
		if (dbEntity != null){
			entity.setStatus(dbEntity.getStatus());
			entity.setLocalPath(dbEntity.getLocalPath());
			// These three fields copy only local progress. Everything else, such as the name and
			// version, always comes from the fresh server response.
			entity.setHasDownloadSize(dbEntity.getHasDownloadSize());
		}
		return entity;
	}

	/**
	 * Maps one app comment. The id comes from "pid2", and the author's name and avatar come from
	 * "nickname" and "imageurl".
	 */
	public CommentEntity appCommentToEntity(JSONObject response){
		CommentEntity entity = new CommentEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid2"));
		entity.setCreateName(JSONUtil.getJSONObjectStringValue(response,"nickname"));
		entity.setCreatePortrait(JSONUtil.getJSONObjectStringValue(response, "imageurl"));
		entity.setComment(JSONUtil.getJSONObjectStringValue(response, "comment"));
		// The score string is parsed as a double and narrowed to float.
		entity.setScore((float)ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(response, "score")));
		// The release time string is turned into epoch milliseconds by Utils.getTimeInMilli, as
		// are the other date fields in this class that use it.
		entity.setReleaseTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "releasetime")));
		return entity;
	}

	/**
	 * Maps a special-declaration list item. "hits" is stored as readTime, and "firmName" as the
	 * publishing department.
	 */
	public SpecialDeclarationEntity specialDeclarationToEntity(JSONObject response){
		SpecialDeclarationEntity entity = new SpecialDeclarationEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"articleId"));
		entity.setReadTime(JSONUtil.getJSONObjectStringValue(response,"hits"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response,"content"));
		// Three separate date keys become three millisecond timestamps: the end date, the publish
		// date (from "createdDate") and the update time (from "updatedDate").
		entity.setEndDate(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"endDate")));
		entity.setPublishDate(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"createdDate")));
		entity.setUpdateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "updatedDate")));
		entity.setPublishDepartment(JSONUtil.getJSONObjectStringValue(response, "firmName"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
		entity.setType(JSONUtil.getJSONObjectStringValue(response, "type"));
		return entity;
	}

	/**
	 * The id comes from "value". The service summary and type are read from "certificate1" and
	 * "certificate2", so changing those server keys changes what those two fields show.
	 */
	public BusinessServiceDetailEntity businessServiceDetailToEntity(JSONObject response){
		BusinessServiceDetailEntity entity = new BusinessServiceDetailEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response, "value"));
		entity.setCompanyBreif(JSONUtil.getJSONObjectStringValue(response, "introduction"));
		entity.setContact(JSONUtil.getJSONObjectStringValue(response, "contact"));
		entity.setLogo(JSONUtil.getJSONObjectStringValue(response, "logo"));
		entity.setName(JSONUtil.getJSONObjectStringValue(response, "name"));
		entity.setPhoneNumber(JSONUtil.getJSONObjectStringValue(response, "phone"));
		entity.setServiceBreif(JSONUtil.getJSONObjectStringValue(response, "certificate1"));
		entity.setType(JSONUtil.getJSONObjectStringValue(response, "certificate2"));
		return entity;
	}

	/**
	 * Maps a supply-chain service detail. "name" fills the title, "introduction" fills the
	 * content, and the id comes from "value".
	 */
	public SupplyChainServiceDetailEntity supplyChainServiceDetailToEntity(JSONObject response){
		SupplyChainServiceDetailEntity entity = new SupplyChainServiceDetailEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response, "value"));
		entity.setAddress(JSONUtil.getJSONObjectStringValue(response, "address"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response, "introduction"));
		entity.setPhone(JSONUtil.getJSONObjectStringValue(response, "phone"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "name"));
		return entity;
	}

	/**
	 * TAB chooses which response layout to read. Only 0, 3, 5, 6, 7, 8, 9 and 10 are handled. Any
	 * other value falls through the switch and returns an entity with no fields set.
	 */
	public HallEnterpriseEntity hallEnterpriseToEntity(JSONObject response,int TAB){
		HallEnterpriseEntity entity = new HallEnterpriseEntity();
		switch (TAB){
			case 0:
				entity.setId(JSONUtil.getJSONObjectStringValue(response,"articleId"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
				entity.setSource(JSONUtil.getJSONObjectStringValue(response,"firmName"));
				entity.setReadTime(JSONUtil.getJSONObjectStringValue(response,"hits"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"publishDate")));
				break;
			// Reads the same keys as case 0 but does not set readTime, so TAB 3 items keep the
			// default read count.
			case 3:
				entity.setId(JSONUtil.getJSONObjectStringValue(response,"articleId"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
				entity.setSource(JSONUtil.getJSONObjectStringValue(response,"firmName"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"publishDate")));
				break;
			// Cases 5 and 6 share one layout with "f"-prefixed keys. "browstimes" fills readTime,
			// and "begindate" becomes the create time.
			case 5:
			case 6:
				entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"ftitle"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response,"fcontent"));
				entity.setReadTime(JSONUtil.getJSONObjectStringValue(response,"browstimes"));
				entity.setSource(JSONUtil.getJSONObjectStringValue(response,"fsource"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"begindate")));
				break;
			// Cases 7 and 8 take the id from "id" and the content from "actionIntro". The create
			// time here is filled from "applyEndDate", so for these tabs createTime holds a
			// deadline and not a publish time.
			case 7:
			case 8:
				entity.setId(JSONUtil.getJSONObjectStringValue(response,"id"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"ftitle"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response,"actionIntro"));
				entity.setSource(JSONUtil.getJSONObjectStringValue(response,"fcompany"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"applyEndDate")));
				break;
			// Case 9 reads the title from "title" but the content from "fcontent". "pageview" is
			// the read count, and "releasetime" is the timestamp. No source is set.
			case 9:
				entity.setId(JSONUtil.getJSONObjectStringValue(response, "pid"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response, "fcontent"));
				entity.setReadTime(JSONUtil.getJSONObjectStringValue(response, "pageview"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "releasetime")));
				break;
			// Case 10 uses the article layout ("articleId", "hits", "publishDate") but, unlike
			// case 0, sets no source.
			case 10:
				entity.setId(JSONUtil.getJSONObjectStringValue(response, "articleId"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
				entity.setReadTime(JSONUtil.getJSONObjectStringValue(response, "hits"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "publishDate")));
				break;
		}

		return entity;
	}

	/**
	 * Maps an appeal list item. "handleOrg" is the handling department, "status" the state, and
	 * "replay" (spelled that way in the response) the reply text.
	 */
	public EnterpriseAppealEntity enterpriseAppealToEntity(JSONObject response){
		EnterpriseAppealEntity entity = new EnterpriseAppealEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"articleId"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"title"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
		entity.setPublishTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "publishDate")));
		entity.setDepartment(JSONUtil.getJSONObjectStringValue(response, "handleOrg"));
		entity.setState(JSONUtil.getJSONObjectStringValue(response, "status"));
		entity.setPriority(JSONUtil.getJSONObjectStringValue(response, "priority"));
		entity.setReply(JSONUtil.getJSONObjectStringValue(response, "replay"));
		// The publishing department is first taken from "publishOrg" and may then be replaced by
		// the check below.
		entity.setPublishDepartment(JSONUtil.getJSONObjectStringValue(response, "publishOrg"));
		//存在orgnization字段时以其作为发布部门
		if (response.has("orgnization")){
			entity.setPublishDepartment(JSONUtil.getJSONObjectStringValue(response, "orgnization"));
		}
		return entity;
	}

	/**
	 * Maps an asset list item. The "value" key becomes the number, "useAge" the year, and
	 * "org_name" the department. The entry date is turned into milliseconds.
	 */
	public AssetManagementEntity assetManagementToEntity(JSONObject response){
		AssetManagementEntity entity = new AssetManagementEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response, "assetsId"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "name"));
		entity.setImageurl(JSONUtil.getJSONObjectStringValue(response,"photoPath"));
		entity.setDepartment(JSONUtil.getJSONObjectStringValue(response,"org_name"));
		entity.setNumber(JSONUtil.getJSONObjectStringValue(response,"value"));
		entity.setYear(JSONUtil.getJSONObjectStringValue(response,"useAge"));
		entity.setEntryDate(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "entryDate")));
		return entity;
	}

	/**
	 * TAB picks the key layout. The default branch comes first in the source, but Java only takes
	 * it when no case label matches. TAB 9, 10, 0 and 3 therefore always go to their own branches,
	 * whatever their position.
	 */
	public NewsInforEntity newsInforToEntity(JSONObject response, int TAB){
		NewsInforEntity entity = new NewsInforEntity();
		switch (TAB){
			// The default layout reads "f"-prefixed keys and sets no id, so items parsed this way
			// keep the entity's default id.
			default:
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"ftitle"));
				entity.setSource(JSONUtil.getJSONObjectStringValue(response,"fsource"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"begindate")));
				entity.setReadTime(JSONUtil.getJSONObjectStringValue(response,"browstimes"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response,"fcontent"));
				break;
			// TAB 9 takes its time from "createtime". hallEnterpriseToEntity reads "releasetime"
			// for the same TAB, so the two parsers expect different responses for tab 9.
			case 9:
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "createtime")));
				entity.setReadTime(JSONUtil.getJSONObjectStringValue(response, "pageview"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response, "fcontent"));
				break;
			// TAB 10 takes its source from "author". hallEnterpriseToEntity leaves the source
			// unset for this TAB.
			case 10:
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "publishDate")));
				entity.setReadTime(JSONUtil.getJSONObjectStringValue(response, "hits"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
				entity.setSource(JSONUtil.getJSONObjectStringValue(response, "author"));
				break;
			// Cases 0 and 3 share one layout, and it is the only branch here that sets an id (from
			// "articleId").
			case 0:
			case 3:
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"title"));
				entity.setSource(JSONUtil.getJSONObjectStringValue(response,"firmName"));
				entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"publishDate")));
				entity.setReadTime(JSONUtil.getJSONObjectStringValue(response,"hits"));
				entity.setContent(JSONUtil.getJSONObjectStringValue(response,"content"));
				entity.setId(JSONUtil.getJSONObjectStringValue(response,"articleId"));
				break;
		}

		return entity;
	}

	/**
	 * Maps the full appeal detail. Unlike the list parser above, it has no "orgnization" override,
	 * so the publishing department always comes from "publishOrg".
	 */
	public EnterpriseAppealDetailEntity enterpriseAppealDetailToEntity(JSONObject response){
		EnterpriseAppealDetailEntity entity = new EnterpriseAppealDetailEntity();
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
		entity.setPublishDepartment(JSONUtil.getJSONObjectStringValue(response, "publishOrg"));
		entity.setDepartment(JSONUtil.getJSONObjectStringValue(response, "handleOrg"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
		entity.setPublishTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "publishDate")));
		entity.setReplyContent(JSONUtil.getJSONObjectStringValue(response, "replay"));
		entity.setStatus(JSONUtil.getJSONObjectStringValue(response,"status"));
		entity.setPriority(JSONUtil.getJSONObjectStringValue(response,"priority"));
		// The contact is read from the "contract" key as spelled in the response.
		entity.setContact(JSONUtil.getJSONObjectStringValue(response,"contract"));
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"applyId"));
		entity.setReadTime(JSONUtil.getJSONObjectStringValue(response,"hits"));
		return entity;
	}

	/**
	 * Maps the user's own appeals from an "f"-prefixed layout. "fcontactway" is the phone number,
	 * and "fhandlestatu" the status.
	 */
	public AppealEntity myAppealEntity(JSONObject response){
		AppealEntity entity = new AppealEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid"));
		entity.setPhoneNumber(JSONUtil.getJSONObjectStringValue(response,"fcontactway"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"ftitle"));
		entity.setReleaseDept(JSONUtil.getJSONObjectStringValue(response,"fcompany"));
		entity.setHandleDept(JSONUtil.getJSONObjectStringValue(response, "fhandledept"));
		entity.setDetail(JSONUtil.getJSONObjectStringValue(response, "fcontent"));
		// The release time is turned into milliseconds from "freleasetime".
		entity.setReleaseTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "freleasetime")));
		entity.setReplyContent(JSONUtil.getJSONObjectStringValue(response, "freplycontent"));
		entity.setStatus(JSONUtil.getJSONObjectStringValue(response, "fhandlestatu"));
		return entity;
	}

	/**
	 * Maps one payment record. The amount is parsed as a double and narrowed to float.
	 */
	public PaymentHistoryEntity paymentHistoryToEntity(JSONObject response){
		PaymentHistoryEntity entity = new PaymentHistoryEntity();
		entity.setType(JSONUtil.getJSONObjectStringValue(response, "type"));
		entity.setTopUpId(JSONUtil.getJSONObjectStringValue(response,"topUpId"));
		entity.setOrgnization(JSONUtil.getJSONObjectStringValue(response,"orgnization"));
		entity.setDate(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "createdDate")));
		entity.setReply(JSONUtil.getJSONObjectStringValue(response, "reply"));
		entity.setMoney((float) ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(response, "amount")));
		entity.setTopUpNo(JSONUtil.getJSONObjectStringValue(response,"topUpNo"));
		// The payment method becomes a flag. A "pluginId" of exactly "1000" gives 1, and any other
		// value gives 0. For example, "1000" sets 1 and "2000" sets 0. The string comparison is
		// case- and whitespace-sensitive, so " 1000" also gives 0.
		entity.setPaymenthod(JSONUtil.getJSONObjectStringValue(response,"pluginId").equals("1000") ? 1 : 0);
		entity.setStatus(JSONUtil.getJSONObjectStringValue(response, "status"));
		// status and payStatus come from separate keys and are both kept as raw strings.
		entity.setPayStatus(JSONUtil.getJSONObjectStringValue(response, "payStatus"));
		return entity;
	}


	/**
	 * Maps a special-declaration detail. It reads the list item's keys plus the appearing firm and
	 * the attachment name and path. "endDate" becomes the deadline in milliseconds.
	 */
	public SpecialDeclarationDetailEntity specialDeclarationDetailToEntity(JSONObject response){
		SpecialDeclarationDetailEntity entity = new SpecialDeclarationDetailEntity();
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
		entity.setDeadline(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "endDate")));
		entity.setDepartment(JSONUtil.getJSONObjectStringValue(response, "firmName"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
		entity.setPublishTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "createdDate")));
		entity.setUpdateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "updatedDate")));
		entity.setType(JSONUtil.getJSONObjectStringValue(response,"type"));
		entity.setReadTime(JSONUtil.getJSONObjectStringValue(response, "hits"));
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"articleId"));
		entity.setAppearDepartment(JSONUtil.getJSONObjectStringValue(response, "appearFirm"));
		entity.setAttachmentName(JSONUtil.getJSONObjectStringValue(response, "attachmentName"));
		entity.setAttachmentPath(JSONUtil.getJSONObjectStringValue(response, "attachmentPath"));
		return entity;
	}

	/**
	 * Maps one activity message. The author's display name comes from "nickname", and the time
	 * from "writeDate" as milliseconds. parentId is copied as given and not resolved here.
	 */
	public ActionMessageEntity actionMessageToEntity(JSONObject response){
		ActionMessageEntity entity = new ActionMessageEntity();
		entity.setUserId(JSONUtil.getJSONObjectStringValue(response,"userId"));
		entity.setParentId(JSONUtil.getJSONObjectStringValue(response, "parentId"));
		entity.setMessage(JSONUtil.getJSONObjectStringValue(response,"message"));
		entity.setName(JSONUtil.getJSONObjectStringValue(response,"nickname"));
		entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"writeDate")));
		return entity;
	}

	/**
	 * 相关企业信息解析
	 * @param response
	 * @return
	 */
	public EnterpriseEntity enterpriseToEntity(JSONObject response){
		// The enterprise id is read from "orgId", the website from "portals", and the phone from
		// "phoneNo".
		EnterpriseEntity entity = new EnterpriseEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"orgId"));
		entity.setLogo(JSONUtil.getJSONObjectStringValue(response,"logo"));
		entity.setName(JSONUtil.getJSONObjectStringValue(response,"name"));
		entity.setEnterpriseType(JSONUtil.getJSONObjectStringValue(response,"firmType"));
		entity.setLegalBody(JSONUtil.getJSONObjectStringValue(response,"legalBody"));
		entity.setWebsite(JSONUtil.getJSONObjectStringValue(response, "portals"));
		entity.setTelephoneNumber(JSONUtil.getJSONObjectStringValue(response, "phoneNo"));
		entity.setAddress(JSONUtil.getJSONObjectStringValue(response, "address"));
		entity.setDescribe(JSONUtil.getJSONObjectStringValue(response, "introduction"));
		// The enter date goes through Utils.getCarStopTimeInMilli, not getTimeInMilli as most
		// dates here do. Switching converters could change how this key's date string is read.
		entity.setEnterDate(Utils.getCarStopTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "enterDate")));
		entity.setIndustry(JSONUtil.getJSONObjectStringValue(response, "industry"));
		return entity;
	}

	/**
	 * 人物信息解析
	 * @param response
	 * @return
	 */
	public CharacterEntity characterToEntity(JSONObject response){
		// Person entries arrive in an article layout. "title" holds the name, "content" the
		// description, and "varcharValue4" the portrait URL.
		CharacterEntity entity = new CharacterEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"articleId"));
		entity.setName(JSONUtil.getJSONObjectStringValue(response,"title"));
		entity.setDescribe(JSONUtil.getJSONObjectStringValue(response, "content"));
		entity.setPortraitUrl(JSONUtil.getJSONObjectStringValue(response, "varcharValue4"));
		return entity;
	}

	/**
	 * 人物详情解析
	 * @param response
	 * @return
	 */
	public CharacterDetailEntity characterDetailToEntity(JSONObject response){
		// Maps a person's detail from "f"-prefixed keys. Each field stores the display name the
		// server sends (the keys ending in "name"), not a code.
		CharacterDetailEntity entity = new CharacterDetailEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid"));
		entity.setName(JSONUtil.getJSONObjectStringValue(response,"fname"));
		entity.setPortrait(JSONUtil.getJSONObjectStringValue(response,"fpic"));
		entity.setPhonenumber(JSONUtil.getJSONObjectStringValue(response,"ftel"));
		entity.setEducation(JSONUtil.getJSONObjectStringValue(response,"feducationname"));
		entity.setAcademicDegree(JSONUtil.getJSONObjectStringValue(response,"fdegreename"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response,"fbrief"));
		entity.setOverseasBackground(JSONUtil.getJSONObjectStringValue(response,"fsettingname"));
		entity.setPatentType(JSONUtil.getJSONObjectStringValue(response,"fpatenttypename"));
		entity.setProfessionalField(JSONUtil.getJSONObjectStringValue(response,"fprofessionalfieldname"));
		entity.setTalentType(JSONUtil.getJSONObjectStringValue(response,"ftalenttypename"));
		entity.setTechnicalTitle(JSONUtil.getJSONObjectStringValue(response, "ftechnicaltitlename"));
		return entity;
	}

	/**
	 * 物业数据解析
	 * @param response
	 * @return
	 */
	public PropertyEntity propertyToEntity(JSONObject response, int TAB){
		// TAB picks the layout. Only 15, 16 and 17 are handled. Any other value returns an entity
		// with no fields set.
		PropertyEntity entity = new PropertyEntity();
		switch (TAB){
			case 15:
				entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid"));
				entity.setAddress(JSONUtil.getJSONObjectStringValue(response,"address"));
				entity.setContact(JSONUtil.getJSONObjectStringValue(response,"applicant"));
				entity.setDetail(JSONUtil.getJSONObjectStringValue(response,"repaircontent"));
				// The urgency flag arrives as text, and three spellings count as urgent. The value
				// is checked against two string resources and then against "1". For example, "1"
				// gives true, while "0" or an empty string gives false.
				String hurry = JSONUtil.getJSONObjectStringValue(response,"anxious");
				// Looks up string resources through the application singleton, so this branch
				// needs WitsParkApplication to be initialised before it runs.
				Context mContext = WitsParkApplication.getInstance().getApplicationContext();
				// equals is exact. A value that matches a resource only after trimming or a case
				// change does not count as urgent.
				boolean hasHurry = hurry.equals(mContext.getString(R.string.has_working));
				if (!hasHurry){
					hasHurry = hurry.equals(mContext.getString(R.string.yes));
				}
				if (!hasHurry){
					hasHurry = hurry.equals("1");
				}
				entity.setHurry(hasHurry);
				entity.setImageUrl(JSONUtil.getJSONObjectStringValue(response,"images"));
				entity.setPhoneNum(JSONUtil.getJSONObjectStringValue(response,"applicantnumber"));
				entity.setState(JSONUtil.getJSONObjectStringValue(response,"auditstatus"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"ftitle"));
				break;
			// TAB 16 reads the contact from "linkman" and the phone from "contactway". It stores
			// the "area" value in the state field, so for this tab state does not hold a status.
			case 16:
				entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid"));
				entity.setAddress(JSONUtil.getJSONObjectStringValue(response,"address"));
				entity.setContact(JSONUtil.getJSONObjectStringValue(response,"linkman"));
				entity.setDetail(JSONUtil.getJSONObjectStringValue(response,"fcontent"));
				entity.setImageUrl(JSONUtil.getJSONObjectStringValue(response,"images"));
				entity.setPhoneNum(JSONUtil.getJSONObjectStringValue(response,"contactway"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"title"));
				entity.setState(JSONUtil.getJSONObjectStringValue(response, "area"));
				break;
			// Same layout as TAB 16, except that the "price" value goes into the state field. Code
			// that shows state must read it according to the tab.
			case 17:
				entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid"));
				entity.setAddress(JSONUtil.getJSONObjectStringValue(response,"address"));
				entity.setContact(JSONUtil.getJSONObjectStringValue(response,"linkman"));
				entity.setDetail(JSONUtil.getJSONObjectStringValue(response,"fcontent"));
				entity.setImageUrl(JSONUtil.getJSONObjectStringValue(response,"images"));
				entity.setPhoneNum(JSONUtil.getJSONObjectStringValue(response,"contactway"));
				entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
				entity.setState(JSONUtil.getJSONObjectStringValue(response, "price"));
				break;
		}
		return entity;
	}

	/**
	 * 园区招聘解析
	 * @param response
	 * @return
	 */
	public RecruitEntity recruitToEntity(JSONObject response, boolean isAll){
		// isAll chooses between the list fields and the full detail. The fields set before the
		// check are parsed in both cases.
		RecruitEntity entity = new RecruitEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"articleId"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"title"));
		entity.setEnterpriseLogo(JSONUtil.getJSONObjectStringValue(response,"logo"));
		entity.setPublishEnterprise(JSONUtil.getJSONObjectStringValue(response,"firmName"));
		// The publish time comes from "createDate", not "createdDate", and the update time from
		// "updatedDate". Both are turned into milliseconds.
		entity.setPublishTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"createDate")));
		entity.setUpdateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "updatedDate")));
		// The work address is read from "jobAdress" as spelled. The detail-only address below uses
		// "adress", so the keys must match the server exactly.
		entity.setWorkAddress(JSONUtil.getJSONObjectStringValue(response, "jobAdress"));
		entity.setEducation(JSONUtil.getJSONObjectStringValue(response, "schoolRecord"));
		entity.setWorkYears(JSONUtil.getJSONObjectStringValue(response, "jobYears"));
		entity.setSalary(JSONUtil.getJSONObjectStringValue(response, "salaryScope"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
		entity.setContact(JSONUtil.getJSONObjectStringValue(response, "contacts"));
		entity.setContactPhone(JSONUtil.getJSONObjectStringValue(response, "contactsPhone"));
		entity.setPriority(JSONUtil.getJSONObjectStringValue(response, "priority"));
		//isAll时解析全部字段
		if (isAll){
			entity.setRemark(JSONUtil.getJSONObjectStringValue(response, "memo"));
			entity.setNumber(JSONUtil.getJSONObjectStringValue(response, "articleNumber"));
			entity.setAddress(JSONUtil.getJSONObjectStringValue(response, "adress"));
			entity.setStatus(JSONUtil.getJSONObjectStringValue(response, "status"));
		}
		return entity;
	}

	/**
	 * 商品数据解析
	 * @param response
	 * @return
	 */
	public CommodityEntity commodityToEntity(JSONObject response){
		// The phone number comes from "contact", and the contact person from "contactPerson".
		CommodityEntity entity = new CommodityEntity();
		entity.setPhoneNum(JSONUtil.getJSONObjectStringValue(response,"contact"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"ftitle"));
		entity.setName(JSONUtil.getJSONObjectStringValue(response,"fname"));
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"id"));
		entity.setContact(JSONUtil.getJSONObjectStringValue(response,"contactPerson"));
		entity.setDescribe(JSONUtil.getJSONObjectStringValue(response,"describe"));
		// The stock count "fcount" is parsed as a double and stored as a float, so a fractional
		// value such as "2.5" is kept.
		entity.setNumber((float) ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(response,"fcount")));
		entity.setPrice((float) ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(response, "fprice")));
		return entity;
	}

	/**
	 * Maps an asset detail. Most keys are read from the top level, and the type name from the
	 * nested "assetsType" object.
	 */
	public AssetManagementDetailEntity assetManagementDetailToEntity(JSONObject response){
		AssetManagementDetailEntity entity = new AssetManagementDetailEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"assetsId"));

		// The nested object is fetched first. The type name is read from it only on the last line
		// before the return.
		JSONObject assetsType = JSONUtil.getJSONObject(response, "assetsType");
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"name"));
		entity.setDepartment(JSONUtil.getJSONObjectStringValue(response,"org_name"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response, "introduction"));
		entity.setYear(JSONUtil.getJSONObjectStringValue(response, "useAge"));
		entity.setNumber(JSONUtil.getJSONObjectStringValue(response, "value"));
		entity.setBuyMethod(JSONUtil.getJSONObjectStringValue(response, "buyMethod"));
		entity.setImageUrl(JSONUtil.getJSONObjectStringValue(response,"photoPath"));
		entity.setLocation(JSONUtil.getJSONObjectStringValue(response,"location"));
		entity.setStatus(JSONUtil.getJSONObjectStringValue(response,"status"));
		entity.setType(JSONUtil.getJSONObjectStringValue(assetsType,"name"));
		return entity;
	}

	/**
	 * Maps a repair detail. Its attachments become a list of file paths.
	 */
	public RepairServiceDetailEntity repairServiceDetailToEntity(JSONObject response){
		RepairServiceDetailEntity entity = new RepairServiceDetailEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"accidentId"));
		entity.setStatus(JSONUtil.getJSONObjectStringValue(response,"status"));
		entity.setAddress(JSONUtil.getJSONObjectStringValue(response, "address"));
		entity.setContact(JSONUtil.getJSONObjectStringValue(response, "contact"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response,"content"));
		entity.setDate(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"createdDate")));
		entity.setPhone(JSONUtil.getJSONObjectStringValue(response, "phone"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
		// The attachments value is read as a string and then parsed, first as an array and,
		// failing that, as a single object.
		String imStr = JSONUtil.getJSONObjectStringValue(response, "attachments");
		JSONArray imArray = JSONUtil.getJSONArray(imStr);
		List<String> imList = new ArrayList<>();
		// attachments可能是单个对象也可能是数组
		if (imArray == null){
			JSONObject imObj = JSONUtil.getJSONObject(imStr);
			if (imObj != null) {
				imList.add(JSONUtil.getJSONObjectStringValue(imObj, "path"));
			}
		}else {
			for (int i = 0; i < imArray.length(); i++) {
				// Each array element is read as an object by index, and only its "path" key is
				// kept. Other attachment keys are dropped.
				JSONObject item = JSONUtil.getJSONObjectByIndex(imArray, i);
				imList.add(JSONUtil.getJSONObjectStringValue(item, "path"));
			}
		}

		entity.setImages(imList);
		return entity;
	}

	/**
	 * Maps a restaurant item. "name" becomes the title, the id comes from "value", and the image
	 * comes from "imagePath".
	 */
	public RestuarantServiceEntity restuarantServiceToEntity(JSONObject response){
		RestuarantServiceEntity entity = new RestuarantServiceEntity();
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "name"));
		entity.setId(JSONUtil.getJSONObjectStringValue(response, "value"));
		entity.setImageUrl(JSONUtil.getJSONObjectStringValue(response, "imagePath"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response, "introduction"));
		entity.setPrice(JSONUtil.getJSONObjectStringValue(response, "salePrice"));
		// "price" is used only when "salePrice" gives an empty string. For example, salePrice ""
		// with price "12" stores "12", while salePrice "10" keeps "10".
		if (entity.getPrice().length() == 0){
			entity.setPrice(JSONUtil.getJSONObjectStringValue(response, "price"));
		}
		return entity;
	}

	/**
	 * Maps a service category node. parentId is copied so callers can build the hierarchy. The
	 * node's own key comes from "value".
	 */
	public ServiceTypeEntity serviceTypeToEntity(JSONObject response){
		ServiceTypeEntity entity = new ServiceTypeEntity();
		entity.setValue(JSONUtil.getJSONObjectStringValue(response, "value"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "name"));
		entity.setParentId(JSONUtil.getJSONObjectStringValue(response,"parentId"));
		return entity;
	}

	public SupplyEntity supplyToEntity(JSONObject response){
		SupplyEntity entity = new SupplyEntity();
		// The image is read only from "imagePath3".
		entity.setId(JSONUtil.getJSONObjectStringValue(response, "supplierId"));
		entity.setImageUrl(JSONUtil.getJSONObjectStringValue(response, "imagePath3"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response, "name"));
		entity.setCategory(JSONUtil.getJSONObjectStringValue(response, "category"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response, "introduction"));
		entity.setPersonName(JSONUtil.getJSONObjectStringValue(response,"contact"));
		entity.setTel(JSONUtil.getJSONObjectStringValue(response,"phone"));
		// The phone falls back to "tele" only when "phone" gives an empty string. A non-empty
		// "phone" always wins.
		if (entity.getTel().length() == 0){
			entity.setTel(JSONUtil.getJSONObjectStringValue(response,"tele"));
		}
		entity.setType(JSONUtil.getJSONObjectStringValue(response,"type"));
		entity.setAddress(JSONUtil.getJSONObjectStringValue(response,"address"));
		entity.setRemark(JSONUtil.getJSONObjectStringValue(response,"memo"));
		return entity;
	}

	/**
	 * Maps one search hit. "releasePerson" is the author, and "createtime" becomes milliseconds.
	 */
	public CommonSearchEntity commonSearchToEntity(JSONObject response){
		CommonSearchEntity entity = new CommonSearchEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid"));
		entity.setContent(JSONUtil.getJSONObjectStringValue(response,"content"));
		entity.setCreateName(JSONUtil.getJSONObjectStringValue(response,"releasePerson"));
		entity.setCreateTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"createtime")));
		return entity;
	}

	/**
	 * Maps a supplier from "s"-prefixed keys, with the id from "pid1".
	 */
	public SupplierEntity SupplierToEntity(JSONObject response){
		SupplierEntity entity = new SupplierEntity();
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"pid1"));
		entity.setContact(JSONUtil.getJSONObjectStringValue(response, "sperson"));
		entity.setContacPhone(JSONUtil.getJSONObjectStringValue(response, "spho"));
		entity.setTypeName(JSONUtil.getJSONObjectStringValue(response, "stypename"));
		// The head count is parsed as an int with ConvertUtil.strToInt.
		entity.setPeopleNumer(ConvertUtil.strToInt(JSONUtil.getJSONObjectStringValue(response, "snumber")));
		entity.setInjection(JSONUtil.getJSONObjectStringValue(response, "sfun"));
		entity.setAddress(JSONUtil.getJSONObjectStringValue(response, "saddress"));
		entity.setName(JSONUtil.getJSONObjectStringValue(response, "sname"));
		entity.setScore((float) ConvertUtil.strToDoubleValue(JSONUtil.getJSONObjectStringValue(response, "score")));
		// The supply window has a start and an end, each turned into milliseconds from "begindate"
		// and "enddate".
		entity.setSupplyStartTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "begindate")));
		entity.setSupplyEndTime(Utils.getTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "enddate")));
		return entity;
	}

	public MessageEntity messageToEntity(JSONObject response){
		MessageEntity messageEntity = new MessageEntity();
		// The message date uses getCarStopTimeInMilli on "updatedDate", and the id is the
		// recipient record id ("recipientId"), not a message id.
		messageEntity.setDate(Utils.getCarStopTimeInMilli(JSONUtil.getJSONObjectStringValue(response, "updatedDate")));
		messageEntity.setId(JSONUtil.getJSONObjectStringValue(response, "recipientId"));
		messageEntity.setTitle(JSONUtil.getJSONObjectStringValue(response, "title"));
		messageEntity.setContent(JSONUtil.getJSONObjectStringValue(response, "content"));
		return messageEntity;
	}

	public RepairEntity repairToEntity(JSONObject response){
		RepairEntity entity = new RepairEntity();
		// The creation date is read with getCarStopTimeInMilli. repairServiceDetailToEntity reads
		// the same "createdDate" key with getTimeInMilli.
		entity.setDate(Utils.getCarStopTimeInMilli(JSONUtil.getJSONObjectStringValue(response,"createdDate")));
		entity.setId(JSONUtil.getJSONObjectStringValue(response,"accidentId"));
		entity.setTitle(JSONUtil.getJSONObjectStringValue(response,"title"));
		// The "content" key fills the message field, and "status" fills state.
		entity.setMessage(JSONUtil.getJSONObjectStringValue(response,"content"));
		entity.setState(JSONUtil.getJSONObjectStringValue(response,"status"));
		return entity;
	}
}
