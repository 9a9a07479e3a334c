/*
 * Opens the zodiac and lunar converter, the work-day calculator, the holiday editor, the date
 * picker and the holidays pager through explicit intents. It checks on-screen results, the text
 * spoken aloud, and dates passed between screens. Every controller that start builds is kept in
 * open and torn down after each test. Sticky events on the default EventBus are cleared before
 * each test, so one test's posted dates cannot reach another. Delayed speech and self-closing are
 * observed by idling the main looper for set durations, and begin and end dates are seeded through
 * the "content_view" preferences before a work-day screen starts.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallevel.pigpigcalculator.bean.DatePickerEvent;
import com.jallevel.pigpigcalculator.bean.ZodiactranEvent;
import com.jallevel.pigpigcalculator.frament.Home1Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.currency.TabPagerAdapter;

/** Issue 11: zodiac/lunar, work days, holidays and the date picker, as the tools grid opens them. */
@RunWith(RobolectricTestRunner.class)
public class DatesTest {
    /**
     * Holds every controller built in a test, in start order. Tests reach back into it by index,
     * such as open.get(0) or the last entry.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        // Runs only tasks already due. Anything scheduled later waits for an explicit idle with a
        // duration.
        idle(0);
        return c.get();
    }

    /** Opens a screen that answers aloud and leaves it at once; its spoken line comes after the back. */
    private void backAtOnce(Class<? extends Activity> type, Intent intent) {
        start(type, intent).onBackPressed();
        // The screen is destroyed right after the back press. The test then advances 1 s, so any
        // speech or delayed task scheduled by the answer runs against a destroyed activity, and
        // the test passes only if nothing throws.
        open.get(open.size() - 1).pause().stop().destroy();
        idle(1000);
    }

