/*
 * Robolectric tests for the workspace page 培训, which setUp opens as tab 5, and for the web
 * activities its shortcut items start. The home list puts a banner in row 0, the shortcuts in row
 * 1 and a nested grid of videos in row 2. Each web test moves through the same steps: a click,
 * then open() builds the activity from the started intent, then the test checks the URL the
 * DWebView loaded. pageCalls then calls the "call" method of the "_dsbridge" object through
 * reflection, doing what the page's script would do. It reads back the JavaScript the app
 * evaluates and toasts the app shows.
 */
package com.zentazo.fskzhb.ui.fragment.train;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.TestEnv;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.ui.activity.FSKWebViewVideoActivity;
import com.zentazo.fskzhb.ui.activity.WebViewTestActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import wendu.dsbridge.DWebView;

import static com.zentazo.fskzhb.TestEnv.item;
import static com.zentazo.fskzhb.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workspace page 培训 and its two web screens. No JavaScript runs here, so the page's side of
 * the bridge is played by calling the bridge object the web view gives the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FSKTrainFragmentTest {
    /**
     * Kept from setUp so every test can read the intents this activity starts.
     */
    private MainActivity main;
    /**
     * The training fragment's root view, which find returns.
     */
    private RecyclerView rv;

    @Before
    public void setUp() {
        // Called only for its effect; the server object is not kept.
        TestEnv.server();
        TestEnv.signInStaff("S002", "13900000002", 0);
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_consult_lay).performClick();
        TestEnv.waitFor(() -> main.findViewById(R.id.tablayout) != null);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(5).select();
        // Also waits for an adapter, because the tests read rows as soon as setUp returns.
        TestEnv.waitFor(() -> (rv = find(main.getSupportFragmentManager())) != null && rv.getAdapter() != null);
    }

    @Test
    public void trainingHomeShowsBannerShortcutsAndVideos() {
        ViewGroup banner = (ViewGroup) item(rv, 0).findViewById(R.id.banner);
        // The banner's first child is a ViewPager with 2 pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // Row 2 holds a nested grid of 4 video cards.
        RecyclerView grid = (RecyclerView) item(rv, 2).findViewById(R.id.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        View video = item(grid, 0);
        assertEquals("126次", text(video, R.id.times_tv));
        assertEquals("08:30", text(video, R.id.duration_tv));
        assertEquals("老人翻身与拍背", text(video, R.id.name_tv));
        assertEquals("主讲人：李秀兰", text(video, R.id.person_tv));

        // binding the grid again keeps one spacing, not one more per bind
        rv.getAdapter().notifyDataSetChanged();
        assertEquals(1, ((RecyclerView) item(rv, 2).findViewById(R.id.recyclerView)).getItemDecorationCount());
    }

    @Test
    public void classifyOpensBridgeTestPage() throws Exception {
        // The classify shortcut shows the toast 分类 and starts WebViewTestActivity.
        item(rv, 1).findViewById(R.id.classify_layout).performClick();
        assertEquals("分类", ShadowToast.getTextOfLatestToast());
        WebViewTestActivity web = open(WebViewTestActivity.class);
        DWebView view = (DWebView) web.findViewById(R.id.webview);
        // The page URL comes from the system property fsk.h5Url. The test also fetches it with
        // java.net.URL, so the URL must be reachable while it runs.
        String url = System.getProperty("fsk.h5Url");
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        String page;
        try (InputStream in = new URL(url).openStream()) {
            // With the delimiter \A, Scanner returns the whole stream as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(page.contains("dsBridge.register('addValue'"));
        assertSynCall(view);

        // the served page's part: ready once its handler is registered, and the value wrapped
        assertTrue(page.contains("dsBridge.call('_dsb.dsinit');"));
        assertTrue(page.contains("dsBridge.call('_dsb.returnValue', {id: info.callbackId, complete: true, data: ret});"));
        // button2 makes the app call the page's addValue handler. The app sends it only after the
        // page answers _dsb.dsinit, and then evaluates JavaScript that carries the call.
        web.findViewById(R.id.button2).performClick();
        pageCalls(view, "_dsb.dsinit", "{\"data\":null}");
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The call's JSON sits between the first '(' and the last ')' of the evaluated script. It
        // gives the method name, the arguments [3,4] and a callbackId.
        JSONObject info = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals("addValue", info.getString("method"));
        assertEquals("[3,4]", info.getString("data"));
        // Answers with that callbackId and the sum 7, i.e.
        // {"data":{"id":<callbackId>,"complete":true,"data":7}}. The app shows it as a toast.
        pageCalls(view, "_dsb.returnValue", "{\"data\":{\"id\":" + info.getInt("callbackId") + ",\"complete\":true,\"data\":7}}");
        assertEquals("call succeed,return value is 7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void learnAndCollectOpenTrainingPage() throws Exception {
        // Both the collect and learn shortcuts start FSKWebViewVideoActivity. Only the second
        // intent is built into an activity.
        item(rv, 1).findViewById(R.id.collect_layout).performClick();
        assertEquals(FSKWebViewVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        item(rv, 1).findViewById(R.id.learn_layout).performClick();
        FSKWebViewVideoActivity web = open(FSKWebViewVideoActivity.class);
        assertEquals("培训", ((TextView) web.findViewById(R.id.tv_basetitle_title)).getText().toString());
        DWebView view = (DWebView) web.findViewById(R.id.webview);
        assertEquals(System.getProperty("fsk.h5Url"), shadowOf(view).getLastLoadedUrl());
        assertSynCall(view);
    }

    /** The page calls the app's JsApi.testSyn through the bridge: a toast and an answer. */
    private static void assertSynCall(DWebView view) throws Exception {
        // The arguments are wrapped as {"data": ...}. The answer is JSON whose data field is the
        // text with ［syn call］ appended, and the call also toasts "msg 你好".
        String ret = pageCalls(view, "testSyn", "{\"data\":\"你好\"}");
        assertEquals("你好［syn call］", new JSONObject(ret).getString("data"));
        assertEquals("msg 你好", ShadowToast.getTextOfLatestToast());
    }

    /** What the page's script does: window._dsbridge.call(method, args). */
    private static String pageCalls(DWebView view, String method, String args) throws Exception {
        // Robolectric's shadow returns the object the web view registered under the name
        // "_dsbridge".
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // Lets invoke work even when the bridge's class is not public.
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Takes the next started intent and checks its target. It then builds that activity from
        // the same intent, so the intent's extras reach it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Depth-first search through the fragment managers. It returns the first FSKTrainFragment's
     * root view that exists, cast to RecyclerView, or null if none is found.
     */
    private static RecyclerView find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FSKTrainFragment && f.getView() != null) return (RecyclerView) f.getView();
            RecyclerView in = find(f.getChildFragmentManager());
            if (in != null) return in;
        }
        return null;
    }
}
