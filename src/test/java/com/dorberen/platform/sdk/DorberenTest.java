/*
 * Runs the SDK end to end under Robolectric. Before each test an HTTP server starts on a free
 * local port, the SDK is pointed at it through the dorberen.api system property, and each
 * request's path, app-id header and body are recorded. Callbacks are collected as "status message"
 * strings, and await runs the main looper until the expected number have come. Bodies are parsed
 * before they are compared, so key order and quote style never matter.
 */
package com.dorberen.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * The jobs as an app runs them, against a small HTTP server on this machine that keeps what arrives
 */
@RunWith(RobolectricTestRunner.class)
public class DorberenTest {

    /**
     * Prefix of the context extension keys in a statement, e.g. EXT + "groupCode".
     */
    private static final String EXT = "http://www.dorberen.com/context/extension/";

    private HttpServer server;
    private String api;
    /**
     * The status the handler answers with; a test can change it before sending, as the 403 case
     * does.
     */
    private int status = 200;
    /** path, X-ApplicationId and body of each request that arrived */
    private final List<String[]> arrived = new CopyOnWriteArrayList<>();
    /** "status message" of each callback the app got */
    private final List<String> results = new ArrayList<>();
    /**
     * Shared by most tests; every call adds one entry to results, which await counts.
     */
    private final ZZCallback callback = (code, message) -> results.add(code + " " + message);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back when api is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            // Runs on the server's thread while the test thread reads arrived, which is why that
            // list is copy-on-write.
            arrived.add(new String[]{exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("X-ApplicationId"),
                    new String(exchange.getRequestBody().readAllBytes())});
            // The length 2 matches the "ok" written next; the callbacks in these tests still
            // report a null message on success.
            exchange.sendResponseHeaders(status, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        api = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
        // Set anew before each test so the SDK targets this server; the buffering test changes it
        // partway through.
        System.setProperty("dorberen.api", api);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so nothing run afterwards keeps the address of a stopped server.
        System.clearProperty("dorberen.api");
    }

