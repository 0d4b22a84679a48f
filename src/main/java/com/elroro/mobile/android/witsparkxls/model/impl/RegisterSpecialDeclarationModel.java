/*
 * Applies for a declared article. The register method sends a GET whose query carries the article
 * id given at construction plus the stored phone, name and company. The uploadFile method attaches
 * a file to an application record under attachPath with an UPDATE callback. Exceptions in register
 * are swallowed without a log.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.IRegisterSpecialDeclarationModel;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

import java.util.Map;

public class RegisterSpecialDeclarationModel extends BaseModel implements IRegisterSpecialDeclarationModel {
    /**
     * Article id sent as apply.articleId by register; uploadFile takes its own id argument
     * instead.
     */
    private final String id;
    private UploadHelper uploadHelper = new UploadHelper();

    public RegisterSpecialDeclarationModel(String id) {
        this.id = id;
    }

    @Override
    public void uploadFile(String id, final String pathName, UploadHelper.UploadFinishListener listener) {
        Map<String, String> mapParams = this.getAccountParamsMap();
        mapParams.put("attachment.entityName", "Apply");
        // This id is the method argument, which hides the id field.
        mapParams.put("attachment.entityId", id);
        mapParams.put("attachment.fieldName", "attachPath");
        mapParams.put("callBackTye", "UPDATE");
        mapParams.put("callBackFiled", "attachPath");
        uploadHelper.setUploadFinishListener(listener);
        // The listener is set first, so it is ready before uploadFile begins.
        uploadHelper.uploadFile(pathName, mapParams);

    }

    @Override
    public void register(String pathName, VolleyUtils.OnFinishedListener<String> listener) {

        if (volleyUtils == null) {
            volleyUtils = new VolleyUtils<String>();
        }
        try {
            final String url = "http://203.0.113.10:8080/zhyq/apply/saveApp.action";
            final String params = this.getAccountParams();
            final String phone = preferences.getString("user_phone_number_xls", "");
            final String name = preferences.getString("user_name_xls", "");
            final String company = preferences.getString("company_name_xls", "");
            // Only the three preference values pass through JSONUtil.urlEncode. The account
            // parameters and the article id are inserted as they are.
            String strUrl = String.format("%s?%s&apply.articleId=%s&apply.phone=%s&apply.contract=%s&apply.orgnization=%s", url, params, id,
                    JSONUtil.urlEncode(phone), JSONUtil.urlEncode(name), JSONUtil.urlEncode(company));
            volleyUtils.get(String.class, strUrl, REQUEST_TAG, listener);
        } catch (Exception e) {

        }

    }
}
