/*
 * Static helpers that read and write Android SharedPreferences values: booleans, floats, ints,
 * longs, strings, string sets and Gson-serialized objects, plus key removal. Each value type has
 * overloads that choose the store: a named file with a caller-given mode, a named file opened with
 * MODE_MULTI_PROCESS, or the app's default preferences from PreferenceManager. String sets,
 * objects and removal also have overloads that take a SharedPreferences directly. Overloads that
 * are not handed a SharedPreferences look one up on every call through Utils.getContext(), and
 * every write goes through a synchronous commit(). Below Honeycomb, string sets are stored as JSON
 * strings through putObject and read back through getObject, so the same key must be written and
 * read on the same path.
 */
package com.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * SharePreference工具类 <br/>
 * 注：SharedPreferences 推荐使用多进程 MODE_MULTI_PROCESS
 */
public class PreferencesUtils {
	/**
	 * Runs Utils.getContext() once, in the static initializer, when any member of this class is
	 * first used.
	 */
	private static Context context = Utils.getContext();

	/*
	 * Boolean
	 */

	public static void putBoolean(String name, int mode, String key, boolean value) {
		// The caller supplies both the file name and the mode. commit() writes to disk
		// synchronously on the calling thread, and its boolean success result is not passed back
		// to the caller.
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		shared.edit().putBoolean(key, value).commit();
	}

	public static void putBoolean(String name, String key, boolean value) {
		// With MODE_MULTI_PROCESS, the framework rechecks the file on disk when the store is
		// fetched, so changes made by another process can be picked up here.
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		shared.edit().putBoolean(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		// Uses the package's default preferences file, the same store PreferenceManager-backed
		// settings screens use.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		shared.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String name, int mode, String key, boolean defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		// Returns defValue only when the key is absent. If the key holds a value of another type,
		// SharedPreferences throws ClassCastException rather than falling back.
		return shared.getBoolean(key, defValue);
	}

	public static boolean getBoolean(String name, String key, boolean defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		return shared.getBoolean(key, defValue);
	}

	public static boolean getBoolean(String name, String key) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		// An absent key reads as false. The caller cannot tell a stored false from a missing
		// entry.
		return shared.getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		return shared.getBoolean(key, defValue);
	}

