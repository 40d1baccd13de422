/*
 * Wraps SharedPreferences as a process-wide singleton bound to the application context. An empty
 * file name maps to the default file, except in the serialization methods. Values are written by
 * type, as JSON through GsonUtils, or as Base64 Java serialization. Strings and JSON can be
 * DES-encrypted with one fixed key, and a read must pass the same encryption flag the write used.
 * Writes go through ApplyCompat, except putSerializable, which commits synchronously.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.synono.library.methods.desandrsautil.Des;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SharedPrefsHelper {

    /**
     * File used whenever a caller passes a null or empty preferences name to getPrefs.
     */
    public static final String DEFAULT_PREFS_NAME = "share_data";

    private static SharedPrefsHelper instance;


    /**
     * The one key used by both encrypt and decrypt2; encrypted values can be read back only with
     * this same key.
     */
    private byte[] desKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private Context context;

    private SharedPrefsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked creation: only the first caller's context is used, and it is reduced to the
     * application context so no Activity is held.
     */
    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsHelper.class) {
                if (instance == null) {
                    instance = new SharedPrefsHelper(context);
                }
            }
        }
        return instance;
    }

    private String encrypt(String pwd) {
        Des des = new Des();
        String result = des.encryptToString(pwd, desKey);
        return result != null ? result : "";
    }

    //兼容
    private static class ApplyCompat {
        /**
         * Looked up once, when ApplyCompat is first used; null means Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * Prefers asynchronous apply; if the method is missing or reflective invocation fails, the
         * exception is swallowed and the blocking commit runs instead.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
            editor.commit();
        }
    }

    private SharedPreferences getPrefs(String prefsName) {
        return TextUtils.isEmpty(prefsName) ?
                context.getSharedPreferences(DEFAULT_PREFS_NAME,
                        Context.MODE_PRIVATE) : context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    public void put(String key, @NonNull Object value) {
        put(key, value, null);
    }

    public void remove(String prefsName, String key) {
        SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        editor.remove(key);
        ApplyCompat.apply(editor);
    }

    public void put(String key, @NonNull Object value, String prefsName) {
        this.put(key, value, prefsName, false);
    }

    /**
     * The runtime type of value picks the editor method; encryption applies only to non-empty
     * strings, and an empty string is stored as is.
     */
    public void put(String key, @NonNull Object value, String prefsName, boolean encrypt) {
        if (value == null) return;
        SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        if (value instanceof String) {
            if (encrypt) {
                if (!TextUtils.isEmpty((String) value)) {
                    editor.putString(key, encrypt((String) value));
                } else {
                    editor.putString(key, "");
                }
            } else {
                editor.putString(key, (String) value);
            }
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as Double, is stored as its toString, so get cannot read it
            // back typed, since get has no branch for that type.
            editor.putString(key, value.toString());
        }
        ApplyCompat.apply(editor);
    }

    /**
     * 以JSON形式缓存对象
     *
     * @param key       key
     * @param value     value
     * @param prefsName 文件名
     */
    public <T> void putObject(String key, T value, String prefsName) {
        this.putObject(key, value, prefsName, false);
    }

    /**
     * An empty JSON result is written unencrypted; otherwise it is encrypted only when
     * encryptedCache is set.
     */
    public <T> void putObject(String key, T value, String prefsName, boolean encryptedCache) {
        String jsonStr = GsonUtils.toJson(value);
        SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        if (TextUtils.isEmpty(jsonStr)) {
            editor.putString(key, jsonStr);
        } else {
            if (encryptedCache) {
                editor.putString(key, encrypt(jsonStr));
            } else {
                editor.putString(key, jsonStr);
            }
        }
        ApplyCompat.apply(editor);
    }


    public Object get(String key, @NonNull Object defaultObject) {
        return get(key, defaultObject, null);
    }

    public Object get(String key, @NonNull Object defaultObject, String prefsName) {
        return get(key, defaultObject, prefsName, false);
    }

    /**
     * The type of defaultObject picks the getter, so it must match the stored type;
     * SharedPreferences throws ClassCastException on a mismatch. A default of any other type
     * returns null.
     */
    public Object get(String key, @NonNull Object defaultObject, String prefsName, boolean encrypt) {
        if (defaultObject == null) return null;
        Object result = null;
        SharedPreferences prefs = getPrefs(prefsName);
        if (defaultObject instanceof String) {
            String originValue = prefs.getString(key, (String) defaultObject);
            // Only non-empty stored strings are decrypted, so a missing key returns the default
            // unchanged; a failed decryption yields "" rather than null.
            if (encrypt && !TextUtils.isEmpty(originValue)) {
                result = decrypt2(originValue);
            } else {
                result = originValue;
            }
        } else if (defaultObject instanceof Integer) {
            result = prefs.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            result = prefs.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            result = prefs.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            result = prefs.getLong(key, (Long) defaultObject);
        }
        return result;
    }


    private String decrypt2(String str) {
        Des des = new Des();
        String result = des.decrypt(str, desKey);
        return result != null ? result : "";
    }

    /**
     * Uses prefsName exactly as given, so an empty name does not map to DEFAULT_PREFS_NAME here.
     */
    public <T> T getSerializable(String prefsName, String sKey) {
        SharedPreferences mySharedPreferences;
        if (context == null) {
            return null;
        }
        mySharedPreferences = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        String value = mySharedPreferences.getString(sKey, "");
        // A missing key decodes to zero bytes, which makes the ObjectInputStream constructor throw
        // EOFException; it is caught and null is returned. Corrupt or unknown-class data also
        // returns null.
        byte[] base64 = Base64.decode(value, 0);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = null;
        T t = null;
        try {
            ois = new ObjectInputStream(bais);
            t = (T) ois.readObject();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return t;
    }

    /**
     * Removes every key in the file, not only those this class wrote.
     */
    public void clear(String prefsName) {
        SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        editor.clear();
        ApplyCompat.apply(editor);
    }

    /**
     * True for any stored key, even one holding an empty string.
     */
    public boolean contains2(String prefsName, String key) {
        return getPrefs(prefsName).contains(key);
    }

    /**
     * t must be Serializable; otherwise writeObject throws, the exception is caught and logged,
     * and nothing is stored.
     */
    public <T> void putSerializable(T t, String prefsName, String key) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(t);
            String str = Base64.encodeToString(baos.toByteArray(), 0);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString(key, str);
            // Commits synchronously, unlike the other writers, which go through ApplyCompat.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The key doubles as the file name, matching putSerializable(t, key).
     */
    public <T> T getSerializable(String key) {
        return getSerializable(key, key);
    }

    public <T> List<T> getList(String key, Class<T> clazz,String prefsName) {
        return getList(key, clazz,prefsName, false);
    }

    public <T> List<T> getList(String key, Class<T> clazz,String prefsName, boolean encrypt) {
        String value = getPrefs(prefsName).getString(key, "");
        // A missing or empty value returns null before any decryption or parsing.
        if (TextUtils.isEmpty(value))
            return null;
        if (encrypt) {
            String decrypt = decrypt2(value);
            return GsonUtils.fromJsonArray(decrypt,clazz);
        } else {
            return GsonUtils.fromJsonArray(value,clazz);
        }
    }

    /**
     * Stores into a file named after the key, which the one-argument getSerializable reads back.
     */
    public <T> void putSerializable(T t, String key) {
        putSerializable(t, key, key);
    }

    public <T> T getObject(String key, Class<T> clazz,String prefsName) {
        return getObject(key,clazz,prefsName, false);
    }

    /**
     * decrypt must match the encryptedCache flag used in putObject, or GsonUtils is handed
     * ciphertext or undecrypted text.
     */
    public <T> T getObject(String key, Class<T> clazz,String prefsName, boolean decrypt) {
        String value = getPrefs(prefsName).getString(key, "");
        if (TextUtils.isEmpty(value))
            return null;
        if (decrypt) {
            String decrypted = decrypt2(value);
            return GsonUtils.fromJson(decrypted, clazz);
        } else {
            return GsonUtils.fromJson(value, clazz);
        }
    }
}
