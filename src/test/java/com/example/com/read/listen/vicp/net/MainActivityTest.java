/*
 * Drives the main screen under Robolectric. Each test builds a fresh MainActivity, reads the
 * "save" preferences that the activity writes, clicks one of its four image buttons and checks the
 * toast or the intent that follows. Storage state, the book file and the preference slots are set
 * inside each test, before the click that reads them.
 */
package com.example.com.read.listen.vicp.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.xu.vipc.view.MyViewActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import synolio.vicp.list.MyListActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	ActivityController<MainActivity> controller;
	MainActivity main;
	SharedPreferences save;
	
	@Before
	public void launch()
	{
		// setup() runs create, start and resume, so the first-launch values are already in the
		// preferences when the tests read them.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		save = main.getSharedPreferences("save", 0);
	}
	
	/**
	 * Writes a GBK-encoded book.txt at the external storage root, replacing any earlier copy.
	 * Later calls give the same path, so a test can compare against it or recreate the file.
	 */
	private File book() throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), "book.txt");
		FileOutputStream out = new FileOutputStream(f);
		out.write("第一章".getBytes("GBK"));
		out.close();
		return f;
	}
	
	private void click(int id)
	{
		main.findViewById(id).performClick();
	}
	
	@Test
	public void firstLaunchWritesEmptySlotsAndShowsFourButtons()
	{
		// Each of the five slots holds "0" after a first launch; the bookmark list shows that same
		// value for an empty slot.
		for (String slot : "S1 A0 A1 J0 J1".split(" "))
			assertEquals("0", save.getString(slot, null));
		for (int id : new int[] { R.id.bt01, R.id.bt02, R.id.bt03, R.id.bt04 })
			assertNotNull(((ImageView) main.findViewById(id)).getDrawable());
	}
	
	@Test
	public void openFileStartsTheBrowserOnlyWithStorageMounted()
	{
		// With storage removed, bt01 only shows a toast and starts nothing; once storage is
		// mounted, the same click starts the file browser.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.bt01);
		assertEquals("没有检测到SD卡，请检查SD卡是否存在。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(R.id.bt01);
		assertEquals(MyListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void continueOpensTheResumePoint() throws Exception
	{
		// With nothing stored under S1, bt03 only shows a toast.
		click(R.id.bt03);
		assertEquals("这个位置没有记录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		
		// The resume point is S1 (the path) and S2 (the offset), passed on as TxtPath and jumptxt,
		// so 42 arrives as the jump offset.
		save.edit().putString("S1", book().getPath()).putLong("S2", 42).commit();
		click(R.id.bt03);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(book().getPath(), intent.getStringExtra("TxtPath"));
		assertEquals(42, intent.getLongExtra("jumptxt", 0));
		
		// Once the file at the stored path is gone, the same click gives a different toast instead
		// of the earlier result.
		book().delete();
		click(R.id.bt03);
		assertEquals("文件不在原来的位置，可能移走或许已删除。", ShadowToast.getTextOfLatestToast());
	}
	
	/**
	 * bt02 builds the bookmark list again on each call, so it reflects the preferences at the
	 * moment of the click.
	 */
	private AlertDialog bookmarks()
	{
		click(R.id.bt02);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
	
	/**
	 * Each row of the list is a map whose "Txt" entry is the slot's name.
	 */
	private String row(AlertDialog list, int i)
	{
		return (String) ((java.util.Map<?, ?>) list.getListView().getAdapter().getItem(i)).get("Txt");
	}
	
	@Test
	public void bookmarkListOpensSavedSlotsAndShowsNewOnes() throws Exception
	{
		AlertDialog list = bookmarks();
		assertEquals("0", row(list, 1));
		// Clicking an empty slot shows a toast, keeps the dialog open and starts no reader.
		shadowOf(list).clickOnItem(1);
		assertEquals("这个位置还没有存档", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();
		
		// A slot saved in the reader meanwhile shows the next time the list opens.
		save.edit().putString("B0", "book.txt").putString("B1", book().getPath()).putLong("B2", 7).commit();
		// Row 1 reads slot B: B0 is the name shown, B1 the path opened and B2 the offset, so 7
		// reaches the reader as jumptxt.
		list = bookmarks();
		assertEquals("book.txt", row(list, 1));
		shadowOf(list).clickOnItem(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getLongExtra("jumptxt", 0));
	}
	
	@Test
	public void helpShowsTheTextAndCloses()
	{
		click(R.id.bt04);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Robolectric only records the intent that bt04 started, so the test uses that intent to
		// build Help itself.
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		assertTrue(((TextView) help.findViewById(R.id.tv)).getText().toString().contains("书签"));
		help.findViewById(R.id.ButtonUp).performClick();
		assertTrue(help.isFinishing());
	}
	
	@Test
	public void backClosesTheMainScreen()
	{
		// A single back key-down is enough to finish the main screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
