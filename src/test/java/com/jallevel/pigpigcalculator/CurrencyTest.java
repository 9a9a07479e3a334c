/*
 * Exercises the exchange-rate screen, Exchangerate, and its currency list, exchangeShowList,
 * against two local HTTP stubs: one serves rates and one serves flag images. Before each test, the
 * stubs' base addresses are written into default shared preferences, and the test instance
 * registers on the default EventBus to collect what the screens post back. launch waits for the
 * screen's background threads and then drains the main looper, so fetched results are in place
 * before any assertion. Stored rates are read directly from the "exchange" table through
 * HistoryDbHelper. This lets tests seed rows, inspect what a download wrote, and check what
 * survives failures.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallevel.pigpigcalculator.bean.ExchangeEventNationalShotthand;
import com.jallevel.pigpigcalculator.bean.TranEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEventRemarks;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.currency.HistoryDbHelper;
import stubserver.FlagServer;
import stubserver.RateServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {
    /**
     * Both stubs are started on port 0, so each test gets a free port; stop shuts them down.
     */
    HttpServer rates, flags;
    /**
     * Message text from every TranEvent and UsuallyEventRemarks received, in arrival order; the
     * send-back test compares the whole list.
     */
    final List<String> sent = new ArrayList<>();

    /**
     * EventBus calls this for each TranEvent while the instance is registered.
     */
    @Subscribe
    public void on(TranEvent e) { sent.add(e.getTranMsg()); }

    @Subscribe
    public void on(UsuallyEventRemarks e) { sent.add(e.getUsuallyMsgRemarks()); }

    @Before
    public void servers() throws Exception {
        // Taken before the stubs start, so joinThreads skips every thread that was already alive
        // at this point.
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
        rates = RateServer.start(0);
        flags = FlagServer.start(0);
        // The port is read back from each server because binding to port 0 lets the system choose
        // it.
        servers("http://127.0.0.1:" + rates.getAddress().getPort(), "http://127.0.0.1:" + flags.getAddress().getPort() + "/");
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        rates.stop(0);
        flags.stop(0);
    }

    /**
     * commit writes synchronously, so an activity built right afterwards reads these addresses.
     */
    void servers(String rate, String flag) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("rate_server", rate).putString("flag_server", flag).commit();
    }

    /** Threads alive before the test: earlier tests' threads are not waited for. */
    static Set<Thread> before;

    /** Waits for the activity's fetch threads (rates, flags, delayed send-back). */
    static void joinThreads() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads created without a name get Java's default "Thread-N" name, and this filter
            // depends on that. Each new one is joined for up to 20 s, so a hung fetch delays the
            // test but does not block it forever.
            if (t.getName().startsWith("Thread-") && !before.contains(t)) t.join(20000);
        }
        // Runs UI work that the joined threads posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<Exchangerate> launch(Intent intent) throws InterruptedException {
        // setup takes the activity through create, start, resume and visible before the fetch
        // threads are joined.
        ActivityController<Exchangerate> c = Robolectric.buildActivity(Exchangerate.class, intent).setup();
        joinThreads();
        return c;
    }

    static SQLiteDatabase db() {
        // Opens a new helper on the "HISdb1" database at version 2 on every call; the handles are
        // not closed here.
        return new HistoryDbHelper(RuntimeEnvironment.getApplication(), "HISdb1", null, 2).getWritableDatabase();
    }

    static String stored(String code) {
        // The currency code is stored in the flagurl column and the full record string in
        // exchange. The method returns null when there is no row.
        Cursor c = db().rawQuery("select exchange from exchange where flagurl=?", new String[]{code});
        return c.moveToFirst() ? c.getString(0) : null;
    }

    static String text(Exchangerate a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * With USD, CNY and GBP in the three slots, typing 100 gives 700.00 and 76.92. Both equal the
     * amount × slot-one rate ÷ slot rate, for example 100 × 700 / 910 for GBP.
     */
    @Test
    public void convertsKeypadAmountAndKeepsPicks() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("content_view", 0).edit()
                .putString("firstCurrencyValue", "USD").putString("secondCurrencyValue", "CNY")
                .putString("thirdCurrencyValue", "GBP").commit();
        ActivityController<Exchangerate> c = launch(new Intent());
        c.pause().resume();   // fetched rates reach the screen on the next loadRates
        Exchangerate a = c.get();
        for (int id : new int[]{R.id.tran_btn_cls, R.id.tran_btn_1, R.id.tran_btn_0, R.id.tran_btn_0}) {
            a.findViewById(id).performClick();
        }
        assertEquals("100", text(a, R.id.tranEditText));
        assertEquals("700.00", text(a, R.id.select_unit_result2));
        assertEquals("76.92", text(a, R.id.select_unit_result3));
        // Pausing saves slot two's shown result under "secondCurrency".
        c.pause();
        assertEquals("700.00", a.getSharedPreferences("content_view", 0).getString("secondCurrency", ""));
    }

    @Test
    public void downloadsRatesIntoExchangeTable() throws Exception {
        // A launch alone triggers the download. The stored value is the whole record string, with
        // name, middle rate and publish time exactly as served.
        launch(new Intent());
        assertEquals("[currencyName=USD, middleRate=700.00,PubTime=2020.01.02 10:30:00]", stored("USD"));
    }

    @Test
    public void pageWithoutDataRowKeepsStoredRate() throws Exception {
        // A seeded, older AUD row must stay untouched after the launch.
        String aud = "[currencyName=AUD, middleRate=480.00,PubTime=2020.01.01 10:00:00]";
        db().execSQL("insert into exchange(national,exchange,flagurl) values(?,?,?)", new Object[]{"澳元", aud, "AUD"});
        launch(new Intent());
        assertEquals(aud, stored("AUD"));       // AUD's page has no data row
        assertNotNull(stored("USD"));           // and the fetch went on past it
    }

    @Test
    public void serverDownKeepsStoredRates() throws Exception {
        String usd = "[currencyName=USD, middleRate=650.00,PubTime=2019.12.31 10:00:00]";
        db().execSQL("insert into exchange(national,exchange,flagurl) values(?,?,?)", new Object[]{"美元", usd, "USD"});
        rates.stop(0);
        launch(new Intent());
        assertEquals(usd, stored("USD"));
    }

    @Test
    public void pickerFillsSlotAndClosesItself() throws Exception {
        Exchangerate a = launch(new Intent()).get();
        exchangeShowList list = Robolectric.buildActivity(exchangeShowList.class,
                new Intent().putExtra("selectunit", "selectunit2")).setup().get();
        ListView lv = list.findViewById(R.id.showExchange);
        // Stays -1 if USD is missing, which makes the get below throw rather than pass silently.
        int usd = -1;
        for (int i = 0; i < list.fruits.size(); i++) {
            if (list.fruits.get(i).getNationalShorthand().equals("USD")) usd = i;
        }
        assertEquals("700.00", list.fruits.get(usd).getExchange());
        // A real row view taken from the adapter is passed in, not a null view.
        lv.performItemClick(lv.getAdapter().getView(usd, null, lv), usd, usd);
        // Runs what the pick posted to the main thread before slot two is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USD", text(a, R.id.select_unit2));
        assertEquals("美元", text(a, R.id.shotthand2));
        assertTrue(list.isFinishing());

        // With the "closed" extra, the list finishes itself once its thread has run. The count
        // that follows then checks that exactly one stored row mentions CNY.
        exchangeShowList closing = Robolectric.buildActivity(exchangeShowList.class,
                new Intent().putExtra("selectunit", "selectunit1").putExtra("closed", "closed")).setup().get();
        joinThreads();
        assertTrue(closing.isFinishing());
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db(), "exchange", "exchange like ?", new String[]{"%CNY%"}));
    }

    @Test
    public void flagsSavedUnderCountryName() throws Exception {
        launch(new Intent());
        // Flag files are written to the app's external Downloads directory and named by country
        // name, not by currency code.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(new File(dir, "美国").length() > 0);
        // A second launch finds the saved file and shows it in slot two's flag view.
        Exchangerate again = launch(new Intent()).get();
        assertNotNull(((ImageView) again.findViewById(R.id.nationalflag2)).getDrawable());
    }

    @Test
    public void longPressAndSpokenCurrencySendValueBack() throws Exception {
        // Setting the text directly skips conversion. The long press sends "12.34" and closes the
        // screen.
        Exchangerate a = launch(new Intent()).get();
        ((TextView) a.findViewById(R.id.select_unit_result2)).setText("12.34");
        a.findViewById(R.id.select_unit_result2).performLongClick();
        assertTrue(a.isFinishing());

        // A launch carrying the Chinese and English currency names is answered as a spoken query.
        // The collected list must be the long-pressed value alone, then with its code, then the
        // USD rate, then the sentence built from the Chinese name.
        launch(new Intent().putExtra("moneyCNshort", "美元").putExtra("moneyENshort", "USD"));
        assertEquals("[12.34, 12.34 USD, 700.0, 美元-RMB:700.0 元]", sent.toString());
    }

    @Test
    public void rialAndPesoRowsShowTheirCountrysFlag() throws Exception {
        // Both national names are used by several countries' currencies. The flag file must
        // therefore be chosen by code, so the OMR row shows Oman's flag and the MXN row shows
        // Mexico's.
        db().execSQL("insert into exchange(national,exchange,flagurl) values(?,?,?)", new Object[]{"里亚尔", "[currencyName=OMR, middleRate=1800.00,PubTime=2020.01.02 10:30:00]", "OMR"});
        db().execSQL("insert into exchange(national,exchange,flagurl) values(?,?,?)", new Object[]{"比索", "[currencyName=MXN, middleRate=37.00,PubTime=2020.01.02 10:30:00]", "MXN"});
        exchangeShowList list = Robolectric.buildActivity(exchangeShowList.class,
                new Intent().putExtra("selectunit", "selectunit1")).setup().get();
        List<String> flags = new ArrayList<>();
        for (com.jallevel.pigpigcalculator.bean.Fruit1 f : list.fruits) {
            if (f.getNationalShorthand().matches("OMR|MXN")) flags.add(new File(f.getImageId()).getName());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("阿曼", "墨西哥")), new HashSet<>(flags));
    }

    @Test
    public void stickyPickHeldByTheBusFillsItsSlotOnOpening() throws Exception {
        // The sticky payload joins the code with the target slot name. A screen launched
        // afterwards receives it when it registers. The finally block clears it so it cannot reach
        // later tests.
        EventBus.getDefault().postSticky(new ExchangeEventNationalShotthand("EURselectunit2"));
        try {
            assertEquals("EUR", text(launch(new Intent()).get(), R.id.select_unit2));
        } finally {
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    @Test
    public void slotOneRateIsReadBeforeTheOtherSlotsAreConverted() throws Exception {
        // the map holds 英镑 (GBP) before 美元 (USD) and 欧元 (EUR)
        RuntimeEnvironment.getApplication().getSharedPreferences("content_view", 0).edit()
                .putString("firstCurrencyValue", "USD").putString("secondCurrencyValue", "GBP")
                .putString("thirdCurrencyValue", "CNY").putString("firstCurrency", "100").commit();
        // Slot one starts at 100, so slot two shows 100 × USD rate ÷ GBP rate = 76.92.
        ActivityController<Exchangerate> c = launch(new Intent());
        c.pause().resume();
        Exchangerate a = c.get();
        assertEquals("76.92", text(a, R.id.select_unit_result2));
        exchangeShowList list = Robolectric.buildActivity(exchangeShowList.class,
                new Intent().putExtra("selectunit", "selectunit1")).setup().get();
        for (int i = 0; i < list.fruits.size(); i++) {
            // Picks EUR for slot one. 85.71 then comes out only if the EUR rate replaces the
            // slot-one rate before slot two is recomputed.
            if (list.fruits.get(i).getNationalShorthand().equals("EUR")) list.listView.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("85.71", text(a, R.id.select_unit_result2));
    }

    @Test
    public void resultsKeepAPointUnderACommaLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Under the German default the result must still use a point, "700.00", not a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("content_view", 0).edit()
                    .putString("firstCurrencyValue", "USD").putString("secondCurrencyValue", "CNY")
                    .putString("thirdCurrencyValue", "GBP").putString("firstCurrency", "100").commit();
            ActivityController<Exchangerate> c = launch(new Intent());
            c.pause().resume();
            assertEquals("700.00", text(c.get(), R.id.select_unit_result2));
        } finally {
            Locale.setDefault(before);
        }
    }
}
