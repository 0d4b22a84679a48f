/*
 * Sends a local file as a form post to a fixed upload endpoint and reports the outcome to one
 * UploadFinishListener. upload first tries to compress the image and appends .jpg to the sent
 * name, while uploadFile sends the file unchanged under its own name. Both copy the caller's map
 * into form fields, add the name as fileNames and the file as files, post through
 * AsyncHttpClientUtil, and turn the reply into a ResponseEntity with getResponse. A reply whose
 * resultcode is 200 leads to onSuccess with the result text and the sent path. A non-200 reply, an
 * HTTP failure or an exception while building the request leads to onFailed, and with a null
 * listener every outcome is dropped.
 */
package com.elroro.mobile.android.witsparkxls.util;

import com.loopj.android.http.RequestParams;
import com.alderen.mobile.android.lib.util.ConvertUtil;
import com.alderen.mobile.android.lib.util.ImageHelper;
import com.alderen.mobile.android.lib.util.JSONUtil;
import com.elroro.mobile.android.witsparkxls.async.AsyncHttpClientUtil;
import com.elroro.mobile.android.witsparkxls.async.NormalHttpResponseHandler;
import com.elroro.mobile.android.witsparkxls.common.Constants;
import com.elroro.mobile.android.witsparkxls.common.WitsParkApplication;
import com.elroro.mobile.android.witsparkxls.entity.ResponseEntity;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 上传帮助类
 */
public class UploadHelper {
    /**
     * Receives every upload outcome; it may be null, and each callback site checks for null before
     * calling it.
     */
    private UploadFinishListener listener;
    /**
     * Holds the path most recently passed in, replaced by the compressed copy's path in upload;
     * the response handlers read it when the reply arrives, so it reflects the latest call made on
     * this instance.
     */
    public String mFilePath;
    private WitsParkApplication application;

    /**
     * Leaves listener null until setUploadFinishListener is called, so outcomes before then are
     * dropped.
     */
    public UploadHelper() {
        application = WitsParkApplication.getInstance();
    }

    public UploadHelper(UploadFinishListener listener) {
        application = WitsParkApplication.getInstance();
        this.listener = listener;
    }

    /**
     * 上传完毕回调
     */
    public interface UploadFinishListener {
        /**
         * Receives the result string from getResponse and the path that was sent, which for upload
         * may be the compressed copy.
         */
        public void onSuccess(String result, String filePath);

        /**
         * Receives the server's result text, the HTTP error's toString, or a local exception's
         * toString.
         */
        public void onFailed(String wrong);
    }

