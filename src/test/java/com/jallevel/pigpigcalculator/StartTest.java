/*
 * Covers the first launch, the consent screen and its links, the three tabs of Home1Activity
 * driven by taps, swipes and the back key, the tools grid, the poem page and two small utilities.
 * home() points the poem_server preference at a closed loopback port unless a test has already set
 * one, so only the poem test reaches a server, the in-process PoemServer stub. next reads the
 * latest intent an activity started, which lets each test follow navigation without running the
 * started screen. click and swipe idle the main looper after acting, so posted work has run before
 * the assertions.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jallevel.pigpigcalculator.about.Main2Activity;
import com.jallevel.pigpigcalculator.about.Privacy;
import com.jallevel.pigpigcalculator.about.UserAgreement;
import com.jallevel.pigpigcalculator.about.WelcomeActivity;
import com.jallevel.pigpigcalculator.about.agree;
import com.jallevel.pigpigcalculator.frament.Home1Activity;
import com.jallevel.pigpigcalculator.frament.OrcActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import stubserver.PoemServer;

/** Issue 4: welcome, agreement, the three tabs, the tools grid and the poem page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A loopback address with nothing listening: no test may reach the poem server's given address. */
    private static String deadServer() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket on return leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    private static Home1Activity home() throws Exception {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // poem_server is only set when absent, so an address a test stored beforehand is kept.
        if (!prefs.contains("poem_server")) prefs.edit().putString("poem_server", deadServer()).commit();
        Home1Activity h = Robolectric.buildActivity(Home1Activity.class).setup().get();
        // Idles so the fragments and posted startup work are in place before the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return h;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchCopiesStudentDbWhereRoomOpensItAndAsksForConsent() throws Exception {
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(agree.class.getName(), next(w).getComponent().getClassName());
        File db = app().getDatabasePath("studentDB");
        byte[] asset;
        try (InputStream in = app().getAssets().open("studentDB")) {
            asset = in.readAllBytes();
        }
        // The copy may finish after setup; the loop waits up to 100 × 50 ms, about five seconds,
        // for the file to reach the asset's size, and the bytes are then compared.
        for (int i = 0; i < 100 && db.length() < asset.length; i++) Thread.sleep(50);
        assertArrayEquals(asset, Files.readAllBytes(db.toPath()));
    }

    @Test
    public void agreeingGoesOnToHome() {
        ActivityController<WelcomeActivity> wc = Robolectric.buildActivity(WelcomeActivity.class).setup();
        agree a = Robolectric.buildActivity(agree.class, next(wc.get())).setup().get();
        // Agreeing finishes the agreement screen and stores agree = true under content_view.
        click(a, R.id.do_agree);
        assertTrue(a.isFinishing());
        assertTrue(app().getSharedPreferences("content_view", 0).getBoolean("agree", false));
        // On resume the welcome screen starts Home1Activity within 200 ms and finishes itself.
        wc.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Home1Activity.class.getName(), next(wc.get()).getComponent().getClassName());
        assertTrue(wc.get().isFinishing());
    }

    @Test
    public void refusingClosesTheApp() {
        agree a = Robolectric.buildActivity(agree.class).setup().get();
        click(a, R.id.dis_agree);
        assertTrue(a.isFinishing());
        // Reading with a default of true means the check passes only if false was actually stored.
        assertFalse(app().getSharedPreferences("content_view", 0).getBoolean("agree", true));
    }

    @Test
    public void consentLinksOpenPrivacyAndAgreementWhichGoBack() {
        agree a = Robolectric.buildActivity(agree.class).setup().get();
        TextView tv = a.findViewById(R.id.tvContent);
        Spanned text = (Spanned) tv.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The consent text holds two clickable spans: the first opens Privacy, the second
        // UserAgreement.
        assertEquals(2, spans.length);
        spans[0].onClick(tv);
        Intent privacy = next(a);
        spans[1].onClick(tv);
        Intent agreement = next(a);
        assertEquals(Privacy.class.getName(), privacy.getComponent().getClassName());
        assertEquals(UserAgreement.class.getName(), agreement.getComponent().getClassName());
        Privacy p = Robolectric.buildActivity(Privacy.class, privacy).setup().get();
        // VoiceTest.shows and VoiceTest.count search the view tree for text; each page must have
        // exactly one back control.
        assertTrue(VoiceTest.shows(p.getWindow().getDecorView(), "友盟"));
        assertEquals(1, VoiceTest.count(p.getWindow().getDecorView(), "返回"));
        click(p, R.id.Privacy_turn_back_btn);
        assertTrue(p.isFinishing());
        UserAgreement u = Robolectric.buildActivity(UserAgreement.class, agreement).setup().get();
        assertTrue(VoiceTest.shows(u.getWindow().getDecorView(), "计算器提供"));
        assertEquals(1, VoiceTest.count(u.getWindow().getDecorView(), "返回"));
        click(u, R.id.Privacy_turn_back_text);
        assertTrue(u.isFinishing());
    }

    @Test
    public void tabsSwitchByTapAndCalculatorComesFirst() throws Exception {
        Home1Activity h = home();
        assertTrue(h.homeFragment.isVisible());
        // Ids and fragments pair as the code has them: message_layout_view shows messageFragment,
        // home_layout_view shows mineFragment and mine_layout_view shows homeFragment.
        click(h, R.id.message_layout_view);
        assertTrue(h.messageFragment.isVisible());
        assertTrue(h.homeFragment.isHidden());
        click(h, R.id.home_layout_view);
        assertTrue(h.mineFragment.isVisible());
        assertTrue(h.messageFragment.isHidden());
        click(h, R.id.mine_layout_view);
        assertTrue(h.homeFragment.isVisible());
    }

    private static void swipe(Home1Activity h, float fromX, float toX) {
        // Down, move and up are sent 50 ms apart at y = 600 through the activity, so its own
        // gesture handling sees the whole drag.
        long t = SystemClock.uptimeMillis();
        h.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 600, 0));
        h.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 600, 0));
        h.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void horizontalSwipeChangesTheTab() throws Exception {
        Home1Activity h = home();
        // A right-to-left drag from the calculator sets currentTab to 0 and shows mineFragment;
        // the left-to-right drag after it sets 2 and shows homeFragment again.
        swipe(h, 600, 100);
        assertEquals(0, h.currentTab);
        assertTrue(h.mineFragment.isVisible());
        assertTrue(h.homeFragment.isHidden());
        swipe(h, 100, 600);
        assertEquals(2, h.currentTab);
        assertTrue(h.homeFragment.isVisible());
        click(h, R.id.message_layout_view);   // from the tapped 工具 tab a left swipe reaches the calculator
        swipe(h, 600, 100);
        assertTrue(h.homeFragment.isVisible());
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        Home1Activity h = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns and keeps the screen; a second one straight after
        // finishes it.
        h.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(h.isFinishing());
        h.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(h.isFinishing());
    }

    @Test
    public void everyToolTileOpensItsTool() throws Exception {
        Home1Activity h = home();
        click(h, R.id.message_layout_view);
        // Each entry holds the tile id, the screen it must start and the tranmethodname extra,
        // null for screens that get none.
        Object[][] tiles = {
                {R.id.workindayll, WordDayCla.class, null}, {R.id.exchangeratell, Exchangerate.class, null},
                {R.id.datell, trancla_share_layout.class, "date"}, {R.id.zodiacll, Zodiactran.class, null},
                {R.id.lengthll, trancla_share_layout.class, "length"}, {R.id.speedll, trancla_share_layout.class, "speed"},
                {R.id.areall, trancla_share_layout.class, "area"}, {R.id.weightll, trancla_share_layout.class, "weight"},
                {R.id.temperaturell, trancla_share_layout.class, "temperature"}, {R.id.volumell, trancla_share_layout.class, "volume"},
                {R.id.usuallydatall, UsuallyData.class, null}, {R.id.powerll, trancla_share_layout.class, "power"},
                {R.id.joulell, trancla_share_layout.class, "joule"}, {R.id.pressurell, trancla_share_layout.class, "pressure"},
                {R.id.bitll, trancla_share_layout.class, "bit"}, {R.id.densityll, trancla_share_layout.class, "density"},
                {R.id.circumferencell, trancla_share_layout.class, "circumference"}, {R.id.relativell, RelativeName.class, null},
                {R.id.orc_ll, OrcActivity.class, null}};
        for (Object[] t : tiles) {
            click(h, (Integer) t[0]);
            Intent i = next(h);
            assertEquals(((Class<?>) t[1]).getName(), i.getComponent().getClassName());
            // With a null expected value, this checks that the extra is absent.
            assertEquals(t[2], i.getStringExtra("tranmethodname"));
        }
    }

    @Test
    public void poemPageShowsAPoemFromTheServer() throws Exception {
        // Port 0 gives the stub a free port, and its address is stored before home() so that
        // home() keeps it.
        HttpServer server = PoemServer.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(app()).edit()
                    .putString("poem_server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            Home1Activity h = home();
            click(h, R.id.home_layout_view);
            TextView title = h.findViewById(R.id.remember_title);
            // Polls up to 200 × 25 ms for a title, idling the looper so the fetched poem can be
            // posted to the page.
            for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Any of the three titles the stub can serve is accepted.
            assertTrue(Arrays.asList("静夜思", "春晓", "登鹳雀楼").contains(title.getText().toString()));
            TextView body = h.findViewById(R.id.remember_body);
            assertTrue(body.getText().toString().endsWith("。"));
        } finally {
            // The stub is stopped even when an assertion fails, so its port and thread do not
            // outlive the test.
            server.stop(0);
        }
    }

    @Test
    public void unreachablePoemServerLeavesThePageAsItWas() throws Exception {
        Home1Activity h = home();
        click(h, R.id.home_layout_view);
        TextView title = h.findViewById(R.id.remember_title);
        title.setText("旧标题");
        // With the dead address, fetchQuestions returns null and the text set beforehand stays
        // untouched.
        assertNull(h.mineFragment.fetchQuestions());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("旧标题", title.getText().toString());
    }

    @Test
    public void settingsStoreKeepsEachBooksLineAndBase64SkipsNonAsciiBytes() throws Exception {
        app.ui.SettingsStore store = app.ui.SettingsStore.getInstance(app());
        // Each pair needs its own key: (1, 23) and (12, 3) would both read "123" if run together,
        // and each pair still returns its own value.
        store.setWritingProcess(1, 23, 5);
        store.setWritingProcess(12, 3, 7);
        assertEquals(5, store.getWritingProcess(1, 23));
        assertEquals(7, store.getWritingProcess(12, 3));
        // "TWFu" is the Base64 form of "Man"; the space and the two UTF-8 bytes of é are not
        // Base64, so the check is false, while decode skips them and yields Man.
        byte[] text = "TWFu é".getBytes("UTF-8");
        assertFalse(app.ui.Base64Util.isBase64Array(text));
        assertEquals("Man", new String(app.ui.Base64Util.decode(text), "UTF-8"));
    }

    @Test
    public void rateScreenWithNoStoreInstalledOpensTheWebPage() {
        // With no app store installed, the rate screen starts an ACTION_VIEW intent for a web page
        // and finishes.
        Main2Activity m = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Intent web = next(m);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.baidu.com", web.getDataString());
        assertTrue(m.isFinishing());
    }
}
