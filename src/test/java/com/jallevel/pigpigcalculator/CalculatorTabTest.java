/*
 * Robolectric tests that drive the calculator tab of Home1Activity by clicking its real views,
 * then check the input and expression lines, the history table, preferences, the clipboard and the
 * intents started. launch records every controller in OPEN; tearDown destroys those activities and
 * drops sticky EventBus events so no screen or event carries into the next test. Helpers reach
 * views through the fragment's rootView, and press idles the main looper after each click so
 * posted work has run before any assert. One test calls Calculator directly, with no activity.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevel.pigpigcalculator.about.SettingsActivity;
import com.jallevel.pigpigcalculator.bean.TranEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEventRemarks;
import com.jallevel.pigpigcalculator.frament.Home1Activity;
import com.jallevel.pigpigcalculator.frament.HomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.Calculator;
import me.gujun.android.taggroup.TagGroup;

/** Issue 5: the calculator tab (HomeFragment inside Home1Activity), driven by clicks. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTabTest {
    /**
     * Every controller a test starts is kept here so closeAll can destroy it, even when the test
     * fails partway.
     */
    static final List<ActivityController<Home1Activity>> OPEN = new ArrayList<>();

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Private preference file (mode 0) where the tab stores switch states such as hide, degrad,
     * layoutStatus and listStr, read back by the asserts.
     */
    static SharedPreferences view() {
        return app().getSharedPreferences("content_view", 0);
    }

    static void idle() {
        // Runs every task queued on the main looper, so handlers posted by a click finish before
        // the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app's main screen; its first tab is the calculator. */
    static Home1Activity launch() {
        // setup() takes the activity through create, start, resume and becoming visible.
        ActivityController<Home1Activity> c = Robolectric.buildActivity(Home1Activity.class).setup();
        OPEN.add(c);
        idle();
        return c.get();
    }

    static void closeAll() {
        for (ActivityController<Home1Activity> c : OPEN) {
            // Activities that are already destroyed are skipped so the lifecycle is not driven
            // past destroy a second time.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        OPEN.clear();
        // Sticky events posted by a test, such as UsuallyEventRemarks or TranEvent, would
        // otherwise reach the next activity that registers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    static HomeFragment tab(Home1Activity a) {
        return a.homeFragment;
    }

    static View v(Home1Activity a, int id) {
        return tab(a).rootView.findViewById(id);
    }

    static String text(Home1Activity a, int id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    /** Clicks keys by id, in order. */
    static void press(Home1Activity a, int... ids) {
        for (int id : ids) {
            v(a, id).performClick();
            idle();
        }
    }

    static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    /** Types amount on the keypad, presses 大写 and returns the capital amount it opens. */
    static String capital(Home1Activity a, String amount) {
        press(a, R.id.btn_clr);
        // Maps each character to its key: '.' to btn_pt and a digit d to DIGITS[d], so "0.8"
        // presses btn_0, btn_pt, btn_8; only digits and '.' may appear in amount.
        for (char c : amount.toCharArray()) press(a, c == '.' ? R.id.btn_pt : DIGITS[c - '0']);
        press(a, R.id.capital);
        // getNextStartedActivity returns the oldest started intent not yet read, and removes it;
        // reading right after each press keeps each call on its own intent.
        return shadowOf(a).getNextStartedActivity().getStringExtra("showcaptail");
    }

    static List<String> historyNames(Home1Activity a) {
        List<String> out = new ArrayList<>();
        // Ordering by id returns the rows in insertion order.
        Cursor c = a.database.rawQuery("select name from cla_history order by id", null);
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        return out;
    }

    /** Every key, tag and icon under v that shows lies wholly on the screen. */
    static void assertOnScreen(View v, int screenHeight) {
        // Hidden subtrees are skipped. A clickable view passes only if its on-screen rect is its
        // full width and height and ends at or above screenHeight. getGlobalVisibleRect is false
        // when nothing of it shows, so a view clipped away fails as well.
        if (!v.isShown()) return;
        Rect r = new Rect();
        if (v.isClickable()) assertTrue(v.toString(), v.getGlobalVisibleRect(r) && r.width() == v.getWidth()
                && r.height() == v.getHeight() && r.bottom <= screenHeight);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) assertOnScreen(((ViewGroup) v).getChildAt(i), screenHeight);
        }
    }

    @Before
    public void setUp() {
        // Clears any sticky event left before this class runs, so the first test's activity starts
        // with none pending.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void keypadComputesShowsPreviewAndSavesHistory() {
        Home1Activity a = launch();
        // The preview of 7 rather than 9 shows × binding before +: 2×3 = 6, then 1+6 = 7.
        press(a, R.id.btn_1, R.id.btn_add, R.id.btn_2, R.id.btn_mul, R.id.btn_3);
        assertEquals("1+2×3", text(a, R.id.et_input));
        assertEquals("7", text(a, R.id.afterCla));
        press(a, R.id.btn_eq);
        assertEquals("7", text(a, R.id.et_input));
        assertEquals("1+2×3=", text(a, R.id.edit_out3));
        assertEquals(Arrays.asList("1+2×3=7"), historyNames(a));
        // With no remark chosen the comments column holds an empty string; the remark test checks
        // the filled case.
        assertEquals("", android.database.DatabaseUtils.stringForQuery(a.database, "select comments from cla_history", null));

        press(a, R.id.btn_clr, R.id.btn_kuo_r, R.id.btn_4, R.id.btn_pt, R.id.btn_5);
        assertEquals("(4.5)", text(a, R.id.et_input));
        press(a, R.id.btn_del, R.id.btn_clr);
        assertEquals("", text(a, R.id.et_input));
        // an operator key replaces a trailing operator
        press(a, R.id.btn_8, R.id.btn_add, R.id.btn_sub, R.id.btn_2, R.id.btn_eq);
        assertEquals("6", text(a, R.id.et_input));
    }

    @Test
    public void scientificPanel() {
        Home1Activity a = launch();
        assertEquals(View.VISIBLE, v(a, R.id.sciencell1).getVisibility());
        // The science key toggles the panel and stores the hidden state under "hide".
        press(a, R.id.science);
        assertEquals(View.GONE, v(a, R.id.sciencell1).getVisibility());
        assertTrue(view().getBoolean("hide", false));
        press(a, R.id.science);
        assertEquals(View.VISIBLE, v(a, R.id.pai).getVisibility());
        press(a, R.id.prescribe, R.id.btn_9, R.id.btn_eq);
        assertEquals("3", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.btn_5, R.id.factorial, R.id.btn_eq);
        assertEquals("120", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.btn_2, R.id.xy, R.id.btn_1, R.id.btn_0, R.id.btn_eq);
        assertEquals("1024", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.btn_7, R.id.n, R.id.btn_3, R.id.btn_eq);
        assertEquals("1", text(a, R.id.et_input));
        // 3 squared is 9 and the reciprocal of 4 is 0.25, so the sum is 9.25; the expression line
        // shows both as powers.
        press(a, R.id.btn_clr, R.id.btn_3, R.id.square, R.id.btn_add, R.id.btn_4, R.id.reciprocal, R.id.btn_eq);
        assertEquals("3^2+4^(-1)=", text(a, R.id.edit_out3));
        assertEquals("9.25", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.lg, R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_eq);
        assertEquals("2", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.ln, R.id.e, R.id.btn_eq);
        assertEquals("ln(e)=", text(a, R.id.edit_out3));
        assertEquals("1.0", text(a, R.id.et_input)); // e is 2.718281828459, so ln gives 0.99999999998...
        // degrees, plain sin: sin(30) = 0.5
        press(a, R.id.deg, R.id.snd, R.id.btn_clr, R.id.sin, R.id.btn_3, R.id.btn_0, R.id.btn_eq);
        assertEquals("sin(30)=", text(a, R.id.edit_out3));
        assertEquals("0.5", text(a, R.id.et_input));
        // arc form: asin(0.5) = 30
        press(a, R.id.snd, R.id.btn_clr, R.id.sin, R.id.btn_0, R.id.btn_pt, R.id.btn_5, R.id.btn_eq);
        assertEquals("asin(0.5)=", text(a, R.id.edit_out3));
        assertEquals("30.0", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.btn_2, R.id.btn_mul, R.id.pai, R.id.btn_eq);
        // 2π is 6.28318530..., so the expected text has seven decimal places.
        assertEquals("6.2831853", text(a, R.id.et_input));
        assertTrue(view().getBoolean("degrad", false));
    }

    @Test
    public void longPressRestoresExpressionAndCopyCopiesIt() {
        Home1Activity a = launch();
        press(a, R.id.btn_1, R.id.btn_2, R.id.btn_div, R.id.btn_4, R.id.btn_eq);
        // copyRex copies the last expression together with its result.
        press(a, R.id.copyRex);
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("12÷4=3", cm.getText().toString());
        // A long press on the expression line moves the expression, without "=", back into the
        // input and clears the line.
        v(a, R.id.edit_out3).performLongClick();
        assertEquals("12÷4", text(a, R.id.et_input));
        assertEquals("", text(a, R.id.edit_out3));
    }

    @Test
    public void capitalAmountOpensShowcaptailWhichCopies() {
        Home1Activity a = launch();
        // 1005.5 becomes 壹仟零伍元伍角: one 仟, a single 零 for the empty hundreds and tens, 伍元 for the
        // units and 伍角 for the tenth.
        press(a, R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_5, R.id.btn_pt, R.id.btn_5, R.id.capital);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(showcaptail.class.getName(), i.getComponent().getClassName());
        assertEquals("壹仟零伍元伍角", i.getStringExtra("showcaptail"));
        assertEquals("壹佰元", capital(a, "100"));
        // a zero 万 group after 亿, the hundreds of 亿, no whole part, and a zero group before 万
        assertEquals("壹亿元", capital(a, "100000000"));
        assertEquals("壹亿零壹元", capital(a, "100000001"));
        assertEquals("贰佰亿元", capital(a, "20000000000"));
        assertEquals("壹仟亿元", capital(a, "100000000000"));
        assertEquals("捌角", capital(a, "0.8"));
        // 10005 has zeros from thousands down to tens, and they appear as a single 零 after 万.
        assertEquals("壹万零伍元", capital(a, "10005"));

        showcaptail s = Robolectric.buildActivity(showcaptail.class,
                new Intent(app(), showcaptail.class).putExtra("showcaptail", "柒元")).setup().get();
        // The screen adds 整 to the amount it is given.
        assertEquals("柒元整", ((TextView) s.findViewById(R.id.captailtext)).getText().toString());
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        s.findViewById(R.id.copycaptail).performClick();
        assertEquals("柒元整", cm.getText().toString());
        // Emptying the clipboard lets the long press show that it copies by itself, apart from the
        // button.
        cm.setText("");
        s.findViewById(R.id.captailtext).performLongClick();
        assertEquals("柒元整", cm.getText().toString());
    }

    @Test
    public void soundSwitchVoiceKeypadStripAndVibration() {
        // The setting_snake preference is set before launch, because the activity reads it while
        // starting; the 35 ms vibration asserted at the end depends on it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("setting_snake", true).commit();
        Home1Activity a = launch();
        // floata shows the settings strip and records it under voice_floatHS.
        press(a, R.id.floata);
        assertEquals(View.VISIBLE, v(a, R.id.setting_ll).getVisibility());
        assertTrue(view().getBoolean("voice_floatHS", false));
        press(a, R.id.sounds_quiet);
        assertTrue(a.voiceMute);
        assertTrue(view().getBoolean("voice_mute", false));
        assertEquals(View.VISIBLE, v(a, R.id.sounds_float).getVisibility());
        assertTrue(v(a, R.id.voice).isEnabled());
        // sounds_float undoes the mute that sounds_quiet set and leaves the voice key disabled.
        press(a, R.id.sounds_float);
        assertFalse(a.voiceMute);
        assertFalse(v(a, R.id.voice).isEnabled());

        // Voice mode replaces the number keypad with the voice strip, whose clear key gives the
        // vibration checked next.
        press(a, R.id.complete_voice_mode);
        assertEquals(View.GONE, v(a, R.id.number_key).getVisibility());
        assertEquals(View.VISIBLE, v(a, R.id.line_voice).getVisibility());
        press(a, R.id.btn_clr_voice);
        Vibrator vib = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(35, shadowOf(vib).getMilliseconds());
    }

    @Test
    public void dayNightRestartsOnTheOtherLayoutKeepingInput() {
        Home1Activity a = launch();
        assertEquals(R.layout.activity_main, tab(a).layoutId);
        // day_night stores the other layout id and restarts the activity, so the new launch reads
        // layoutStatus and restores the typed 42.
        press(a, R.id.btn_4, R.id.btn_2, R.id.day_night);
        assertEquals(R.layout.main_copy, view().getInt("layoutStatus", 0));
        assertEquals(Home1Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        Home1Activity night = launch();
        assertEquals(R.layout.main_copy, tab(night).layoutId);
        assertEquals("42", text(night, R.id.et_input));
    }

    /**
     * The config gives 360x640 dp at xhdpi, 2 px per dp, so a 720x1280 px screen on which every
     * key, tag and icon must still fit.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tagBarInsertsRemovesOpensAndSurvivesRestart() {
        Home1Activity a = launch();
        // The sticky event is posted after launch, so the tag shows only if the tab picks up
        // events while already running.
        EventBus.getDefault().postSticky(new UsuallyEventRemarks("5 米-m"));
        idle();
        TagGroup tags = (TagGroup) v(a, R.id.tag_group);
        assertEquals(Arrays.asList("5 米-m"), Arrays.asList(tags.getTags()));
        // the tag, the keys and the icons show whole, with the scientific panel and without it
        int screenHeight = a.getWindow().getDecorView().getHeight();
        Rect bar = new Rect(), display = new Rect();
        // The tag bar must lie inside the display area line_liin.
        assertTrue(tags.getGlobalVisibleRect(bar) && v(a, R.id.line_liin).getGlobalVisibleRect(display));
        assertTrue(display.contains(bar));
        assertTrue(tags.getChildAt(0).isClickable());
        assertOnScreen(tab(a).rootView, screenHeight);
        press(a, R.id.science);
        assertOnScreen(tab(a).rootView, screenHeight);
        // The tab's listener is called directly, without touching the tag view.
        tab(a).tagClickListener.onTagClick("5 米-m");
        assertEquals("5", text(a, R.id.et_input));
        // a quick second tap takes the value out again and opens the tool it came from
        tab(a).tagClickListener.onTagClick("5 米-m");
        assertEquals("", text(a, R.id.et_input));
        // The second tap opens the tool, with tranmethodname set to "length".
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(trancla_share_layout.class.getName(), i.getComponent().getClassName());
        assertEquals("length", i.getStringExtra("tranmethodname"));

        // a value sent back by a tool is inserted on return
        closeAll();
        EventBus.getDefault().postSticky(new TranEvent("12"));
        Home1Activity b = launch();
        assertEquals(Arrays.asList("5 米-m"), Arrays.asList(((TagGroup) v(b, R.id.tag_group)).getTags()));
        assertEquals("12", text(b, R.id.et_input));
        // After the tag key, a tag click removes the tag, and the saved list becomes an empty
        // JSON-style array.
        press(b, R.id.tag);
        tab(b).tagClickListener.onTagClick("5 米-m");
        assertEquals(0, ((TagGroup) v(b, R.id.tag_group)).getTags().length);
        assertEquals("[]", view().getString("listStr", ""));
    }

    @Test
    public void remarkFromTheDialogShowsAndIsSavedWithTheCalculation() {
        // Built by hand, not through launch, because the controller itself is needed later for
        // pause and resume; adding it to OPEN still gets it destroyed.
        ActivityController<Home1Activity> c = Robolectric.buildActivity(Home1Activity.class).setup();
        OPEN.add(c);
        Home1Activity a = c.get();
        press(a, R.id.text_comment_main);
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(dialog.class.getName(), open.getComponent().getClassName());
        // The dialog's result is delivered as RESULT_OK with the remark under key_dialog, and the
        // pause and resume cycle runs before the label is checked.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("key_dialog", "房租"));
        c.pause().resume();
        idle();
        assertEquals("房租", text(a, R.id.text_comment_main));
        press(a, R.id.btn_1, R.id.btn_add, R.id.btn_2, R.id.btn_eq);
        // The remark is saved in the comments column of the calculation's history row.
        Cursor row = a.database.rawQuery("select comments from cla_history", null);
        assertTrue(row.moveToFirst());
        assertEquals("房租", row.getString(0));
        row.close();
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        Home1Activity a = launch();
        press(a, R.id.settings_main);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void malformedInputShowsTheMessage() {
        Home1Activity a = launch();
        // Division by zero on the keypad shows the message and keeps the input as typed.
        press(a, R.id.btn_5, R.id.btn_div, R.id.btn_0, R.id.btn_eq);
        assertEquals("表达式书错误", ShadowToast.getTextOfLatestToast());
        assertEquals("5÷0", text(a, R.id.et_input));
        // A lone number evaluates to itself and writes no expression line.
        press(a, R.id.btn_clr, R.id.btn_7, R.id.btn_eq);
        assertEquals("7", text(a, R.id.et_input));
        assertEquals("", text(a, R.id.edit_out3));
    }

    @Test
    public void calculatorRules() {
        Calculator c = new Calculator(false, false);
        assertEquals("7", c.evaluate("1+2×3"));
        // Subtraction groups from the left: (8-3)-2 = 3, not 8-(3-2) = 7.
        assertEquals("3", c.evaluate("8-3-2"));
        assertEquals("9", c.evaluate("(1+2)×3"));
        assertEquals("-1", c.evaluate("-(3-2)"));
        // Results are cut to nine decimal places.
        assertEquals("0.333333333", c.evaluate("1÷3"));
        // 999999999 is the error value returned for division by zero and for input that does not
        // parse.
        assertEquals("999999999", c.evaluate("5÷0"));
        assertEquals("999999999", c.evaluate("101j1"));
        assertEquals("2", c.evaluate("3p8"));
        assertEquals("999999999", c.evaluate("2p(0-4)"));
        assertEquals("3", c.evaluate("[-2+5]"));
        assertEquals("3", c.evaluate("{-2+5}×1"));
        assertEquals("-2.0", c.evaluate("1g(0.01)"));
        assertEquals("0", c.evaluate("1l(1)"));
        assertEquals("-90", c.evaluate("1x(0-1)"));
    }

    @Test
    public void realPowersAndTheErrorValueOnTheKeypad() {
        Home1Activity a = launch();
        press(a, R.id.btn_2, R.id.xy, R.id.btn_0, R.id.btn_pt, R.id.btn_5, R.id.btn_eq);
        // 2 to the power 0.5 is 1.41421356237..., shown with nine decimals, so powers are not
        // limited to whole numbers.
        assertEquals("1.414213562", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.btn_5, R.id.n, R.id.btn_0, R.id.btn_eq);
        assertEquals("999999999", text(a, R.id.et_input));
    }

    @Test
    public void operatorAndPointKeysLookBeforeTheCaret() {
        Home1Activity a = launch();
        EditText in = (EditText) v(a, R.id.et_input);
        press(a, R.id.btn_5, R.id.btn_add);
        in.setSelection(0);
        press(a, R.id.btn_mul);
        // With the caret at 0 there is nothing before it to replace, so × goes in front of 5+.
        assertEquals("×5+", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.btn_5, R.id.btn_add, R.id.btn_3, R.id.btn_sub);
        in.setSelection(1);
        press(a, R.id.btn_div);
        // The caret after "5" sees a digit, so ÷ is inserted there and the + after it stays.
        assertEquals("5÷+3-", text(a, R.id.et_input));
        press(a, R.id.btn_clr, R.id.btn_5, R.id.btn_pt);
        in.setSelection(0);
        press(a, R.id.btn_pt);
        // At the start there is no number before the caret, so a second point goes in although the
        // text already holds one.
        assertEquals(".5.", text(a, R.id.et_input));
    }
}
