/*
 * Exercises the calculation-history screen note_book, its remark editor dialog_history and the
 * remark-entry screen dialog against a real HISdb1 SQLite file. seed writes rows straight through
 * HistoryDbHelper and names reads them back in id order, so tests can set up and check storage
 * without going through the screen. Each screen is built by Robolectric and driven by clicks, text
 * changes and synthetic touch events, and the main looper is idled so that posted work runs before
 * the assertions. Preferences under content_view set voice muting, the rating counter and the
 * camera result seen by the screens.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.speech.VoiceRecognitionService;
import com.jallevel.pigpigcalculator.about.Main3Activity;
import com.jallevel.pigpigcalculator.bean.HistoryEvent;
import com.jallevel.pigpigcalculator.frament.CameraActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.currency.HistoryDbHelper;

/** The history screen (opened by HomeFragment's text_btn, HomeFragment:520) and the remark dialogs. */
@RunWith(RobolectricTestRunner.class)
public class NoteBookTest {

    /** Rows as HomeFragment.saveHistory writes them, oldest first: {name, comments}. */
    private static void seed(String[]... rows) {
        // Opens the database name and version the screen uses, so the rows land where note_book
        // reads them; every row gets the same time string.
        SQLiteDatabase db = new HistoryDbHelper(RuntimeEnvironment.getApplication(), "HISdb1", null, 2).getWritableDatabase();
        for (String[] r : rows) {
            // Rows are inserted in argument order, so ids rise with it and the last row given is
            // the newest.
            db.execSQL("insert into cla_history(time,name,comments) values(?,?,?)", new Object[]{"2024年05月01日\t\t10:00:00", r[0], r[1]});
        }
        db.close();
    }

    private static List<String> names() {
        // Each stored row becomes "name|comments"; ordering by id keeps insert order, and a
        // deleted row is simply missing from the list.
        SQLiteDatabase db = new HistoryDbHelper(RuntimeEnvironment.getApplication(), "HISdb1", null, 2).getReadableDatabase();
        List<String> out = new ArrayList<>();
        Cursor c = db.rawQuery("select name, comments from cla_history order by id", null);
        while (c.moveToNext()) {
            out.add(c.getString(0) + "|" + c.getString(1));
        }
        c.close();
        db.close();
        return out;
    }

    private static void idle() {
        // Runs everything posted to the main looper, such as the list refresh that follows a text
        // change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(note_book book, String text) {
        ((EditText) book.findViewById(R.id.search_edit)).setText(text);
        // The list filter reacts to the text change, and idle lets the filtered list be shown
        // before the caller checks it.
        idle();
    }

    private static ListView list(note_book book) {
        return book.findViewById(R.id.list_view);
    }

    /** Swipes visible row {@code row} to the left and taps swipe button {@code button} (0 delete, 1 send back). */
    private static void swipe(note_book book, int row, int button) {
        ListView list = list(book);
        View child = list.getChildAt(row);
        // The gesture starts at the row's vertical centre and at 90% of the list width.
        float y = child.getTop() + child.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        // All events share one down time; the moves go to half and then a quarter of the start x
        // before the up, a drag long enough to count as a swipe to the left.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x / 4, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x / 4, y, 0));
        // The swipe buttons appear in a popup window, and the latest popup's content holds them in
        // index order.
        ViewGroup buttons = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        buttons.getChildAt(button).performClick();
        idle();
    }

    private static String rowText(ListView list, int row) {
        // getChildAt counts only visible rows, so row 0 is the topmost row shown, not the first
        // stored one.
        View child = list.getChildAt(row);
        return ((TextView) child.findViewById(R.id.text2)).getText().toString();
    }

    /**
     * EventBus subscriber that keeps the message of the last HistoryEvent it receives; registered
     * only inside the test that needs it.
     */
    public static class Catcher {
        String expression;

        @Subscribe
        public void on(HistoryEvent event) {
            expression = event.getmMsg();
        }
    }

    @Test
    public void listsRowsNewestFirstOrTheSampleRow() {
        // With no rows stored, the list shows one sample row.
        note_book empty = Robolectric.buildActivity(note_book.class).setup().get();
        idle();
        assertEquals("5200000+1314=5201314", rowText(list(empty), 0));

        seed(new String[]{"1+1=2", "a"}, new String[]{"2+2=4", "b"});
        note_book book = Robolectric.buildActivity(note_book.class).setup().get();
        idle();
        assertEquals("", ((EditText) book.findViewById(R.id.search_edit)).getText().toString());
        // Three list items for two stored rows, with the newest, 2+2=4, on top.
        assertEquals(3, list(book).getCount());
        assertEquals("2+2=4", rowText(list(book), 0));
        assertEquals("1+1=2", rowText(list(book), 1));
    }

