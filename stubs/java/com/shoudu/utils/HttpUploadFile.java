// Stand-in for com.shoudu.utils.HttpUploadFile: a multipart POST of text fields and files over
// OkHttp, returning the reply body, or null when the call fails. A missing file is left out.
package com.shoudu.utils;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUploadFile {
    public static String formUpload(String url, Map<String, String> textMap,
                                    Map<String, String> fileMap, String contentType) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : textMap.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        MediaType type = MediaType.parse(StringUtils.isNotNullOrBlank(contentType) ? contentType : "application/octet-stream");
        for (Map.Entry<String, String> e : fileMap.entrySet()) {
            File file = new File(e.getValue());
            if (file.isFile()) {
                body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(type, file));
            }
        }
        try (Response response = HttpUtils.CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.body().string();
        } catch (Exception e) {
            return null;
        }
    }
}