    public void setUploadFinishListener(UploadFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 开始上传文件
     *
     * @param filePath 文件路径
     */
    public void upload(String filePath, Map<String, String> maps) {
        mFilePath = filePath;
        // Runs outside the try, so an exception from compression reaches the caller rather than
        // onFailed; when it returns null the original path is sent.
        String pressImage = new ImageHelper().compressImage(mFilePath, Constants.SD_PHOTO_PATH);
        try {
            if (pressImage != null) {
                mFilePath = pressImage;
            }
            File file = new File(mFilePath);
            if (file != null) {
                RequestParams params = new RequestParams();
                // Every map entry becomes a form field. A null map throws here, and the outer
                // catch reports it to the listener through onFailed.
                for (Map.Entry<String, String> entry : maps.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                // The sent name always gets .jpg appended, so photo.png is sent as photo.png.jpg.
                String fileName = file.getName() + ".jpg";
                params.put("fileNames", fileName);
                params.put("files", file);
                AsyncHttpClientUtil.post(application.getApplicationContext(), "http://203.0.113.10:8080/zhyq/attachment/fileUpLoadApp.action", params,
                        new NormalHttpResponseHandler(application.getApplicationContext()) {
                            @Override
                            public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object extra) {
                                // Decodes the body with the platform default charset before
                                // handing it to JSONUtil.
                                JSONObject result = JSONUtil.getJSONObject(new String(responseBody));
                                ResponseEntity responseEntity = UploadHelper.this.getResponse(result);
                                try {
                                    if (responseEntity.isSuccess()) {
                                        if(listener != null) {
                                            listener.onSuccess(responseEntity.getResult(), mFilePath);
                                        }
                                    } else {
                                        if(listener != null) {
                                            listener.onFailed(responseEntity.getResult());
                                        }
                                    }
                                } catch (Exception e) {
                                    if(listener != null) {
                                        listener.onFailed(responseEntity.getResult());
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, Object extra) {
                                if(listener != null) {
                                    // Reports the Throwable's toString, not the response body.
                                    listener.onFailed(error.toString());
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Catches failures while building the request; nothing has been posted when this runs.
            if(listener != null) {
                listener.onFailed(e.toString());
            }
        }
    }

    /**
     * Builds the same request as upload, but the file is sent uncompressed and under its own name
     * with no .jpg suffix.
     */
    public void uploadFile(String filePath, Map<String, String> maps) {
        mFilePath = filePath;
        try {
            File file = new File(mFilePath);
            if (file != null) {
                RequestParams params = new RequestParams();
                for (Map.Entry<String, String> entry : maps.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
                String fileName = file.getName();
                params.put("fileNames", fileName);
                params.put("files", file);
                AsyncHttpClientUtil.post(application.getApplicationContext(), "http://203.0.113.10:8080/zhyq/attachment/fileUpLoadApp.action", params,
                        new NormalHttpResponseHandler(application.getApplicationContext()) {
                            @Override
                            public void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object extra) {
                                JSONObject result = JSONUtil.getJSONObject(new String(responseBody));
                                ResponseEntity responseEntity = UploadHelper.this.getResponse(result);
                                try {
                                    if (responseEntity.isSuccess()) {
                                        if(listener != null) {
                                            listener.onSuccess(responseEntity.getResult(), mFilePath);
                                        }
                                    } else {
                                        if(listener != null) {
                                            listener.onFailed(responseEntity.getResult());
                                        }
                                    }
                                } catch (Exception e) {
                                    if(listener != null) {
                                        listener.onFailed(responseEntity.getResult());
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, Object extra) {
                                if(listener != null) {
                                    listener.onFailed(error.toString());
                                }
                            }
                        });
            }
        } catch (Exception e) {
            if(listener != null) {
                listener.onFailed(e.toString());
            }
        }
    }

    /**
     * Builds a ResponseEntity from a reply object: resultcode is stored as the response code and
     * counts as success only when it equals the string 200.
     */
    protected ResponseEntity getResponse(JSONObject response) {
        ResponseEntity result = new ResponseEntity();
        String responseCode = JSONUtil.getJSONObjectStringValue(response, "resultcode");
        result.setResponseCode(responseCode);
        boolean isSuccess = responseCode.equals(String.valueOf(200));

        result.setIsSuccess(isSuccess);
        if (isSuccess) {
            // records is read as a string and converted by ConvertUtil.strToInt into the count; it
            // is only read on success.
            if (response.has("records")) {
                int size = ConvertUtil.strToInt(JSONUtil.getJSONObjectStringValue(response, "records"));
                result.setCount(size);
            }
            // dataList wins over result when both are present; with neither key, setResult is not
            // called.
            if (response.has("dataList")) {
                result.setResult(JSONUtil.getJSONObjectStringValue(response, "dataList"));
            } else if (response.has("result")) {
                result.setResult(JSONUtil.getJSONObjectStringValue(response, "result"));
            }
        }

        // messages is copied into the error field whether or not the call succeeded.
        if (response.has("messages")) {
            result.setError(JSONUtil.getJSONObjectStringValue(response, "messages"));
        }

        return result;
    }

    private final int TIME_OUT = 100000000; // 超时时间
    private final String CHARSET = "utf-8"; // 设置编码
}
