/*
 * Stores app settings and account values in an encrypted preferences store, with a typed getter
 * and setter for each key. The constructor initialises EncryptedPreferences under the name
 * "securedStore" and keeps its instance and editor in static fields that every SettingsStore
 * shares. getInstance creates one instance on first use and returns it afterwards. Setters go
 * through private put helpers that apply each write at once, and getters go through helpers that
 * supply a default for each key when it is missing.
 */
package app.ui;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import app.securestore.EncryptedPreferences;
import app.securestore.StoreEncryption;

public class SettingsStore {
    private static final String LOG_TAG = "TAG";
    private static SettingsStore instance;
    /**
     * appContext holds the application context, so keeping it does not keep an activity alive.
     */
    final Context appContext;

    /**
     * prefs and editor are static and are reassigned on every constructor call, so a directly
     * constructed SettingsStore rebinds them for all instances.
     */
    private static EncryptedPreferences prefs;
    private static EncryptedPreferences secondaryPrefs;
    private static EncryptedPreferences.Editor editor;

    private static final String LOGIN_KEY = "KEY_LOGIN";
    private static final String MEMBER_KEY = "KEY_MEMBER";
    private static final String MEMBER_EXPIRED_DATE_KEY = "KEY_MEMBER_EXPIRED_DATE";

    private static final String CURRENT_SKU_KEY = "KEY_CURRENT_SKU";
    private static final String USER_ID_KEY = "KEY_USERID";
    private static final String TOKEN_KEY = "KEY_TOKEN";
    private static final String UUID_KEY = "KEY_UUID";
    private static final String EMAIL_KEY = "KEY_EMAIL";
    private static final String USERNAME_KEY = "KEY_USERNAME";
    /**
     * Keys for single items are built by appending ids to these prefixes: DOWNLOAD_RES_KEY_PREFIX
     * with book 7 gives "KEY_ISDOWNLOAD_RES_7".
     */
    private static final String DOWNLOAD_RES_KEY_PREFIX = "KEY_ISDOWNLOAD_RES_";

    private static final String LANGUAGE_KEY = "KEY_LANGUAGE";

    private static final String RATE_KEY = "KEY_RATE";
    private static final String CATALOGUE_REWARDED_KEY_PREFIX = "KEY_CATALOGUE_REWARDED_";
    private static final String RATE_TIME_KEY = "KEY_RATE_TIME";

    private static final String PLAYER_SPEED_KEY = "KEY_PLAYER_SPEED";
    private static final String DONOT_SPEAK_TRANSLATE_KEY = "KEY_DONOT_SPEAK_TRANSLATE";
    private static final String WRITING_PROCESS_KEY_PREFIX = "KEY_WRITING_PROCESS_";
    private static final String RIGHT_WRONG_WORD_KEY = "RIGHT_WRONG_WORD";
    private static final String SINGLE_DOUBLE_MODE_KEY = "KEY_SINGLE_DOUBLE_MODE";

    private static final String SINGLE_DOUBLE_MODE_ALT_KEY = "KEY_SINGLE_DOUBLE_MODE";

    private static final String PRACTICE_LIFE_COUNT_KEY = "KEY_PRACTICE_LIFE_COUNT";
    private static final String LIFE_LEFT_TIME_KEY = "KEY_LIFE_LEFT_TIME";