    /** What the tools grid does: an explicit intent, with the extras the caller adds. */
    private static Intent intent(Class<?> type, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras are read as key/value pairs; an odd count throws on the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    /** Starts what the screen asked for with startActivity. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The target class is checked before starting, so a wrong destination fails here instead
        // of later.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return start(type, i);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void dates(String begin, String end) {
        RuntimeEnvironment.getApplication().getSharedPreferences("content_view", 0).edit()
                .putString("beginDate", begin).putString("endDate", end).commit();
    }

    /** Picks a date in the picker and confirms. */
    private static void pick(DatePickerI picker, int year, int month, int day) {
        assertTrue(picker.getWindow().isFloating()); // a dialog over the screen that opened it
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        picker.findViewById(R.id.worddayConfirm).performClick();
        assertTrue(picker.isFinishing());
    }

    @Before
    public void clearBus() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void closeAll() {
        // Skips controllers that are already destroyed, such as those backAtOnce tore down.
        for (ActivityController<?> c : open) if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    @Test
    public void zodiacConvertsSolarToLunarBothWaysAndListsTheSignsYears() {
        Zodiactran z = start(Zodiactran.class, intent(Zodiactran.class));
        // Solar 2024-02-10 is the first day of the lunar year. The result names the dragon sign
        // and lists its years twelve apart.
        type(z, R.id.zodiaDate, "2024-02-10");
        assertEquals("二零二四年正月初一", text(z, R.id.zodiaDatechangeresult));
        assertTrue(text(z, R.id.zodiacresult).startsWith("辰龙"));
        assertTrue(text(z, R.id.testzodiac).contains("2012\t\t\t\t2024\t\t\t\t2036"));
        // An unpadded date is accepted. One day earlier gives the last day of the previous lunar
        // year.
        type(z, R.id.zodiaDate, "2024-2-9");
        assertEquals("二零二三年腊月三十", text(z, R.id.zodiaDatechangeresult));

        // After switching direction, lunar 2024-1-1 maps back to solar 2024-02-10.
        z.findViewById(R.id.solarToLunar).performClick();
        assertEquals("阴历", text(z, R.id.datestatus));
        type(z, R.id.zodiaDate, "2024-1-1");
        assertEquals("2024年2月10日", text(z, R.id.zodiaDatechangeresult));
    }

    @Test
    public void spokenDateIsAnsweredOnScreenAndAloudThenTheScreenCloses() {
        Zodiactran z = start(Zodiactran.class, intent(Zodiactran.class, "queryyeaORdate", "农历二零二四年五月一号"));
        assertEquals("2024-05-01", text(z, R.id.zodiaDate));
        assertEquals("二零二四年三月廿三", text(z, R.id.zodiaDatechangeresult));
        // The spoken answer comes after 1 s, and the screen finishes within a further 3 s.
        idle(1000);
        assertEquals("阴历:二零二四年三月廿三", shadowOf(z.mTTS).getLastSpokenText());
        idle(3000);
        assertTrue(z.isFinishing());
        backAtOnce(Zodiactran.class, intent(Zodiactran.class, "queryyeaORdate", "2024年的生肖"));
    }

    @Test
    public void pickedDateComesBackToTheScreenThatOpenedThePicker() {
        Zodiactran z = start(Zodiactran.class, intent(Zodiactran.class));
        z.findViewById(R.id.zodicImg1).performClick();
        // The picked date must land in the field of the screen that opened the picker.
        pick(next(z, DatePickerI.class), 2024, 2, 10);
        assertEquals("2024-02-10", text(z, R.id.zodiaDate));

        WordDayCla w = start(WordDayCla.class, intent(WordDayCla.class));
        w.findViewById(R.id.endDatell).performClick();
        pick(next(w, DatePickerI.class), 2024, 5, 7);
        assertEquals("2024-5-7", text(w, R.id.endDate));

        // a date held by the bus reaches a screen opened after it
        EventBus.getDefault().postSticky(new ZodiactranEvent("2024-02-10"));
        // The payload prefixes the date with the field name "endDate", which selects the field it
        // fills.
        EventBus.getDefault().postSticky(new DatePickerEvent("endDate2024-5-8"));
        assertEquals("二零二四年正月初一", text(start(Zodiactran.class, intent(Zodiactran.class)), R.id.zodiaDatechangeresult));
        assertEquals("2024-5-8", text(start(WordDayCla.class, intent(WordDayCla.class)), R.id.endDate));
    }

    @Test
    public void workDaysBetweenDatesAndAfterAStartDateFollowTheHolidayTable() {
        // 2020-9-28 (Mon) .. 10-11 (Sun): National Day 10-1..10-8, make-up working day Sat 10-10
        dates("2020-9-28", "2020-10-11");
        WordDayCla w = start(WordDayCla.class, intent(WordDayCla.class));
        // Work days: 14 days, minus 8 holidays, minus the 2 weekend days outside the holiday
        // (10-10 and 10-11), plus the 1 make-up day gives 5. 10-3 and 10-4 are the 2 holidays that
        // fall on weekends, and 14 / 7 gives 2.0 weeks.
        assertEquals("5", text(w, R.id.worddayShowBig));
        assertEquals("14", text(w, R.id.betweenDay));
        assertEquals("4", text(w, R.id.betweenWeekend));
        assertEquals("8", text(w, R.id.betweenHolidays));
        assertEquals("1", text(w, R.id.betweenOverDays));
        assertEquals("2", text(w, R.id.betweencontainweekend));
        assertEquals("2.0", text(w, R.id.betweenWeek));

        type(w, R.id.beginDate, "2020-9-30");
        type(w, R.id.worddayShowBig, "3");
        w.findViewById(R.id.betweenTextBtn).performClick();
        // Counting 9-30 itself, the third work day is 10-10 (9-30, 10-9, 10-10), which spans 11
        // days.
        assertEquals("2020-10-10", text(w, R.id.endDate));
        assertEquals("11", text(w, R.id.betweenDay));

        type(w, R.id.worddayShowBig, "2.5"); // a workday count is whole
        w.findViewById(R.id.betweenTextBtn).performClick();
        assertEquals("工作日格式不正确", ShadowToast.getTextOfLatestToast());
        // The rejected count leaves the earlier end date untouched.
        assertEquals("2020-10-10", text(w, R.id.endDate));
    }

    @Test
    public void spokenWorkDayCountGivesTheDateAndSaysIt() {
        dates("2020-9-30", "2020-9-30");
        WordDayCla w = start(WordDayCla.class, intent(WordDayCla.class, "workday", "往后三个工作日"));
        // The spoken "three work days ahead" from 9-30 gives the same 10-10 as the typed case.
        assertEquals("2020-10-10", text(w, R.id.endDate));
        idle(1000);
        assertEquals("3个工作日后的日期为：2020-10-10", shadowOf(w.speech).getLastSpokenText());
        idle(4500);
        assertTrue(w.isFinishing());
        backAtOnce(WordDayCla.class, intent(WordDayCla.class, "workday", "往后三个工作日"));

        Calendar today = Calendar.getInstance();
        // With only an end date spoken, the begin date becomes today and the end falls in the
        // current year.
        WordDayCla until = start(WordDayCla.class, intent(WordDayCla.class, "workday", "截止到五月一日"));
        assertEquals(today.get(Calendar.YEAR) + "-05-01", text(until, R.id.endDate));
        assertEquals(String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DATE)), text(until, R.id.beginDate));
        idle(1000);
        assertEquals("今天至" + today.get(Calendar.YEAR) + "-05-01共：" + text(until, R.id.worddayShowBig) + "个工作日",
                shadowOf(until.speech).getLastSpokenText());
    }

