/*
 * Drives the kinship-name screen RelativeName and the reference-data screen UsuallyData under
 * Robolectric against a fresh copy of the studentDB asset, and checks one Room migration.
 * copyDatabase runs before every test and overwrites the database file, so each test starts from
 * the asset's rows and has to run before any screen opens the database. The screens look things up
 * on unnamed worker threads and post their results to the main looper. Every interaction therefore
 * goes through settle, which waits until no new "Thread-" worker is alive and the looper is idle.
 * press pairs a click with settle and reads the result text back.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;

import androidx.room.Room;

import com.baidu.speech.VoiceRecognitionService;
import com.jallevel.pigpigcalculator.dbmanager.StudentDataBase;
import com.jallevel.pigpigcalculator.frament.Home1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

import app.storage.dao.FoodItem;
import app.storage.dao.InfoDao;

/** Kinship names (RelativeName) and reference data (UsuallyData) over the shipped studentDB. */
@RunWith(RobolectricTestRunner.class)
public class KinshipTest {
    /**
     * Application context from Robolectric's runtime, shared by the database copy, the clipboard
     * lookup and the migration test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What WelcomeActivity does on first start: the asset becomes databases/studentDB. */
    @Before
    public void copyDatabase() throws Exception {
        // getDatabasePath gives the file that Room and SQLiteDatabase open by the name studentDB,
        // so copying the asset here makes the screens read its rows.
        File db = context.getDatabasePath("studentDB");
        // The databases directory may not exist yet in a fresh sandbox; mkdirs creates it, and its
        // false result when the directory already exists is ignored.
        db.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("studentDB")) {
            // REPLACE_EXISTING overwrites whatever an earlier test left, including the hand-built
            // version-2 file of the migration test.
            Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Threads alive before any screen starts. */
    static final Set<Thread> known = new HashSet<>(Thread.getAllStackTraces().keySet());

    /** Waits for the screens' worker threads (unnamed, "Thread-N"), then runs what they posted. */
    static void settle() throws InterruptedException {
        // At most 500 rounds; with 10 ms sleeps this bounds the wait on live workers at about five
        // seconds, after which settle returns without failing and the later assertions decide.
        for (int i = 0; i < 500; i++) {
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // A thread counts as a screen worker only if it has the default "Thread-" name, is
                // still alive and was not already alive when the class loaded.
                busy |= t.getName().startsWith("Thread-") && t.isAlive() && !known.contains(t);
            }
            // Workers are waited out first because what they post to the main looper only arrives
            // once they finish, so idling early could miss it.
            if (busy) {
                Thread.sleep(10);
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // Returns only when, in the same round, no worker is alive and the looper is idle.
                return;
            }
        }
    }

    /**
     * Clicks the view with the given id, waits for the lookup the click started, and returns
     * resultView's text, which is the name reached after that step.
     */
    private static String press(RelativeName screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        settle();
        return screen.resultView.getText().toString();
    }

    @Test
    public void fatherOfFatherIsGrandfatherAndCopyDeleteClearWork() throws Exception {
        RelativeName screen = Robolectric.setupActivity(RelativeName.class);
        // Starting from 自己, one 爸爸 step gives 爸爸 and a second gives 爷爷.
        assertEquals("爸爸", press(screen, R.id.relativefu));
        assertEquals("爷爷", press(screen, R.id.relativefu));
        // The expected clipboard text shows the copied form: the name, a colon and a tab, then the
        // spelled-out chain.
        press(screen, R.id.copyResult);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("爷爷:\t我的爸爸的爸爸", clipboard.getText().toString());
        // Delete drops only the last step, going back to 爸爸; from there 兄 gives 伯父 and 妻 gives 伯母.
        assertEquals("爸爸", press(screen, R.id.tran_btn_delete));
        assertEquals("伯父", press(screen, R.id.relativexiong));
        assertEquals("伯母", press(screen, R.id.relativeqi));
        // Clear resets to 自己, so the next 妻 step starts a new chain.
        assertEquals("自己", press(screen, R.id.tran_btn_cls));
        assertEquals("妻子", press(screen, R.id.relativeqi));
        assertEquals("岳母", press(screen, R.id.relativemu));
        press(screen, R.id.tran_btn_cls);
        press(screen, R.id.relativefu);
        press(screen, R.id.relativexiong);
        // When a chain has two possible names, the result shows both joined by "/".
        assertEquals("堂哥/堂弟", press(screen, R.id.relativezi));
    }

