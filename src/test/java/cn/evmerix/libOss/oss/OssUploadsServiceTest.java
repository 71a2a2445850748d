/*
 * Binds OssUploadsService for real, uploads one small file to the local server's file/upload
 * address and checks the returned image bean against what the server stores. The binding arrives
 * through the ServiceConnection once the main looper runs. startUpload then reports each file
 * through onSuccess and the whole batch through onFinal, which the test waits on with a latch. The
 * stored file is fetched back by its URL and compared byte for byte.
 */
package cn.evmerix.libOss.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import cn.evmerix.data.data.DataInterface;
import cn.evmerix.data.http.ApiConfig;
import cn.evmerix.zhongpin.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Binds and uploads as UserEditActivity does; the stand-in API server stores the file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OssUploadsServiceTest extends ServerTest {
    private OssUploadsService service;

    @Before
    public void setUp() throws Exception {
        // Robolectric creates the real service and hands back its binder on bindService only when
        // this property is set; tearDown clears it again.
        System.setProperty("robolectric.bindRealServices", "true");
        DataInterface.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void uploadComesBackWithTheServersImageId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OssUploadsService.start(app, ApiConfig.getBaseApiUrl() + "file/upload", new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = ((OssUploadsService.OssUploadServiceBind) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Delivers onServiceConnected, so service is set before startUpload is called.
        shadowOf(Looper.getMainLooper()).idle();

        // Five bytes starting with the JPEG start marker; the content does not have to be a
        // decodable image.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        File file = new File(app.getCacheDir(), "avatar.jpg");
        Files.write(file.toPath(), bytes);
        CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the anonymous listener hand its results back to the test.
        OssUploadBean.ImageBean[] success = new OssUploadBean.ImageBean[1];
        @SuppressWarnings("unchecked") List<OssUploadBean.ImageBean>[] all = new List[1];
        service.startUpload(new String[]{file.getPath()}, new OssUploadsService.UploadListener() {
            @Override
            public void onSuccess(int index, OssUploadBean.ImageBean imageBean) {
                success[0] = imageBean;
            }

            @Override
            public void onFinal(List<OssUploadBean.ImageBean> imageBeans) {
                all[0] = imageBeans;
                done.countDown();
            }

            @Override
            public void onFail(int index, String info) {
            }
        });
        // Blocks until onFinal counts down, and fails after 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));

        assertNotNull(success[0].id);
        assertEquals(1, all[0].size());
        assertEquals(success[0].id, all[0].get(0).id);
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(success[0].url).build()).execute()) {
            assertTrue(success[0].url.contains(success[0].id));
            // ISO-8859-1 maps each byte to exactly one char, so the two strings are equal only
            // when the bytes are.
            assertEquals(new String(bytes, "ISO-8859-1"), new String(stored.body().bytes(), "ISO-8859-1"));
        }
    }
}
