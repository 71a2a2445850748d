/*
 * Uploads image files over HTTP from a bound service. start() binds with the upload URL as an
 * intent extra, onBind stores it, and the binder hands the caller this service. startUpload then
 * sends the files one at a time on a new thread and reports the outcome of each file to the
 * listener. All uploads share one OkHttpClient, so onDestroy can cancel whatever is still in
 * flight.
 */
package cn.evmerix.libOss.oss;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Bound service that uploads image files one by one, as multipart POSTs (part "file") to the URL
 * given to start(). The listener is called on the upload thread.
 */
public class OssUploadsService extends Service {
    /**
     * Key under which start() passes the upload URL and onBind reads it back.
     */
    private static final String EXTRA_URL = "uploadUrl";
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Written in onBind and read by every upload, so startUpload needs the service to have been
     * bound through start() first.
     */
    private String mUploadUrl;

    public static void start(Context context, String uploadUrl, ServiceConnection connection, int flags) {
        Intent intent = new Intent(context, OssUploadsService.class).putExtra(EXTRA_URL, uploadUrl);
        context.bindService(intent, connection, flags);
    }

    @Override
    public IBinder onBind(Intent intent) {
        mUploadUrl = intent.getStringExtra(EXTRA_URL);
        return new OssUploadServiceBind();
    }

    /**
     * onSuccess for each uploaded file, onFail for each failed one, then onFinal with the uploaded
     * images in the order of paths.
     */
    public void startUpload(String[] paths, UploadListener listener) {
        // The synchronous execute() below blocks, so the loop runs off the caller's thread, and
        // each startUpload call gets its own thread.
        new Thread(() -> {
            List<OssUploadBean.ImageBean> images = new ArrayList<>();
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                        .build();
                // try-with-resources closes the response, and so its body, for success, error and
                // parse failure alike.
                try (Response response = mClient.newCall(new Request.Builder().url(mUploadUrl).post(body).build()).execute()) {
                    OssUploadBean bean = new Gson().fromJson(response.body().string(), OssUploadBean.class);
                    // Both must hold: an HTTP 200 whose JSON code is not 0 is reported as a
                    // failure carrying the server's msg.
                    if (response.isSuccessful() && bean.code == 0) {
                        images.add(bean.data);
                        listener.onSuccess(i, bean.data);
                    } else {
                        listener.onFail(i, bean.msg);
                    }
                } catch (IOException | RuntimeException e) {
                    // Network errors, a cancelled call (execute() throws IOException after
                    // onDestroy's cancelAll) and unparsable or empty bodies all land here and stop
                    // only this file; the loop goes on with the next index.
                    listener.onFail(i, e.getMessage());
                }
            }
            // Called once after every path has been tried, even when all failed, in which case the
            // list is empty.
            listener.onFinal(images);
        }).start();
    }

    /**
     * Stops the uploads still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mClient.dispatcher().cancelAll();
    }

    public class OssUploadServiceBind extends Binder {
        public OssUploadsService getService() {
            return OssUploadsService.this;
        }
    }

    public interface UploadListener {
        void onSuccess(int index, OssUploadBean.ImageBean imageBean);

        void onFinal(List<OssUploadBean.ImageBean> imageBeans);

        void onFail(int index, String info);
    }
}
