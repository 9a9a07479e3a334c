/*
 * Drives the calculator screen: keys, tags and voice commands edit an expression in inputEdit, a
 * TextWatcher previews its value in afterCalcView, and the equals paths turn function names into
 * Calculator tokens, check brackets and regex tests, evaluate, move the equation to outputView and
 * store a cla_history row. Modes, the science panel and saved tags live in the content_view
 * preferences, which onCreate reads before onCreateView inflates the chosen layout. EventBus
 * subscribers either act at once or park text in pendingInput for onResume to insert. Keys pass
 * sound codes built from baseCode, voiceOffset and voiceStep to the activity.
 */
package com.jallevel.pigpigcalculator.frament;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallevel.pigpigcalculator.Exchangerate;
import com.jallevel.pigpigcalculator.R;
import com.jallevel.pigpigcalculator.UsuallyData;
import com.jallevel.pigpigcalculator.WordDayCla;
import com.jallevel.pigpigcalculator.Zodiactran;
import com.jallevel.pigpigcalculator.about.FunctionDescription;
import com.jallevel.pigpigcalculator.about.SettingsActivity;
import com.jallevel.pigpigcalculator.bean.BackEvent;
import com.jallevel.pigpigcalculator.bean.FirstEvent;
import com.jallevel.pigpigcalculator.bean.Floatbean;
import com.jallevel.pigpigcalculator.bean.HistoryEvent;
import com.jallevel.pigpigcalculator.bean.ImgDataEvent;
import com.jallevel.pigpigcalculator.bean.TranEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEvent;
import com.jallevel.pigpigcalculator.bean.UsuallyEventRemarks;
import com.jallevel.pigpigcalculator.dialog;
import com.jallevel.pigpigcalculator.exchangeShowList;
import com.jallevel.pigpigcalculator.importUtils.MyAF;
import com.jallevel.pigpigcalculator.importUtils.WaveLineView;
import com.jallevel.pigpigcalculator.note_book;
import com.jallevel.pigpigcalculator.showcaptail;
import com.jallevel.pigpigcalculator.trancla_share_layout;
import com.umeng.analytics.MobclickAgent;