    /** Runs the main looper until the app has had this many callbacks */
    private void await(int count) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s; each round runs the tasks queued on the main
        // looper, so callbacks posted there can fire.
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails both when too few callbacks came and when more than expected already have.
        assertEquals(count, results.size());
    }

    private ZZUser user() {
        // The factory's callback here does nothing, so only the call under test adds to results.
        ZZUser user = DorberenFactory.getInstance(context, "app-1", (code, message) -> { }).getUser("user-1");
        user.setName("Ann");
        return user;
    }

    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    private JsonObject body(int index) {
        return json(arrived.get(index)[2]).getAsJsonObject();
    }

    private String verb(int index) {
        return body(index).getAsJsonObject("verb").get("id").getAsString();
    }

    @Test
    public void initialiseGivesOkKeepsTheInstanceForItsContextAndRefusesAnEmptyAppId() {
        Dorberen first = (Dorberen) DorberenFactory.getInstance(context, "app-1", callback);
        String session = first.getSessionId();
        assertSame(first, DorberenFactory.getInstance(context, "app-1", callback));
        assertEquals(session, first.getSessionId());
        // A single entry: the second getInstance, which returned the same instance, made no
        // further callback.
        assertEquals(List.of("200 null"), results);

        // A wrapper context with an empty app id gives null and a 400, the second entry in
        // results.
        assertNull(DorberenFactory.getInstance(new ContextWrapper(context), "", callback));
        assertEquals("400 Must provide both a suitable android context and a non-empty application_id", results.get(1));
    }

    @Test
    public void anotherUserStartsANewSessionAndTheSameUserKeepsIt() {
        Dorberen dorberen = (Dorberen) DorberenFactory.getInstance(context, "app-1", callback);
        // The same user id keeps the session id; a different one replaces it.
        dorberen.getUser("user-1");
        String session = dorberen.getSessionId();
        dorberen.getUser("user-1");
        assertEquals(session, dorberen.getSessionId());
        dorberen.getUser("user-2");
        assertNotEquals(session, dorberen.getSessionId());
    }

    @Test
    public void savingAUserPostsTheProfile() throws Exception {
        user().save(callback);
        await(1);
        assertEquals(List.of("200 null"), results);
        assertEquals("/api/profiles", arrived.get(0)[0]);
        assertEquals("app-1", arrived.get(0)[1]);
        // JsonParser.parseString is lenient, so the single-quoted text parses, and Gson's object
        // equality ignores key order.
        assertEquals(json("{'name':'Ann','uuid':'user-1'}"), body(0));
    }

    @Test
    public void startingAnActivityPostsAStartStatement() throws Exception {
        ZZActivity activity = user().createActivity("lesson");
        activity.setGroupCode("group-7");
        activity.getAttributes().put("level", "easy");
        activity.start(callback);
        await(1);
        assertEquals(List.of("200 null"), results);
        assertEquals("/api/statements", arrived.get(0)[0]);
        JsonObject statement = body(0);
        assertEquals(ZZActivity.START_VERB, verb(0));
        assertEquals(json("{'name':'Ann','uuid':'user-1'}"), statement.get("actor"));
        // The statement id is the activity's own id, so each activity's statements share it.
        assertEquals(activity.getUuid(), statement.get("id").getAsString());
        // The type comes from the name given to createActivity, and the attributes are nested
        // under state.
        assertEquals(json("{'definition':{'type':'lesson'},'state':{'attributes':{'level':'easy'}}}"),
                statement.get("object"));
        JsonObject extensions = statement.getAsJsonObject("context").getAsJsonObject("extensions");
        assertEquals("group-7", extensions.get(EXT + "groupCode").getAsString());
        // activity.service is protected, reachable here because this test shares the SDK's
        // package.
        assertEquals(activity.service.getDeviceId(), extensions.get(EXT + "deviceId").getAsString());
        assertEquals(activity.service.getSessionId(), extensions.get(EXT + "sessionId").getAsString());
    }

    @Test
    public void stoppingAndCancellingPostTheirVerbs() throws Exception {
        ZZActivity activity = user().createActivity("lesson");
        // Each await keeps the two requests in order, so verb(0) is the stop and verb(1) the
        // cancel.
        activity.stop(callback);
        await(1);
        activity.cancel(callback);
        await(2);
        assertEquals(List.of("200 null", "200 null"), results);
        assertEquals(ZZActivity.COMPLETE_VERB, verb(0));
        assertEquals(ZZActivity.CANCEL_VERB, verb(1));
    }

    @Test
    public void savingAnActionPostsAStartStatementWithThatAction() throws Exception {
        ZZAction action = user().createActivity("lesson").createAction("question");
        // The setters chain; each value appears in the single action object, and since no verb is
        // named the statement carries the start verb.
        action.correct(true).score(0.5f).duration(12L).attempts(2).response("42");
        action.getAttributes().put("number", 3);
        action.save(callback);
        await(1);
        assertEquals(List.of("200 null"), results);
        assertEquals(ZZActivity.START_VERB, verb(0));
        assertEquals(json("[{'definition':{'type':'question'},'duration':12,'score':0.5,'response':'42',"
                + "'attempts':2,'correct':true,'state':{'attributes':{'number':3}}}]"), body(0).get("actions"));
    }

    @Test
    public void aBareActivityAndActionAndNoVerbGiveAStartStatementWithoutEmptyParts() throws Exception {
        ZZActivity activity = user().createActivity(null);
        // Calls sendMessage directly with a callback that receives the raw body; the null activity
        // name leaves the object empty instead of giving it a null type.
        DorberenAPI.sendMessage(activity.service, activity.createAction("question"),
                (z, response) -> results.add(response));
        await(1);
        assertEquals(ZZActivity.START_VERB, verb(0));
        assertEquals(json("{}"), body(0).get("object"));
        assertEquals(json("[{'definition':{'type':'question'}}]"), body(0).get("actions"));
    }

    @Test
    public void aRequestThatCannotReachTheHostIsBufferedAndSentFirstNextTime() throws Exception {
        ZZUser user = user();
        // The .invalid top-level domain never resolves, so this save cannot connect.
        System.setProperty("dorberen.api", "http://dorberen.invalid/api/");
        user.save(callback);
        await(1);
        System.setProperty("dorberen.api", api);
        user.createActivity("lesson").start(callback);
        await(2);
        // The failed save reports 400 Error, yet its profile is kept and goes out ahead of the
        // statement; two arrivals show that nothing was sent twice.
        assertEquals(List.of("400 Error", "200 null"), results);
        assertEquals("/api/profiles", arrived.get(0)[0]);
        assertEquals("/api/statements", arrived.get(1)[0]);
        assertEquals(2, arrived.size());
        // The queue file is drained; File.length also gives 0 when the file does not exist.
        assertEquals(0, new File(context.getFilesDir(), "DORBEREN_JSON").length());
    }

    @Test
    public void aRefusedRequestGivesTheAppError() throws Exception {
        // The server refuses a request that did arrive, and the app sees the same 400 Error as
        // when no connection is made.
        status = 403;
        user().save(callback);
        await(1);
        assertEquals(List.of("400 Error"), results);
        assertFalse(arrived.isEmpty());
    }
}