	public static boolean getBoolean(String key) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		return shared.getBoolean(key, false);
	}

    /*
     * Float
     */

	public static void putFloat(String name, int mode, String key, float value) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		shared.edit().putFloat(key, value).commit();
	}

	public static void putFloat(String name, String key, float value) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		shared.edit().putFloat(key, value).commit();
	}

	public static void putFloat(String key, float value) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		shared.edit().putFloat(key, value).commit();
	}

	public static float getFloat(String name, int mode, String key, float defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		return shared.getFloat(key, defValue);
	}

	public static float getFloat(String name, String key, float defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		return shared.getFloat(key, defValue);
	}

	public static float getFloat(String name, String key) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		// The literal 0 widens to 0f, so a missing key and a stored 0f read the same.
		return shared.getFloat(key, 0);
	}

	public static float getFloat(String key, float defValue) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		return shared.getFloat(key, defValue);
	}

	public static float getFloat(String key) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		return shared.getFloat(key, 0);
	}

    /*
     * Int
     */

	public static void putInt(String name, int mode, String key, int value) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		// Ints and longs are kept as distinct types. A key written with putInt and read with
		// getLong throws ClassCastException, and the reverse does too.
		shared.edit().putInt(key, value).commit();
	}

	public static void putInt(String name, String key, int value) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		shared.edit().putInt(key, value).commit();
	}

	public static void putInt(String key, int value) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		shared.edit().putInt(key, value).commit();
	}

	public static int getInt(String name, int mode, String key, int defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		return shared.getInt(key, defValue);
	}

	public static int getInt(String name, String key, int defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		return shared.getInt(key, defValue);
	}

	public static int getInt(String name, String key) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		// An absent key yields 0.
		return shared.getInt(key, 0);
	}

	public static int getInt(String key, int defValue) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		return shared.getInt(key, defValue);
	}

	public static int getInt(String key) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		return shared.getInt(key, 0);
	}

    /*
     * Long
     */

	public static void putLong(String name, int mode, String key, long value) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		// Values written here must be read back with a getLong overload, for the reason given for
		// ints above.
		shared.edit().putLong(key, value).commit();
	}

	public static void putLong(String name, String key, long value) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		shared.edit().putLong(key, value).commit();
	}

	public static void putLong(String key, long value) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		shared.edit().putLong(key, value).commit();
	}

	public static long getLong(String name, int mode, String key, long defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		return shared.getLong(key, defValue);
	}

	public static long getLong(String name, String key, long defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		return shared.getLong(key, defValue);
	}

	public static long getLong(String name, String key) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		// The literal 0 widens to 0L when the key is missing.
		return shared.getLong(key, 0);
	}

	public static long getLong(String key, long defValue) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		return shared.getLong(key, defValue);
	}

    public static long getLong(String key) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
        return shared.getLong(key, 0);
    }
	
	/*
	 * String
	 */

	public static void putString(String name, int mode, String key, String value) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		// A null value is treated by the editor like remove(key), so the key disappears instead of
		// holding null.
		shared.edit().putString(key, value).commit();
	}

	public static void putString(String name, String key, String value) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		shared.edit().putString(key, value).commit();
	}

	public static void putString(String key, String value) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		shared.edit().putString(key, value).commit();
	}

	public static String getString(String name, int mode, String key, String defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, mode);
		return shared.getString(key, defValue);
	}

	public static String getString(String name, String key, String defValue) {
		SharedPreferences shared = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		return shared.getString(key, defValue);
	}

	public static String getString(String key, String defValue) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		return shared.getString(key, defValue);
	}

	public static String getString(String key) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		// With a null default, callers must null-check the result when the key was never written.
		return shared.getString(key, null);
	}

	/*
	 * Set<String>
	 */

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void putStringSet(SharedPreferences sp, String key, Set<String> value) {
		// Editor.putStringSet exists only from API 11. Older devices serialize the set to JSON and
		// store it as a plain string under the same key.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sp.edit().putStringSet(key, value).commit();
		} else {
		    // For example, a set holding "a" and "b" becomes the JSON array string ["a","b"].
		    putObject(sp, key, value);
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void putStringSet(String name, int mode, String key, Set<String> value) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, mode);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The branch depends only on the device's SDK level, so each key has a single storage
			// format on a given device.
			sp.edit().putStringSet(key, value).commit();
		} else {
		    putObject(sp, key, value);
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void putStringSet(String name, String key, Set<String> value) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The set is stored through a MODE_MULTI_PROCESS handle, so other processes that open
			// this file can read it.
			sp.edit().putStringSet(key, value).commit();
		} else {
		    putObject(sp, key, value);
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void putStringSet(String key, Set<String> value) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Writes go to the default preferences file that the single-key getStringSet overloads
			// read.
			shared.edit().putStringSet(key, value).commit();
		} else {
		    putObject(shared, key, value);
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Set<String> getStringSet(SharedPreferences sp, String key, Set<String> defValues) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The framework documents that the set returned by getStringSet must not be modified
			// by the caller.
			return sp.getStringSet(key, defValues);
		} else {
            // The anonymous TypeToken subclass keeps the generic type Set<String>, so Gson
            // rebuilds a set of strings. The string ["a","b"] becomes a two-element set.
            Set<String> set = getObject(sp, key, new TypeToken<Set<String>>() {}.getType());
            // getObject returns null when the key is missing or empty, and this line turns that
            // case into the caller's default.
            return set == null ? defValues : set;
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Set<String> getStringSet(String name, int mode, String key, Set<String> defValues) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, mode);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return sp.getStringSet(key, defValues);
		} else {
            Set<String> set = getObject(sp, key, new TypeToken<Set<String>>() {}.getType());
            // The same null-to-default fallback as above, applied to the file opened with the
            // caller's mode.
            return set == null ? defValues : set;
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Set<String> getStringSet(String name, String key, Set<String> defValues) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return sp.getStringSet(key, defValues);
		} else {
            Set<String> set = getObject(sp, key, new TypeToken<Set<String>>() {}.getType());
            // For example, an empty stored string reads back as defValues, not as an empty set.
            return set == null ? defValues : set;
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Set<String> getStringSet(String name, String key) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// With no default supplied, a missing key yields null.
			return sp.getStringSet(key, null);
		} else {
		    // A missing key also yields null on the JSON path, so callers see the same result on
		    // every SDK level.
		    return getObject(sp, key, new TypeToken<Set<String>>() {}.getType());
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Set<String> getStringSet(String key, Set<String> defValues) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return sp.getStringSet(key, defValues);
		} else {
            Set<String> set = getObject(sp, key, new TypeToken<Set<String>>() {}.getType());
            // The same fallback applies to the default preferences file.
            return set == null ? defValues : set;
        }
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Set<String> getStringSet(String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return sp.getStringSet(key, null);
		} else {
			// Reads the JSON written by putStringSet(String, Set) on pre-Honeycomb devices.
			return getObject(sp, key, new TypeToken<Set<String>>() {}.getType());
        }
	}

	/*
	 * Object
	 */

	public static void putObject(SharedPreferences sp, String key, Object clazz) {
		// The value is stored as a JSON string, so a plain getString on the same key returns the
		// raw JSON. Passing null stores the text null, which getObject later turns back into null
		// through Gson.
		sp.edit().putString(key, new Gson().toJson(clazz)).commit();
	}

	public static void putObject(String name, int mode, String key, Object clazz) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, mode);
		// A new Gson instance is built on each call, with default settings. Fields Gson skips by
		// default, such as transient ones, are not stored.
		sp.edit().putString(key, new Gson().toJson(clazz)).commit();
	}

	public static void putObject(String name, String key, Object clazz) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		sp.edit().putString(key, new Gson().toJson(clazz)).commit();
	}

	public static void putObject(String key, Object clazz) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		// Objects written here must be read with a getObject overload that also uses the default
		// preferences file.
		sp.edit().putString(key, new Gson().toJson(clazz)).commit();
	}


	public static <T> T getObject(SharedPreferences sp, String key, Class<T> cls) {
		// If the key holds a non-string value, such as an int, getString throws ClassCastException
		// before any parsing happens.
		String result = sp.getString(key, null);
		// TextUtils.isEmpty treats both null (key absent) and the empty string as no data, so
		// neither is passed to Gson.
		if (!TextUtils.isEmpty(result)) {
			// For example, the stored text {"id":3}, read with a class that has an int field id,
			// gives an instance whose id is 3. Malformed JSON makes Gson throw
			// JsonSyntaxException.
			return new Gson().fromJson(result, cls);
		}
		return null;
	}

	public static <T> T getObject(String name, int mode, String key, Class<T> cls) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, mode);
		String result = sp.getString(key, null);
		if (!TextUtils.isEmpty(result)) {
			// Parses with the Class overload, so generic element types, as in List<Foo>, are not
			// kept. Use the Type overloads for those.
			return new Gson().fromJson(result, cls);
		}
		return null;
	}

	public static <T> T getObject(String name, String key, Class<T> cls) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		String result = sp.getString(key, null);
		if (!TextUtils.isEmpty(result)) {
			// The stored JSON must match the target class's field names. Fields with unknown names
			// are ignored, and missing fields keep Gson's defaults.
			return new Gson().fromJson(result, cls);
		}
		return null;
	}

	public static <T> T getObject(String key, Class<T> cls) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		String result = sp.getString(key, null);
		if (!TextUtils.isEmpty(result)) {
			// Returns null when nothing is stored under the key in the default preferences file.
			return new Gson().fromJson(result, cls);
		}
		return null;
	}

	/**
	 * Takes a reflect Type so that generic shapes built with TypeToken deserialize with their type
	 * arguments intact. getStringSet uses this overload.
	 */
	public static <T> T getObject(SharedPreferences sp, String key, Type clazz) {
		String result = sp.getString(key, null);
		if (!TextUtils.isEmpty(result)) {
			// The unchecked result is cast to T at the call site. A mismatch between Type and T
			// surfaces there as ClassCastException.
			return new Gson().fromJson(result, clazz);
		}
		return null;
	}

	public static <T> T getObject(String name, int mode, String key, Type clazz) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, mode);
		String result = sp.getString(key, null);
		if (!TextUtils.isEmpty(result)) {
			// The same empty check and Gson parsing as above, on a file opened with the caller's
			// mode.
			return new Gson().fromJson(result, clazz);
		}
		return null;
	}

	public static <T> T getObject(String name, String key, Type clazz) {
		SharedPreferences sp = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
		String result = sp.getString(key, null);
		if (!TextUtils.isEmpty(result)) {
			// The result is a fresh object each call. Changing it does not change the stored JSON
			// until it is put again.
			return new Gson().fromJson(result, clazz);
		}
		return null;
	}

	public static <T> T getObject(String key, Type clazz) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Utils.getContext());
		String result = sp.getString(key, null);
		if (!TextUtils.isEmpty(result)) {
			// Reads back JSON written by putObject(String, Object) into the default preferences
			// file.
			return new Gson().fromJson(result, clazz);
		}
		return null;
	}

	/*
	 * Remove
	 */

	public static void remove(SharedPreferences sp, String... keys){
		// keys is null only when a caller passes an explicit null array. Calling with no arguments
		// gives an empty array, which commits an edit that changes nothing.
		if (keys == null) return;
		SharedPreferences.Editor editor = sp.edit();
		// All removals are batched into one editor, so the single commit applies them together.
		for (String key : keys) editor.remove(key);
		editor.commit();
	}

	public static void remove(String name, int mode, String... keys){
		if (keys == null) return;
		// The editor comes from a store opened with the caller's mode.
		SharedPreferences.Editor editor = Utils.getContext().getSharedPreferences(name, mode).edit();
		for (String key : keys) editor.remove(key);
		editor.commit();
	}

	public static void remove(String name, String... keys){
		if (keys == null) return;
		// Keys are removed from the named file opened with MODE_MULTI_PROCESS.
		SharedPreferences.Editor editor = Utils.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS).edit();
		for (String key : keys) editor.remove(key);
		editor.commit();
	}

	public static void remove(String... keys){
		if (keys == null) return;
		// Removes keys from the default preferences file only. Named files keep their entries.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Utils.getContext()).edit();
		for (String key : keys) editor.remove(key);
		editor.commit();
	}
}
