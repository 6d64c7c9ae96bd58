/*
 * Runs real HttpTask calls against a PlatformServer started in the same process. The server is fed
 * JSON routes and a users table, and Configs.ServerUrl is pointed at it for each test and then
 * restored. run() starts a task, then waits while idling Robolectric's main looper until the
 * listener reports back. It checks that the callback came on the main thread and returns the
 * delivered data. The tests cover a login storing the user and token and a logout clearing them, a
 * refused login arriving as an Error, and a stopped server arriving as an Exception. They also
 * cover a request refused after a second login, which clears the user and sends event 24.
 */
package com.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpTask against the server stand-in started in process: how replies reach the listener, and the
 * login state it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    /**
     * Login and the public route work without a session; logout and getUser are marked login:true,
     * and getUser reads the users row whose id matches "$me".
     */
    private static final String DATA = "{\"routes\": {"
            + "\"user/login\": {\"do\": \"login\"},"
            + "\"user/logout\": {\"do\": \"logout\", \"login\": true},"
            + "\"user/getUser\": {\"do\": \"get\", \"table\": \"users\", \"login\": true, \"where\": {\"id\": \"$me\"}}},"
            + "\"tables\": {\"users\": [{\"id\": \"7\", \"account\": \"20190007\", \"password\": \"secret\", \"nickName\": \"小林\"}]}}";

    private PlatformServer server;
    private Context context;
    private String serverUrl;
    /**
     * Set by the listener and read by run(); finished is reset before each call.
     */
    private Object result;
    private boolean success;
    private boolean finished;
    private boolean onMainThread;

    private final TaskListener listener = new TaskListener() {
        @Override
        public void taskStarted(TaskType type) {
        }

        @Override
        public void taskFinished(TaskType type, Object data, boolean isSuccess) {
            result = data;
            success = isSuccess;
            finished = true;
            // Recorded so run() can check that replies reach the listener on the main thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void taskIsCanceled(TaskType type) {
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Started with port 0, and its actual address is read back through getUrl().
        server = PlatformServer.start(0, new StringReader(DATA));
        // ServerUrl is a shared static, so the old value is kept and restored in tearDown for
        // other tests.
        serverUrl = Configs.ServerUrl;
        Configs.ServerUrl = server.getUrl() + "app/";
    }

    @After
    public void tearDown() {
        server.stop();
        Configs.ServerUrl = serverUrl;
    }

    private Object run(TaskType type, HashMap<String, Object> params) throws Exception {
        finished = false;
        new HttpTask(context, type, listener, params).call(new OkHttpClient());
        // Waits up to 20 seconds, because Robolectric's main looper runs posted callbacks only
        // when it is idled.
        for (long end = System.currentTimeMillis() + 20000; !finished && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here on a timeout, before the thread check.
        assertTrue(finished);
        assertTrue(onMainThread);
        return result;
    }

    private static HashMap<String, Object> login(String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", "20190007");
        params.put("password", password);
        return params;
    }

    @Test
    public void loginStoresTheUserAndLogoutClearsIt() throws Exception {
        // A good password gives a JSONObject; the user id "7", the token from the reply and the
        // user's info are then stored.
        Object reply = run(TaskType.TaskOrMethod_UserLogin, login("secret"));
        assertTrue(reply instanceof JSONObject);
        assertTrue(success);
        assertEquals("7", SharedPreferenceHandler.getXPSUserId(context));
        assertEquals(((JSONObject) reply).optString("token"), SharedPreferenceHandler.getXPSToken(context));
        assertEquals("小林", new JSONObject(SharedPreferenceHandler.getUserInfo(context)).optString("nickName"));

        // Logout leaves the user info null, and the token and id as empty strings, not null.
        assertTrue(run(TaskType.TaskOrMethod_UserLogout, null) instanceof JSONObject);
        assertNull(SharedPreferenceHandler.getUserInfo(context));
        assertEquals("", SharedPreferenceHandler.getXPSToken(context));
        assertEquals("", SharedPreferenceHandler.getXPSUserId(context));
    }

    @Test
    public void aRefusedReplyArrivesAsAnErrorWithItsMessage() throws Exception {
        // The server's refusal text comes through as the Error's message, and nothing is stored.
        Object reply = run(TaskType.TaskOrMethod_UserLogin, login("wrong"));
        assertTrue(reply instanceof Error);
        assertEquals("账号或密码错误", ((Error) reply).getMessage());
        assertFalse(success);
        assertNull(SharedPreferenceHandler.getUserInfo(context));
    }

    @Test
    public void anUnreachableServerArrivesAsAnException() throws Exception {
        // The address of a server that was started and then stopped, so the connection fails.
        PlatformServer gone = PlatformServer.start(0, new StringReader(DATA));
        Configs.ServerUrl = gone.getUrl() + "app/";
        gone.stop();
        assertTrue(run(TaskType.TaskOrMethod_UserLogin, login("secret")) instanceof Exception);
        assertFalse(success);
    }

    @Test
    public void aLoginElsewhereLogsOutAndTellsFrameActivity() throws Exception {
        // Each message is copied, because the handler's original is recycled after handleMessage
        // returns.
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        EventManager.getInstance().setHandlerListenner(handler);
        run(TaskType.TaskOrMethod_UserLogin, login("secret"));
        // A second login for the same account, sent straight to the server and bypassing HttpTask,
        // so the stored login state is not updated.
        new OkHttpClient().newCall(new Request.Builder().url(server.getUrl() + "app/user/login")
                .post(new FormBody.Builder().add("account", "20190007").add("password", "secret").build())
                .build()).execute().close();

        Object reply = run(TaskType.TaskOrMethod_UserGetUser, null);
        // Idles once more, so any event posted while the reply was handled is delivered before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Removed before the asserts, so a failure does not leave the handler registered on the
        // shared EventManager.
        EventManager.getInstance().removeHandlerListenner(handler);
        assertTrue(reply instanceof Error);
        assertNull(SharedPreferenceHandler.getUserInfo(context));
        assertEquals(1, messages.size());
        assertEquals(24, messages.get(0).what);
        // The event's obj is an array whose first element is the same text as the Error.
        assertEquals(((Error) reply).getMessage(), ((Object[]) messages.get(0).obj)[0]);
    }
}