    @Test
    public void editedHolidaysAreSavedAndCountedAndAnEmptyTableDoesNotCrash() {
        dates("2020-9-28", "2020-10-11");
        WordDayCla w = start(WordDayCla.class, intent(WordDayCla.class));
        w.findViewById(R.id.turnTolegalholiday).performClick();
        Legalholidays h = next(w, Legalholidays.class);
        assertTrue(text(h, R.id.NationalDay).startsWith("2020-10-1\t\t2020-10-2\t\t"));
        // Replaces the National Day list with one day; the picker then appends 10-2, separated by
        // two tabs.
        type(h, R.id.NationalDay, "2020-10-1");
        h.findViewById(R.id.NationalDayll).performClick();
        pick(next(h, DatePickerI.class), 2020, 10, 2);
        assertEquals("2020-10-1\t\t2020-10-2", text(h, R.id.NationalDay));
        h.findViewById(R.id.updateDay).performClick();
        h.finish();

        // Entry 0 is w's controller. Resuming it reloads the table: 10-1 and 10-2 fall on Thursday
        // and Friday, so 14 − 2 − 4 + 1 = 9 work days.
        open.get(0).pause().resume();
        assertEquals("2", text(w, R.id.betweenHolidays));
        assertEquals("9", text(w, R.id.worddayShowBig));
        // a second screen that found the table filled, then the table emptied under it
        WordDayCla w2 = start(WordDayCla.class, intent(WordDayCla.class));
        assertEquals("2", text(w2, R.id.betweenHolidays));
        w2.database.delete("holidays", null, null);
        open.get(open.size() - 1).pause().resume();
        // After the table is emptied under the open screen, a resume counts 8 holidays again
        // rather than failing.
        assertEquals("8", text(w2, R.id.betweenHolidays));
    }

    @Test
    public void spokenTwentiethsAndWordsBeforeTheDateAreRead() {
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        WordDayCla w = start(WordDayCla.class, intent(WordDayCla.class, "workday", "截止到五月二十日"));
        // Spoken twentieths, with or without a following digit, are read, and so are words placed
        // before the date.
        assertEquals(year + "-05-20", text(w, R.id.endDate));
        w = start(WordDayCla.class, intent(WordDayCla.class, "workday", "今天到十月二十五日"));
        assertEquals(year + "-10-25", text(w, R.id.endDate));

        Zodiactran z = start(Zodiactran.class, intent(Zodiactran.class, "queryyeaORdate", "查一下农历二零二四年五月三十号"));
        assertEquals("2024-05-30", text(z, R.id.zodiaDate));
        z = start(Zodiactran.class, intent(Zodiactran.class, "queryyeaORdate", "查一下农历五月一号"));
        assertEquals("05-01", text(z, R.id.zodiaDate)); // no year: the format toast, as for any partial date
    }

    @Test
    public void longPressSendsACountToTheCalculatorsTagBar() {
        Home1Activity home = start(Home1Activity.class, intent(Home1Activity.class));
        dates("2020-9-28", "2020-10-11");
        WordDayCla w = start(WordDayCla.class, intent(WordDayCla.class));
        // Home was started first so its tag bar can take the value. A long press on the 14-day
        // span adds it as a tag and closes the screen.
        w.findViewById(R.id.betweenDay).performLongClick();
        assertTrue(w.isFinishing());
        assertTrue(home.homeFragment.tagList.contains("14 间隔天"));
    }

    @Test
    public void holidaysPagerShowsTheDefaultItems() {
        Holidays h = start(Holidays.class, intent(Holidays.class));
        ViewPager pager = h.findViewById(R.id.vp_demo);
        // Four pages. Selecting page 1 toasts its title, and its description is read from the
        // adapter's views list.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("item1", pager.getAdapter().getPageTitle(0));
        pager.setCurrentItem(1);
        assertEquals("item2", ShadowToast.getTextOfLatestToast());
        TextView description = ((TabPagerAdapter) pager.getAdapter()).views.get(1).findViewById(R.id.tv_description);
        assertEquals("This is  item2's description", description.getText().toString());
    }
}
