/*
 * Drives the unit converter screen, trancla_share_layout, under Robolectric by tapping its keypad
 * and unit slots and reading back its three result views. open builds the screen for one category
 * extra. type clears the field and taps key ids in order. pick makes the full round trip to the
 * datalistshow picker and back through the activity-result path. The tests cover converted values,
 * what survives closing and reopening, the clipboard text, the long-press hand-off to the
 * calculator's tag bar, drawer navigation, and decimal-point and locale handling.
 */
package com.jallevel.pigpigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jallevel.pigpigcalculator.bean.UserBean;
import com.jallevel.pigpigcalculator.frament.Home1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Locale;

import me.gujun.android.taggroup.TagGroup;

/** Unit conversion (trancla_share_layout), its unit picker (datalistshow) and the tool drawer. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    /**
     * Application context, used here only to reach the clipboard service that the copy button
     * writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the converter through create, start and resume, with the "tranmethodname" extra
     * choosing the category such as "length" or "weight". The controller is returned so tests can
     * pause it, destroy it or deliver results to it.
     */
    private static ActivityController<trancla_share_layout> open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), trancla_share_layout.class);
        return Robolectric.buildActivity(trancla_share_layout.class, intent.putExtra("tranmethodname", category)).setup();
    }

    private static void type(trancla_share_layout screen, int... keys) {
        // Clearing first means every call starts from an empty field, so tran_btn_1, tran_btn_5,
        // tran_btn_0, tran_btn_0 always enters exactly 1500.
        screen.clearButton.performClick();
        for (int key : keys) {
            screen.findViewById(key).performClick();
        }
    }

    /** Taps a unit slot, picks label in datalistshow, and returns to the converter with it. */
    private static void pick(ActivityController<trancla_share_layout> converter, int slot, String label) {
        converter.get().findViewById(slot).performClick();
        // The slot tap must have gone through startActivityForResult. The recorded intent is used
        // twice: to build the picker and as the request when the result is delivered back.
        Intent asked = shadowOf(converter.get()).getNextStartedActivityForResult().intent;
        datalistshow picker = Robolectric.buildActivity(datalistshow.class, asked).setup().get();
        ListAdapter units = picker.listView.getAdapter();
        // Linear search for the row whose UserBean name equals label. A label that is not in the
        // list runs past the adapter's end instead of failing with a message.
        int position = 0;
        while (!((UserBean) units.getItem(position)).getName().equals(label)) {
            position++;
        }
        // Passing a null view works only because the picker's item listener reads the position and
        // id.
        picker.listView.performItemClick(null, position, position);
        // Pausing before receiveResult and resuming after it matches the lifecycle of a real
        // return from another activity. Any refresh done in onResume therefore runs with the new
        // unit.
        converter.pause();
        shadowOf(converter.get()).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        converter.resume();
    }

    /**
     * 1500 m is shown as 1.5 in slot two and 0.81 in slot three (1500 / 1852 ≈ 0.81). The copied
     * text puts each slot on its own line as name, colon, tab, value and shorthand.
     */
    @Test
    public void lengthConvertsIntoTheOtherSlotsAndIsKeptAcrossReopening() {
        ActivityController<trancla_share_layout> controller = open("length");
        trancla_share_layout screen = controller.get();
        assertEquals("长度", screen.titleText.getText().toString());
        type(screen, R.id.tran_btn_1, R.id.tran_btn_5, R.id.tran_btn_0, R.id.tran_btn_0);
        assertEquals("1.5", screen.result2Text.getText().toString());
        assertEquals("0.81", screen.result3Text.getText().toString());
        screen.copyLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("米:\t1500m\n千米:\t1.5Km\n海里:\t0.81nmi", clipboard.getText().toString());
        // After a full destroy, a fresh screen for the same category must restore both the typed
        // input and its results.
        controller.pause().stop().destroy();
        trancla_share_layout again = open("length").get();
        assertEquals("1500", again.inputText.getText().toString());
        assertEquals("1.5", again.result2Text.getText().toString());
        // A weight screen opened afterwards shows its own slot-two value, not the length values
        // that were just stored.
        assertEquals("0.001", open("weight").get().result2Text.getText().toString());
    }

    /**
     * With km picked for slot one and m for slot two, typing 1 gives 1000 and 0.54 (1000 / 1852).
     * For temperature, 100 gives 212 and 373.15; switching slot three to Rankine then gives 671.67
     * (212 + 459.67).
     */
    @Test
    public void pickedUnitsComeBackIntoTheirSlots() {
        ActivityController<trancla_share_layout> controller = open("length");
        pick(controller, R.id.select_unit1, "千米-Km");
        pick(controller, R.id.select_unit1Img2, "米-m");
        trancla_share_layout screen = controller.get();
        type(screen, R.id.tran_btn_1);
        assertEquals("千米", screen.unit1Text.getText().toString());
        assertEquals("m", screen.shorthand2Text.getText().toString());
        assertEquals("1000", screen.result2Text.getText().toString());
        assertEquals("0.54", screen.result3Text.getText().toString());
        ActivityController<trancla_share_layout> temperature = open("temperature");
        type(temperature.get(), R.id.tran_btn_1, R.id.tran_btn_0, R.id.tran_btn_0);
        assertEquals("212", temperature.get().result2Text.getText().toString());
        assertEquals("373.15", temperature.get().result3Text.getText().toString());
        pick(temperature, R.id.select_unit3, "兰氏度-°R");
        assertEquals("671.67", temperature.get().result3Text.getText().toString());
    }

    @Test
    public void unitsWhoseLabelsTheCodeSplitsConvert() {
        // Each case holds a category, a picker label, and the expected slot-two value for an input
        // of 1.
        String[][] cases = {{"area", "平方英里-mile²", "0.3861022"}, {"length", "皮米-pm", "1e12"}};
        for (String[] c : cases) {
            ActivityController<trancla_share_layout> controller = open(c[0]);
            pick(controller, R.id.select_unit2, c[1]);
            type(controller.get(), R.id.tran_btn_1);
            double expected = Double.parseDouble(c[2]);
            // The result is parsed before comparing, so either exponent or plain text passes. The
            // tolerance expected × 1e-9 scales with the size of the value, from 0.386 up to 1e12.
            assertEquals(c[1], expected, Double.parseDouble(controller.get().result2Text.getText().toString()), expected * 1e-9);
            controller.pause().stop().destroy();
            trancla_share_layout again = open(c[0]).get();
            // Joining the reopened name and shorthand with "-" must give back the picker label
            // exactly, which shows the split and the saved unit round-trip.
            assertEquals(c[1], again.unit2Text.getText() + "-" + again.shorthand2Text.getText());
        }
    }

    /** The calculator's remark tags (HomeFragment's tag bar). */
    static String[] calculatorTags(Home1Activity home) {
        // Draining the main looper applies anything the converter posted toward the home fragment
        // before the tags are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TagGroup) home.findViewById(R.id.tag_group)).getTags();
    }

    /**
     * Home must exist before the long press so its tag bar can receive the value. Entering 2 with
     * the default units gives 0.002 in the km slot, which arrives as the last tag together with
     * that slot's label. The converter then finishes.
     */
    @Test
    public void longPressSendsTheResultToTheCalculatorsTagBar() {
        Home1Activity home = Robolectric.setupActivity(Home1Activity.class);
        trancla_share_layout screen = open("length").get();
        type(screen, R.id.tran_btn_2);
        screen.result2Text.performLongClick();
        String[] tags = calculatorTags(home);
        assertEquals("0.002 千米-Km", tags[tags.length - 1]);
        assertTrue(screen.isFinishing());
    }

    /**
     * The weight screen's drawer has 20 entries. Entry 8 swaps in the length converter in place.
     * Entry 6 starts RelativeName and finishes the converter.
     */
    @Test
    public void drawerEntriesOpenTheirTools() {
        trancla_share_layout screen = open("weight").get();
        assertEquals(20, screen.sideListView.getAdapter().getCount());
        screen.sideListView.performItemClick(null, 8, 8);
        assertEquals("长度", screen.titleText.getText().toString());
        assertEquals("海里", screen.unit3Text.getText().toString());
        screen.sideListView.performItemClick(null, 6, 6);
        // The launch for entry 6 waits for the drawer to settle, so the test calls the toggle's
        // idle transition directly. Without that call, no activity is started.
        screen.drawerToggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(RelativeName.class.getName(), started.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // UsuallyData's drawer entry 0 closes that screen as well.
        UsuallyData data = Robolectric.setupActivity(UsuallyData.class);
        data.sideListView.performItemClick(null, 0, 0);
        assertTrue(data.isFinishing());
    }

    @Test
    public void pointAfterATrailingPointIsDroppedWhereverTheCursorIs() {
        trancla_share_layout screen = open("length").get();
        // This enters "12." so that the field already ends with a point.
        type(screen, R.id.tran_btn_1, R.id.tran_btn_2, R.id.tran_btn_point);
        // With the cursor after the 1, or at the very start, a further point tap must be ignored,
        // so the field never gets a second point.
        for (int cursor : new int[]{1, 0}) {
            screen.inputText.setSelection(cursor);
            screen.findViewById(R.id.tran_btn_point).performClick();
            assertEquals("12.", screen.inputText.getText().toString());
        }
    }

    @Test
    public void resultsUnderACommaLocale() {
        Locale before = Locale.getDefault();
        // The German default formats decimals with a comma. The result must still read "1.5",
        // which shows the screen's formatting does not follow the default locale. The finally
        // block restores the locale so later tests in the same JVM are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            trancla_share_layout screen = open("length").get();
            type(screen, R.id.tran_btn_1, R.id.tran_btn_5, R.id.tran_btn_0, R.id.tran_btn_0);
            assertEquals("1.5", screen.result2Text.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