    @Test
    public void chainRebuiltAfterDeleteAndTooDistantNotice() throws Exception {
        RelativeName screen = Robolectric.setupActivity(RelativeName.class);
        // Four steps (爸爸, 兄, 妻, 女) are pressed; the fourth gets the notice and disables the father
        // button.
        press(screen, R.id.relativefu);
        press(screen, R.id.relativexiong);
        press(screen, R.id.relativeqi);
        assertTrue(press(screen, R.id.relativenv).startsWith("关系太远"));
        assertFalse(screen.fatherButton.isEnabled());
        // four codes less the last: rebuilt step by step from 爸爸o
        assertEquals("伯母", press(screen, R.id.tran_btn_delete));
        // Deleting a step after the notice enables the buttons again.
        assertTrue(screen.fatherButton.isEnabled());
    }

    @Test
    public void sameSexPairAndTooLongChainAreRefused() throws Exception {
        RelativeName screen = Robolectric.setupActivity(RelativeName.class);
        press(screen, R.id.relativefu);
        // Adding 丈夫 to a male relative is refused with a notice starting "暂不支持同性", and the son
        // button is disabled.
        assertTrue(press(screen, R.id.relativezhangfu).startsWith("暂不支持同性"));
        assertFalse(screen.sonButton.isEnabled());
        // Typing a chain straight into inputView also starts a lookup; a chain of this many 爸爸
        // steps gets the "战线拉得太长了" notice.
        screen.inputView.setText("我的爸爸的爸爸的爸爸的爸爸的爸爸的爸爸的爸爸的爸爸的爸爸的爸爸的爸爸");
        // settle is needed because a change to the text hands the lookup to a worker, just as a
        // click does.
        settle();
        assertTrue(screen.resultView.getText().toString().startsWith("战线拉得太长了"));
    }

    @Test
    public void keysReadOnTheDayAndTheNightBackground() {
        RelativeName screen = Robolectric.setupActivity(RelativeName.class);
        // The father button's text colour is the fixed blue set for it.
        assertEquals(Color.parseColor("#0091EA"), screen.fatherButton.getCurrentTextColor());
        // AC has the theme's default text colour; the code switches only the background under it
        float text = Color.luminance(screen.clearButton.getCurrentTextColor());
        // The two colours are the day and the night backgrounds; the clear key's text is checked
        // against each.
        for (String background : new String[]{"#F8F8FF", "#363836"}) {
            float behind = Color.luminance(Color.parseColor(background));
            // Contrast ratio (L1 + 0.05) / (L2 + 0.05), with the brighter luminance on top, must
            // reach 3 on both backgrounds, the WCAG floor for large text.
            assertTrue(background, (Math.max(text, behind) + 0.05f) / (Math.min(text, behind) + 0.05f) >= 3);
        }
    }

    /**
     * Returns the list on the given page of UsuallyData's pager; position indexes
     * screen.pageViews, so 2 is the page whose rows the tests treat as metals.
     */
    private static ListView tab(UsuallyData screen, int position) {
        return (ListView) screen.pageViews.get(position).findViewById(R.id.showUsuallyData);
    }

    @Test
    public void referenceTabsListTheirRowsAndSearchNarrowsThem() throws Exception {
        UsuallyData screen = Robolectric.setupActivity(UsuallyData.class);
        settle();
        // Counts come from the shipped asset: 101 rows on the first page and 10 on the third, with
        // 铝 at index 3.
        assertEquals(101, tab(screen, 0).getAdapter().getCount());
        assertEquals(10, tab(screen, 2).getAdapter().getCount());
        assertEquals("铝", ((FoodItem) tab(screen, 2).getAdapter().getItem(3)).getCommonlyUsed());
        // The search text filters every page at once: 铜 leaves 2 rows on the first page, 1 on the
        // third and none on page 8.
        screen.searchEdit.setText("铜");
        settle();
        assertEquals(2, tab(screen, 0).getAdapter().getCount());
        assertEquals(1, tab(screen, 2).getAdapter().getCount());
        assertEquals(0, tab(screen, 8).getAdapter().getCount());
    }