    public SettingsStore(final Context context) {
        this.appContext = context.getApplicationContext();


        String privateKey = "esfas09f8as90f8";
        byte[] encData = new byte[0];

        try {
            // The bytes of the decoded string are handed to EncryptedPreferences.init; if decoding
            // throws, the trace is printed and init still runs.
            encData = Base64Util.decodeString(privateKey).getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // A failure here is only printed, and the next line still asks for the shared
            // instance.
            EncryptedPreferences.init(context, "securedStore", "vss", encData, new StoreEncryption());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One editor is kept for the life of the store and reused by every put helper.
        prefs = EncryptedPreferences.getInstance();
        editor = prefs.edit();
    }

    /**
     * Each put helper applies its single write straight away; several values are never batched
     * into one apply.
     */
    private void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    private void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    private void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    private void putStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value).apply();

    }

    /**
     * A missing string key reads as the "" default rather than null.
     */
    private String getString(String key) {
        return prefs.getString(key, "");
    }

    private boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    private float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * Creates the shared instance lazily; the context is used only on the first call, and later
     * calls ignore it.
     */
    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    private int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Unlike getString, a missing set reads as null.
     */
    private Set<String> getStringSet(String key) {
        return prefs.getStringSet(key, null);
    }


    /**
     * Reads the key without a suffix; isDownloadedResWithSuffix reads the form with a suffix.
     */
    public boolean isDownloadedRes(int bookId) {
        return getBoolean(DOWNLOAD_RES_KEY_PREFIX + bookId, false);
    }


    public boolean isRated() {
        return getBoolean(RATE_KEY, false);
    }

    public void reset() {
    }

    /**
     * Each objId has its own flag under CATALOGUE_REWARDED_KEY_PREFIX + objId, which
     * isCatalogueRewarded reads back with false as the default.
     */
    public void setCatalogueRewarded(boolean catalogueRewarded, int objId) {
        putBoolean(CATALOGUE_REWARDED_KEY_PREFIX + objId, catalogueRewarded);
    }

    public void setCurrentSku(final String currentSku) {
        putString(CURRENT_SKU_KEY, currentSku);
    }

    public void setDonotSpeakTranslate(boolean donotSpeakTranslate) {
        putBoolean(DONOT_SPEAK_TRANSLATE_KEY, donotSpeakTranslate);
    }

    /**
     * The suffix goes between the prefix and the id: suffix "hd" with book 7 gives
     * "KEY_ISDOWNLOAD_RES_hd7", a flag separate from the one setDownloadRes writes for book 7.
     */
    public void setDownloadResWithSuffix(boolean downloadRes, int bookId, String suffix) {
        putBoolean(DOWNLOAD_RES_KEY_PREFIX + suffix + bookId, downloadRes);
    }

    public void setEmail(final String email) {
        putString(EMAIL_KEY, email);
    }

    public void setMemberExpiredDate(final String memberExpiredDate) {
        putString(MEMBER_EXPIRED_DATE_KEY, memberExpiredDate);
    }

    public void setWritingProcess(int bookId, int lineNum, int index) {
        // "_" keeps book 1 line 23 ("..._1_23") apart from book 12 line 3 ("..._12_3").
        putInt(WRITING_PROCESS_KEY_PREFIX + bookId + "_" + lineNum, index);
    }

    public void setLanguage(int language) {
        putInt(LANGUAGE_KEY, language);
    }

    public void setPracticeLifeCount(int lifeCount) {
        String message = "Is count!-----------" + lifeCount;
        putInt(PRACTICE_LIFE_COUNT_KEY, lifeCount);
    }

    /**
     * The time is stored as a string, so getLifeLeftTime returns whatever text was saved, or "" if
     * nothing was.
     */
    public void setLifeLeftTime(String time) {

        putString(LIFE_LEFT_TIME_KEY, time);
    }

    public void setLoggedIn(boolean value) {
        putBoolean(LOGIN_KEY, value);
    }

    public void setMember(boolean value) {
        putBoolean(MEMBER_KEY, value);

    }

    public void setDownloadRes(boolean downloadRes, int bookId) {
        putBoolean(DOWNLOAD_RES_KEY_PREFIX + bookId, downloadRes);
    }

    public void setPlayerSpeed(float playerSpeed) {
        putFloat(PLAYER_SPEED_KEY, playerSpeed);
    }


    public void setRated(boolean isRated) {
        putBoolean(RATE_KEY, isRated);

    }

    public void setRateTime(int rateTime) {
        putInt(RATE_TIME_KEY, rateTime);
    }

    public void setSingleDoubleMode(boolean value) {
        putBoolean(SINGLE_DOUBLE_MODE_KEY, value);
    }

    public void setToken(final String token) {
        putString(TOKEN_KEY, token);
    }

    public void setUuid(final String uuid) {
        putString(UUID_KEY, uuid);
    }

    public void setUserId(final String userId) {
        putString(USER_ID_KEY, userId);
    }

    public void setUsername(final String username) {
        putString(USERNAME_KEY, username);
    }

    /**
     * This and the other String getters go through getString, so each reads "" until its setter
     * has run.
     */
    public String getCurrentSku() {
        return getString(CURRENT_SKU_KEY);
    }

    public String getEmail() {
        return getString(EMAIL_KEY);
    }

    public String getMemberExpiredDate() {
        return getString(MEMBER_EXPIRED_DATE_KEY);
    }

    /**
     * Reads the same key that setWritingProcess writes; a line never saved reads as 0.
     */
    public int getWritingProcess(int bookId, int lineNum) {
        int defValue = 0;
        return getInt(WRITING_PROCESS_KEY_PREFIX + bookId + "_" + lineNum, defValue);
    }

    /**
     * -1 is returned when no language has been saved.
     */
    public int getLanguage() {
        int defValue = -1;
        return getInt(LANGUAGE_KEY, defValue);
    }

    /**
     * Before any write, this returns -5, not 0.
     */
    public int getPracticeLifeCount() {
        int defValue = -5;
        return getInt(PRACTICE_LIFE_COUNT_KEY, defValue);
    }

    public String getLifeLeftTime() {
        return getString(LIFE_LEFT_TIME_KEY);
    }

    /**
     * Defaults to 1 when no speed has been saved.
     */
    public float getPlayerSpeed() {
        float defValue = 1;
        return getFloat(PLAYER_SPEED_KEY, defValue);
    }

    public int getRateTime() {
        int defValue = 0;
        return getInt(RATE_TIME_KEY, defValue);
    }

    public boolean isSingleDoubleMode() {
        boolean defValue = false;
        return getBoolean(SINGLE_DOUBLE_MODE_KEY, defValue);
    }

    public String getToken() {
        return getString(TOKEN_KEY);
    }

    public String getUuid() {
        return getString(UUID_KEY);
    }

    public String getUserId() {
        return getString(USER_ID_KEY);
    }

    public String getUsername() {
        return getString(USERNAME_KEY);
    }

    public boolean isCatalogueRewarded(int objId) {
        return getBoolean(CATALOGUE_REWARDED_KEY_PREFIX + objId, false);
    }

    public boolean isDonotSpeakTranslate() {
        return getBoolean(DONOT_SPEAK_TRANSLATE_KEY, false);
    }

    /**
     * Builds the key exactly as setDownloadResWithSuffix does; an id and suffix pair never written
     * reads as false.
     */
    public boolean isDownloadedResWithSuffix(int bookId, String suffix) {
        boolean defValue = false;
        String key = DOWNLOAD_RES_KEY_PREFIX + suffix + bookId;
        boolean value = getBoolean(key, defValue);

        return value;
    }

    /**
     * The login and member flags both read false until they are set.
     */
    public boolean isLoggedIn() {
        boolean defValue = false;
        boolean b = getBoolean(LOGIN_KEY, defValue);

        return b;
    }

    public boolean isMember() {
        boolean defValue = false;
        boolean b = getBoolean(MEMBER_KEY, defValue);

        return b;
    }

}