import app.ui.Calculator;
import app.ui.SpeechToExpression;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps its state in public fields shared by the activity callbacks, the click listeners and the
 * text watchers. inputEdit, outputView, inputParams, outputParams and the size fields are filled
 * in onCreateView, so no listener or watcher may run before it. Throughout, activity.voiceMute
 * being true is the state in which replay, spoken results and the mic button are enabled.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * The text-size ratios are fractions of the screen height in dp (dpHeight), scaled by
     * fontScale. For dpHeight 640 and fontScale 1 they give 40 dp for TEXT_SIZE_RATIO_1, 28 for
     * TEXT_SIZE_RATIO_2, 67 for TEXT_SIZE_RATIO_3 and 50 for TEXT_SIZE_RATIO_4.
     */
    public static final float TEXT_SIZE_RATIO_1 = 1/16f;
    public static final float TEXT_SIZE_RATIO_2 = 7/160f;
    /**
     * Height share of the whole display area that input and output split between them; at dpHeight
     * 640 it is 640 × 0.35385418 ≈ 226.47 dp.
     */
    public static final float RATIO_OUTPUT_AREA = 0.35385418F;
    /**
     * Input height while no result is shown, 200 dp at dpHeight 640; the output view then gets the
     * remaining 26.47 dp of RATIO_OUTPUT_AREA.
     */
    public static final float RATIO_INPUT_MIN = 5/16f;
    /**
     * Base input height after a result is committed, 70 dp at dpHeight 640, to which the equals
     * paths add 6 per text line.
     */
    public static final float RATIO_PADDING = 7/64f;
    public static final float TEXT_SIZE_RATIO_3 = 0.1046875F;
    public static final float TEXT_SIZE_RATIO_4 = 0.078125F;
    /**
     * Set in onCreate by casting getActivity(), so the fragment only runs inside Home1Activity;
     * nearly every method reads or writes flags, preferences and helpers on it.
     */
    public Home1Activity activity;
    public LinearLayout lineLayout;
    public LinearLayout numberKeyLayout;
    public LinearLayout voiceLineLayout;
    public EditText inputEdit;
    public TextView outputView;
    public LinearLayout.LayoutParams lineParams;
    public RelativeLayout.LayoutParams inputParams;
    public RelativeLayout.LayoutParams outputParams;
    /**
     * The pixel and density values are copied from the activity by computeLayoutMetrics; dpWidth
     * and dpHeight are pixels divided by density and truncated.
     */
    public int screenWidthPx;
    public int screenHeightPx;
    public float screenDensity;
    public int dpWidth;
    public int dpHeight;
    /**
     * Part of every code passed to playKeySound. loadVoiceMode derives voiceOffset and
     * voiceStep from it.
     */
    public int baseCode  = 1;
    /**
     * Set only by loadVoiceMode, which runs in onCreate and again in every onResume, so a voice
     * mode chosen in settings applies when the user returns.
     */
    public int voiceOffset;
    public int voiceStep;
    /**
     * Picked by loadPreferences from activity.layoutStatus and inflated by onCreateView; every
     * branch of loadPreferences assigns it, so it is no longer 0 after onCreate.
     */
    public int layoutId = 0;
    /**
     * The four text sizes in dp are computed by computeLayoutMetrics from dpHeight; the ratio
     * constants above give sample values.
     */
    public int largeTextSize;
    public int smallTextSize;
    /**
     * Caret position read before an edit; restoreCursorAfterInsert and restoreCursorWithOffset
     * place the new caret relative to it, so it must hold the caret from before the insert.
     */
    public int cursorPos;
    public int mediumTextSize;
    public int hugeTextSize;
    /**
     * Multiplies every text size and the outer line height; nothing in this class changes it from
     * 1.0.
     */
    public float fontScale = 1.0F;
    public ImageButton voiceButton;
    /**
     * Color for operators and dots in the input and output; loadPreferences sets it per layout
     * before any text is colored.
     */
    public String highlightColor = "#FF9800";
    /**
     * Duration handed to activity.vibrate on each key; loadVoiceMode sets it to 35 or 1.
     */
    public int vibrateDuration = 1;
    public LinearLayout settingLayout;
    public ImageView floatImage;
    public ImageView soundsQuietImage;
    public ImageView soundsFloatImage;
    public ImageView completeVoiceImage;
    /**
     * The Editable last taken from inputEdit; inserts and deletes work on it in place, and the
     * clear keys empty it.
     */
    public Editable  inputEditable;
    /**
     * Last normalized expression, shared by the equals case, the input watcher and saveHistory; an
     * empty input leaves the previous value in place.
     */
    public String  expression = "";
    /**
     * Text parked by the HistoryEvent, UsuallyEvent, TranEvent and ImgDataEvent subscribers;
     * onResume inserts it at the caret and resets it to empty.
     */
    public String pendingInput = "";
    /**
     * Set by the BackEvent subscriber; when non-empty, onResume switches the activity to tab 2 and
     * resets it.
     */
    public String pendingTrigger = "";
    /**
     * Input text from just before the last speech result was appended to it.
     */
    public String previousText;
    public Button clearVoiceButton;
    public Button clearButton;
    public ImageButton deleteVoiceButton;
    public ImageButton deleteButton;
    public TextView commentVoiceView;
    public TextView descVoiceView;
    /**
     * Gate for touchCallback; nothing in this class sets it to false.
     */
    public boolean touchEnabled = true;
    public Calculator calculator;
    /**
     * Loaded by loadPreferences from content_view. useDegrees and arcMode go into each new
     * Calculator, inverseMode chooses which trig text the sin, cos and tan keys insert, and
     * scienceHidden hides the seven science views.
     */
    public boolean scienceHidden;
    public boolean useDegrees;
    public boolean arcMode;
    public boolean inverseMode;
    public LinearLayout scienceLayout1;
    public LinearLayout scienceLayout2;
    public Button lgButton;
    public Button squareButton;
    public Button lnButton;
    public Button factorialButton;
    public Button eButton;
    public Button powerButton;
    public LinearLayout sndLayout;
    public LinearLayout degLayout;
    public LinearLayout sinLayout;
    public LinearLayout cosLayout;
    public LinearLayout tanLayout;
    /**
     * Drives the deg/rad labels; toggleDegreeMode flips it together with useDegrees.
     */
    public boolean degDisplayOn;
    public MyAF waveBars;
    public WaveLineView waveView;
    public ImageView cameraImage;
    public TextView afterCalcView;
    public Button equalsButton;
    public TextView commentsView;
    public Button addButton;
    public Button subButton;
    public Button mulButton;
    public Button divButton;
    public ImageView settingsImage;
    public ImageView dayNightImage;
    public Button capitalButton;
    /**
     * Last icon drawable put on tagImage or voiceButton; onDestroy clears its color filter and
     * drops the reference.
     */
    public Drawable drawable;
    public Button capitalVoiceButton;
    public Button copyButton;
    public ImageButton talkingVoiceButton;
    public Button equalsVoiceButton;
    public Button historyQueryButton;
    public Button textButton;
    public Button key0Button;
    public Button key1Button;
    public Button key2Button;
    public Button key3Button;
    public Button key4Button;
    public Button key5Button;
    public Button key6Button;
    public Button key7Button;
    public Button key8Button;
    public Button key9Button;
    public Button pointButton;
    public ImageView replayImage;
    public ImageView scienceImage;
    public ImageView tagImage;
    public Button sqrtButton;
    public Button reciprocalButton;
    public Button scienceNButton;
    public Button piButton;
    public TextView sndTextTop;
    public TextView sndTextBottom;
    public TextView degTextTop;
    public TextView degTextBottom;
    public TextView sinTextTop;
    public TextView sinTextBottom;
    public TextView cosTextTop;
    public TextView cosTextBottom;
    public TextView tanTextTop;
    public TextView tanTextBottom;
    public Button bracketButton;
    public TagGroup tagGroup;
    /**
     * Tags in display order. refreshPanels replaces this list with the one parsed from
     * savedTagsJson, and removeTag and getUsuallyDataRemarks edit it and write it back as JSON
     * under listStr.
     */
    public List<String> tagList;
    /**
     * Array copy of tagList for TagGroup.setTags; stays null when no tags were saved, and
     * onCreateView then sets none.
     */
    public String[] tagArray = null;
    /**
     * JSON of the saved tag list, read from listStr in loadPreferences and parsed in
     * refreshPanels.
     */
    public String savedTagsJson;
    /**
     * True for 600 ms after a first tag tap; a Timer thread resets it, which is how onTagClicked
     * tells a double tap from a single one.
     */
    public boolean tagTapped = false;
    /**
     * Both flags are flipped together by the tag icon; in delete mode a tag tap removes the tag
     * instead of inserting its value.
     */
    public boolean tagDeleteMode = false;
    public boolean tagModeActive = false;
    public View rootView;
    public Unbinder unbinder;

    /**
     * Consumes every touch by returning true. While activity.touchActive is set, switchTab runs
     * with activity.currentTab on each event. A finger lift while currentTab is 2 picks tab 1 for a
     * positive horizontal delta or tab 0 for a negative one; a zero delta keeps 2.
     */
    public Home1Activity.TouchCallback touchCallback = new Home1Activity.TouchCallback() {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if(touchEnabled){
                int actionMasked = event.getAction();  // 获取事件类型
                if (activity.touchActive){
                    if (actionMasked == MotionEvent.ACTION_UP && activity.currentTab == 2) {
                        if (activity.touchDeltaX > 0) {
                            activity.currentTab = 1;
                        }else if (activity.touchDeltaX < 0) {
                            activity.currentTab = 0;
                        }
                        activity.touchActive = false;
                    }
                    activity.switchTab(activity.currentTab);
                }
            }
            return true;
        }
    };

    /**
     * In delete mode the tapped tag is removed; otherwise a non-null tag goes to onTagClicked,
     * which inserts its value or, on a quick second tap, undoes that and opens a converter.
     */
    public TagGroup.OnTagClickListener tagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(String textTagContent) {
            if (tagDeleteMode)
                removeTag(textTagContent);
            else if (textTagContent != null){
                onTagClicked(textTagContent);
            }
        }
    };

    /**
     * Order matters here: activity must be set for loadPreferences, which picks layoutId before
     * onCreateView inflates it. Registering with EventBus delivers any pending sticky events at
     * once, before the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the MobclickAgent analytics library collect page views automatically.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        activity=(Home1Activity)getActivity();
        // The isRegistered check avoids a second registration of the same subscriber, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        loadPreferences();
        loadVoiceMode();
        // Starts empty; refreshPanels, reached from onCreateView, replaces it when saved tags
        // exist.
        tagList = new ArrayList<>();
    }

    /**
     * initViewsAndState runs before the tag group is looked up because its refreshPanels step
     * fills tagArray from the saved JSON, which setTags then shows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, viewGroup, false);

        initViewsAndState();
        tagGroup = (TagGroup) rootView.findViewById(R.id.tag_group);
        tagGroup.bringToFront();
        if (tagArray != null) tagGroup.setTags(tagArray);

        ((Home1Activity)getActivity()).setTouchCallback(touchCallback);
        tagGroup.setOnTagClickListener(tagClickListener);

        return rootView;
    }

    /**
     * Unregisters first so no further events reach the views, saves the same snapshot onStop
     * saves, and then drops the icon drawable after clearing its color filter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        saveSettingsOnStop();

        if (drawable != null) {
            drawable.clearColorFilter();
            drawable = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in bindViews.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Applies text handed over while the fragment was hidden: the activity's comment and input
     * text, then pendingInput or pendingTrigger from EventBus. It also reloads the voice mode and
     * settings, sets the speaker icons and starts or stops wake-up listening.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity.commentText.length() > 0) {
            commentsView.setText(activity.getCommentText());
        }
        // activity.inputText is used once: it replaces the input, the output is cleared and
        // inputText is reset to empty so the next resume does not apply it again.
        if (activity.inputText.length() > 0) {
            inputEdit.setText(activity.getInputText());
            colorizeInput();
            outputView.setText("");
            activity.inputText = "";
            inputEdit.setSelection(inputEdit.getText().toString().length());
        }
        loadVoiceMode();
        activity.refreshSettings();
        // With the floating panel off both speaker icons hide; otherwise exactly one shows, chosen
        // by voiceMute.
        if (!activity.floatHsEnabled) {
            soundsQuietImage.setVisibility(View.GONE);
            soundsFloatImage.setVisibility(View.GONE);
        } else if (activity.voiceMute) {
            soundsQuietImage.setVisibility(View.GONE);
            soundsFloatImage.setVisibility(View.VISIBLE);
        } else {
            soundsQuietImage.setVisibility(View.VISIBLE);
            soundsFloatImage.setVisibility(View.GONE);
        }
        if (activity.voiceMute) {
            replayImage.setVisibility(View.VISIBLE);
        } else {
            replayImage.setVisibility(View.GONE);
        }
        // Wake-up listening starts only when voiceMute and wakeupEnabled are both set and no
        // manager exists yet; with wakeupEnabled off, any existing manager is stopped and dropped.
        if (activity.voiceMute && activity.wakeupEnabled && activity.wakeupManager == null) {
            activity.startWakeup();
        }
        if (!activity.wakeupEnabled) {
            if (activity.wakeupManager != null) {
                activity.stopWakeup();
            }
            activity.wakeupManager = null;
        }
        // pendingInput replaces an empty input or goes in at the caret. Example: input 12+ with
        // the caret at 3 and pendingInput 45 gives 12+45 with the caret at 3 + 2 = 5.
        if (pendingInput.length() > 0) {
            int selectionStart = inputEdit.getSelectionStart();
            int length = pendingInput.length();
            boolean isEmpty = inputEdit.getText().toString().equals("");
            if ((inputEdit.getText() == null) | isEmpty) {
                inputEdit.setText(pendingInput);
                inputEdit.setSelection(inputEdit.getText().length());
            } else {
                inputEditable = inputEdit.getText();
                cursorPos = inputEdit.getSelectionStart();
                inputEditable.insert(cursorPos, pendingInput);
            }
            colorizeInput();
            outputView.setText("");
            pendingInput = "";
            activity.switchTab(2);
            // selectionStart was read before the text changed, so adding the inserted length
            // leaves the caret right after the new text; for an empty input it lands at the end.
            inputEdit.setSelection(selectionStart + length);
        }
        if (pendingTrigger.length() > 0) {
            // A BackEvent only switches the tab; it carries no text into the input.
            activity.switchTab(2);
            pendingTrigger = "";
        }
    }

    /**
     * Saves texts, heights, text sizes and flags each time the fragment stops, so
     * restoreSavedState can rebuild them in the next onCreateView.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveSettingsOnStop();
    }

    /**
     * Handles every view bound with this as listener; the digit keys have their own listeners
     * instead. Most branches clear outputView, play a sound code and insert text at cursorPos,
     * then place the caret with one of the restoreCursor methods.
     */
    @Override
    public void onClick(View view) {
        // The caret and the vibration are taken once before the switch, so every branch below sees
        // the caret from before its own edit.
        cursorPos = inputEdit.getSelectionStart();
        activity.vibrate(vibrateDuration);
        switch (view.getId()) {
            // Inserts π, which normalizeFunctions later turns into (3.14159265). The sound code
            // here is voiceStep × 16 + voiceOffset + baseCode, 16 + 2 + 1 = 19 in the default
            // mode.
            case R.id.pai:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(voiceStep*16+(voiceOffset+baseCode)));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("π");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "π") ;
                    restoreCursorAfterInsert();
                }
                break;

            // Speaks the equation and the result together, and does nothing unless voiceMute is
            // set.
            case R.id.replay_voice:
                if (activity.voiceMute)
                    activity.tts.speak(outputView.getText().toString() +
                       inputEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                break;

            // Both capital keys share showCapitalAmount, which acts only when the input is a plain
            // number.
            case R.id.capital:
            case R.id.capital_voice:
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                    showCapitalAmount();
                break;

            // Copies output then input as one string, so 2+3= and 5 become 2+3=5, through the
            // activity's clipboard; an empty input copies nothing.
            case R.id.copyRex:
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                if (!inputEdit.getText().toString().equals("")) {
                    activity.initClipboard();
                    activity.clipboardText.setText(
                            outputView.getText().toString() + inputEdit.getText().toString());
                    Toast toast = Toast.makeText(getActivity(), "已复制", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    MobclickAgent.onEvent(getActivity(), "复制点击事件");
                }
                break;

            // Opens note_book through the activity with request code 2.
            case R.id.text_btn:
            case R.id.history_query_voice:
                MobclickAgent.onEvent(getActivity(), "历史记录点击事件");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                activity.openActivityForResult(note_book.class, 2);
                break;

            case R.id.snd:
                toggleInverseMode();
                break;

            // Opens the dialog activity with the current comment under the extra comments_main and
            // request code 1.
            case R.id.text_comment_main:
            case R.id.comment_voice:
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                activity.openActivityWithExtra(dialog.class,1,
                "comments_main", commentsView.getText().toString());
                break;

            // Turns voiceMute off, persists it, hides replay, swaps the speaker icons and disables
            // the mic through updateMicIcon.
            case R.id.sounds_float:
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                activity.saveVoiceMute(Boolean.FALSE);
                replayImage.setVisibility(View.GONE);
                soundsQuietImage.setVisibility(View.VISIBLE);
                soundsFloatImage.setVisibility(View.GONE);
                activity.voiceMute=false;
                updateMicIcon();
                break;

            // Opens FunctionDescription and then runs the sounds_quiet branch too, so a second
            // sound plays and voiceMute is switched on.
            case R.id.des_voice:
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                activity.openActivityForResult(FunctionDescription.class, 0);
                // falls through: voice output is switched on as well
            case R.id.sounds_quiet:
                // Turns voiceMute on, persists it, shows replay and the other speaker icon, and
                // enables the mic through updateMicIcon.
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                replayImage.setVisibility(View.VISIBLE);
                activity.saveVoiceMute(Boolean.TRUE);
                soundsQuietImage.setVisibility(View.GONE);
                soundsFloatImage.setVisibility(View.VISIBLE);
                activity.voiceMute=true;
                updateMicIcon();
                break;

            // Toggles the floating settings panel and stores the new state under voice_floatHS in
            // content_view; showing it reveals the speaker icon that matches voiceMute.
            case R.id.floata:
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                if (activity.floatHsEnabled){
                    settingLayout.setVisibility(View.GONE);
                    activity.floatHsEnabled=false;
                }else{
                    settingLayout.setVisibility(View.VISIBLE);
                    if (activity.voiceMute){
                        soundsFloatImage.setVisibility(View.VISIBLE);
                    }else{
                        soundsQuietImage.setVisibility(View.VISIBLE);
                    }
                    activity.floatHsEnabled=true;
                }
                activity.saveBooleanPref("content_view", Context.MODE_PRIVATE,
                        "voice_floatHS", activity.floatHsEnabled);
                break;

            // Swaps the number keypad and the voice line; saveNumHidden receives the value from
            // before the flip.
            case R.id.complete_voice_mode:
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                activity.saveNumHidden(activity.numHidden);
                if (activity.numHidden){
                    numberKeyLayout.setVisibility(View.VISIBLE);
                    voiceLineLayout.setVisibility(View.GONE);
                    activity.numHidden = false;
                } else {
                    numberKeyLayout.setVisibility(View.GONE);
                    voiceLineLayout.setVisibility(View.VISIBLE);
                    activity.numHidden = true;
                }
                break;

            // Opens SettingsActivity; when it returns, onResume reloads the voice mode and the
            // activity settings.
            case R.id.settings_main:
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                activity.openActivityForResult(SettingsActivity.class, 0);
                break;

            // toggleDayNight hands the current texts, heights and text sizes to
            // activity.changeTheme.
            case R.id.day_night:
                MobclickAgent.onEvent(getActivity(),"日间模式点击事件");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset));
                toggleDayNight();
                break;

            // The first tap enters delete mode and shows the delete_row icon; the next returns to
            // insert mode with the numtext icon. Each toast tells the user which mode is now on.
            case R.id.tag:
                if (!tagModeActive){
                    tagModeActive=true;
                    tagDeleteMode=true;
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.delete_row, null);
                    tagImage.setImageDrawable(drawable);
                    Toast toast = Toast.makeText(getActivity(), "单击标签删除", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.numtext, null);
                    tagImage.setImageDrawable(drawable);
                    tagDeleteMode = false;
                    tagModeActive=false;
                    Toast toast = Toast.makeText(getActivity(), "单击标签设置数值,双击标签跳转", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            // Both mic buttons start speech recognition in the activity.
            case R.id.voice:
            case R.id.talking_voice:
                activity.startListening();
                break;

            // Starts CameraActivity with the extra orc set to HomeFragment.
            case R.id.camera_input:
                Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
                cameraIntent.putExtra("orc", "HomeFragment");
                startActivity(cameraIntent);
                break;

            // With inverseMode set this key inserts sin() and uses offset 3; otherwise it inserts
            // asin() and offset 4, one more for the extra letter, so restoreCursorWithOffset puts
            // the caret between the brackets. Example: 2× with the caret at 2 and inverseMode off
            // gives 2×asin() and caret 2 + 1 + 4 = 7, just after the opening bracket.
            case R.id.sin:
                String sinText;
                int sinOffset = 3;
                if (inverseMode){
                    activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*36));
                    sinText = "sin()";
                }else{
                    activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*37));
                    sinText = "asin()";
                    sinOffset = 4;
                }
                outputView.setText("");
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText(sinText);
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, sinText);
                    restoreCursorWithOffset(sinOffset);
                }
                break;

            // Same scheme as the sin key: cos() with offset 3 or acos() with offset 4, and sound k
            // = 38 or 39.
            case R.id.cos:
                String cosText;
                int cosOffset = 3;
                if (inverseMode){
                    activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*38));
                    cosText = "cos()";
                }else{
                    activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*39));
                    cosText = "acos()";
                    cosOffset = 4;
                }
                outputView.setText("");
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText(cosText);
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, cosText);
                    restoreCursorWithOffset(cosOffset);
                }
                break;

            // Same scheme as the sin key: tan() with offset 3 or atan() with offset 4, and sound k
            // = 40 or 41.
            case R.id.tan:
                String tanText;
                int tanOffset = 3;
                if (inverseMode){
                    activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*40));
                    tanText = "tan()";
                }else{
                    activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*41));
                    tanText = "atan()";
                    tanOffset = 4;
                }
                outputView.setText("");
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText(tanText);
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, tanText);
                    restoreCursorWithOffset(tanOffset);
                }
                break;

            // Inserts a bare ^; the exponent is typed after it.
            case R.id.xy:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*42));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("^");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "^");
                    restoreCursorAfterInsert();
                }
                break;

            // Inserts ^2; offset 1 moves the caret past both characters, so 3 with the caret at 1
            // becomes 3^2 with the caret at 1 + 1 + 1 = 3.
            case R.id.square:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*43));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("^2");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "^2");
                    restoreCursorWithOffset(1);
                }
                break;
            // Inserts lg() with offset 2 so the caret sits inside the brackets; normalizeFunctions
            // later maps lg to 1g.
            case R.id.lg:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*44));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("lg()");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "lg()");
                    restoreCursorWithOffset(2);
                }
                break;
            // Flips between degrees and radians; see toggleDegreeMode.
            case R.id.deg:
                toggleDegreeMode();
                break;
            // Same as lg: ln() with the caret inside, later mapped to 1l.
            case R.id.ln:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*45));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("ln()");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "ln()");
                    restoreCursorWithOffset(2);
                }
                break;
            // Inserts !, which normalizeFunctions maps to j1.
            case R.id.factorial:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*46));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("!");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "!");
                    restoreCursorAfterInsert();
                }
                break;
            // This case inserts % with sound k = 47.
            case R.id.n:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*47));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("%");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "%");
                    restoreCursorAfterInsert();
                }
                break;
            // Inserts e, which is replaced by (2.718281828459) before evaluation.
            case R.id.e:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*50));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("e");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "e");
                    restoreCursorAfterInsert();
                }
                break;
            // Inserts ^(-1); the caret is left where Editable.insert puts it.
            case R.id.reciprocal:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(baseCode+voiceOffset+voiceStep*49));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("^(-1)");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "^(-1)");
                }
                break;
            // Inserts √, which normalizeFunctions maps to 1p.
            case R.id.prescribe:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset+voiceStep*48));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("√");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "√");
                    restoreCursorAfterInsert();
                }
                break;
            // Flips the science panel; see toggleScienceLayout.
            case R.id.science:
                toggleScienceLayout();
                break;

            // Operator keys insert a one-character span colored with highlightColor; flag 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. textAdd keeps the text from before the insert,
            // which the check below uses to find an operator left of the caret.
            case R.id.btn_add:
                outputView.setText("");
                SpannableStringBuilder spannableStringAdd = new SpannableStringBuilder("+");
                spannableStringAdd.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), 0, 1, 33);
                String textAdd = inputEdit.getText().toString();
                activity.playKeySound(activity.voiceMute,(
                        baseCode+voiceOffset + voiceStep*12));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText(spannableStringAdd);
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, spannableStringAdd) ;
                    restoreCursorAfterInsert();
                }

                // If the character just before the caret was an operator, it is deleted, so the
                // new operator replaces the old one. Example: "5+" with the caret at the end;
                // tapping × gives "5+×" and then "5×".
                if (cursorPos >0 && (textAdd.charAt(cursorPos-1) == '+' || textAdd.charAt(cursorPos-1) == '-'
                        || textAdd.charAt(cursorPos-1) == '÷' || textAdd.charAt(cursorPos-1) == '×')) {
                    inputEditable = inputEdit.getText();
                    inputEditable.delete(cursorPos - 1, cursorPos);
                    inputEdit.setText(inputEditable);
                    inputEdit.setSelection(inputEdit.getText().length());
                }

                spannableStringAdd.clear();
                spannableStringAdd.clearSpans();
                break;

            // Same as btn_add with sound k = 13; a minus right after another operator replaces it,
            // so 5× followed by minus gives 5-.
            case R.id.btn_sub:
                outputView.setText("");
                SpannableStringBuilder spannableStringSub = new SpannableStringBuilder("-");
                spannableStringSub.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), 0, 1, 33);
                String textSub = inputEdit.getText().toString();
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*13));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText(spannableStringSub);
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, spannableStringSub) ;
                    restoreCursorAfterInsert();
                }

                if (cursorPos >0 && (textSub.charAt(cursorPos-1) == '+' || textSub.charAt(cursorPos-1) == '-'
                        || textSub.charAt(cursorPos-1) == '÷' || textSub.charAt(cursorPos-1) == '×')) {
                    inputEditable = inputEdit.getText();
                    inputEditable.delete(cursorPos - 1, cursorPos);
                    inputEdit.setText(inputEditable);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
                break;

            // Same as btn_add with sound k = 14, so 5+ followed by × gives 5×.
            case R.id.btn_mul:
                outputView.setText("");
                SpannableStringBuilder spannableStringMul = new SpannableStringBuilder("×");
                spannableStringMul.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), 0, 1, 33);
                String textMul = inputEdit.getText().toString();
                activity.playKeySound(activity.voiceMute,(
                        baseCode+voiceOffset + voiceStep*14));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText(spannableStringMul);
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, spannableStringMul);
                    restoreCursorAfterInsert();
                }

                if (cursorPos >0 && (textMul.charAt(cursorPos-1) == '+' || textMul.charAt(cursorPos-1) == '-'
                        || textMul.charAt(cursorPos-1) == '÷' || textMul.charAt(cursorPos-1) == '×')) {
                    inputEditable = inputEdit.getText();
                    inputEditable.delete(cursorPos - 1, cursorPos);
                    inputEdit.setText(inputEditable);
                    inputEdit.setSelection(inputEdit.getText().length());
                }

                spannableStringMul.clear();
                spannableStringMul.clearSpans();
                break;

            // Same as the other operators with sound k = 15, except that the replacement check
            // runs only when the text before the insert was non-empty.
            case R.id.btn_div:
                outputView.setText("");
                SpannableStringBuilder spannableStringDiv = new SpannableStringBuilder("÷");
                spannableStringDiv.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), 0, 1, 33);
                String textDiv = inputEdit.getText().toString();
                activity.playKeySound(activity.voiceMute,(
                        baseCode+voiceOffset + voiceStep*15));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText(spannableStringDiv);
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, spannableStringDiv) ;
                    restoreCursorAfterInsert();
                }

                if (textDiv.length() >0) {
                    if (cursorPos >0 && (textDiv.charAt(cursorPos-1) == '+' || textDiv.charAt(cursorPos-1) == '-'
                            || textDiv.charAt(cursorPos-1) == '÷' || textDiv.charAt(cursorPos-1) == '×')) {
                        inputEditable = inputEdit.getText();
                        inputEditable.delete(cursorPos - 1, cursorPos);
                        inputEdit.setText(inputEditable);
                        inputEdit.setSelection(inputEdit.getText().length());
                    }

                    spannableStringDiv.clear();
                    spannableStringDiv.clearSpans();
                }
                break;

            // Empties the held Editable and both views, resets the input to smallTextSize and puts
            // the caret at 0. The default-mode sound code is 1 + 2 + 19 = 22.
            case R.id.btn_clr:
            case R.id.btn_clr_voice:
                if (inputEditable != null) inputEditable.clear();
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*19));
                if (!inputEdit.getText().toString().equals(""))  inputEdit.setText("");
                if (!outputView.getText().toString().equals("")) outputView.setText("");
                inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
                inputEdit.setSelection(0);
                break;

            // Deletes the character left of the caret and moves the caret back one; at caret 0
            // nothing changes. Example: 123 with the caret at 2 becomes 13 with the caret at 1.
            case R.id.btn_del:
            case R.id.btn_del_voice:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*18));
                if (inputEdit.getText().toString().equals("")) {
                    inputEdit.setText("");
                } else {
                    inputEditable = inputEdit.getText();
                    if (cursorPos-1 >= 0) {
                        inputEditable.delete(cursorPos - 1, cursorPos);
                        inputEdit.setText(inputEditable);
                        inputEdit.setSelection(cursorPos - 1);
                    }
                }
                break;

            // Commits the input. The text is stripped of one trailing operator and normalized,
            // while isBracketsBalanced counts brackets in the raw input; both agree because
            // normalizing only adds brackets in pairs. An empty input leaves expression at its
            // previous value.
            case R.id.btn_eq:
            case R.id.btn_eq_voice:
                calculator = new Calculator(useDegrees, arcMode);
                String beforeExp = inputEdit.getText().toString();
                if (!beforeExp.equals("")){
                    expression = normalizeFunctions(stripTrailingOperator(beforeExp));
                }

                if (isBracketsBalanced() && isValidExpression(expression)) {
                    if (inputEdit.getText().length() != 0) {
                        // The result replaces the input, and the preview is hidden because the
                        // input now shows the same value.
                        inputEdit.setText(calculator.evaluate(expression));
                        afterCalcView.setVisibility(View.GONE);
                        colorizeInput();
                        inputEdit.requestLayout();
                        // The equation keeps the user's symbols, not Calculator tokens, with one
                        // trailing operator dropped: 2+3× is shown as 2+3=.
                        String equation = stripTrailingOperator(beforeExp) + "=";
                        outputView.setText(equation);
                        colorizeOutput();
                        // saveHistory must run after the result is in inputEdit, because it
                        // evaluates the current input again and appends it: 2+3= with 5 is stored
                        // as 2+3=5.
                        saveHistory(equation);
                        String playText = "=" + inputEdit.getText().toString().trim();
                        activity.speakText(playText);
                        inputEdit.setSelection(inputEdit.getText().length());
                        adjustTextSize(inputEdit);
                        // Shrinks the input to the padding height plus 6 per line and hands the
                        // rest to the output. For dpHeight 640 and one line, input is dpToPx(70 +
                        // 6) and output is dpToPx(226.47) − 6 − dpToPx(70).
                        inputParams.height = activity.dpToPx((int) (dpHeight *RATIO_PADDING)+ 6*inputEdit.getLineCount());
                        outputParams.height = activity.dpToPx(dpHeight *RATIO_OUTPUT_AREA)-6*inputEdit.getLineCount() - activity.dpToPx((int) (dpHeight *RATIO_PADDING));
                        inputEdit.setLayoutParams(inputParams);
                        outputView.setLayoutParams(outputParams);
                        // Each evaluation builds a new Calculator with the current useDegrees and
                        // arcMode, so the reference is dropped once it is done.
                        calculator = null;

                        MobclickAgent.onEvent(getActivity(),"等号点击事件");
                    } else {
                        inputEdit.setText("");
                    }
                } else {
                    activity.showToast("表达式书错误");
                }
                break;

            // Inserts a colored dot and removes it again if the character left of the caret was
            // already a dot. Only that one character is checked, so 1.5 followed by a dot gives
            // 1.5.; a digit after it makes 1.5.2, which isValidExpression rejects.
            case R.id.btn_pt:
                outputView.setText("");
                SpannableStringBuilder spannablePt = new SpannableStringBuilder(".");
                spannablePt.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), 0, 1, 33);
                String textPt = inputEdit.getText().toString();
                activity.playKeySound(activity.voiceMute,(
                        baseCode+voiceOffset + voiceStep*11));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText(spannablePt);
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, spannablePt) ;
                }

                // If the character before the caret was already '.', it is removed, so a second
                // dot does not pile up.
                if (cursorPos >0 && textPt.charAt(cursorPos-1) == '.') {
                    inputEditable = inputEdit.getText();
                    inputEditable.delete(cursorPos - 1, cursorPos);
                    inputEdit.setText(inputEditable);
                    inputEdit.setSelection(inputEdit.getText().length());
                }
                spannablePt.clear();
                spannablePt.clearSpans();
                break;

            // Inserts a bracket pair, and restoreCursorAfterInsert puts the caret between them: 3×
            // with the caret at 2 becomes 3×() with the caret at 3.
            case R.id.btn_kuo_r:
                outputView.setText("");
                activity.playKeySound(activity.voiceMute,(
                        baseCode+voiceOffset + voiceStep*17));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("()");
                } else {
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos,"()");
                    restoreCursorAfterInsert();
                }
                break;
        }
    }

    /**
     * Picks layout, highlight color and status-bar color from activity.layoutStatus: main_copy
     * gets the green highlight and a dark bar, while activity_main and any other value get orange
     * and a light bar. It then reads the mode flags and the saved tag JSON.
     */
    private void loadPreferences() {
        if (activity.layoutStatus == R.layout.activity_main) {
            layoutId = R.layout.activity_main;
            highlightColor = "#FF9800";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.setStatusBarColor(Color.parseColor("#F8F8FF"));
                // From API 23 the light-status-bar flag draws the status-bar icons dark so they
                // show on the light bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else if (activity.layoutStatus == R.layout.main_copy){
            layoutId = R.layout.main_copy;
            highlightColor = "#93c208";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.setStatusBarColor(Color.parseColor("#363836"));
            }
        } else {
            layoutId = R.layout.activity_main;
            highlightColor = "#FF9800";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.setStatusBarColor(Color.parseColor("#F8F8FF"));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // inverseMode and arcMode are stored under separate keys but
        // always toggled together, and the same holds for useDegrees and degDisplayOn.
        SharedPreferences prefs = this.activity.getSharedPreferences("content_view", Context.MODE_PRIVATE);
        useDegrees = prefs.getBoolean("degrad", false);
        arcMode = prefs.getBoolean("arcsnd", false);
        inverseMode = prefs.getBoolean("dnd", false);
        degDisplayOn = prefs.getBoolean("dr", false);
        scienceHidden = prefs.getBoolean("hide", false);
        savedTagsJson =prefs.getString("listStr","");
    }

    /**
     * Needs inputEdit and outputView bound, so it runs after bindViews; the layout params it grabs
     * are the objects that later height changes write to. Example: 1080 × 1920 px at density 3
     * gives dpWidth 360 and dpHeight 640.
     */
    private void computeLayoutMetrics() {
        screenWidthPx = activity.screenWidthPixels;
        screenDensity = activity.screenDensity;
        screenHeightPx = activity.screenHeightPixels;
        dpWidth = (int) (screenWidthPx / screenDensity);
        dpHeight = (int) (screenHeightPx / screenDensity);
        smallTextSize = (int) (dpHeight * TEXT_SIZE_RATIO_3*fontScale);
        mediumTextSize = (int) (dpHeight * TEXT_SIZE_RATIO_4*fontScale);
        largeTextSize = (int) (dpHeight * TEXT_SIZE_RATIO_1*fontScale);
        hugeTextSize = (int) (dpHeight * TEXT_SIZE_RATIO_2*fontScale);
        inputParams = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
        outputParams = (RelativeLayout.LayoutParams) outputView.getLayoutParams();
    }

    /**
     * Picks a pixel size from the text length and converts it to dp: under 9 characters
     * dpToPx(smallTextSize), 9 to 14 a fixed 134 px, 15 or more the square root of the view width
     * times 270/(length + 10) with integer division. Example: 20 characters in a 1000 px view give
     * 270/30 = 9 and sqrt(9000) ≈ 94 px. Empty text keeps its size.
     */
    private void adjustTextSize(EditText editText) {
        if (editText.getText().length() != 0) {
            int sizeText = editText.getText().length() < 9 ? activity.dpToPx(smallTextSize)
                    : editText.getText().length() >= 9 && editText.getText().length() < 15 ? 134
                    : (int) Math.sqrt(editText.getWidth() * (270 / (editText.getText().length() + 10)));
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.pxToDp(sizeText));
        }
    }

    /**
     * Looks up every view in rootView and attaches this fragment as click listener to the
     * non-digit keys and icons. The wave views and the science views start hidden; refreshPanels
     * later shows the science views when scienceHidden is false.
     */
    private void bindViews() {
        unbinder = ButterKnife.bind(Home1Activity.class, rootView);

        waveView         = (WaveLineView) rootView.findViewById(R.id.mWaveLineView);

        clearVoiceButton = (Button) rootView.findViewById(R.id.btn_clr_voice);
        clearButton      = (Button) rootView.findViewById(R.id.btn_clr);
        deleteVoiceButton= (ImageButton) rootView.findViewById(R.id.btn_del_voice);
        descVoiceView    = (TextView) rootView.findViewById(R.id.des_voice);

        waveBars         = (MyAF) rootView.findViewById(R.id.myaf);
        // The wave views start hidden; getStatusMsg shows them when recording starts.
        waveBars.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);

        floatImage  = (ImageView)   rootView.findViewById(R.id.floata);
        settingLayout    = (LinearLayout) rootView.findViewById(R.id.setting_ll);
        settingLayout.bringToFront();
        completeVoiceImage  = (ImageView)   rootView.findViewById(R.id.complete_voice_mode);
        soundsFloatImage  = (ImageView)   rootView.findViewById(R.id.sounds_float);
        soundsQuietImage  = (ImageView)   rootView.findViewById(R.id.sounds_quiet);
        textButton          = (Button) rootView.findViewById(R.id.text_btn);
        equalsVoiceButton    = (Button) rootView.findViewById(R.id.btn_eq_voice);
        historyQueryButton    = (Button) rootView.findViewById(R.id.history_query_voice);
        key0Button            = (Button) rootView.findViewById(R.id.btn_0);
        key1Button            = (Button) rootView.findViewById(R.id.btn_1);
        key2Button            = (Button) rootView.findViewById(R.id.btn_2);
        key3Button            = (Button) rootView.findViewById(R.id.btn_3);
        key4Button            = (Button) rootView.findViewById(R.id.btn_4);
        key5Button            = (Button) rootView.findViewById(R.id.btn_5);
        key6Button            = (Button) rootView.findViewById(R.id.btn_6);
        key7Button            = (Button) rootView.findViewById(R.id.btn_7);
        key8Button            = (Button) rootView.findViewById(R.id.btn_8);
        key9Button            = (Button) rootView.findViewById(R.id.btn_9);
        inputEdit             = (EditText)   rootView.findViewById(R.id.et_input);
        outputView              = (TextView)   rootView.findViewById(R.id.edit_out3);
        pointButton           = (Button) rootView.findViewById(R.id.btn_pt);
        addButton             = (Button) rootView.findViewById(R.id.btn_add);
        subButton             = (Button) rootView.findViewById(R.id.btn_sub);
        mulButton             = (Button) rootView.findViewById(R.id.btn_mul);
        divButton             = (Button) rootView.findViewById(R.id.btn_div);
        deleteButton          = (ImageButton)  rootView.findViewById(R.id.btn_del);
        equalsButton          = (Button) rootView.findViewById(R.id.btn_eq);
        commentsView         = (TextView)   rootView.findViewById(R.id.text_comment_main);
        commentVoiceView      = (TextView)   rootView.findViewById(R.id.comment_voice);
        outputView          = (TextView)   rootView.findViewById(R.id.edit_out3);
        bracketButton         = (Button) rootView.findViewById(R.id.btn_kuo_r);
        settingsImage        = (ImageView)  rootView.findViewById(R.id.settings_main);
        lineLayout           = (LinearLayout)    rootView.findViewById(R.id.line_liin);
        numberKeyLayout     = (LinearLayout)    rootView.findViewById(R.id.number_key);
        voiceLineLayout    = (LinearLayout)    rootView.findViewById(R.id.line_voice);
        voiceButton           = (ImageButton) rootView.findViewById(R.id.voice);
        talkingVoiceButton     = (ImageButton) rootView.findViewById(R.id.talking_voice);
        dayNightImage      = (ImageView)   rootView.findViewById(R.id.day_night);
        capitalButton          = (Button) rootView.findViewById(R.id.capital);
        capitalVoiceButton      = (Button) rootView.findViewById(R.id.capital_voice);
        copyButton         = (Button) rootView.findViewById(R.id.copyRex);
        scienceLayout1       = (LinearLayout)   rootView.findViewById(R.id.sciencell1);
        scienceLayout2       = (LinearLayout)   rootView.findViewById(R.id.sciencell2);
        scienceNButton   = (Button)     rootView.findViewById(R.id.n);
        sqrtButton        = (Button)     rootView.findViewById(R.id.prescribe);
        piButton         = (Button)           rootView.findViewById(R.id.pai);
        reciprocalButton       = (Button)     rootView.findViewById(R.id.reciprocal);
        eButton         = (Button)         rootView.findViewById(R.id.e);
        scienceImage  = (ImageView)      rootView.findViewById(R.id.science);
        tagImage  = (ImageView)      rootView.findViewById(R.id.tag);
        sndLayout          = (LinearLayout)       rootView.findViewById(R.id.snd);
        sndTextTop       = (TextView)       rootView.findViewById(R.id.snd2);
        sndTextBottom    = (TextView)       rootView.findViewById(R.id.snd3);
        degLayout          = (LinearLayout)       rootView.findViewById(R.id.deg);
        degTextTop       = (TextView)       rootView.findViewById(R.id.deg2);
        degTextBottom    = (TextView)       rootView.findViewById(R.id.deg3);
        sinLayout          = (LinearLayout)       rootView.findViewById(R.id.sin);
        sinTextTop       = (TextView)       rootView.findViewById(R.id.sin1);
        sinTextBottom    = (TextView)       rootView.findViewById(R.id.sin2);
        cosLayout          = (LinearLayout)       rootView.findViewById(R.id.cos);
        cosTextTop       = (TextView)       rootView.findViewById(R.id.cos1);
        cosTextBottom    = (TextView)       rootView.findViewById(R.id.cos2);
        tanLayout          = (LinearLayout)       rootView.findViewById(R.id.tan);
        tanTextTop       = (TextView)       rootView.findViewById(R.id.tan1);
        tanTextBottom    = (TextView)       rootView.findViewById(R.id.tan2);
        powerButton        = (Button)         rootView.findViewById(R.id.xy);
        lgButton           = (Button)         rootView.findViewById(R.id.lg);
        squareButton           = (Button)     rootView.findViewById(R.id.square);
        lnButton           = (Button)         rootView.findViewById(R.id.ln);
        factorialButton           = (Button)  rootView.findViewById(R.id.factorial);
        afterCalcView  = (TextView)   rootView.findViewById(R.id.afterCla);
        cameraImage  = (ImageView)   rootView.findViewById(R.id.camera_input);

        commentVoiceView.setOnClickListener(this);
        descVoiceView.setOnClickListener(this);
        historyQueryButton.setOnClickListener(this);
        equalsVoiceButton.setOnClickListener(this);
        deleteVoiceButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        talkingVoiceButton.setOnClickListener(this);
        dayNightImage.setOnClickListener(this);
        textButton.setOnClickListener(this);

        pointButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        mulButton.setOnClickListener(this);
        divButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearVoiceButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        equalsButton.setOnClickListener(this);
        bracketButton.setOnClickListener(this);
        settingsImage.setOnClickListener(this);
        commentsView.setOnClickListener(this);
        afterCalcView.setOnClickListener(this);
        floatImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        // Looked up here and raised above its siblings so the input area does not cover it.
        replayImage =(ImageView) rootView.findViewById(R.id.replay_voice);
        replayImage.setOnClickListener(this);
        replayImage.bringToFront();
        afterCalcView.setText("");
        floatImage.bringToFront();
        completeVoiceImage.setOnClickListener(this);
        soundsFloatImage.setOnClickListener(this);
        soundsQuietImage.setOnClickListener(this);
        capitalButton.setOnClickListener(this);
        capitalVoiceButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        scienceLayout1.setOnClickListener(this);
        scienceLayout2.setOnClickListener(this);
        scienceNButton.setOnClickListener(this);
        sqrtButton.setOnClickListener(this);
        piButton.setOnClickListener(this);
        reciprocalButton.setOnClickListener(this);
        eButton.setOnClickListener(this);
        scienceImage.setOnClickListener(this);
        sndLayout.setOnClickListener(this);
        degLayout.setOnClickListener(this);
        sinLayout.setOnClickListener(this);
        cosLayout.setOnClickListener(this);
        tanLayout.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        lgButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);
        lnButton.setOnClickListener(this);
        factorialButton.setOnClickListener(this);
        tagImage.setOnClickListener(this);


        // bringToFront raises each icon above its siblings, so the icons stay tappable over the
        // input and output views.
        tagImage.bringToFront();
        settingsImage.bringToFront();
        floatImage.bringToFront();
        completeVoiceImage.bringToFront();

        scienceLayout1.setVisibility(View.GONE);
        scienceLayout2.setVisibility(View.GONE);
        scienceNButton.setVisibility(View.GONE);
        sqrtButton.setVisibility(View.GONE);
        piButton.setVisibility(View.GONE);
        reciprocalButton.setVisibility(View.GONE);
        eButton.setVisibility(View.GONE);

    }

    /**
     * Digit keys get their own listeners with sound k = digit + 1, from 1 for 0 to 10 for 9; in
     * default mode 5 gives 1 + 2 + 6 = 9. Each reads the caret afresh and inserts one character,
     * with no colorizing or caret step afterwards.
     */
    private void bindButtonListeners() {
        cursorPos = inputEdit.getSelectionStart();
        key0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep));
                if ("" == inputEdit.getText().toString()) {
                    inputEdit.setText("0");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "0") ;

                }
            }
        });

        key1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*2));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("1");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "1") ;

                }
            }
        });


        key2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*3));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("2");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "2") ;

                }
            }
        });


        key3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*4));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("3");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "3") ;

                }
            }
        });


        key4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*5));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("4");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "4") ;

                }
            }
        });


        key5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*6));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("5");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "5") ;

                }
            }
        });


        key6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*7));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("6");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "6") ;

                }
            }
        });


        key7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*8));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("7");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "7") ;

                }
            }
        });


        key8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*9));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("8");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "8") ;

                }
            }
        });


        key9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outputView.setText("");
                activity.vibrate(vibrateDuration);
                activity.playKeySound(activity.voiceMute,
                        (baseCode+voiceOffset + voiceStep*10));
                if (inputEdit.getText().toString() == "") {
                    inputEdit.setText("9");
                } else {
                    cursorPos = inputEdit.getSelectionStart();
                    inputEditable = inputEdit.getText();
                    inputEditable.insert(cursorPos, "9") ;

                }
            }
        });


        // Long press clears input and output. Returning false leaves the long press unconsumed, so
        // when the finger lifts the key's click listener still runs and types its digit into the
        // cleared field; the same holds for every digit key below.
        key0Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });

        key1Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });


        key2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });


        key3Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });


        key4Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });


        key5Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });


        key6Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });


        key7Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });


        key8Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });


        key9Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.vibrate(vibrateDuration);
                inputEdit.setText("");
                outputView.setText("");
                return false;
            }
        });
    }

    /**
     * Rebuilds the display from values saveSettingsOnStop passed to the activity: texts, view
     * heights in pixels and text sizes in pixels, which pxToDp turns back into dp for setTextSize.
     * With no saved text, input and output take the default split of RATIO_OUTPUT_AREA.
     */
    private void restoreSavedState() {
        lineParams      = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();
        // The outer line layout gets the whole display area, (int)(640 × 0.35385418) = 226 dp at
        // dpHeight 640.
        lineParams.height = activity.dpToPx((int) (dpHeight * RATIO_OUTPUT_AREA)*fontScale);
        lineLayout.setLayoutParams(lineParams);

        // Each value is read once with an empty default to test whether it exists; the second read
        // therefore never falls back to its own default.
        if (!activity.getStringPref("et_out3", "").equals("")) {
            String editBelowText = activity.getStringPref("et_out3", "1");
            outputView.setText(editBelowText);
            colorizeOutput();
        }

        if (!activity.getStringPref("et_input", "").equals("")) {
            String editAboveText = activity.getStringPref("et_input", "2");
            inputEdit.setText(editAboveText);
            colorizeInput();
        }

        if (!activity.getStringPref("et_text_null", "").equals("")) {
            String commentsText = activity.getStringPref("et_text_null", "3");
            commentsView.setText(commentsText);
            commentVoiceView.setText(commentsText);
        }

        // Saved heights and sizes are used only when some text was restored; otherwise, at
        // dpHeight 640, input gets dpToPx(200) and output dpToPx(226.47) − dpToPx(200).
        if (!outputView.getText().toString().equals("") | !inputEdit.getText().toString().equals("")) {

            inputParams.height = activity.getIntPref("et_input_height", 0);
            outputParams.height = activity.getIntPref("et_out3_height", 0);

            outputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.pxToDp(
                    activity.getFloatPref("et_out3_text_size", 0f)));
            inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.pxToDp(
                    activity.getFloatPref("et_input_text_size", 0f)));
        } else {
            inputParams.height = activity.dpToPx((int) (dpHeight * RATIO_INPUT_MIN));
            outputParams.height = activity.dpToPx(dpHeight * RATIO_OUTPUT_AREA) - activity.dpToPx((int) (dpHeight * RATIO_INPUT_MIN));
        }
        inputEdit.setLayoutParams(inputParams);
        outputView.setLayoutParams(outputParams);
        // Focus plus a caret at the end let typing continue right after the restored text.
        inputEdit.requestFocus();
        inputEdit.setSelection(inputEdit.length());
    }
    /**
     * Order matters: views must be bound before computeLayoutMetrics reads their layout params,
     * and the watchers from bindOutputListeners use those sizes. restoreSavedState runs after the
     * watchers, so its heights overwrite the one the input watcher sets when the restored text
     * goes in.
     */
    private void initViewsAndState() {
        bindViews();
        bindButtonListeners();
        computeLayoutMetrics();
        bindOutputListeners();
        restoreSavedState();

        // numHidden decides whether the number keypad or the voice line is shown.
        if (activity.numHidden) {
            numberKeyLayout.setVisibility(View.GONE);
            voiceLineLayout.setVisibility(View.VISIBLE);
        } else {
            numberKeyLayout.setVisibility(View.VISIBLE);
            voiceLineLayout.setVisibility(View.GONE);
        }
// With the floating panel on, exactly one speaker icon shows, picked by voiceMute.
if (activity.floatHsEnabled){
    if (activity.voiceMute) {
        soundsFloatImage.setVisibility(View.VISIBLE);
        soundsQuietImage.setVisibility(View.GONE);
    } else {
        soundsQuietImage.setVisibility(View.VISIBLE);
        soundsFloatImage.setVisibility(View.GONE);
    }
}
        if(!activity.floatHsEnabled){
            settingLayout.setVisibility(View.GONE);
        }

// The mic is enabled only while voiceMute is set, matching updateMicIcon.
if (activity.voiceMute){
    voiceButton.setEnabled(true);
}else {
    voiceButton.setEnabled(false);
}

        // Applies the saved trig, degree and science-panel states and loads the saved tags.
        refreshPanels();
    }



    /**
     * Writes inputEditable back and puts the caret one past cursorPos, the spot after a
     * one-character insert. Example: 5 with the caret at 1, plus +, gives 5+ with the caret at 2;
     * a caret before the text gives 1; the last branch puts it at the end.
     */
    private void restoreCursorAfterInsert() {
        inputEdit.setText(inputEditable);
        if (cursorPos != inputEdit.length() && cursorPos > 0) {
            inputEdit.setSelection(cursorPos + 1);
        } else if (cursorPos == 0) {
            inputEdit.setSelection(cursorPos + 1);
        } else {
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }
    /**
     * Same placement plus delta, for inserts whose caret should land inside them: lg() inserted at
     * caret 0 with delta 2 leaves the caret at 0 + 1 + 2 = 3, between the brackets.
     */
    private void restoreCursorWithOffset(int delta) {
        inputEdit.setText(inputEditable);
        if (cursorPos != inputEdit.length() && cursorPos > 0) {
            inputEdit.setSelection(cursorPos + 1 + delta);
        } else if (cursorPos == 0) {
            inputEdit.setSelection(cursorPos + 1 + delta);
        } else {
            inputEdit.setSelection(inputEdit.getText().length() + delta);
        }
    }

    /**
     * Counts ( and ) in the raw input and compares only the totals, so )1( passes and (1+2 fails
     * with 1 against 0. It reads inputEdit, not the expression callers validate next.
     */
    public boolean isBracketsBalanced() {
        int length = inputEdit.length();
        int lcount = 0, rcount = 0;
        for (int i = 0; i < length; i++) {
            char ch = inputEdit.getText().charAt(i);
            if (ch == '(') lcount++;
            else if (ch == ')') rcount++;
        }
        return lcount == rcount;
    }

    /**
     * Returns true only when every regex test below passes. Callers pass the normalized text, so
     * the tests see Calculator tokens such as 1s, 1p or j1 rather than sin, √ or !.
     */
    public boolean isValidExpression(String expression) {
        if (!expression.equals("") && (expression.substring(expression.length() - 1).equals("+") | expression.substring(expression.length() - 1).equals("-") |
                expression.substring(expression.length() - 1).equals("÷") | expression.substring(expression.length() - 1).equals("×") | expression.substring(expression.length() - 1).equals("."))) {
            expression.substring(0, expression.length() - 1);
        }
        // Inside these character classes +-÷ is a range from '+' to '÷', which also admits ASCII
        // letters, '^' and '='; later tests reject shapes one by one. Examples: 5÷0 fails the ÷0
        // test while 5÷0.5 passes because ÷0. is first rewritten to ÷.; 1.2.3 fails the
        // dot-digits-dot test; 2++3 fails the operator-pair test; (+3 and () fail the
        // bracket-start test; )2 fails the bracket-then-digit test.
        boolean check=expression.matches("([0-9\\.+-÷×()" + "%" + "]+)") &&
                expression.matches("^((?!\\)[0-9]+).)*$") && expression.matches("^((?![+\\-×÷" + "%" + "]([+\\-×÷" + "%" + "|\\)])).)*$") &&
                expression.matches("^((?!\\([+\\×÷" + "%" + ")]).)*$") && expression.matches("^((?![0-9|\\)]\\().)*$") &&
                expression.matches("^[0-9]+([0-9\\.+-÷×" + "%" + "()]+)$|^[(]+([0-9\\.+-÷×" + "%" + "()]+)$|^[-]+([0-9\\.+-÷×" + "%" + "()]+)$") &&
                expression.matches("^([0-9\\.+-÷×" + "%" + "()]+)[0-9]$|^([0-9\\.+-÷×" + "%" + "()]+)\\)$|[0-9]$") &&
                expression.replaceAll("÷0\\.", "÷.").matches("^((?!÷0).)*$") &&
                expression.matches("^((?!\\.[0-9]\\.|\\.[0-9]+\\.).)*$") &&
                expression.matches("^((?!=).)*$") && expression.matches("^((?![+\\-×÷" + "%" + "]\\.[+\\-×÷" + "%" + "]).)*$") &&
                expression.matches("^((?![0-9]\\^\\^+[()+\\-×÷" + "%" + "0-9]+).)*$")
                &&
                expression.matches("^((?![+\\-×÷" + "%" + "(]\\^|\\^[)+\\-×÷" + "%" + "]).)*$") && expression.matches("^((?![+\\-×÷" + "%" + "][.]\\)).)*$") &&
                expression.matches("^((?!\\([.][+\\-×÷" + "%" + "]).)*$") && expression.matches("^((?!\\([.]\\)).)*$") && expression.matches("^((?![\\.]+[\\.]+).)*$") &&
                expression.matches("^((?!\\(3.14159265\\)[\\.]+|[\\.]+\\(3.14159265\\)).)*$") &&
                expression.matches("^((?!\\(3.14159265\\)[\\.]+|[\\.]+\\(2.718281828459\\)).)*$")
                &&
                expression.matches("^((?!\\(.\\^[0-9]+).)*$") &&
                expression.matches("^((?!.1p[+\\-÷×" + "%" + "\\^]).)*$") &&
                expression.matches("^((?!\\(.\\^\\().)*$") &&
                expression.matches("^((?!1p\\)|\\(j1).)*$") &&
                expression.matches("^((?!1pj1).)*$") &&
                expression.matches("^((?![0-9\\.+-÷×()" + "%" + "]+[abdefhinknmoqruvwABCDFGHIJKLMNOPQRSTUVWXYZ][0-9\\.+-÷×()" + "%" + "]+).)*$");
        return check;
    }

    /**
     * Converts recognized speech into expression text with SpeechToExpression and appends it at
     * the end of the input, not at the caret. An empty conversion plays baseCode + 29, 30 with
     * baseCode 1, and leaves the text as it was; otherwise, while voiceMute is set and TTS is
     * idle, the conversion is read back.
     */
    public void  handleRecognizedSpeech(String msg){

        String str=new SpeechToExpression().convert(msg);
        previousText = inputEdit.getText().toString();
        if (str.length() == 0) {
            activity.playKeySound(activity.voiceMute, baseCode+29);
        }else if (activity.voiceMute && (activity.tts != null && !activity.tts.isSpeaking())) {
            activity.tts.speak("语音识别为" + str, TextToSpeech.QUEUE_FLUSH, null);
        }
        String newText = previousText + str;
        inputEdit.setText(newText);

outputView.setText("");
        colorizeInput();
        inputEdit.setSelection(inputEdit.length());
    }

/**
 * Live preview: after each change the input is stripped, normalized, validated and evaluated into
 * afterCalcView in italics with the underline flag, and invalid or empty input blanks it. Every
 * setText on inputEdit, including those inside colorizeInput and the key handlers, runs this
 * watcher again.
 */
public void addInputWatcher(final EditText editText){
    editText.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String evaluateExp;
            calculator = new Calculator(useDegrees, arcMode);
            String expressionBuilder = inputEdit.getText().toString();
            if (!expressionBuilder.equals("")) {
                expression = normalizeFunctions(stripTrailingOperator(expressionBuilder));
            }
            if (isBracketsBalanced() && isValidExpression(expression)) {
                if (inputEdit.getText().length() != 0) {
                    evaluateExp = calculator.evaluate(expression);
                    SpannableString evaStr = new SpannableString(evaluateExp);
                    evaStr.setSpan(new StyleSpan(Typeface.ITALIC), 0, evaStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    afterCalcView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    afterCalcView.setText(evaStr);
                }else{
                    afterCalcView.setText("");
                }
            }else{
                afterCalcView.setText("");
            }
            // Text size steps down with length: up to 20 characters smallTextSize, 21 to 40
            // mediumTextSize, 41 to 60 largeTextSize, above 60 hugeTextSize; at dpHeight 640 these
            // are 67, 50, 40 and 28 dp.
            if (editText.getText().length() <= 20) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
            } else if (editText.getText().length() > 20 && editText.getText().length() <= 40) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mediumTextSize);
            } else if (editText.getText().length() > 40 && editText.getText().length() <= 60) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
            } else if (editText.getText().length() > 60) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, hugeTextSize);
            }
            // Each edit resets the input height to the whole display area, dpToPx(226.47) at
            // dpHeight 640; the equals paths set a smaller height afterwards.
            inputParams.height = activity.dpToPx(dpHeight * RATIO_OUTPUT_AREA);
            inputEdit.setLayoutParams(inputParams);
        }
    });
}

    /**
     * Sizes outputView to its length and shows the preview again when the output empties. The
     * pixel size is the square root of width × (360, 450 or 550)/(length + 3) minus 1, with
     * integer division; 360 applies below 30 characters, 450 from 30 to 60, 550 above. Example: 9
     * characters in a 1000 px view give 360/12 = 30 and sqrt(29999) ≈ 173 px.
     */
    public void addAutoSizeWatcher(final TextView textView){
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty output means no committed equation, so the preview view goes back on
                // top.
                if(outputView.getText().length() == 0){
                    afterCalcView.setVisibility(View.VISIBLE);
                    afterCalcView.bringToFront();
                }
                if (textView.getText().length() != 0) {
                    int sizeText = (int) (textView.getText().length() < 30
                            ? Math.sqrt(textView.getWidth() * (360 /(textView.getText().length()+3)) -1)
                            : textView.getText().length() >= 30 && textView.getText().length() <= 60
                            ? Math.sqrt(textView.getWidth() * (450 /(textView.getText().length()+3)) -1)
                            : Math.sqrt(textView.getWidth() * (550 /(textView.getText().length()+3)) -1));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.pxToDp(sizeText));
                }
            }
        });
    }

    /**
     * Rebuilds the input with each +, -, ÷, × and dot colored in highlightColor and sets it back;
     * the setText runs the input watcher again.
     */
    private void colorizeInput() {
        SpannableStringBuilder mSpannable = new SpannableStringBuilder(inputEdit.getText());
        int length = inputEdit.length();

        for (int i = 0; i < length; i++) {
            if (inputEdit.getText().toString().charAt(i) == '+' || inputEdit.getText().toString().charAt(i) == '-' ||
                    inputEdit.getText().toString().charAt(i) == '÷' || inputEdit.getText().toString().charAt(i) == '×' ||
                    inputEdit.getText().toString().charAt(i) == '.') {
                mSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        inputEdit.setText(mSpannable);
        mSpannable.clear();
        mSpannable.clearSpans();
    }

    /**
     * Same coloring for the equation in outputView.
     */
    private void colorizeOutput() {
        SpannableStringBuilder mSpannable = new SpannableStringBuilder(outputView.getText());
        int length = outputView.length();

        for (int i = 0; i < length; i++) {
            if (outputView.getText().toString().charAt(i) == '+' || outputView.getText().toString().charAt(i) == '-' ||
                    outputView.getText().toString().charAt(i) == '÷' || outputView.getText().toString().charAt(i) == '×' ||
                    outputView.getText().toString().charAt(i) == '.') {
                mSpannable.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        outputView.setText(mSpannable);
        mSpannable.clear();
        mSpannable.clearSpans();
    }

    /**
     * Drops one trailing +, -, ÷, × or dot: 5+ gives 5, 5++ gives 5+, 2. gives 2 and 2.5 stays. An
     * empty string returns null, so callers test for empty first.
     */
    private String stripTrailingOperator(String expression) {
        String expInput;
        if (!expression.equals("")) {
            if (expression.substring(expression.length() - 1).equals("+") | expression.substring(expression.length() - 1).equals("-") |
                    expression.substring(expression.length() - 1).equals("÷") | expression.substring(expression.length() - 1).equals("×") | expression.substring(expression.length() - 1).equals(".")) {
                expInput = expression.substring(0, expression.length() - 1);
            } else {
                expInput = expression;
            }
        } else {
            expInput = null;
        }
        return expInput;
    }

    // Maps function names and symbols to the tokens understood by Calculator.
    private String normalizeFunctions(String expression) {
        // asin, acos and atan are replaced before sin, cos and tan, or asin would become a1s.
        // Example: 2×asin(0.5)+5! becomes 2×1x(0.5)+5j1, and 2π becomes 2(3.14159265).
        return expression
                .replace("asin", "1x")
                .replace("acos", "1y")
                .replace("atan", "1z")
                .replace("sin", "1s")
                .replace("cos", "1c")
                .replace("tan", "1t")
                .replace("lg", "1g")
                .replace("ln", "1l")
                .replace("!", "j1")
                .replace("√", "1p")
                .replace("e", "(2.718281828459)")
                .replace("π", "(3.14159265)");
    }

    /**
     * Writes a cla_history row with time from currentTimestamp, name as textResult plus the input
     * evaluated again, and the current comment. Callers run it after the result has replaced the
     * input, so the name reads like 2+3=5. It also overwrites the shared expression field.
     */
    private void saveHistory(String textResult){
        String myExpression = inputEdit.getText().toString();
        expression=stripTrailingOperator(myExpression);
        expression = normalizeFunctions(expression);
        ContentValues values = new ContentValues();
        values.put("time",currentTimestamp());
        calculator = new Calculator(useDegrees, arcMode);
        String evaluateExp = calculator.evaluate(expression);
        values.put("name",textResult+evaluateExp);
        values.put("comments",commentsView.getText().toString());
        activity.database.insert("cla_history", null, values);
        values.clear();
        calculator = null;
    }

    /**
     * Formats local time as year年MM月DD日, two tabs, then HH:mm:ss, padding each part below 10 with
     * a zero; Calendar counts months from 0, hence the + 1.
     */
    private String currentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int second = calendar.get(Calendar.SECOND);

        String monthText = (month < 10) ? ("0" + month) : String.valueOf(month);
        String dayText = (day < 10) ? ("0" + day) : String.valueOf(day);
        String hourText = (hour < 10) ? ("0" + hour) : String.valueOf(hour);
        String minuteText = (minute < 10) ? ("0" + minute) : String.valueOf(minute);
        String secondText = (second < 10) ? ("0" + second) : String.valueOf(second);

        return year + "年" + monthText + "月" + dayText + "日" + "\t\t" + hourText + ":" + minuteText + ":" + secondText;
    }

    /**
     * Flips the seven science views together and stores the new scienceHidden under hide;
     * refreshPanels applies the same visibility at start-up.
     */
    private void toggleScienceLayout() {
        SharedPreferences prefs = activity.getSharedPreferences("content_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (scienceHidden) {
            scienceLayout1.setVisibility(View.VISIBLE);
            scienceLayout2.setVisibility(View.VISIBLE);
            scienceNButton.setVisibility(View.VISIBLE);
            sqrtButton.setVisibility(View.VISIBLE);
            piButton.setVisibility(View.VISIBLE);
            reciprocalButton.setVisibility(View.VISIBLE);
            eButton.setVisibility(View.VISIBLE);
            scienceHidden = false;
            edit.putBoolean("hide", false);
        } else {
            scienceLayout1.setVisibility(View.GONE);
            scienceLayout2.setVisibility(View.GONE);
            scienceNButton.setVisibility(View.GONE);
            sqrtButton.setVisibility(View.GONE);
            piButton.setVisibility(View.GONE);
            reciprocalButton.setVisibility(View.GONE);
            eButton.setVisibility(View.GONE);
            scienceHidden = true;
            edit.putBoolean("hide", true);
        }
        edit.apply();
    }

    /**
     * Flips inverseMode and arcMode together and stores them as dnd and arcsnd. Turning it on
     * hides the small sin, cos and tan labels and relabels the key 正三角; turning it off shows them
     * again and relabels it 反三角. degLayout ends enabled only when inverseMode is now true.
     */
    private void toggleInverseMode() {
        SharedPreferences prefs = activity.getSharedPreferences("content_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (inverseMode) {
            sinTextTop.setVisibility(View.VISIBLE);
            sinTextBottom.setVisibility(View.VISIBLE);
            cosTextTop.setVisibility(View.VISIBLE);
            cosTextBottom.setVisibility(View.VISIBLE);
            tanTextTop.setVisibility(View.VISIBLE);
            tanTextBottom.setVisibility(View.VISIBLE);
activity.playKeySound(activity.voiceMute,
        (baseCode+voiceOffset + voiceStep*33));
            // activity_main and layoutStatus 1 share one color scheme; any other layout colors
            // both deg labels alike.
            if ((activity.layoutStatus == R.layout.activity_main)
                    |(activity.layoutStatus == 1)) {
                degTextTop.setTextColor(Color.parseColor("#95EDF5F2"));
                degTextBottom.setTextColor(Color.parseColor("#F0B1B1B1"));
            }else{
                degTextTop.setTextColor(Color.parseColor("#95EDF5F2"));
                degTextBottom.setTextColor(Color.parseColor("#95EDF5F2"));
            }
            sndTextTop.setText("反三角");
            inverseMode = false;
            edit.putBoolean("dnd", false);
            arcMode = false;
            edit.putBoolean("arcsnd", false);
        } else {
            activity.playKeySound(activity.voiceMute,
                    (baseCode+voiceOffset + voiceStep*32));
            inverseMode = true;
            edit.putBoolean("dnd", true);
            arcMode = true;
            edit.putBoolean("arcsnd", true);
            sinTextTop.setVisibility(View.GONE);
            sinTextBottom.setVisibility(View.GONE);
            cosTextTop.setVisibility(View.GONE);
            cosTextBottom.setVisibility(View.GONE);
            tanTextTop.setVisibility(View.GONE);
            tanTextBottom.setVisibility(View.GONE);
            sndTextTop.setText("正三角");

            if ((activity.layoutStatus == R.layout.activity_main)
                    | (activity.layoutStatus == 1)) {
                degTextTop.setTextColor(Color.parseColor("#FFFFFF"));
                degTextBottom.setTextColor(Color.parseColor("#757171"));
            }else{
                degTextTop.setTextColor(Color.parseColor("#FFFFFF"));
                degTextBottom.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        degLayout.setEnabled(inverseMode);
        edit.apply();
    }

    /**
     * Flips useDegrees and degDisplayOn together, stored as degrad and dr, sets the deg labels to
     * deg and 角 度 or rad and 弧 度, and recolors the snd labels. sndLayout ends enabled only when
     * degDisplayOn is true. The new useDegrees reaches the next Calculator created for an
     * evaluation.
     */
    private void toggleDegreeMode() {
        SharedPreferences prefs = activity.getSharedPreferences("content_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        if (degDisplayOn) {
            activity.playKeySound(activity.voiceMute,
                    (baseCode+voiceOffset + voiceStep*34));
            degTextBottom.setText("rad");
            useDegrees = false;
            edit.putBoolean("degrad", false);

            if ((activity.layoutStatus == R.layout.activity_main)
                    | (activity.layoutStatus == 1)) {
                sndTextTop.setTextColor(Color.parseColor("#95EDF5F2"));
                sndTextBottom.setTextColor(Color.parseColor("#F0B1B1B1"));
            }else{
                sndTextTop.setTextColor(Color.parseColor("#95EDF5F2"));
                sndTextBottom.setTextColor(Color.parseColor("#95EDF5F2"));
            }
            degTextTop.setText("弧 度");
            degDisplayOn = false;
            edit.putBoolean("dr", false);
        } else {
            activity.playKeySound(activity.voiceMute,
                    (baseCode+voiceOffset + voiceStep*35));
            useDegrees = true;
            edit.putBoolean("degrad", true);
            degTextBottom.setText("deg");
            degTextTop.setText("角 度");
            degDisplayOn = true;
            edit.putBoolean("dr", true);
            if ((activity.layoutStatus == R.layout.activity_main)
                    | (activity.layoutStatus == 1)) {
                sndTextTop.setTextColor(Color.parseColor("#FFFFFF"));
                sndTextBottom.setTextColor(Color.parseColor("#757171"));
            }else{
                sndTextTop.setTextColor(Color.parseColor("#FFFFFF"));
                sndTextBottom.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
        sndLayout.setEnabled(degDisplayOn);
        edit.apply();
    }

    /**
     * Applies the saved inverseMode, degDisplayOn and scienceHidden to labels, colors and panels
     * with the same choices the toggles make, without writing preferences, then parses the saved
     * tag JSON.
     */
    private void refreshPanels() {
        if (!inverseMode) {
            sinTextTop.setVisibility(View.VISIBLE);
            sinTextBottom.setVisibility(View.VISIBLE);
            cosTextTop.setVisibility(View.VISIBLE);
            cosTextBottom.setVisibility(View.VISIBLE);
            tanTextTop.setVisibility(View.VISIBLE);
            tanTextBottom.setVisibility(View.VISIBLE);
            if ((activity.layoutStatus == R.layout.activity_main)
                    | (activity.layoutStatus == 1)) {
                degTextTop.setTextColor(Color.parseColor("#95EDF5F2"));
                degTextBottom.setTextColor(Color.parseColor("#F0B1B1B1"));
            }else{
                degTextTop.setTextColor(Color.parseColor("#95EDF5F2"));
                degTextBottom.setTextColor(Color.parseColor("#95EDF5F2"));
            }
            degLayout.setEnabled(!inverseMode);
            sndTextTop.setText("反三角");
        } else {
            sinTextTop.setVisibility(View.GONE);
            sinTextBottom.setVisibility(View.GONE);
            cosTextTop.setVisibility(View.GONE);
            cosTextBottom.setVisibility(View.GONE);
            tanTextTop.setVisibility(View.GONE);
            tanTextBottom.setVisibility(View.GONE);
            sndTextTop.setText("正三角");
            if ((activity.layoutStatus == R.layout.activity_main)
                    | (activity.layoutStatus == 1)) {
                degTextTop.setTextColor(Color.parseColor("#FFFFFF"));
                degTextBottom.setTextColor(Color.parseColor("#757171"));
            }else{
                degTextTop.setTextColor(Color.parseColor("#FFFFFF"));
                degTextBottom.setTextColor(Color.parseColor("#FFFFFF"));
            }
            degLayout.setEnabled(inverseMode);
        }
        // Update deg/rad button appearance
        if (!degDisplayOn) {
            degTextBottom.setText("rad");
            if ((activity.layoutStatus == R.layout.activity_main)
                    | (activity.layoutStatus == 1)) {
                sndTextTop.setTextColor(Color.parseColor("#95EDF5F2"));
                sndTextBottom.setTextColor(Color.parseColor("#F0B1B1B1"));
            }else{
                sndTextTop.setTextColor(Color.parseColor("#95EDF5F2"));
                sndTextBottom.setTextColor(Color.parseColor("#95EDF5F2"));
            }
            degTextTop.setText("弧 度");
            sndLayout.setEnabled(!degDisplayOn);
        } else {
            degTextBottom.setText("deg");
            degTextTop.setText("角 度");
            if ((activity.layoutStatus == R.layout.activity_main)
                    | (activity.layoutStatus == 1)) {
                sndTextTop.setTextColor(Color.parseColor("#FFFFFF"));
                sndTextBottom.setTextColor(Color.parseColor("#757171"));
            }else{
                sndTextTop.setTextColor(Color.parseColor("#FFFFFF"));
                sndTextBottom.setTextColor(Color.parseColor("#FFFFFF"));
            }
            sndLayout.setEnabled(degDisplayOn);
        }

        // Update science layout visibility
        if (!scienceHidden) {
            scienceLayout1.setVisibility(View.VISIBLE);
            scienceLayout2.setVisibility(View.VISIBLE);
            scienceNButton.setVisibility(View.VISIBLE);
            sqrtButton.setVisibility(View.VISIBLE);
            piButton.setVisibility(View.VISIBLE);
            reciprocalButton.setVisibility(View.VISIBLE);
            eButton.setVisibility(View.VISIBLE);
        } else {
            scienceLayout1.setVisibility(View.GONE);
            scienceLayout2.setVisibility(View.GONE);
            scienceNButton.setVisibility(View.GONE);
            sqrtButton.setVisibility(View.GONE);
            piButton.setVisibility(View.GONE);
            reciprocalButton.setVisibility(View.GONE);
            eButton.setVisibility(View.GONE);
        }

        // Tags are parsed here, inside initViewsAndState, so tagArray is ready when onCreateView
        // calls setTags right after it returns.
        if (savedTagsJson !=null && !savedTagsJson.equals("")){
            Gson gson = new Gson();
            Type typeToken = new TypeToken<List<String>>() {}.getType();
            tagList = gson.fromJson(savedTagsJson, typeToken);
            ArrayList<String> tagCopy = new ArrayList<>(tagList);
            tagArray = tagCopy.toArray(new String[ 0 ]);
        }

    }

    /**
     * While voiceMute is set the mic shows green and is enabled; otherwise it shows black on
     * activity_main or white on other layouts and is disabled.
     */
    private void updateMicIcon() {
        if (activity.voiceMute) {
            drawable = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_mic_green_500_24dp, null);
            voiceButton.setImageDrawable(drawable);
            voiceButton.setEnabled(true);
        } else {
            if (activity.layoutStatus == R.layout.activity_main) {
                drawable = ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_mic_black_24dp, null);
            } else {
                drawable = ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_mic_white_24dp, null);
            }
            voiceButton.setImageDrawable(drawable);
            voiceButton.setEnabled(false);
        }
    }
    /**
     * Converts a plain amount into Chinese capital numerals with units and opens showcaptail with
     * the text.
     */
    private void showCapitalAmount() {
        String inputText = inputEdit.getText().toString();
        // The first pattern fails only when the whole text is digits, an optional dot and digits,
        // because its ^-anchored lookahead can fire only at position 0; negated, it accepts that
        // shape. The second accepts bare digits. So 7, 12.5 and 100 pass, while .5, 5. and 2+3 do
        // nothing.
        if ((!inputText.matches("^((?!^\\d+\\.?\\d+$).)*$")
                | inputText.matches("([0-9]+)|([0-9])")) &&
                !inputText.equals("")) {
            String moneyString;
            // Cuts or pads to exactly two decimals without rounding: 12.5 gives 12.50, 12.345
            // gives 12.34 and 7 gives 700. The dot stays in moneyString but the digit loop below
            // skips it.
            int length = inputText.length() - inputText.indexOf(".");
            if (inputText.contains(".")) {
                if (length > 2) {
                    moneyString = inputText.substring(0, inputText.indexOf(".") + 3);
                } else if (length == 2) {
                    moneyString = inputText.substring(0, inputText.indexOf(".") + 2) + "0";
                } else {
                    moneyString = inputText + "00";
                }
            } else {
                moneyString = inputText + "00";
            }

            StringBuilder capitalAmount = new StringBuilder();
            // Maps each digit to its capital form; the dot matches no branch and drops out, so
            // 12.50 gives 壹贰伍零.
            for (int i = 0; i < moneyString.length(); i++) {
                char num = moneyString.charAt(i);
                if (num == '1') {
                    capitalAmount.append("壹");
                } else if (num == '2') {
                    capitalAmount.append("贰");
                } else if (num == '3') {
                    capitalAmount.append("叁");
                } else if (num == '4') {
                    capitalAmount.append("肆");
                } else if (num == '5') {
                    capitalAmount.append("伍");
                } else if (num == '6') {
                    capitalAmount.append("陆");
                } else if (num == '7') {
                    capitalAmount.append("柒");
                } else if (num == '8') {
                    capitalAmount.append("捌");
                } else if (num == '9') {
                    capitalAmount.append("玖");
                } else if (num == '0') {
                    capitalAmount.append("零");
                }
            }
            // Units for up to 15 digit places counted from the right, from 分 and 角 through 元 up to
            // the final 万, which allows at most 13 whole digits.
            String[] unit = {"分", "角", "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "万"};
            StringBuilder finalAmount = new StringBuilder(capitalAmount);
            // Inserting from the right end leftwards puts each unit after its digit without
            // shifting earlier inserts: 柒零零 becomes 柒零零分, then 柒零角零分, then 柒元零角零分.
            for (int i = 0; i < capitalAmount.length(); i++) {
                finalAmount=finalAmount.insert(capitalAmount.length() - i, unit[i]);
            }

            // A zero in front of 仟, 佰 or 拾 keeps only the 零. A run of zeros in front of 元, 万 or 亿
            // drops all its 零 and keeps the unit: 壹佰零零元 becomes 壹佰元.
            String withUnits = finalAmount.toString().replaceAll("零仟", "零")
                    .replaceAll("零佰", "零")
                    .replaceAll("零拾", "零")
                    .replaceAll("零+元", "元")
                    .replaceAll("零+万", "万")
                    .replaceAll("零+亿", "亿");
            // num is the typed value as a float, used only to tell whether the 万 and 亿 places
            // exist; input that passed the check above holds none of the removed symbols.
            float num = Float.parseFloat(inputEdit.getText().toString()
                    .replaceAll("[+]", "")
                    .replaceAll("[-]", "")
                    .replaceAll("[×]", "")
                    .replaceAll("[÷]", "")
                    .replaceAll("E", "")
                    .replaceAll("[(]", "")
                    .replaceAll("[)]", ""));

            // Runs of 零 shrink to one, and a zero 角 or 分 is dropped entirely. Example: "7" gives
            // 柒元零角零分, which becomes 柒元. A 万 whose whole group is zero goes after 亿
            // (壹亿万元 becomes 壹亿元), and with no whole part the bare 元 goes (元捌角 becomes 捌角).
            // Both are dropped here, not in withUnits, whose 万 and 亿 the steps below look up.
            String trimmed = withUnits.replaceAll("零零零", "零")
                    .replaceAll("零零", "零")
                    .replaceAll("零角", "")
                    .replaceAll("零分", "")
                    .replaceAll("亿万", "亿")
                    .replaceFirst("^元(?=.)", "");

            String result;
            String seventhLastNum;
            // The position of 万 is taken from withUnits but read in trimmed, which can be shorter;
            // when that character is 零, the first 零 in trimmed is removed. For 10000, withUnits is
            // 壹万元零角零分 and trimmed 壹万元, the character read is 壹 and the result stays 壹万元.
            if (num >= 10000 && (seventhLastNum = String.valueOf(trimmed.charAt(withUnits.indexOf("万") - 1))).equals("零")) {
                result = trimmed.replaceFirst(seventhLastNum, "");
            } else {
                result = trimmed;
            }
            // The same test at the 亿 place builds result from trimmed when it fires. For
            // 100000000, withUnits is 壹亿万元零角零分 and trimmed is 壹亿元; the character read is 壹, so the
            // result is 壹亿元.
            if (num >= 100000000) {
                String eleventhLastNum = String.valueOf(trimmed.charAt(withUnits.indexOf("亿") - 1));
                if (eleventhLastNum.equals("零")) {
                    result = trimmed.replaceFirst(eleventhLastNum, "");
                }
            }

            Intent intent = new Intent(getActivity(), showcaptail.class);
            intent.putExtra("showcaptail", result);
            startActivity(intent);
        }
    }

    /**
     * playKeySound receives baseCode + voiceOffset + voiceStep × k, where each key has its
     * own k. The named modes set voiceStep to 0 and pick voiceOffset so the sum is the same for
     * every key: "zi" gives 1, "dada" 2, "didi" 3 and "quiet" 0. Any other value, including a
     * missing preference, gives 3 + k; for example digit 5 (k = 6) gives 9. The named modes
     * subtract baseCode, so changing baseCode only shifts the default mode.
     */
    private void loadVoiceMode() {
        // vibrateDuration follows the boolean returned by activity.refreshSettings: 35 when true,
        // 1 otherwise.
        if (activity.refreshSettings()) {
            vibrateDuration = 35;
        } else {
            vibrateDuration = 1;
        }

        String vmode=activity.getStringPref("voice_mode", "");
        switch (vmode) {
            case "zi":
                voiceOffset = 1 - baseCode;
                voiceStep = 0;
                break;
            case "dada":
                voiceOffset = 2 - baseCode;
                voiceStep  = 0;
                break;
            case "didi":
                voiceOffset = 3 - baseCode;
                voiceStep  = 0;
                break;
            case "quiet":
                voiceOffset = -baseCode;
                voiceStep  = 0;
                break;
            default:
                voiceOffset = 2 ;
                voiceStep  = 1;
                break;
        }
    }

    /**
     * Routes a recognized phrase by keyword. Branches are tested in order and the first hit wins,
     * so a phrase with both 历史 and 计算 opens history and any phrase containing 空 clears the input.
     * A phrase matching no keyword is treated as spoken expression text.
     */
    private void handleVoiceCommand(String msg) {
        cursorPos = inputEdit.getSelectionStart();

        // A phrase containing 不对 keeps only the text after it, so 不对三加二 becomes 三加二.
        if ((msg.contains("不对") | msg.contains("错了"))) {
            msg = msg.substring(msg.indexOf("不对") + 2, msg.length());
        }

        if (msg.contains("历史") | msg.contains("界面") | msg.contains("查看")) {
            startActivity(new Intent(getActivity(), note_book.class));
        } else if (msg.contains("计算")) {
            calculate();
        } else if (msg.contains("清空") | msg.contains("空") | msg.contains("全部")) {
            if (!inputEdit.getText().toString().equals("")) inputEdit.setText("");
            if (!outputView.getText().toString().equals("")) outputView.setText("");
            // Clearing plays the fixed code baseCode + 28, 29 with baseCode 1, which voice mode
            // does not shift.
            activity.playKeySound(activity.voiceMute,
                    (baseCode + 28));
        } else if (msg.contains("删除") | msg.contains("退格")) {
            outputView.setText("");
            if (inputEdit.getText().toString().equals("")) {
                inputEdit.setText("");
            } else {
                inputEditable = inputEdit.getText();
                if (cursorPos >= 1) {
                    inputEditable.delete(cursorPos - 1, cursorPos);
                    inputEdit.setText(inputEditable);
                    inputEdit.setSelection(cursorPos - 1);
                }
            }
        } else if (msg.contains("结果") | msg.contains("是什么")) {
           if (activity.voiceMute) {
               activity.tts.speak(inputEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
           }
        } else if (msg.contains("白天") | msg.contains("夜间")) {
            // The theme changes only when the phrase asks for the other one; asking for the
            // current theme plays baseCode + 32 or + 33 instead. layoutStatus 1 is grouped with
            // activity_main.
            if (activity.layoutStatus == R.layout.main_copy && msg.contains("白天")) {
                toggleDayNight();
            } else if ((activity.layoutStatus == R.layout.activity_main | activity.layoutStatus == 1) && msg.contains("夜间")) {
                toggleDayNight();
            } else if ((activity.layoutStatus == R.layout.activity_main | activity.layoutStatus == 1) && msg.contains("白天")) {
                activity.playKeySound(activity.voiceMute,
                        (baseCode + 32));
            } else if (activity.layoutStatus == R.layout.main_copy && msg.contains("夜间")) {
                activity.playKeySound(activity.voiceMute,
                        (baseCode + 33));
            }
        } else if (msg.contains("过程") | msg.contains("运算") | msg.contains("朗读")) {
            if (activity.voiceMute)
                activity.tts.speak(outputView.getText().toString() +
                        inputEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
        } else if (msg.contains("关闭") | msg.contains("退出")) {
            // System.exit ends the process at once, without first running lifecycle callbacks such
            // as onStop.
            System.exit(0);
        } else if (msg.contains("说明") | msg.contains("功能") | msg.contains("新特性") | msg.contains("介绍")) {
            startActivity(new Intent(getActivity(), FunctionDescription.class));
        } else if (msg.contains("开发")) {
            // Opens the system developer-options screen through
            // Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        } else if (msg.contains("系统") | msg.contains("设置")) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        } else if (msg.contains("查找") | msg.contains("查询")) {
                // The search text is the phrase with 查找 and 查询 removed, passed to note_book under
                // key1.
                String dataStr = msg.replace("查找", "");
                dataStr = dataStr.replace("查询", "");
                Intent intent = new Intent(getActivity(), note_book.class);
                intent.putExtra("key1", dataStr);
                startActivity(intent);
        } else if (msg.contains("备注")) {
                // The rest of the phrase becomes the comment, and the comments watcher copies it
                // to commentVoiceView.
                String textInput = msg.replace("备注", "");
                commentsView.setText(textInput);
        } else if (msg.contains("汇率") | msg.contains("外汇") | msg.contains("兑换")) {
            openExchangeRates(msg);
        } else if (msg.contains("工作日") | msg.contains("周末") | msg.contains("双休")
                | msg.contains("节假日") | msg.contains("截止") | msg.contains("截至")
                | msg.contains("到")) {
                // 到 alone matches this branch, so any phrase containing it that earlier branches
                // missed opens WordDayCla with the whole phrase as workday.
                Intent intent = new Intent(getActivity(), WordDayCla.class);
                intent.putExtra("workday", msg);
                startActivity(intent);
        } else if (msg.contains("重量") | msg.contains("千克") | msg.contains("吨") | msg.contains("斤")) {
                Intent intent = new Intent(getActivity(), trancla_share_layout.class);
                intent.putExtra("tranmethodname", "weight");
                startActivity(intent);
        } else if (msg.contains("时间") | msg.contains("时间换算") | msg.contains("小时") |
                msg.contains("分钟")) {
            Intent intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "date");
            startActivity(intent);
        } else if (msg.contains("面积") | msg.contains("平方米") | msg.contains("平方千米") |
                msg.contains("平方公里")) {
            Intent intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "area");
            startActivity(intent);
        } else if (msg.contains("体积") | msg.contains("立方米") | msg.contains("立方厘米") |
                msg.contains("加仑") | msg.contains("升")) {
            // 升 alone matches here, so a phrase containing it opens the volume converter unless an
            // earlier branch took it.
            Intent intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "volume");
            startActivity(intent);
        } else if (msg.contains("温度") | msg.contains("摄氏度") | msg.contains("华氏度") |
                msg.contains("开尔文") | msg.contains("兰氏度")) {
            Intent intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "temperature");
            startActivity(intent);
        } else if (msg.contains("速度") | msg.contains("马赫") | msg.contains("千米每小时") |
                msg.contains("米每秒") | msg.contains("光速")) {
            Intent intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "speed");
            startActivity(intent);
        } else if (msg.contains("长度") | msg.contains("千米") | msg.contains("亩") |
                msg.contains("厘米") | msg.contains("海里")) {
            Intent intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "length");
            startActivity(intent);
        } else if (msg.contains("农历") | msg.contains("年") | msg.contains("生肖") |
                msg.contains("阴历") | msg.contains("阳历") | msg.contains("新历")) {
                // 年 alone matches, so any phrase containing it that earlier branches missed opens
                // Zodiactran with the whole phrase.
                Intent intent = new Intent(getActivity(), Zodiactran.class);
                intent.putExtra("queryyeaORdate", msg);
                startActivity(intent);
        } else if (msg.contains("多少") | msg.contains("等于")) {
            // Clears input, output and comment, puts the spoken expression in and evaluates it at
            // once.
            if (!inputEdit.getText().toString().equals("")) inputEdit.setText("");
            if (!outputView.getText().toString().equals(""))
                outputView.setText("");
            if (!commentsView.getText().toString().equals(""))
                commentsView.setText("");
            handleRecognizedSpeech(msg);
            calculate();
        } else {
            // Unmatched phrases are appended to the input as expression text.
            handleRecognizedSpeech(msg);
        }
    }

    /**
     * Opens Exchangerate with the currency named in the phrase, if any, then also opens
     * exchangeShowList with the selectunit and closed extras.
     */
    private void openExchangeRates(String msg) {
        // Open ExchangeRate Activity and pass extra data
        Intent intent = new Intent(getActivity(), Exchangerate.class);
        Map<String, String> usuallyEXMap = new HashMap<>();
        usuallyEXMap.put("人民币", "CNY");
        usuallyEXMap.put("美元", "USD");
        usuallyEXMap.put("欧元", "EUR");
        usuallyEXMap.put("日元", "JPY");
        usuallyEXMap.put("港元", "HKD");
        usuallyEXMap.put("英镑", "GBP");
        usuallyEXMap.put("澳元", "AUD");
        usuallyEXMap.put("加元", "CAD");
        usuallyEXMap.put("新西兰元", "NZD");
        usuallyEXMap.put("新加坡元", "SGD");
        usuallyEXMap.put("瑞士法郎", "CHF");
        usuallyEXMap.put("林吉特", "MYR");
        usuallyEXMap.put("卢布", "RUB");
        usuallyEXMap.put("兰特", "ZAR");
        usuallyEXMap.put("韩元", "KRW");
        usuallyEXMap.put("迪拉姆", "AED");
        usuallyEXMap.put("里亚尔", "OMR");
        usuallyEXMap.put("丹麦克朗", "DKK");
        usuallyEXMap.put("瑞典克朗", "SEK");
        usuallyEXMap.put("挪威克朗", "NOK");
        usuallyEXMap.put("里拉", "TRY");
        usuallyEXMap.put("比索", "MXN");
        usuallyEXMap.put("泰铢", "THB");
        usuallyEXMap.put("澳门元", "MOP");
        usuallyEXMap.put("巴西雷亚尔", "BRL");
        usuallyEXMap.put("新台币", "TWD");
        usuallyEXMap.put("印度卢比", "INR");
        usuallyEXMap.put("印尼盾", "IDR");
        // When the phrase names two currencies, the extras keep whichever match HashMap iteration
        // visits last, and that order is not defined; no match sends no currency extras.
        for (Map.Entry<String, String> entry : usuallyEXMap.entrySet()) {
            if (msg.contains(entry.getKey())) {
                intent.putExtra("moneyCNshort", entry.getKey());
                intent.putExtra("moneyENshort", entry.getValue());
            }
        }
        startActivity(intent);
        Intent listIntent = new Intent(getActivity(), exchangeShowList.class);
        listIntent.putExtra("selectunit", "selectunit1");
        listIntent.putExtra("closed", "closed");
        startActivity(listIntent);
    }

    /**
     * Equals for voice commands: the same strip, normalize, bracket and regex steps, but a failure
     * shows a toast and plays baseCode + 23. On success it commits the result and history, and
     * while voiceMute is set passes =result to speakText and then speaks the result on
     * activity.tts with QUEUE_FLUSH, which drops anything still queued there.
     */
    private void calculate() {
        String currentEq=inputEdit.getText().toString();
        // Empty input skips stripTrailingOperator (which returns null for it) and then fails
        // isValidExpression.
        String pressEqualsKeyText=currentEq.equals("") ? "" : normalizeFunctions(stripTrailingOperator(currentEq));
        if (isBracketsBalanced() && isValidExpression(pressEqualsKeyText)) {
            if (inputEdit.getText().length() != 0) {
                calculator = new Calculator(useDegrees, arcMode);
                inputEdit.setText(calculator.evaluate(pressEqualsKeyText));
                colorizeInput();
                String equation = stripTrailingOperator(currentEq) + "=";
                outputView.setText(equation);
                colorizeOutput();
                saveHistory(equation);
                calculator = null;
                if (activity.voiceMute) { String playText2 = "=" + inputEdit.getText().toString().trim();
                    activity.speakText(playText2);}
                if (activity.voiceMute) {
                    activity.tts.speak(inputEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }
                inputEdit.setSelection(inputEdit.getText().length());
            } else {
                inputEdit.setText("");
            }


            // Heights are recalculated whenever the expression passed.
            inputParams.height = activity.dpToPx((int)(dpHeight*RATIO_PADDING) +6*inputEdit.getLineCount());
            outputParams.height = activity.dpToPx(dpHeight *RATIO_OUTPUT_AREA)
                    -6*inputEdit.getLineCount() - activity.dpToPx((int) (dpHeight *RATIO_PADDING));

            inputEdit.setLayoutParams(inputParams);
            outputView.setLayoutParams(outputParams);
        } else {
            activity.showToast("表达式错误");
            activity.playKeySound(activity.voiceMute,(baseCode+23));
        }
        // Runs on every path, the failed one included, so the input size always follows its
        // current length.
        adjustTextSize(inputEdit);
    }

    /**
     * Hands the activity a snapshot of voiceMute, the floating-panel flag, the output, input and
     * comment texts, both view heights from getHeight and both text sizes from getTextSize, all in
     * pixels.
     */
    private void saveSettingsOnStop() {
        activity.saveSettings(activity.voiceMute, activity.floatHsEnabled,
                outputView.getText().toString(), inputEdit.getText().toString(),
                commentsView.getText().toString(),
                outputView.getHeight(), inputEdit.getHeight(),
                outputView.getTextSize(), inputEdit.getTextSize());
    }

    /**
     * Passes the same snapshot as saveSettingsOnStop to activity.changeTheme.
     */
    private void toggleDayNight() {
        activity.changeTheme(activity.voiceMute, activity.floatHsEnabled,
                outputView.getText().toString(), inputEdit.getText().toString(),
                commentsView.getText().toString(),outputView.getHeight(),
                inputEdit.getHeight(), outputView.getTextSize(), inputEdit.getTextSize());
    }

    /**
     * Opens the activity's database, which saveHistory writes to, then installs the output and
     * input watchers, a long press on the output and the comment mirror.
     */
    private void bindOutputListeners() {
        activity.initDatabase();
        addAutoSizeWatcher(outputView);
        addInputWatcher(inputEdit);
        outputView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press moves the equation back for editing: 2+3= becomes 2+3 in the input
                // and the output is cleared.
                if (!outputView.getText().toString().equals("")) {
                    inputEdit.setText(outputView.getText().toString().replace("=", ""));
                    colorizeInput();
                    outputView.setText("");
                    inputEdit.setSelection(inputEdit.getText().toString().length());
                }
                return false;
            }
        });
        commentsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the voice-layout comment view in step with the main one.
                commentVoiceView.setText(commentsView.getText().toString());
            }
        });
    }

    /**
     * Tag text is value, space, label: the part before the first space is inserted at the caret
     * with ~ turned into -, and the part of the whole tag before the first - is spoken. Example:
     * 12.5 千克-Kg inserts 12.5 and speaks 12.5 千克. The tag must contain a space, since indexOf
     * returns -1 otherwise and substring throws.
     */
    private void insertFunctionText(String string) {
        String funText = string.substring(0, string.indexOf(" "));
        funText = funText.replace("~", "-");
        if (inputEdit.getText().toString().equals("") | (inputEdit.getText() == null)) {
            inputEdit.setText(funText);
        } else {
            inputEditable = inputEdit.getText();
            cursorPos = inputEdit.getSelectionStart();
            inputEditable.insert(cursorPos, funText) ;
        }
        // The - test looks at the original tag, where a leading ~ is still ~, so a negative value
        // does not cut the spoken name short.
        String funName = !string.contains("-")
                ? string
                : string.substring(0, string.indexOf("-"));
        activity.speakText(funName);
        colorizeInput();
        outputView.setText("");
    }

    // A first tap inserts the tag's value; a second tap within 600 ms removes it again
    // and opens the matching converter.
    private void onTagClicked(String textContent) {
        // tagTapped stays true for 600 ms after a first tap. A second tap inside that window takes
        // the removal branch instead of inserting again.
        int textLength = inputEdit.getText().length();
        if (!tagTapped) {
            tagTapped = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread; it only clears the
                    // flag.
                    tagTapped = false;
                }
            }, 600L);
            // tagTapped was set just above, so on a first tap this block runs.
            if (tagTapped){
                int startPosition = inputEdit.getSelectionStart();
                // valueLength is the number of inserted characters, so the caret ends right after
                // the value; the second tap relies on finding it there.
                int valueLength = textContent.substring(0, textContent.indexOf(" ")).length();
                insertFunctionText(textContent);
                inputEdit.setSelection(startPosition + valueLength);
            }
        } else {
            String previousClicked = textContent.substring(0, textContent.indexOf(" "));
            int currentPosition = inputEdit.getSelectionStart();
            inputEditable = inputEdit.getText();
            // Checks only that the value occurs somewhere, then deletes the characters just left
            // of the caret, where the first tap left it. Example: 5+ then the tag 12 千克-Kg twice
            // within 600 ms gives 5+12, then 5+ again, and the weight converter opens.
            if (inputEditable.length() >= previousClicked.length()
                    && inputEditable.toString().contains(previousClicked)) {
                inputEditable.delete(currentPosition - previousClicked.length(), currentPosition);
                inputEdit.setSelection(currentPosition - previousClicked.length());
                // Jump to another interface when tag is double-clicked
                dispatchUnitIntent(textContent);
            }
        }
    }

    /**
     * Picks a converter from the tag label; the lists are tested in order and the first hit wins.
     * A currency code opens Exchangerate, 工作日 or 天 anywhere opens WordDayCla before the time list
     * with 天-day is reached, and a label matching no list opens UsuallyData.
     */
    private void dispatchUnitIntent(String textContent) {
        Map<String, String> unitMap = new HashMap<>();
      //  汇率
        unitMap.put("人民币", "CNY");
        unitMap.put("美元", "USD");
        unitMap.put("欧元", "EUR");
        unitMap.put("日元", "JPY");
        unitMap.put("港元", "HKD");
        unitMap.put("英镑", "GBP");
        unitMap.put("澳元", "AUD");
        unitMap.put("加元", "CAD");
        unitMap.put("新西兰元", "NZD");
        unitMap.put("新加坡元", "SGD");
        unitMap.put("瑞士法郎", "CHF");
        unitMap.put("林吉特", "MYR");
        unitMap.put("卢布", "RUB");
        unitMap.put("兰特", "ZAR");
        unitMap.put("韩元", "KRW");
        unitMap.put("迪拉姆", "AED");
        unitMap.put("里亚尔", "OMR");
        unitMap.put("丹麦克朗", "DKK");
        unitMap.put("瑞典克朗", "SEK");
        unitMap.put("挪威克朗", "NOK");
        unitMap.put("里拉", "TRY");
        unitMap.put("比索", "MXN");
        unitMap.put("泰铢", "THB");
        unitMap.put("澳门元", "MOP");
        unitMap.put("巴西雷亚尔", "BRL");
        unitMap.put("新台币", "TWD");
        unitMap.put("印度卢比", "INR");
        unitMap.put("印尼盾", "IDR");
        for (Map.Entry<String, String> entry : unitMap.entrySet()) {
            // Matches the three-letter code, not the Chinese name: a tag holding USD opens
            // Exchangerate.
            if (textContent.contains(entry.getValue()) ) {
                startActivity(new Intent(getActivity(), Exchangerate.class));
                return;
            }
        }
        if (textContent.contains("工作日") | textContent.contains("天")) {
            startActivity(new Intent(getActivity(), WordDayCla.class));
        }else
        if (textContent.contains("千克-Kg")
                | textContent.contains("吨-t")
                | textContent.contains("克-g")
                | textContent.contains("毫克-mg")
                | textContent.contains("微克-μg")
                | textContent.contains("斤-jin")
                | textContent.contains("两-liang")
                | textContent.contains("钱-qian")
                | textContent.contains("磅-Ib")
                | textContent.contains("盎司-oz")
                | textContent.contains("格令-gr")
                | textContent.contains("克拉-ct")
                | textContent.contains("英石-uk.st")
                | textContent.contains("长吨-l.t")
                | textContent.contains("短吨-s.t")
                | textContent.contains("打兰-dr")
                | textContent.contains("担-dan")
                | textContent.contains("公担-q")
                | textContent.contains("英担-cwt")
                | textContent.contains("美担-cvt")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "weight");
            startActivity(intent);
        }else
        if (textContent.contains("小时-h")
                | textContent.contains("秒-s")
                | textContent.contains("分-min")
                | textContent.contains("天-day")
                | textContent.contains("周-wk")
                | textContent.contains("年-yr")
                | textContent.contains("毫秒-ms")
                | textContent.contains("微秒-μs")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "date");
            startActivity(intent);
        }else
        if (textContent.contains("平方千米-Km\u00b2")
                | textContent.contains("平方米-m\u00b2")
                | textContent.contains("公顷-ha")
                | textContent.contains("公亩-are")
                | textContent.contains("亩-mu")
                | textContent.contains("平方分米-dm\u00b2")
                | textContent.contains("平方厘米-cm\u00b2")
                | textContent.contains("平方毫米-mm\u00b2")
                | textContent.contains("平方微米-μm\u00b2")
                | textContent.contains("顷-qing")
                | textContent.contains("平方公里-gongli\u00b2")
                | textContent.contains("平方英寸-im\u00b2")
                | textContent.contains("平方竿-rd\u00b2")
                | textContent.contains("英亩-acre")
                | textContent.contains("平方英里-mile\u00b2")
                | textContent.contains("平方码-yd2")
                | textContent.contains("平方英尺-ft\u00b2")
                | textContent.contains("平方尺-chi\u00b2")
                | textContent.contains("平方寸-cun\u00b2")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "area");
            startActivity(intent);
        }else
        if (textContent.contains("立方米-m³")
                | textContent.contains("立方分米-dm³")
                | textContent.contains("立方厘米-cm³")
                | textContent.contains("立方毫米-mm³")
                | textContent.contains("升-l")
                | textContent.contains("分升-dl")
                | textContent.contains("厘升-cl")
                | textContent.contains("毫升-ml")
                | textContent.contains("立方英尺-ft³")
                | textContent.contains("立方英寸-in³")
                | textContent.contains("亩英尺-af³")
                | textContent.contains("英制加仑-uk gal")
                | textContent.contains("美制加仑-us gal")
                | textContent.contains("英制液体盎司-uk oz")
                | textContent.contains("美制液体盎司-us oz")
                | textContent.contains("公石-hl")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "volume");
            startActivity(intent);
        }else
        if (textContent.contains("米-m")
                | textContent.contains("分米-dm")
                | textContent.contains("厘米-cm")
                | textContent.contains("毫米-mm")
                | textContent.contains("微米-μm")
                | textContent.contains("纳米-nm")
                | textContent.contains("千米-Km")
                | textContent.contains("英里-mi")
                | textContent.contains("海里-nmi")
                | textContent.contains("公里-gongli")
                | textContent.contains("里-li")
                | textContent.contains("英寸-in")
                | textContent.contains("英尺-ft")
                | textContent.contains("码-yd")
                | textContent.contains("丈-zhang")
                | textContent.contains("尺-chi")
                | textContent.contains("寸-cun")
                | textContent.contains("分-fen")
                | textContent.contains("厘-li")
                | textContent.contains("毫-hao")
                | textContent.contains("光年-ly")
        ) {
            // Area and volume are tested first, so 平方米-m² and 立方米-m³, which also contain 米-m,
            // reach their own converters.
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "length");
            startActivity(intent);
        }else
        if (textContent.contains("温度")
                | textContent.contains("摄氏度")
                | textContent.contains("华氏度")
                | textContent.contains("开尔文")
                | textContent.contains("兰氏度")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "temperature");
            startActivity(intent);
        }else
        if (textContent.contains("米/秒-m/s")
                | textContent.contains("千米/小时-Km/h")
                | textContent.contains("千米/分-Km/s")
                | textContent.contains("光速-c")
                | textContent.contains("马赫-mach")
                | textContent.contains("海里/小时-kn")
                | textContent.contains("英里/小时-mile/h")
                | textContent.contains("英尺/秒-fps")
                | textContent.contains("英寸/秒-ips")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "speed");
            startActivity(intent);
        }else
        if (textContent.contains("千瓦-Kw")
                | textContent.contains("瓦-W")
                | textContent.contains("米制马力/公制马力-ps")
                | textContent.contains("英制马力-hp")
                | textContent.contains("牛顿·米/秒-N·m/s")
                | textContent.contains("公斤·米/秒-kg·m/s")
                | textContent.contains("焦耳/秒-J/s")
                | textContent.contains("千卡/秒-kcal/s")
                | textContent.contains("英尺·磅/秒-ft·lb/s")
                | textContent.contains("英热单位/秒-Btu/s")
                ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "power");
            startActivity(intent);
        }else
        if (textContent.contains("千卡-kcal")
                | textContent.contains("卡/卡路里-cal")
                | textContent.contains("千瓦·时-kW·h")
                | textContent.contains("米制马力·时-ps·h")
                | textContent.contains("英制马力·时-hp·h")
                | textContent.contains("公斤·米-kg·m")
                | textContent.contains("焦耳-J")
                | textContent.contains("英尺·磅-ft·lb")
                | textContent.contains("英热单位-Btu")

        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "joule");
            startActivity(intent);
        }else
        if (textContent.contains("巴-bar")
                | textContent.contains("千帕-kPa")
                | textContent.contains("百帕-hPa")
                | textContent.contains("毫巴-mbar")
                | textContent.contains("帕斯卡-Pa = N/m²")
                | textContent.contains("标准大气压-atm")
                | textContent.contains("毫米汞柱(托)-mm Hg = Torr")
                | textContent.contains("磅力/英尺²-lbf/ft²")
                | textContent.contains("磅力/英寸²-lbf/in² = PSI")
                | textContent.contains("英吋汞柱-in?Hg")
                | textContent.contains("公斤力/厘米²-kgf/cm²")
                | textContent.contains("公斤力/米²-kgf/m²")
                | textContent.contains("毫米水柱-mmH2O")

        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "pressure");
            startActivity(intent);
        }else
        if (textContent.contains("千兆字节-gb")
                | textContent.contains("比特-bit")
                | textContent.contains("字节-b")
                | textContent.contains("千字节-kb")
                | textContent.contains("拍字节-pb")
                | textContent.contains("兆字节-mb")
                | textContent.contains("太字节-tb")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "bit");
            startActivity(intent);
        }else
        if (textContent.contains("克/立方厘米-g/cm³")
                | textContent.contains("千克/立方厘米-kg/cm³")
                | textContent.contains("千克/立方分米-kg/dm³")
                | textContent.contains("克/立方米-g/m³")
                | textContent.contains("克/立方分米-g/dm³")
                | textContent.contains("千克/立方米-kg/m³")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "density");
            startActivity(intent);
        }else
        if (textContent.contains("圆周-cr")
                | textContent.contains("度-°")
                | textContent.contains("秒-\"")
                | textContent.contains("弧度-rad")
                | textContent.contains("直角-Rage")
                | textContent.contains("分-′")
                | textContent.contains("百分度-gon")
                | textContent.contains("毫弧度-mrad")
        ) {
            Intent  intent = new Intent(getActivity(), trancla_share_layout.class);
            intent.putExtra("tranmethodname", "circumference");
            startActivity(intent);
        }else {
            startActivity(new Intent(getActivity(), UsuallyData.class));
        }
    }

    /**
     * Removes the first tag equal to the text, refreshes TagGroup and writes the list back as JSON
     * under listStr, which refreshPanels reads when the view is next created.
     */
    private void removeTag(String tag) {
        tagList.remove(tag);
        tagArray = tagList.toArray(new String[ 0 ]);
        tagGroup.setTags(tagArray);
        SharedPreferences prefs = activity.getSharedPreferences("content_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        editor.putString("listStr", gson.toJson(tagList));
        editor.apply();
    }

    /**
     * Appends the received remark as a new tag, duplicates included, and stores the list the same
     * way removeTag does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getUsuallyDataRemarks(UsuallyEventRemarks eventBack) {
        final String remarkText = eventBack.getUsuallyMsgRemarks();
        tagList.add(remarkText);
        tagArray = tagList.toArray(new String[ 0 ]);
        tagGroup.setTags(tagArray);
        SharedPreferences prefs = activity.getSharedPreferences("content_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        Gson gson = new Gson();
        edit.putString("listStr", gson.toJson(tagList));
        edit.apply();
    }

    /**
     * Every FirstEvent text is routed through handleVoiceCommand on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMsg(FirstEvent eventBack) {
        handleVoiceCommand(eventBack.getmMsg());
    }

    /**
     * Only parks the text; onResume inserts it, so an event delivered at registration, before the
     * views exist, still reaches the input.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getHistoryMsg(HistoryEvent eventBack) {
        pendingInput = eventBack.getmMsg();
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getUsuallyData(UsuallyEvent eventBack) {
        // A ~ in the text becomes - before the text is parked.
        pendingInput = eventBack.getUsuallyMsg().replace("~","-");
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getTranMsg(TranEvent eventBack) {
        // Parks the text the same way getHistoryMsg does.
        pendingInput = eventBack.getTranMsg();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getImgDataMsg(ImgDataEvent eventBack) {
        pendingInput = eventBack.getmMsg();
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getTranMsg(BackEvent eventBack) {
        pendingTrigger = eventBack.getmMsg();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getVolumeMsg(Floatbean eventBack) {
        //根据 volume调节波振幅
        float db = (float) (Math.log10(eventBack.getmMsg()) * 20.0);
        waveBars.setmRandom((int) db);
        if(db>0){
            waveView.setWaveFirstFrequency(db/5);
            waveView.setWaveFirstAmplifier(db/6);
        }
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void getStatusMsg(String msg){
        if (msg.equals("开始")){
            talkingVoiceButton.setVisibility(View.GONE);
            waveBars.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.VISIBLE);
        }
        else  if(msg.equals("结束")){
            talkingVoiceButton.setVisibility(View.VISIBLE);
            waveBars.setVisibility(View.GONE);
            waveView.setWaveFirstFrequency(0);
            waveView.setWaveFirstAmplifier(0);
            waveView.setVisibility(View.GONE);
        }
    }
}