    @Test
    public void longPressSendsTheRowToTheCalculatorsTagBar() throws Exception {
        // Home1Activity is started first so that there is a calculator tag bar for the row to
        // reach; ConversionTest.calculatorTags reads that bar back.
        Home1Activity home = Robolectric.setupActivity(Home1Activity.class);
        UsuallyData screen = Robolectric.setupActivity(UsuallyData.class);
        settle();
        ListView metals = tab(screen, 2);
        // The listener is called directly with position 1 and a null view; the row's value with
        // its unit must then be the last tag, and the reference screen finishes.
        metals.getOnItemLongClickListener().onItemLongClick(metals, null, 1, 1);
        String[] tags = ConversionTest.calculatorTags(home);
        assertEquals("7.85 g/cm³", tags[tags.length - 1]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void voiceSearchFillsTheSearchBox() throws Exception {
        // voice_mute is written before the screen is built, so the screen is created with it
        // already set.
        context.getSharedPreferences("content_view", 0).edit().putBoolean("voice_mute", true).commit();
        UsuallyData screen = Robolectric.setupActivity(UsuallyData.class);
        settle();
        assertTrue(screen.voiceInputButton.isEnabled());
        screen.voiceInputButton.performClick();
        // queueUtterance sets the words the recognition double will return, and answer delivers
        // them to the screen's voiceInput listener.
        VoiceRecognitionService.queueUtterance("圆钢");
        VoiceRecognitionService.answer(screen.voiceInput);
        settle();
        assertEquals("圆钢", screen.searchEdit.getText().toString());
        // The dictated words become the search text and narrow page 13 to 6 rows.
        assertEquals(6, tab(screen, 13).getAdapter().getCount());
    }

    @Test
    public void version2FileMigratesToVersion3() throws Exception {
        // The copied asset is deleted and a version-2 file with one relative_info row is built in
        // its place.
        File file = context.getDatabasePath("studentDB");
        file.delete();
        SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v2.execSQL("CREATE TABLE `relative_info` (`key` TEXT NOT NULL, `term` TEXT, PRIMARY KEY(`key`))");
        v2.execSQL("INSERT INTO relative_info VALUES (?, ?)", new Object[]{"女儿s", "外孙"});
        // setVersion writes the user_version that Room compares with StudentDataBase's version
        // when it picks the migrations to run.
        v2.setVersion(2);
        v2.close();
        // Opening finds version 2 and runs migration2To3; allowMainThreadQueries lets the DAO
        // calls below run on the test thread.
        StudentDataBase db = Room.databaseBuilder(context, StudentDataBase.class, "studentDB")
                .addMigrations(StudentDataBase.migration2To3).allowMainThreadQueries().build();
        InfoDao dao = db.studentDao();
        // The row written under version 2 is still found by its key after the migration.
        assertEquals("外孙", dao.findByKey("女儿s")[0].term);
        assertEquals(0, dao.getAll().length);
        // user_version reads 3 once Room has opened the file, so the migration ran to its end.
        assertEquals(3, db.getOpenHelper().getReadableDatabase().getVersion());
        db.close();
    }

    @Test
    public void foodListFilterNarrowsTheRows() throws Exception {
        UsuallyData screen = Robolectric.setupActivity(UsuallyData.class);
        settle();
        // The third page's adapter is cast to ItemAdapter so that its Filter can be called
        // directly instead of through the search box.
        app.ui.ItemAdapter metals = (app.ui.ItemAdapter) tab(screen, 2).getAdapter();
        // A one-element array lets the lambda store the count; -1 means filtering has not finished
        // yet.
        final int[] shown = {-1};
        // Filter does its work off the main thread and reports the count through the main looper,
        // so the loop idles the looper until the listener fires, for at most 500 rounds of 10 ms.
        metals.getFilter().filter("铜", count -> shown[0] = count);
        for (int i = 0; i < 500 && shown[0] < 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, metals.getCount());
        assertTrue(metals.getItem(0).getCommonlyUsed().contains("铜"));
    }

    @Test
    public void searchResultsReachTheListsOnTheMainThread() throws Exception {
        UsuallyData screen = Robolectric.setupActivity(UsuallyData.class);
        settle();
        // Setting the text starts the search workers; they are then joined while the main looper
        // is not run.
        screen.searchEdit.setText("铜");
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each new "Thread-" worker is joined with a 20-second cap.
            if (t.getName().startsWith("Thread-") && !known.contains(t)) t.join(20000);
        }
        assertEquals(101, screen.allItems.size());   // the main thread has not taken them yet
        // Running the looper delivers the filtered rows, and only then does the first page shrink
        // to 2.
        settle();
        assertEquals(2, tab(screen, 0).getAdapter().getCount());
    }
}