    @Test
    public void searchFiltersAndRegexCharactersMatchLiterally() {
        seed(new String[]{"(1+2)×3=9", "x"}, new String[]{"5+1=6", "y"}, new String[]{"7×8=56", "z"});
        note_book book = Robolectric.buildActivity(note_book.class).setup().get();
        // "+1" matches only 5+1=6, so the plus sign is matched literally and not as a regex
        // quantifier.
        search(book, "+1");
        assertEquals(1, list(book).getCount());
        assertEquals("5+1=6", rowText(list(book), 0));
        // "(" alone would be an invalid regular expression; here it matches the one row that
        // contains a parenthesis.
        search(book, "(");
        assertEquals(1, list(book).getCount());
        assertEquals("(1+2)×3=9", rowText(list(book), 0));

        // HomeFragment's voice "查找…" passes the words as key1; dates become the rows' form.
        Intent find = new Intent(RuntimeEnvironment.getApplication(), note_book.class).putExtra("key1", "二零二四年五月一号");
        note_book found = Robolectric.buildActivity(note_book.class, find).setup().get();
        // The spoken date becomes the form used in the rows' time: a two-digit year, then a padded
        // month and day.
        assertEquals("24年05月01日", ((EditText) found.findViewById(R.id.search_edit)).getText().toString());
        // "查询一下五月二十五号的记录": words before the month, and the tens of a twentieth.
        find.putExtra("key1", "一下五月二十五号的记录");
        found = Robolectric.buildActivity(note_book.class, find).setup().get();
        // The words before the month are dropped and 二十五 becomes 25.
        assertEquals("05月25日", ((EditText) found.findViewById(R.id.search_edit)).getText().toString());
    }

    @Test
    public void tappedFilteredRowHasItsRemarkEditedInDialogHistory() {
        seed(new String[]{"1+1=2", "a"}, new String[]{"2+2=4", "b"}, new String[]{"3+3=6", "c"});
        // The controller is kept so the screen can be paused and resumed around the result that
        // comes back.
        ActivityController<note_book> controller = Robolectric.buildActivity(note_book.class).setup();
        note_book book = controller.get();
        search(book, "2+2");
        ListView list = list(book);
        // Position 0 of the filtered list is sent with comments b, so the screen maps the filtered
        // position to the stored row 2+2=4.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(dialog_history.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("b", started.intent.getStringExtra("comments"));

        // The editor is built from the exact intent note_book started.
        dialog_history edit = Robolectric.buildActivity(dialog_history.class, started.intent).setup().get();
        ((EditText) edit.findViewById(R.id.comments_text)).append(" edited");
        edit.findViewById(R.id.done_btn).performClick();
        assertTrue(edit.isFinishing());

        controller.pause();
        // receiveResult hands the editor's result code and intent to note_book as a returning
        // activity would.
        shadowOf(book).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        controller.resume();
        idle();
        // Only the tapped row's remark changed in storage; the filter still shows that one row,
        // now with the edited remark in text1.
        assertEquals("[1+1=2|a, 2+2=4|b edited, 3+3=6|c]", names().toString());
        assertEquals(1, list(book).getCount());
        assertTrue(((TextView) list(book).getChildAt(0).findViewById(R.id.text1)).getText().toString().contains("b edited"));
    }

    @Test
    public void swipeButtonsActOnTheTouchedFilteredRow() {
        seed(new String[]{"1+1=2", "a"}, new String[]{"2+2=4", "b"}, new String[]{"3+3=6", "c"}, new String[]{"4+4=8", "d"});
        note_book book = Robolectric.buildActivity(note_book.class).setup().get();
        search(book, "2+2");
        // Deleting the only row shown by the filter removes 2+2=4, not the first stored row, and
        // leaves the filtered list empty.
        swipe(book, 0, 0);
        assertEquals("[1+1=2|a, 3+3=6|c, 4+4=8|d]", names().toString());
        assertEquals(0, list(book).getCount());
        // The copy key copies the tapped row, also once a row above it is deleted, and nothing
        // once the tapped row itself is gone.
        search(book, "");
        // Newest first, the visible rows are 4+4=8, 3+3=6 and 1+1=2, so position 2 taps 1+1=2;
        // swiping row 0 then deletes 4+4=8 above it.
        list(book).performItemClick(list(book).getChildAt(2), 2, 0);
        swipe(book, 0, 0);
        book.findViewById(R.id.copyRecord).performClick();
        ClipboardManager clip = (ClipboardManager) book.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().endsWith("1+1=2\t\ta"));
        // The visible rows are now 3+3=6 and 1+1=2, so row 1 deletes the tapped row itself.
        swipe(book, 1, 0);
        book.findViewById(R.id.copyRecord).performClick();
        assertEquals("[3+3=6|c]", names().toString());

