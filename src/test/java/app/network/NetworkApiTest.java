/*
 * Calls the network layer against a stub server and checks the parsed models, the four error
 * kinds, and the difference between an unreadable body and no connection. Result stands in for a
 * screen's callback: parse turns the body into a model, and onSuccess or onFailure releases a
 * latch that the test thread waits on. send builds raw requests for endpoints the test reaches
 * without a NetworkApi helper. Every server started is kept in servers and stopped in tearDown,
 * which also clears the base URL setting and the token.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rensadex.break_time_card.models.GetGoodResponse;
import com.rensadex.break_time_card.models.GetNewsListResponse;
import com.rensadex.break_time_card.models.GetPurchaseListResponse;
import com.rensadex.break_time_card.models.GetUserInfoResponse;
import com.rensadex.break_time_card.models.requests.PostPurchaseRequest;
import com.rensadex.break_time_card.models.responses.PostPurchaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import app.util.AccessTokenStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubServer;

/** The network layer and the models against the stub server, as the screens' callbacks use them. */
public class NetworkApiTest {

    private final List<StubServer> servers = new ArrayList<>();

    /** Parses the body as the app's callbacks do: the model, or null when it can't be read. */
    static final class Result<T> implements ParsedCallback {
        final Class<T> type;
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile because the callback thread writes these fields and the test thread reads them
         * after the latch.
         */
        volatile T value;
        volatile boolean failed;

        Result(Class<T> type) {
            this.type = type;
        }

        @Override
        public Object parse(Response response) {
            // Any read or parse error gives null, which still arrives through onSuccess, never
            // through onFailure.
            try {
                return NetworkApi.gson.fromJson(response.body().string(), type);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onSuccess(Object result) {
            // type.cast passes null through, so a null parse result is stored as a null value.
            value = type.cast(result);
            done.countDown();
        }

        @Override
        public void onFailure() {
            failed = true;
            done.countDown();
        }

        T await() throws InterruptedException {
            // Fails the test if neither callback came within ten seconds; the returned value may
            // still be null.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return value;
        }
    }

    private StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        // Each new server becomes the target of the base URL setting, so the last one started
        // receives the calls.
        System.setProperty(HttpClients.BASE_URL_PROPERTY, server.start());
        servers.add(server);
        return server;
    }

    /** A GET, or a JSON POST when body is given, built the way the screens build theirs. */
    private static <T> Result<T> send(String url, Object body, Class<T> type) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        if (body != null) {
            // The body goes out as JSON of the app's media type, serialized with the same Gson the
            // app parses with.
            builder.method("POST", RequestBody.create(NetworkApi.gson.toJson(body), NetworkApi.jsonMediaType));
        }
        Result<T> result = new Result<>(type);
        // CallbackAdapter bridges OkHttp's callback to Result, as it does for the screens.
        HttpClients.instance.client.newCall(builder.build())
                .enqueue(new NetworkApi.CallbackAdapter<>(result));
        result.await();
        return result;
    }

    @After
    public void tearDown() {
        for (StubServer server : servers) {
            server.stop();
        }
        System.clearProperty(HttpClients.BASE_URL_PROPERTY);
        AccessTokenStore.token = null;
    }

    @Test
    public void successfulCallsGiveTheirModels() throws Exception {
        StubServer server = startServer();
        // The server accepts only tokens it issued, so each test takes one from it.
        AccessTokenStore.token = server.newToken();

        Result<GetUserInfoResponse> userInfo = new Result<>(GetUserInfoResponse.class);
        NetworkApi.fetchUserInfo(userInfo);
        assertFalse(userInfo.await().isError());
        assertEquals(StubServer.CARD_NO, userInfo.value.getUser().getCardNo());
        assertEquals(StubServer.START_POINT, userInfo.value.getUser().getPoint());

        // The base URL setting replaces this URL's host, so the request reaches the stub server.
        GetGoodResponse good = send("https://paycard.example/api/v1/goods?qrcode="
                + StubServer.QR_SANDWICH, null, GetGoodResponse.class).value;
        assertFalse(good.isError());
        assertEquals("350", good.getGood().getPoint());
        assertEquals("good_type_food.json", good.getGood().getGoodTypeJsonFile());
        assertEquals(StubServer.TABLET_ID, good.getTabletUniqueId());

        PostPurchaseResponse purchase = send("https://payments.example/api/v1/goods/payment",
                new PostPurchaseRequest(good.getGood().getCode(), good.getTabletUniqueId()),
                PostPurchaseResponse.class).value;
        // The balance left after paying for the sandwich, returned as integer text.
        assertEquals("650", purchase.getUserPoint());

        Result<GetPurchaseListResponse> logs = new Result<>(GetPurchaseListResponse.class);
        NetworkApi.fetchPurchaseLogs(logs, 1, 2);
        assertEquals(2, logs.await().getPurchaseList().size());
        assertEquals("Sandwich", logs.value.getPurchaseList().get(0).getName());
        assertEquals(1, logs.value.getPurchaseList().get(0).getType());

        Result<GetNewsListResponse> news = new Result<>(GetNewsListResponse.class);
        NetworkApi.fetchNews(news);
        assertEquals(3, news.await().getNewsList().length);
    }

