/*
 * Exercises the calculator's sound and voice features under Robolectric: key samples played
 * through SoundPool, the settings screen and sound chooser, the help page, speech turned into
 * expressions or commands, wake-word listening and spoken results. The tests share launch, press,
 * idle, text and view with CalculatorTabTest. State is reset around each test by clearing sticky
 * EventBus events before it and closing launched activities after it. The helper say queues an
 * utterance, presses the mic key, advances the main looper a second, then has
 * VoiceRecognitionService answer the activity's mVoiceHelper.
 */
package com.jallevel.pigpigcalculator;

import static com.jallevel.pigpigcalculator.CalculatorTabTest.app;
import static com.jallevel.pigpigcalculator.CalculatorTabTest.idle;
import static com.jallevel.pigpigcalculator.CalculatorTabTest.launch;
import static com.jallevel.pigpigcalculator.CalculatorTabTest.press;
import static com.jallevel.pigpigcalculator.CalculatorTabTest.text;
import static com.jallevel.pigpigcalculator.CalculatorTabTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.VoiceRecognitionService;
import com.jallevel.pigpigcalculator.about.FunctionDescription;
import com.jallevel.pigpigcalculator.about.Privacy;
import com.jallevel.pigpigcalculator.about.SettingsActivity;
import com.jallevel.pigpigcalculator.about.UserAgreement;
import com.jallevel.pigpigcalculator.frament.Home1Activity;
import com.jallevel.pigpigcalculator.voice.sound_pre_listen;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.SpeechToExpression;

