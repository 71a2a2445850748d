/*
 * Runs the repositories' network calls against the local server from ServerTest and checks what
 * reaches the callbacks: data, paged lists, server and HTTP errors, token-expiry events,
 * connection failure and request logging. Result collects every callback form, and await() blocks
 * until onComplete has run, so each check reads a finished call. Tests that need a user log in
 * first through login(), after which isLogin reports true.
 */
package cn.evmerix.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import cn.evmerix.data.data.DataInterface;
import cn.evmerix.data.data.bean.CommonSuccessBean;
import cn.evmerix.data.data.bean.goods.GoodsBean;
import cn.evmerix.data.data.bean.index.NewsBean;
import cn.evmerix.data.data.bean.shoppingCart.CheckoutCartBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.provider.goods.GoodsRepository;
import cn.evmerix.data.data.provider.index.IndexRepository;
import cn.evmerix.data.data.provider.order.OrderRepository;
import cn.evmerix.data.data.provider.user.AccountRepository;
import cn.evmerix.data.data.provider.user.UserRepository;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.event.InvalidTokenEvent;
import cn.evmerix.zhongpin.ServerTest;
import cn.evmerix.zhongpin.TestSupport;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The data layer's calls, callbacks and envelope against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCallsTest extends ServerTest {
    /**
     * Counts the InvalidTokenEvents delivered while this instance is registered on the default
     * EventBus.
     */
    private int invalidTokenEvents;

    @Before
    public void setUp() throws Exception {
        // Each test initialises the data layer again with the Robolectric application before any
        // repository is used.
        DataInterface.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Drops the registration made in the token test so this instance receives no events after
        // its test.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(InvalidTokenEvent event) {
        invalidTokenEvents++;
    }

    /** Records what a repository hands back; finished once onComplete ran (on the main looper). */
    static class Result<T> extends DataListCallBack<T> implements DataCallBack<T> {
        T data;
        List<T> list;
        boolean hasMore;
        ApiErrorBean error;
        boolean complete;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onSuccess(List<T> data, boolean hasMore) {
            this.list = data;
            this.hasMore = hasMore;
        }

        @Override
        public void onError(ApiErrorBean error) {
            this.error = error;
        }

        @Override
        public void onComplete() {
            // Fails if completion is delivered anywhere other than the main thread.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            complete = true;
        }

        Result<T> await() throws Exception {
            // Polls the flag set by onComplete, so the result fields are read only after this
            // returns.
            TestSupport.waitUntil(() -> complete);
            return this;
        }
    }

    /**
     * Logs in with the fixed password and checks that the server's success message arrives as
     * data.
     */
    private void login(String mobile) throws Exception {
        Result<String> login = new Result<>();
        new UserRepository().loginByPhone(mobile, "123456", login);
        assertEquals("登录成功", login.await().data);
    }

    @Test
    public void loginThenUserInfo() throws Exception {
        login("13800000001");
        assertTrue(AccountRepository.isLogin());
        Result<UserBean> user = new Result<>();
        new UserRepository().getUserInfo(user);
        user.await();
        assertNull(user.error);
        assertEquals("拼友小明", user.data.nickname);
        assertEquals(800, user.data.point);
        // Index 2 is the third region of the saved address, which is the district.
        assertEquals("东城区", user.data.address.regions.get(2).name);
    }

    @Test
    public void listPagesEndAtTheLastPage() throws Exception {
        Result<GoodsBean> first = new Result<>();
        // Page 1 holds 3 goods and page 2 the remaining 2, so the first reports more pages and the
        // second none.
        new GoodsRepository().getGoodsList(1, 3, null, "id", null, first);
        first.await();
        assertEquals(3, first.list.size());
        assertEquals("蓝牙音箱", first.list.get(0).name);
        assertTrue(first.hasMore);
        Result<GoodsBean> last = new Result<>();
        new GoodsRepository().getGoodsList(2, 3, null, "id", null, last);
        last.await();
        assertEquals(2, last.list.size());
        assertFalse(last.hasMore);
    }

    @Test
    public void businessErrorReachesOnError() throws Exception {
        Result<String> login = new Result<>();
        // A refused login arrives through onError with the server's message and leaves the user
        // logged out.
        new UserRepository().loginByPhone("13800000001", "wrong-password", login);
        login.await();
        assertNull(login.data);
        assertEquals("密码错误", login.error.getInfo());
        assertFalse(AccountRepository.isLogin());
    }

    @Test
    public void successWithoutDataIsAnError() throws Exception {
        Result<NewsBean> news = new Result<>();
        // Id 999 returns a success envelope with no data, which the data layer reports as an
        // error.
        new IndexRepository().getNewsDetail(999, news);
        assertEquals("没有数据", news.await().error.getInfo());
    }

    @Test
    public void unknownOrReplacedTokenPostsInvalidTokenEvent() throws Exception {
        EventBus.getDefault().register(this);
        // The server does not know this token: the call completes without onError, and one
        // InvalidTokenEvent is posted.
        AccountRepository.saveToken("no-such-token");
        Result<UserBean> unknown = new Result<>();
        new UserRepository().getUserInfo(unknown);
        unknown.await();
        assertNull(unknown.error);
        assertEquals(1, invalidTokenEvents);

        login("13800000001");
        String first = AccountRepository.getToken();
        login("13800000001"); // a login elsewhere replaces the first token: HTTP 411
        // Putting the replaced token back makes the next call meet the 411 answer, which posts a
        // second event.
        AccountRepository.saveToken(first);
        Result<UserBean> replaced = new Result<>();
        new UserRepository().getUserInfo(replaced);
        replaced.await();
        assertNull(replaced.error);
        assertEquals(2, invalidTokenEvents);
    }

    @Test
    public void tooFewPointsGivesHttp422WithItsMessage() throws Exception {
        login("13800000002"); // 30 points; 4 entries of goods 1 cost 40
        Result<CheckoutCartBean> buy = new Result<>();
        new GoodsRepository().getBuyIntegralGoods(1, 4, 0, 0, buy);
        buy.await();
        // Both the HTTP status 422 and the body's message reach the error bean.
        assertEquals(422, buy.error.getCode());
        assertEquals("积分不足", buy.error.getInfo());
    }

    @Test
    public void stoppedServerGivesTheNetworkMessage() throws Exception {
        // With the server stopped the request cannot connect, and the error carries the fixed
        // network message.
        server.stop();
        Result<UserBean> user = new Result<>();
        new UserRepository().getUserInfo(user);
        assertEquals("无法链接网络，请检查网络是否通畅", user.await().error.getInfo());
    }

    @Test
    public void releaseBuildLogsNoRequest() throws Exception {
        login("13800000001");
        // The debuggable flag is cleared after login, so only the request below runs as a release
        // build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        List<String> logged = new ArrayList<>();
        // Captures every record logged on OkHttpClient's java.util.logging logger while the
        // request runs.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger(OkHttpClient.class.getName()).addHandler(handler);
        try (Response response = ApiBuild.getClient().newCall(new Request.Builder().url(ApiConfig.getBaseApiUrl() + "user/index").build()).execute()) {
            assertEquals(200, response.code());
        } finally {
            // Removed in finally so the handler collects nothing from later code.
            Logger.getLogger(OkHttpClient.class.getName()).removeHandler(handler);
        }
        assertEquals("[]", logged.toString());
    }

    @Test
    public void confirmGetDrawClaimsTheWonPrizeToTheAddress() throws Exception {
        login("13800000001"); // won draw 2
        Result<CommonSuccessBean> confirm = new Result<>();
        new OrderRepository().confirmGetDraw(2, 2, confirm);
        assertNull(confirm.await().error);
        JsonObject trade = null;
        // Finds the server-side trade made for draw 2 (the last one if several match) and checks
        // the receiver name stored with it.
        for (JsonObject t : server.db.get("trades")) if (t.has("draw_id") && t.get("draw_id").getAsInt() == 2) trade = t;
        assertEquals("张三公司", trade.getAsJsonObject("trade_common").get("reciver_name").getAsString());
    }
}
