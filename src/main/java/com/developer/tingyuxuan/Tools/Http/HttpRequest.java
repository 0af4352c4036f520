/*
 * Builds asynchronous OkHttp requests from parameters and file entries collected on the instance,
 * and passes request events on to registered CallBack objects. Callers set the method, append
 * parameters and add callbacks, then call request, asynGet, asynPost or UploadImg_And_Params; each
 * path builds a Request and hands it to _asynCall. _asynCall fires onStartRequest on the calling
 * thread. The OkHttp callback later fires onComplete and then either onRequestFailure or onSuccess
 * on OkHttp's worker thread. Parameters and files stay on the instance, so later requests from the
 * same object send them again.
 */
package com.developer.tingyuxuan.Tools.Http;

import android.net.Uri;
import android.os.RecoverySystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class HttpRequest {
    public boolean isAll = false;
    private final OkHttpClient client = new OkHttpClient();
    public String update_video_type = "1";// 1 上传的是图片 2 上传的是视频
    private UploadFileInterface uploadFileInterface;

    protected static final String POST = "POST";
    protected static final String GET = "GET";
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
    private static final MediaType MEDIA_TYPE_VIDEO = MediaType.parse("video/*");


    public enum Monthed {
        POST,
        GET
    }

    /**
     * Every request made by this class is sent through this client.
     */
    protected OkHttpClient mOkHttpClient = new OkHttpClient();
    protected Monthed mMonthed;
    protected Map<String, String> mMapParams = new HashMap<String, String>();
    /**
     * Callbacks are invoked in the order they were added.
     */
    protected ArrayList<CallBack> mCallBackArrayList = new ArrayList<CallBack>();
    /**
     * Each entry is a one-key map from a form field name to either a File or a path String; using
     * a list lets the same field name appear several times.
     */
    protected ArrayList<Map<String, Object>> files = new ArrayList<Map<String, Object>>();

    public void request(String strUrl) {
        // setMonthed must be called first, because switching on a null enum throws
        // NullPointerException.
        switch (mMonthed) {
            case GET:
                asynGet(strUrl);
                //Get请求
                break;
            case POST:
                asynPost(strUrl);
                //Post请求
                break;
        }
    }

    // GET
    public void asynGet(String strUrl) {
        String strParams = buildQueryString();
        if (!strParams.equals("")) {
            strUrl += (strUrl.indexOf("?") > -1 ? "&" : "?") + strParams;
        }
        Request request = new Request.Builder()
                .url(strUrl)
                .build();
        _asynCall(request);
    }

    // POST
    protected void asynPost(String strUrl) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        // HashMap iteration order is unspecified, so the order of fields in the body is too.
        for (String key : mMapParams.keySet()) {
            formBodyBuilder.add(key, mMapParams.get(key));
        }

        FormBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder()
                .url(strUrl)
                .post(formBody)
                .build();

        _asynCall(request);
    }

    // 异步请求
    protected void _asynCall(Request request) {
        onStartRequest();
        // enqueue returns at once, and the request runs on OkHttp's dispatcher threads.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a string on the worker thread before any callback
                // sees it.
                String strResp = response.body().string();
                onSuccess(strResp);
            }
        });
    }

    protected void onStartRequest() {
        for (CallBack callBack : mCallBackArrayList) {
            callBack.onStartRequest();
        }
    }

    protected void onRequestFailure() {
        // onComplete runs before the specific handler, so each callback sees onComplete first and
        // then onRequestFailure.
        onComplete();
        for (CallBack callBack : mCallBackArrayList) {
            callBack.onRequestFailure();
        }
    }

    protected void onSuccess(String strResp) {
        // As with failures, onComplete reaches every callback before any callback gets the
        // response string.
        onComplete();
        for (CallBack callBack : mCallBackArrayList) {
            callBack.onSuccess(strResp);
        }
    }

    protected void onComplete() {
        for (CallBack callBack : mCallBackArrayList) {
            callBack.onComplete();
        }
    }

    public void setMonthed(Monthed monthed) {
        mMonthed = monthed;
    }

    public HttpRequest appendParams(String key, String value) {
        mMapParams.put(key, value);
        return this;
    }

    public HttpRequest appendParams(String key, Integer value) {
        // A null Integer makes toString() throw NullPointerException.
        mMapParams.put(key, value.toString());
        return this;
    }

    /**
     * 添加多张图片
     */
    public HttpRequest appendParams_Image(String key, ArrayList<String> path) {
        // Adds one entry per path, all under the same key, so that field repeats in the multipart
        // body.
        for (String string : path) {
            Map<String, Object> params = new HashMap<>();
            params.put(key, string);
            files.add(params);
        }
        return this;
    }

    /**
     * 添加图片
     */
    public HttpRequest appendParams_Image(String key, String path) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, path);
        files.add(params);
        return this;
    }

    /**
     * 添加文件
     */
    public HttpRequest appendParams_File(String key, File file) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, file);
        files.add(params);
        return this;
    }

    public String getParam(String key) {
        return mMapParams.get(key);
    }

    public String buildQueryString() {
        // Values are percent-encoded; e.g. a=1 and b="x y" build "?a=1&b=x%20y", and substring(1)
        // drops the "?". No parameters build "", which is returned as it is.
        Uri.Builder queryParams = Uri.parse("").buildUpon();
        for (String key : mMapParams.keySet()) {
            queryParams.appendQueryParameter(key, mMapParams.get(key));
        }
        String query = queryParams.build().toString();
        return query.isEmpty() ? query : query.substring(1);
    }

    public void addCallBack(CallBack callBack) {
        mCallBackArrayList.add(callBack);
    }

    /**
     * Every hook is empty, so a subclass overrides only the events it needs.
     */
    public static abstract class CallBack {
        protected void onStartRequest() {
        }

        protected void onSuccess(String strResp) {
        }

        protected void onRequestFailure() {
        }

        protected void onComplete() {

        }
    }

    /**
     * 上传图片和参数
     */
    public void UploadImg_And_Params(String url) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map<String, Object> params : files) {
            for (String key : params.keySet()) {
                File file = null;
                // Entries holding neither a File nor a String leave file null and are skipped.
                if (params.get(key) instanceof File) {
                    file = (File) params.get(key);
                } else if (params.get(key) instanceof String) {
                    file = new File((String) params.get(key));
                }
                if (file != null) {
                    if ("1".equals(update_video_type)) {
                        // Image mode sends the whole file as one body with no progress reports.
                        builder.addFormDataPart(key, file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                    } else {
                        final File finalFile = file;
                        builder.addFormDataPart(key, file.getName(), createCustomRequestBody(MEDIA_TYPE_VIDEO, file, new RecoverySystem.ProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                // progress is the running byte total. For example, a 4096-byte
                                // file read in two 2048-byte chunks reports 2048 (50.0) and then
                                // 4096 (100.0, isEnd true); isEnd needs the float to equal 100
                                // exactly.
                                float pro = ((float) progress / finalFile.length()) * 100;
                                boolean isEnd = pro == 100;
                                if (uploadFileInterface != null) {
                                    uploadFileInterface.OnProgress(progress, pro, isEnd);
                                }
                            }
                        }));
                    }
                }
            }
        }
        //其他参数
        for (String key : mMapParams.keySet()) {
            // Plain parameters, including any added by a subclass before this call, come after all
            // file parts.
            builder.addFormDataPart(key, mMapParams.get(key));
        }
        RequestBody requestBody = builder.build();
        _asynCall(new Request.Builder().url(url).post(requestBody).build());
    }

    /**
     * 自定义文件 添加进度回调
     */
    public static RequestBody createCustomRequestBody(final MediaType contentType, final File file, final RecoverySystem.ProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Declaring the file size lets OkHttp send an exact Content-Length.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    long total = 0;
                    long read;
                    // Each read moves up to SEGMENT_SIZE bytes into the sink's buffer, and -1
                    // marks end of file. The flush pushes those bytes on before progress is
                    // reported, so the total counts bytes already handed to the connection.
                    while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                        total += read;
                        sink.flush();
                        listener.onProgress((int) total);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure reaches the caller as a failed request, not a short body.
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                } finally {
                    // The file is closed after every upload attempt.
                    if (source != null) source.close();
                }
            }

            // Largest read per loop pass, which sets how often progress fires.
            public static final int SEGMENT_SIZE = 2048;
        };
    }

    public void setUploadFileInterface(UploadFileInterface uploadFileInterface) {
        this.uploadFileInterface = uploadFileInterface;
    }

    public interface UploadFileInterface {
        /**
         * Called on the thread that writes the upload body, with the bytes written so far, the
         * percentage and whether 100 % has been reached.
         */
        void OnProgress(long pro, float ratePro, boolean isEnd);
    }
}