        Catcher catcher = new Catcher();
        // Unregistering in finally keeps a failed assertion from leaving the subscriber on the
        // default bus for later tests.
        EventBus.getDefault().register(catcher);
        try {
            search(book, "3+3");
            // Button 1 posts a HistoryEvent carrying the row's expression without its result, here
            // 3+3, and the screen finishes.
            swipe(book, 0, 1);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        assertEquals("3+3", catcher.expression);
        assertTrue(book.isFinishing());
    }

    @Test
    public void copyDeleteAllAndSearchTextKept() {
        seed(new String[]{"1+1=2", "a"});
        ActivityController<note_book> controller = Robolectric.buildActivity(note_book.class).setup();
        note_book book = controller.get();
        // With no row tapped, the copy key copies the single row as its time line, a newline, then
        // the name and remark separated by two tabs.
        book.findViewById(R.id.copyRecord).performClick();
        ClipboardManager clip = (ClipboardManager) book.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2024年05月01日\t\t10:00:00\n1+1=2\t\ta", clip.getText().toString());

        search(book, "1+");
        // After the screen is destroyed and built again, the new instance shows the search text
        // "1+".
        controller.pause().stop().destroy();
        note_book again = Robolectric.buildActivity(note_book.class).setup().get();
        assertEquals("1+", ((EditText) again.findViewById(R.id.search_edit)).getText().toString());

        // android:onClick="onClick_history": the positive button is "取消", the negative "确定".
        again.findViewById(R.id.historydelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button cancels, so the row stays; the negative one confirms, deleting every
        // row and finishing the screen.
        idle();
        assertEquals(1, names().size());
        again.findViewById(R.id.historydelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(names().isEmpty());
        assertTrue(again.isFinishing());
    }

    @Test
    public void ratingPromptOpensPastTheStoredThreshold() {
        seed(new String[]{"1+1=2", "a"}, new String[]{"2+2=4", "b"});
        // With count set to 1 and two rows stored, closing the screen starts Main3Activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("content_view", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
        ActivityController<note_book> controller = Robolectric.buildActivity(note_book.class).setup();
        controller.pause().stop().destroy();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void remarkDialogReturnsTypedDictatedAndCameraText() {
        // Voice muting is stored before the dialog starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("content_view", Context.MODE_PRIVATE).edit().putBoolean("voice_mute", true).commit();
        // HomeFragment:530 opens it with the calculation's current remark.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), dialog.class).putExtra("comments_main", "房租");
        ActivityController<dialog> controller = Robolectric.buildActivity(dialog.class, open).setup();
        dialog remark = controller.get();

        assertTrue(remark.findViewById(R.id.dialog_voice_btn).isEnabled());
        remark.findViewById(R.id.dialog_voice_btn).performClick();
        // The double returns 三月, which is appended to the initial remark 房租.
        VoiceRecognitionService.queueUtterance("三月");
        VoiceRecognitionService.answer(remark.recognizer);

        remark.findViewById(R.id.camera_input).performClick();
        Intent camera = shadowOf(remark).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen is started with orc set to "dialog".
        assertEquals("dialog", camera.getStringExtra("orc"));
        controller.pause();
        // orcresult is written while the dialog is paused; on resume the dialog takes it and
        // appends 1200.
        RuntimeEnvironment.getApplication().getSharedPreferences("content_view", Context.MODE_PRIVATE).edit().putString("orcresult", "1200").commit();
        controller.resume();

        remark.findViewById(R.id.done_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        // The returned text is the initial remark, then the dictated words, then the camera text,
        // sent under key_dialog with RESULT_OK.
        assertEquals("房租三月1200", shadowOf(remark).getResultIntent().getStringExtra("key_dialog"));
    }
}
