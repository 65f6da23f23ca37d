/*
 * Wraps one private SharedPreferences file, named by the constructor, as a string key-value store.
 * Every write commits synchronously. get, save, delete and clearDB print exceptions and swallow
 * them instead of throwing.
 */
package com.zalvetec.library.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceDB {
	private final String dbname_;
	Context app_;
	SharedPreferences store_;

	public SharePreferenceDB(Context app, String dbname) {
		dbname_ = dbname;
		app_ = app;
		// MODE_PRIVATE makes the file readable only by this app.
		store_ = app_.getSharedPreferences(dbname, android.content.Context.MODE_PRIVATE);
	}

	String dbname() {
		return dbname_;
	}

	public void deleteDB() throws Exception {
		store_.edit().remove(dbname_).commit();
	}

	public void clearDB() {
		try {
			store_.edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String get(String key) {
		String record = null;
		try {
			// A missing key reads as the empty string; the null starting value is returned only
			// when getString throws.
			record = store_.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return record;
	}

	public void save(String key, String value) {
		try {
			SharedPreferences.Editor _edit = store_.edit();
			_edit.putString(key, value);
			_edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(String id) {
		try {
			SharedPreferences.Editor _edit = store_.edit();
			_edit.remove(id);
			_edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
