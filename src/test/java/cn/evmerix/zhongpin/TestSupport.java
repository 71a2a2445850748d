package cn.evmerix.zhongpin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.stubs.ApiServer;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.Callable;

/**
 * What the tests share: the stand-in API server on one local port for the whole run (the app fixes its
 * base URLs once ApiConfig and ApiBuild have loaded), and running the main looper until the server's
 * answers have reached the app.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** A fresh server (seeded state) on the run's port; the app is pointed at it. */
    public static ApiServer startServer() throws IOException {
        String base = System.getProperty("zhongpin.api.base");
        ApiServer server = ApiServer.start(base == null ? 0 : URI.create(base).getPort());
        System.setProperty("zhongpin.api.base", server.host + "/");
        return server;
    }

    /** Runs the main looper until the condition holds; the server answers on OkHttp's threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }

    /** Measures the view at exactly this size and lays it out at the origin, as a window that size would. */
    public static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Logs in as a seeded user (password 123456) the way the app does: LoginActivity's call saves the token,
     * then the user is loaded and saved as UserInfoLoadService does.
     */
    public static UserBean login(String mobile) throws Exception {
        UserRepository repository = new UserRepository();
        Done<String> login = new Done<>();
        repository.loginByPhone(mobile, "123456", login);
        waitUntil(() -> login.complete);
        Done<UserBean> user = new Done<>();
        repository.getUserInfo(user);
        waitUntil(() -> user.complete);
        AccountRepository.saveUser(user.data);
        return user.data;
    }

    private static class Done<T> implements DataCallBack<T> {
        T data;
        boolean complete;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onError(ApiErrorBean error) {
            throw new AssertionError(error.getInfo());
        }

        @Override
        public void onComplete() {
            complete = true;
        }
    }
}
