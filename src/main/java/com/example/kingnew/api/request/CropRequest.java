/*
 * Sends the crop lookups and an image upload. The three crop queries build a JSON body and hand
 * it, with the listener, to NetworkRequest.post. The body is empty for the tree and holds the
 * store id from AppConfig for the other two. uploadimg instead goes through the ApiService
 * Retrofit interface, sends one multipart part and hands the parsed UploadImageResponse or an
 * error message to an UploadCallback.
 */
package com.example.kingnew.api.request;

import android.util.Log;

import androidx.annotation.Nullable;

import com.example.kingnew.api.client.NetworkRequest;
import com.example.kingnew.common.AppConfig;
import com.example.kingnew.common.JsonUtils;
import com.example.kingnew.common.ToastUtils;
import com.example.kingnew.javabean.UploadImageResponse;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.policyfeedback.UploadCallback;
import com.example.kingnew.service.ApiService;

import io.reactivex.annotations.NonNull;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class CropRequest {
    /**
     * 查询作物分类树
     */
    public void getCropTree(@Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Nothing is put into the body, so the catch here is for Exception rather than
            // JSONException, and it covers any exception thrown by post itself.
            NetworkRequest.post("constant/queryCropTree", jsonObject, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 根据关键字搜索作物
     */
    public void searchAllCropByKeyword(@NonNull Object keyword, @Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", AppConfig.storeId);
            jsonObject.put("keyword", keyword);
            NetworkRequest.post("user/getAllCropByKeyword", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * 获取客户所有种植作物
     */
    public void getAllCustomerCrop(@Nullable CommonOkhttpReqListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("storeId", AppConfig.storeId);
            NetworkRequest.post("user/getAllCustomerCrop", jsonObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(ToastUtils.networkError);
        }
    }

    /**
     * Uploads a single file to imagepath/uploadImage as the multipart part "file", named after the
     * file. The argument must be a File, because the cast runs before the try and is not caught.
     * execute() runs the Retrofit call synchronously, so this method blocks the calling thread
     * until the response arrives.
     */
    public void uploadimg(@NonNull Object file, @Nullable UploadCallback callback) {
        ApiService service = NetworkRequest.getService(ApiService.class);
        File imageFile = (File) file;
        RequestBody fileRequestBody = RequestBody.create(imageFile, MediaType.parse("multipart/form-data"));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", imageFile.getName(), fileRequestBody);
        try {
            Response response = service.uploadFile(NetworkRequest.getBaseUrl(), "imagepath/uploadImage", part).execute();
            Log.i("devlog", "upload file success");
            Log.i("devlog", "response: " + response.body());
            // Retrofit gives a null body for a non-2xx response, so .string() then throws
            // NullPointerException. The catch below turns that into onUploadFailed.
            UploadImageResponse uploadImageResponse = JsonUtils.fromJson(((ResponseBody) response.body()).string(), UploadImageResponse.class);
            if (callback != null) callback.onUploaded(uploadImageResponse);
        } catch (Exception e) {
            Log.i("devlog", "upload file fail");
            e.printStackTrace();
            if (callback != null) callback.onUploadFailed(ToastUtils.networkError);
        }
    }

    private static RequestBody toTextBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
