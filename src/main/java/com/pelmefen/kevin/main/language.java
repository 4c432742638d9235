/*
 * Lets the user pick one of five interface languages with radio buttons and stores the choice as a
 * two-digit code in the language column of table xtcs in the app's SQLite database. onCreate calls
 * searchResult to read the stored code, checks the matching button and sets the title in that
 * language, and only then attaches the change listener. A pick re-reads, overwrites the code,
 * writes it with updateXtcs and starts the app's launch activity again. Reflection is used to
 * force an overflow button and icons in its menu.
 */
package com.pelmefen.kevin.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class language extends Activity {
	Cursor cur;

	final static String DATABASE_NAME = "dljz.db";
	/**
	 * Run on every open; once the table exists this statement throws, and searchResult catches and
	 * prints that exception.
	 */
	final static String CREATE_TABLE = "CREATE TABLE xtcs(_id INTEGER PRIMARY KEY,yyfs TEXT,yyjg TEXT,qxms TEXT,jgts TEXT,kssj TEXT,qxsc TEXT,language TEXT)";
	SQLiteDatabase mSQLiteDatabase = null;
	RadioGroup m_RadioGroup;
	RadioButton m_Radio2;
	RadioButton m_Radio3;
	RadioButton m_Radio4;
	RadioButton m_Radio5;
	RadioButton m_Radio6;
	/**
	 * Holds "02" to "06" once read or picked. If it stays empty or holds any other value, no
	 * button is checked and the title is left as is.
	 */
	private String languageCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		forceShowOverflowMenu();

		m_RadioGroup = findViewById(R.id.language0);
		m_Radio2 = findViewById(R.id.language2);
		m_Radio3 = findViewById(R.id.language3);
		m_Radio4 = findViewById(R.id.language4);
		m_Radio5 = findViewById(R.id.language5);
		m_Radio6 = findViewById(R.id.language6);
		// 查询界面值
		searchResult();
		if (languageCode.equals("02")) {
			m_Radio2.setChecked(true);
			getActionBar().setTitle("Language");
		} else if (languageCode.equals("03")) {
			m_Radio3.setChecked(true);
			getActionBar().setTitle("Sprache");
		} else if (languageCode.equals("04")) {
			m_Radio4.setChecked(true);
			getActionBar().setTitle("Idioma");
		} else if (languageCode.equals("05")) {
			m_Radio5.setChecked(true);
			getActionBar().setTitle("Langue");
		} else if (languageCode.equals("06")) {
			m_Radio6.setChecked(true);
			getActionBar().setTitle("Lingua");
		}
		// Registered after the initial check, so that only a pick stores and relaunches.
		m_RadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// This reopens the database, so updateXtcs below has a live handle. The
						// code it reloads is overwritten whenever checkedId matches one of the
						// five buttons.
						searchResult();
						if (checkedId == m_Radio2.getId()) {
							languageCode = "02";
						} else if (checkedId == m_Radio3.getId()) {
							languageCode = "03";
						} else if (checkedId == m_Radio4.getId()) {
							languageCode = "04";
						} else if (checkedId == m_Radio5.getId()) {
							languageCode = "05";
						} else if (checkedId == m_Radio6.getId()) {
							languageCode = "06";
						}

						updateXtcs();
						
						  Intent i = getBaseContext().getPackageManager()
						  .getLaunchIntentForPackage(getBaseContext().getPackageName());
						  // If the launch activity is already in the task, the activities above
						  // it, this one included, are removed, so the app starts over under the
						  // new language.
						  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						  startActivity(i); 
					}
				});
	}

	// 查询界面值的方法
	public void searchResult() {
		try {
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.close();
			}
			// The old handle is closed first, so each call leaves this activity holding exactly
			// one open database.
			mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME,
					SQLiteDatabase.OPEN_READWRITE, null);

			try {
				mSQLiteDatabase.execSQL(CREATE_TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the first row is read; column 7 is language. With no row, languageCode keeps its
			// earlier value.
			cur = mSQLiteDatabase
					.rawQuery(
							"select _id,yyfs,yyjg,qxms,jgts,kssj,qxsc,language from xtcs",
							null);

			// 查询并获得游标
			if (cur != null && cur.moveToFirst()) {
				// 判断游标是否为空

				languageCode = cur.getString(7).toString();// 获得系统参数
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 修改系统参数
	public void updateXtcs() {
		try {
			// This depends on mSQLiteDatabase having been opened by searchResult; if it is null,
			// the exception is caught here. With zero rows a row holding only language is
			// inserted; otherwise the update has no WHERE, so every row gets the same code.
			Cursor c1 = mSQLiteDatabase.rawQuery("select * from xtcs", null);

			if (c1.getCount() == 0) {// 根据条数判断是否存在记录
				try {
					mSQLiteDatabase
							.execSQL("insert into xtcs(language) values(?)",
									new Object[] { languageCode });
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					mSQLiteDatabase.execSQL("update xtcs set language = ?",
							new Object[] { languageCode });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			c1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// This closes the handle that searchResult last opened.
		if (mSQLiteDatabase != null) {
			mSQLiteDatabase.close();
		}
		super.onDestroy();
	}

	private void forceShowOverflowMenu() {
		try {

			ViewConfiguration config = ViewConfiguration.get(this);

			// sHasPermanentMenuKey is a private static field. Setting it to false makes the view
			// configuration report no hardware menu key, so the action bar shows its overflow
			// button. When the field cannot be found, the exception is only printed.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");

			if (menuKeyField != null) {

				menuKeyField.setAccessible(true);

				menuKeyField.setBoolean(config, false);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.language, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// After starting MainActivity, control falls through to default, which does nothing more.
		case R.id.back:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		default:
			break;
		}

		// Both menu cases still return the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		setOverflowIconVisible(featureId, menu);
		return super.onMenuOpened(featureId, menu);
	}

	/**
	 * The menu's own setOptionalIconsVisible is invoked only for the action bar's MenuBuilder, so
	 * that item icons show in the overflow list; any failure is only logged.
	 */
	private void setOverflowIconVisible(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
					Log.d("OverflowIconVisible", e.getMessage());
				}
			}
		}
	}
}
