/*
 * Constant map keys for entity fields, grouped by entity; several groups share "id" and "delFlag".
 * The APP_DOWNLOAD values match BaseAppEntity's field names appDownUrl, status, id and appName.
 */
package com.elroro.mobile.android.witsparkxls.entity;

public interface FieldMananger {


    String RECRUIT_ID = "id";
    String RECRUIT_DELFLAG = "delFlag";

    String USER_ID = "accountId";
    String USER_LOGIN_NAME = "loginName";

    String SUPPLY_ID = "id";
    String SUPPLY_DELFLAG = "delFlag";
    String SUPPLY_DBID = "dbID";
    String SUPPLY_COLLECTION_TYPE = "collectionType";

    String ACCOUNT_ID="id";

    String APP_DOWNLOAD_URL = "appDownUrl";
    String APP_DOWNLOAD_STATUS = "status";
    String APP_DOWNLOAD_ID = "id";
    String APP_DOWNLOAD_APP_NAME = "appName";
}