    @Test
    public void errorRepliesSayWhichKind() throws Exception {
        StubServer server = startServer();

        // A token the server never issued yields an auth error.
        AccessTokenStore.token = "expired";
        Result<GetNewsListResponse> auth = new Result<>(GetNewsListResponse.class);
        NetworkApi.fetchNews(auth);
        assertTrue(auth.await().isAuthError());

        AccessTokenStore.token = server.newToken();
        // A minimum above the app's version yields a version error carrying the install URL; the
        // default version restores normal replies.
        server.setMinimumVersion("99.0");
        Result<GetUserInfoResponse> version = new Result<>(GetUserInfoResponse.class);
        NetworkApi.fetchUserInfo(version);
        assertTrue(version.await().isVersionError());
        assertEquals(StubServer.INSTALL_URL, version.value.getAppInstallUrl());
        server.setMinimumVersion(HttpClients.DEFAULT_APP_VERSION);

        server.setTermsAgreed(false);
        Result<GetUserInfoResponse> terms = new Result<>(GetUserInfoResponse.class);
        NetworkApi.fetchUserInfo(terms);
        assertTrue(terms.await().isTermsOfUse());
        String baseUrl = System.getProperty(HttpClients.BASE_URL_PROPERTY);
        // A plain client, outside the app's setting, agrees to the terms on the stub directly.
        new OkHttpClient().newCall(new Request.Builder().url(baseUrl + "/terms/agree").build())
                .execute().close();
        Result<GetUserInfoResponse> agreed = new Result<>(GetUserInfoResponse.class);
        NetworkApi.fetchUserInfo(agreed);
        assertFalse(agreed.await().isError());

        // The payment for good 0003 is refused for short balance, and the reply reports the user's
        // points still at the start value.
        PostPurchaseResponse shortBalance = send("https://payments.example/api/v1/goods/payment",
                new PostPurchaseRequest("0003", StubServer.TABLET_ID),
                PostPurchaseResponse.class).value;
        assertTrue(shortBalance.isShortBalance());
        assertEquals(StubServer.START_POINT, shortBalance.getPoint());
        assertEquals(2, server.purchaseCount());
    }

    @Test
    public void unreadableBodyGivesNullAndRefusedConnectionFails() throws Exception {
        StubServer server = startServer();
        AccessTokenStore.token = server.newToken();

        // The guide page does not parse as a news list, so the call ends in onSuccess with null,
        // not in failure.
        Result<GetNewsListResponse> html = send("https://paycard.example/guide/3", null,
                GetNewsListResponse.class);
        assertNull(html.value);
        assertFalse(html.failed);

        server.stop();
        // Dropped from the list so that tearDown does not stop it twice.
        servers.clear();
        Result<GetNewsListResponse> refused = new Result<>(GetNewsListResponse.class);
        // Nothing listens any more, so the connection is refused and onFailure runs.
        NetworkApi.fetchNews(refused);
        refused.await();
        assertTrue(refused.failed);
    }

    @Test
    public void baseUrlSettingReplacesSchemeHostAndPortOnly() throws Exception {
        // other is started but never issues the token, and the setting does not point at it.
        StubServer other = new StubServer();
        String otherUrl = other.start();
        servers.add(other);
        StubServer server = startServer();
        AccessTokenStore.token = server.newToken();

        // Set: the other server's URL reaches this one, with path and query kept.
        String url = otherUrl + "/api/v1/purchases?page=2&page_size=1";
        // With a page size of 1, page 2 holds a single row, the second purchase, Coffee.
        GetPurchaseListResponse page = send(url, null, GetPurchaseListResponse.class).value;
        assertFalse(page.isError());
        assertEquals("Coffee", page.getPurchaseList().get(0).getName());

        // Unset: the request goes where it names, and that server doesn't know the token.
        System.clearProperty(HttpClients.BASE_URL_PROPERTY);
        assertTrue(send(url, null, GetPurchaseListResponse.class).value.isAuthError());
    }
}
