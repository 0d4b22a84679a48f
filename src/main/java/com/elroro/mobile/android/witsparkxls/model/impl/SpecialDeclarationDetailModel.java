/*
 * Loads one special-declaration article's detail and uploads a file attached to that same article.
 * requst remembers the article id, and uploadFile reuses it as the attachment's entity id. So
 * requst must run first on the same instance, or the upload carries a null id.
 */
package com.elroro.mobile.android.witsparkxls.model.impl;

import com.elroro.mobile.android.witsparkxls.async.VolleyUtils;
import com.elroro.mobile.android.witsparkxls.model.ISpecialDeclarationDetailModel;
import com.elroro.mobile.android.witsparkxls.util.UploadHelper;

import java.util.Map;

import org.json.JSONObject;

public class SpecialDeclarationDetailModel extends BaseModel implements ISpecialDeclarationDetailModel {
    private UploadHelper uploadHelper = new UploadHelper();
    private String id;

    @Override
    public void requst(String newsId, VolleyUtils.OnFinishedListener<JSONObject> onFinishedListener) {
        // The id is stored before the request is sent, so a later uploadFile can target this
        // article even while the detail is still loading.
        this.id = newsId;
        if(volleyUtils == null) {
            volleyUtils = new VolleyUtils<JSONObject>();
        }
        try {
            String strUrl = String.format("%s?%s&id=%s&mainId=%s",
                    "http://203.0.113.10:8080/zhyq/article/specialDeclareDetail2App.action",
                    getAccountParams(),
                    newsId,
                    getWitsParkId()
            );
            // The query pairs the article id with the park id from getWitsParkId as mainId.
            volleyUtils.get(JSONObject.class, strUrl, REQUEST_TAG, onFinishedListener);
        }catch(Exception ex) {}
    }

    @Override
    public void uploadFile(String portraitPath, UploadHelper.UploadFinishListener listener) {
        // Upload parameters start from the account map, then add entries naming the Article
        // entity, its id and the attachmentPath field to update.
        Map<String, String> params = getAccountParamsMap();
        params.put("attachment.entityName", "Article");
        params.put("attachment.entityId",id);
        params.put("attachment.fieldName", "attachmentPath");
        params.put("callBackTye", "UPDATE");
        params.put("callBackFiled", "attachmentPath");

        // The listener is set before upload starts, so the caller receives the result of this
        // upload.
        uploadHelper.setUploadFinishListener(listener);
        uploadHelper.upload(portraitPath, params);
    }


}
