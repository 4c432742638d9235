/*
 * Robolectric tests for the language screen, covering the path in from MainActivity, saving a pick
 * in the xtcs table and relaunching MainActivity, showing a stored code, menu handling and
 * overflow menu setup. The tests open the database under the screen's own name, so rows that
 * either side writes are visible to the other.
 */
package com.pelmefen.kevin.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class languageTest {

	private SQLiteDatabase db() {
		return RuntimeEnvironment.getApplication().openOrCreateDatabase(language.DATABASE_NAME,
				Context.MODE_PRIVATE, null);
	}

	private language open() {
		return Robolectric.buildActivity(language.class).setup().get();
	}

	@Test
	public void startOpensLanguage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(language.class.getName(), next.getComponent().getClassName());
		language screen = Robolectric.buildActivity(language.class, next).setup().get();
		assertNotNull(screen.m_RadioGroup);
	}

	@Test
	public void pickStoresCodeInOneRowAndRelaunches() {
		language screen = open();
		// With an empty database, no radio button is checked, no activity is started and the
		// action bar keeps the activity title.
		assertEquals(-1, screen.m_RadioGroup.getCheckedRadioButtonId());
		assertEquals(screen.getTitle(), screen.getActionBar().getTitle());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Picking "04" and then "06" on the same screen must leave exactly one row holding the
		// latest code, so a second pick replaces the first rather than adding a row.
		for (String code : new String[] { "04", "06" }) {
			(code.equals("04") ? screen.m_Radio4 : screen.m_Radio6).performClick();
			Cursor c = db().rawQuery("select language from xtcs", null);
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals(code, c.getString(0));
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void storedCodeIsShownAndScreenStays() {
		SQLiteDatabase db = db();
		// The table is created with the screen's own statement before "03" is inserted, so the
		// screen finds a stored code when it is created.
		db.execSQL(language.CREATE_TABLE);
		db.execSQL("insert into xtcs(language) values(?)", new Object[] { "03" });
		language screen = open();
		assertTrue(screen.m_Radio3.isChecked());
		assertEquals("Sprache", screen.getActionBar().getTitle());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void backOpensMainAndHomeFinishes() throws Exception {
		language screen = open();
		assertTrue((screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		Menu menu = menu(screen);
		screen.onCreateOptionsMenu(menu);
		// The back item starts MainActivity but leaves the screen open, while the home item
		// finishes it.
		screen.onOptionsItemSelected(menu.findItem(R.id.back));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(screen.isFinishing());
		screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void overflowShowsWithMenuKeyAndWithIcons() throws Exception {
		// Forces the cached permanent-menu-key flag to true; once the screen opens, the flag read
		// through its configuration must be false.
		Field key = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		key.setAccessible(true);
		key.setBoolean(ViewConfiguration.get(RuntimeEnvironment.getApplication()), true);
		language screen = open();
		assertFalse(key.getBoolean(ViewConfiguration.get(screen)));

		Menu menu = menu(screen);
		// Opening the action bar menu must turn on optional icons, read through the hidden
		// getOptionalIconsVisible method.
		screen.onMenuOpened(Window.FEATURE_ACTION_BAR, menu);
		Method icons = menu.getClass().getDeclaredMethod("getOptionalIconsVisible");
		icons.setAccessible(true);
		assertEquals(true, icons.invoke(menu));
	}

	/**
	 * Menu is an interface, so the internal MenuBuilder is built by reflection to get a concrete
	 * menu whose icon flag can be read.
	 */
	private Menu menu(language screen) throws Exception {
		return (Menu) Class.forName("com.android.internal.view.menu.MenuBuilder")
				.getConstructor(Context.class).newInstance(screen);
	}
}