/** Issue 7: key sounds, the sound chooser, help, voice input and commands, wake word, spoken results. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Before
    public void setUp() {
        // EventBus redelivers sticky events to every new subscriber, so events left by an earlier
        // test would reach this test's activities unless cleared first.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        CalculatorTabTest.closeAll();
    }

    /**
     * commit writes synchronously, so launch already reads voice_mute as true; the tests below
     * expect key samples to play in this state.
     */
    static Home1Activity soundOn() {
        view().edit().putBoolean("voice_mute", true).commit();
        return launch();
    }

    /** The main pool loads on a worker thread: waits (up to 2 s) until the sample has been played. */
    static boolean played(SoundPool pool, int res) throws InterruptedException {
        // Polls at most 100 times with 20 ms sleeps, about 2 s, stopping early once the sample is
        // recorded; the final call answers even when the wait ran out, so false means it was not
        // played in that window.
        for (int i = 0; i < 100 && !shadowOf(pool).wasResourcePlayed(res); i++) Thread.sleep(20);
        return shadowOf(pool).wasResourcePlayed(res);
    }

    /** The mic button, then the speech stand-in hears the utterance (null: nothing). */
    static void say(Home1Activity a, String utterance) {
        // With null nothing is queued, so the answer carries no text; noMatchAndUnrecognisedSpeech
        // relies on this to reach the 未识别数据 toast.
        if (utterance != null) VoiceRecognitionService.queueUtterance(utterance);
        press(a, R.id.voice);
        // Runs main-looper work posted after the mic press, including delayed posts up to one
        // second, before the answer is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // mVoiceHelper must already be set by the mic press; answer is handed that object.
        VoiceRecognitionService.answer(a.mVoiceHelper);
        idle();
    }

    static String started(Home1Activity a) {
        // Takes the next queued started intent, so successive calls see successive launches in
        // order.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static boolean shows(View v, String s) {
        return count(v, s) > 0;
    }

    /** How many TextViews under v show s. */
    static int count(View v, String s) {
        // Uses contains, so a view whose text only includes s still counts; each view adds at most
        // one however often s occurs in it.
        int n = v instanceof TextView && ((TextView) v).getText().toString().contains(s) ? 1 : 0;
        if (v instanceof ViewGroup) {
            // Recurses into every child, so nested layouts are searched to any depth.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), s);
        }
        return n;
    }

    @Test
    public void keySoundsFollowModeAndSwitch() throws Exception {
        Home1Activity a = soundOn();
        press(a, R.id.btn_5, R.id.btn_add);
        assertTrue(played(a.soundS.soundPool, R.raw.five));
        assertTrue(played(a.soundS.soundPool, R.raw.add));
        press(a, R.id.sounds_float);
        // Clearing the played record after sounds_float makes the next check see only presses made
        // with key sounds switched off.
        shadowOf(a.soundS.soundPool).clearPlayed();
        press(a, R.id.btn_5);
        assertFalse(shadowOf(a.soundS.soundPool).wasResourcePlayed(R.raw.five));

        CalculatorTabTest.closeAll();
        // With voice_mode "zi", key 7 plays the weak sample instead of seven, so the mode selects
        // which sample set a key uses.
        view().edit().putString("voice_mode", "zi").putBoolean("voice_mute", true).commit();
        Home1Activity b = launch();
        press(b, R.id.btn_7);
        assertTrue(played(b.soundS.soundPool, R.raw.weak));
        assertFalse(shadowOf(b.soundS.soundPool).wasResourcePlayed(R.raw.seven));
    }

    @Test
    public void settingsListsPreferencesAndSoundChooserSavesMode() throws Exception {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) s.getSupportFragmentManager().findFragmentById(R.id.settings_sh);
        assertTrue(f.findPreference("appVersion").getSummary().toString().startsWith("Version:"));
        assertTrue(f.findPreference("setting_wakeup") != null && f.findPreference("setting_snake") != null);
        Preference v = f.findPreference("setting_v");
        // No voice_mode is stored at this point, so this is the summary shown for the default
        // mode.
        assertEquals("温柔女声", v.getSummary().toString());
        v.performClick();
        assertEquals(sound_pre_listen.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        sound_pre_listen p = Robolectric.buildActivity(sound_pre_listen.class).setup().get();
        ListView list = p.findViewById(R.id.list_view_sounds);
        assertEquals(5, list.getAdapter().getCount());
        // Clicking position 1 of the five entries previews computer_weak; the choice button then
        // stores "dada" and finishes the chooser.
        list.performItemClick(null, 1, 1);
        assertTrue(shadowOf(p.soundPool).wasResourcePlayed(R.raw.computer_weak));
        p.findViewById(R.id.choice).performClick();
        assertEquals("dada", view().getString("voice_mode", ""));
        assertTrue(p.isFinishing());

        // A new launch reads the saved "dada" mode, so key 5 plays computer_weak rather than five.
        Home1Activity a = soundOn();
        press(a, R.id.btn_5);
        assertTrue(played(a.soundS.soundPool, R.raw.computer_weak));
        assertFalse(shadowOf(a.soundS.soundPool).wasResourcePlayed(R.raw.five));
    }

    @Test
    public void helpOpensFromCalculatorWithItsText() {
        Home1Activity a = launch();
        press(a, R.id.des_voice);
        Intent i = shadowOf(a).getNextStartedActivity();
        FunctionDescription d = Robolectric.buildActivity(FunctionDescription.class, i).setup().get();
        assertTrue(shows(d.getWindow().getDecorView(), "功能说明"));
        // Exactly one 返回 label must be on the help screen.
        assertEquals(1, count(d.getWindow().getDecorView(), "返回"));
    }

    @Test
    public void spokenArithmeticGoesIntoTheInput() {
        Home1Activity a = soundOn();
        say(a, "三加五");
        assertEquals("3+5", text(a, R.id.et_input));
        // After inserting the expression, the TTS engine confirms it as 语音识别为 followed by the
        // expression.
        assertEquals("语音识别为3+5", shadowOf(a.tts).getLastSpokenText());
        press(a, R.id.btn_eq);
        assertEquals("8", text(a, R.id.et_input));
        // "…等于多少" computes at once
        say(a, "八乘九等于多少");
        assertEquals("72", text(a, R.id.et_input));
        // The computed expression moves to edit_out3 with a trailing = while the input holds the
        // result, 8×9 giving 72.
        assertEquals("8×9=", text(a, R.id.edit_out3));
    }

    @Test
    public void noMatchAndUnrecognisedSpeech() throws Exception {
        Home1Activity a = soundOn();
        press(a, R.id.btn_2);
        say(a, null);
        assertEquals("未识别数据", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(a, R.id.et_input));
        // 早上好 converts to an empty expression, so the input keeps 2 and the notrecognize sample
        // plays.
        say(a, "早上好");
        assertEquals("2", text(a, R.id.et_input));
        assertTrue(played(a.soundS.soundPool, R.raw.notrecognize));
    }

    @Test
    public void voiceCommandsOpenToolsAndEdit() {
        Home1Activity a = soundOn();
        say(a, "历史");
        assertEquals(note_book.class.getName(), started(a));
        say(a, "打开设置");
        assertEquals(SettingsActivity.class.getName(), started(a));
        say(a, "美元汇率");
        assertEquals(exchangeShowList.class.getName(), started(a));
        // 美元汇率 starts two activities: exchangeShowList, consumed above, then Exchangerate with USD
        // as moneyENshort.
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Exchangerate.class.getName(), rate.getComponent().getClassName());
        assertEquals("USD", rate.getStringExtra("moneyENshort"));
        say(a, "工作日");
        assertEquals(WordDayCla.class.getName(), started(a));
        say(a, "长度换算");
        Intent tran = shadowOf(a).getNextStartedActivity();
        // Conversion commands open the same screen, told the kind through tranmethodname; a unit
        // such as 平方千米 alone selects area.
        assertEquals("length", tran.getStringExtra("tranmethodname"));
        say(a, "平方千米");
        assertEquals("area", shadowOf(a).getNextStartedActivity().getStringExtra("tranmethodname"));
        say(a, "生肖");
        assertEquals(Zodiactran.class.getName(), started(a));

        press(a, R.id.btn_1, R.id.btn_2);
        // 删除 drops the last character of 12 leaving 1; 清空 empties the input, so 计算 then has
        // nothing valid and shows 表达式错误.
        say(a, "删除");
        assertEquals("1", text(a, R.id.et_input));
        say(a, "清空");
        assertEquals("", text(a, R.id.et_input));
        say(a, "计算");
        assertEquals("表达式错误", ShadowToast.getTextOfLatestToast());
        say(a, "夜间");
        // 夜间 stores layout main_copy under layoutStatus and finishes the current activity.
        assertEquals(R.layout.main_copy, view().getInt("layoutStatus", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wakeWordStartsListening() {
        // setting_wakeup is read from the framework's default preferences, not from view().
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("setting_wakeup", true).commit();
        // Queued before launch so the manager's first wp.start polls it and posts one wp.data
        // event to the main looper.
        EventManagerFactory.queueWakeWord("小度你好");
        Home1Activity a = soundOn();
        // Running the looper delivers wp.data; listening starts without a mic press, so the answer
        // below turns 一加一 into 1+1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        VoiceRecognitionService.queueUtterance("一加一");
        VoiceRecognitionService.answer(a.mVoiceHelper);
        idle();
        assertEquals("1+1", text(a, R.id.et_input));
    }

    @Test
    public void resultIsSpokenAndReplayed() {
        Home1Activity a = soundOn();
        press(a, R.id.btn_1, R.id.btn_add, R.id.btn_2, R.id.btn_eq);
        assertEquals("=3", shadowOf(a.tts).getLastSpokenText());
        press(a, R.id.replay_voice);
        assertEquals("1+2=3", shadowOf(a.tts).getLastSpokenText());
    }

    @Test
    public void speechToExpressionRules() {
        SpeechToExpression s = new SpeechToExpression();
        // Rules shown: 点 is a decimal point, 乘以 is ×, bracket words become parentheses, 两万 is
        // 20000, 减去 is -, and text with no arithmetic gives "".
        assertEquals("3.5+2", s.convert("三点五加二"));
        assertEquals("8×9", s.convert("八乘以九"));
        assertEquals("(1+2)÷4", s.convert("左括号一加二右括号除以四"));
        assertEquals("20000-1", s.convert("两万减去一"));
        assertEquals("", s.convert("早上好"));
        // the notebook keeps what is not arithmetic, e.g. dates
        assertEquals("3月5日", s.normalize("三月五号"));
        assertEquals("20日", s.normalize("二十号"));
        assertEquals("3+5", s.normalize("三加上五"));
    }

    @Test
    public void gentleVoiceTipPlaysTheSampleItsPreviewPlays() throws Exception {
        view().edit().putString("voice_mode", "girl").putBoolean("voice_mute", true).commit();
        Privacy p = Robolectric.buildActivity(Privacy.class).setup().get();
        p.findViewById(R.id.Privacy_turn_back_btn).performClick();
        // Privacy's tipPool is checked at once, while UserAgreement's pool needs played's wait
        // because it loads on a worker thread.
        assertTrue(shadowOf(p.voice.tipPool).wasResourcePlayed(R.raw.remeber));
        UserAgreement u = Robolectric.buildActivity(UserAgreement.class).setup().get();
        u.findViewById(R.id.Privacy_turn_back_btn).performClick();
        assertTrue(played(u.soundPlayer.soundPool, R.raw.remeber));
    }

    @Test
    public void wakeUpStatusEventsStartNoListening() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("setting_wakeup", true).commit();
        Home1Activity a = soundOn();
        // wp.ready and wp.exit are status events fed straight to the listener; neither may start
        // recognition, so mVoiceHelper stays null after the looper runs.
        a.onEvent("wp.ready", "{\"errorCode\":0}", null, 0, 0);
        a.onEvent("wp.exit", "{\"errorCode\":0}", null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(a.mVoiceHelper);
    }

    @Test
    public void volumeWordsOpenTheVolumeConverter() {
        Home1Activity a = soundOn();
        say(a, "体积换算");
        // 体积换算 selects the volume kind through the same tranmethodname extra.
        assertEquals("volume", shadowOf(a).getNextStartedActivity().getStringExtra("tranmethodname"));
    }
}
