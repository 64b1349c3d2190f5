/*
 * Declares two Retrofit multipart POST calls whose relative path is filled in on each call. The
 * path is inserted as given (encoded = true), so slashes in it stay path separators. Both calls
 * return the raw response body.
 */
package com.example.kingnew.service;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * The multipart uploads. The base URL is the service's own; the first argument travels as a header.
 */
public interface ApiService {
    /**
     * Sends only the file part; the caller builds the part's field name and file name into
     * MultipartBody.Part.
     */
    @Multipart
    @POST("{path}")
    Call<ResponseBody> uploadFile(@Header("X-Base-Url") String baseUrl, @Path(value = "path", encoded = true) String path,
                                  @Part MultipartBody.Part file);

    /**
     * Same as uploadFile, plus one extra form part per map entry; each key becomes that part's
     * name.
     */
    @Multipart
    @POST("{path}")
    Call<ResponseBody> uploadFile2(@Header("X-Base-Url") String baseUrl, @Path(value = "path", encoded = true) String path,
                                   @Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);
}
