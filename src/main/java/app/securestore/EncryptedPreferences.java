/*
 * Wraps one SharedPreferences file so that each key is first passed through encryption.hashKey and
 * each value through encryption.encrypt; reads hash the key the same way and then decrypt. init
 * must run before getInstance returns anything but null: it prepares the StoreEncryption key, then
 * stores the shared instance. The boolean, float and int getters and putters go through getString
 * and putString, storing String.valueOf text and parsing it back. Reading a value with another
 * type's getter therefore parses foreign text; getInt on a stored "true" throws
 * NumberFormatException.
 */
package app.securestore;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Set;

/**
 * A SharedPreferences file whose keys and values are stored encrypted by a StoreEncryption. Values
 * of every type are stored as text.
 */
public class EncryptedPreferences {
    /**
     * Set only by init; null before that, and replaced by each later init.
     */
    private static EncryptedPreferences instance;

    private final SharedPreferences preferences;
    private final StoreEncryption encryption;

    private EncryptedPreferences(SharedPreferences preferences, StoreEncryption encryption) {
        this.preferences = preferences;
        this.encryption = encryption;
    }

    /**
     * Opens the preferences file fileName with the key made from salt and secret; getInstance then
     * returns it.
     */
    public static void init(Context context, String fileName, String salt, byte[] secret, StoreEncryption encryption) throws GeneralSecurityException {
        // The key must be ready before the instance exists, since hashKey, encrypt and decrypt all
        // use it.
        encryption.init(salt, secret);
        instance = new EncryptedPreferences(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), encryption);
    }

    public static EncryptedPreferences getInstance() {
        return instance;
    }

    public Editor edit() {
        return new Editor(preferences.edit());
    }

    public String getString(String key, String defValue) {
        // hashKey gives the same text for the same name, so the stored entry is found again. A
        // missing entry comes back as null and is never decrypted.
        String stored = preferences.getString(encryption.hashKey(key), null);
        return stored == null ? defValue : encryption.decrypt(stored);
    }

    public boolean getBoolean(String key, boolean defValue) {
        // A missing key gives defValue; otherwise the text is parsed, so putFloat(1.5f) stores
        // "1.5" and getFloat reads back 1.5.
        String value = getString(key, null);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public float getFloat(String key, float defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Float.parseFloat(value);
    }

    public int getInt(String key, int defValue) {
        String value = getString(key, null);
        return value == null ? defValue : Integer.parseInt(value);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        // Each member is decrypted separately into a new HashSet; the stored set is not handed
        // out.
        Set<String> stored = preferences.getStringSet(encryption.hashKey(key), null);
        if (stored == null) {
            return defValues;
        }
        Set<String> values = new HashSet<>();
        for (String value : stored) {
            values.add(encryption.decrypt(value));
        }
        return values;
    }

    /**
     * Inner class, so it uses the outer instance's encryption; nothing is written until apply.
     */
    public class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            // encrypt draws a fresh IV on every call, so the same value put twice is stored as
            // different text.
            editor.putString(encryption.hashKey(key), encryption.encrypt(value));
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        public Editor putFloat(String key, float value) {
            return putString(key, String.valueOf(value));
        }

        public Editor putInt(String key, int value) {
            return putString(key, String.valueOf(value));
        }

        public Editor putStringSet(String key, Set<String> values) {
            // Equal values encrypt differently, so none collapse here; they collapse again when
            // getStringSet decrypts into a HashSet.
            Set<String> encrypted = new HashSet<>();
            for (String value : values) {
                encrypted.add(encryption.encrypt(value));
            }
            editor.putStringSet(encryption.hashKey(key), encrypted);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
