/*
 * Tests the reader screen on the book that ReaderCase.open writes. The tests cover page turns from
 * taps on the lower or upper part of the view, bookmark slots, percentage jumps, font size, speech
 * settings kept in the preferences, and the resume point saved on stop. Offsets are counted in
 * decoded characters, so the GBK copy and the UTF-16 copy share one set of expectations.
 */
package com.xu.vipc.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MyViewActivityTest extends ReaderCase
{
	/** 200 rows of five characters: the first page holds 6 + (h - 1) * 7 characters. */
	static String lines()
	{
		// Each row is seven characters with its CR and LF, so the whole text is 200 × 7 = 1400
		// characters.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 200; i++)
			sb.append("一二三四五\r\n");
		return sb.toString();
	}
	
	@Test
	public void pagesGbkAndUtf16Files() throws Exception
	{
		byte[] le = lines().getBytes("UTF-16LE");
		byte[] utf16 = new byte[le.length + 2];
		// Puts the UTF-16 little-endian byte-order mark FF FE in front of the text. The assertions
		// below are the same as for GBK, so the offsets count decoded characters, not bytes.
		utf16[0] = (byte) 0xFF;
		utf16[1] = (byte) 0xFE;
		System.arraycopy(le, 0, utf16, 2, le.length);
		for (byte[] text : new byte[][] { lines().getBytes("GBK"), utf16 })
		{
			open(text, 0);
			MyView view = reader.myView;
			// c holds the decoded text; its first six characters are the first row up to its CR.
			assertEquals("一二三四五\r", new String(view.c, 0, 6));
			int page = 6 + (view.h - 1) * 7;
			// A tap at three quarters of the height turns forward and one at a quarter turns back.
			// With h = 10, the first page holds 69 characters, so the offsets go 69, then 139,
			// then back to 69 and 0.
			tap(0.75f);
			settle();
			assertEquals(page, view.pageOffset);
			tap(0.75f);
			settle();
			assertEquals(page * 2 + 1, view.pageOffset);
			tap(0.25f);
			settle();
			assertEquals(page, view.pageOffset);
			tap(0.25f);
			settle();
			assertEquals(0, view.pageOffset);
			// On the first page a backward tap leaves upb set, just as after a finished slide.
			tap(0.25f);
			assertTrue(view.upb);
			// Destroying the activity lets the next encoding start on a fresh activity and
			// service.
			controller.destroy();
		}
	}
	
	private void select(int id)
	{
		reader.onOptionsItemSelected(new RoboMenuItem(id));
	}
	
	/**
	 * Types into the latest dialog's EditText, then presses the given button.
	 */
	private void enter(String number, int button)
	{
		((EditText) shadowOf(dialog()).getView()).setText(number);
		click(button);
	}
	
	@Test
	public void savesABookmarkAndAsksBeforeOverwriting() throws Exception
	{
		// Slot A is marked empty with "0" and slot B holds a name, so saving to item 0 writes at
		// once and saving to item 1 asks first.
		save.edit().putString("A0", "0").putString("B0", "old.txt").commit();
		open(lines().getBytes("GBK"), 0);
		tap(0.75f);
		settle();
		select(MyViewActivity.MENU_SAVE);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("存储成功", ShadowToast.getTextOfLatestToast());
		assertEquals("book.txt", save.getString("A0", null));
		assertEquals(book.getPath(), save.getString("A1", null));
		assertEquals(reader.myView.pageOffset, save.getLong("A2", -1));
		// TA0 keeps the save time as numbers for year, month, day, hour, minute and second.
		assertTrue(save.getString("TA0", "").matches("\\d+年\\d+月\\d+日\\d+点\\d+分\\d+秒"));
		
		select(MyViewActivity.MENU_SAVE);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("存档已存在，要覆盖吗？", shadowOf(dialog()).getMessage());
		assertEquals("old.txt", save.getString("B0", null));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("book.txt", save.getString("B0", null));
	}
	
	@Test
	public void jumpsToAPercentage() throws Exception
	{
		open(lines().getBytes("GBK"), 0);
		// Waits up to about three seconds for charCount to reach the full 1400 characters, because
		// the jump percentage is taken of that count.
		for (int i = 0; i < 300 && reader.myView.charCount < 1400; i++)
			Thread.sleep(10);
		select(MyViewActivity.MENU_JUMP);
		enter("101", DialogInterface.BUTTON_POSITIVE);
		assertEquals("对不起，跳转数字不能大于100或小于0", ShadowToast.getTextOfLatestToast());
		assertEquals(0, reader.myView.pageOffset);
		enter("50", DialogInterface.BUTTON_POSITIVE);
		// 50 percent of 1400 characters is 700, and both the page offset and jumptxt get this
		// value; 101 is refused and the offset stays at 0.
		assertEquals(700, reader.myView.pageOffset);
		assertEquals(700, reader.myView.jumptxt);
	}
	
	private void setting(int item)
	{
		select(MyViewActivity.MENU_FONT);
		shadowOf(dialog()).clickOnItem(item);
	}
	
	@Test
	public void fontSizeRebuildsTheViewAtTheSameOffset() throws Exception
	{
		open(lines().getBytes("GBK"), 0);
		tap(0.75f);
		settle();
		MyView old = reader.myView;
		setting(0);
		// Settings item 0 opens the font-size list, and its first choice stores 10. The reader
		// then replaces its view with a new one.
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(10, save.getInt("FontSize", 0));
		assertNotSame(old, reader.myView);
		// The new view gets the old size and is drawn, so its pages are laid out before the offset
		// is compared.
		reader.myView.layout(0, 0, old.getWidth(), old.getHeight());
		draw();
		assertEquals(old.pageOffset, reader.myView.pageOffset);
		// The font size is the view width divided by the stored value, for example 48 for a
		// 480-pixel-wide view.
		assertEquals(old.getWidth() / 10, reader.myView.fontSize);
	}
	
	/** A number setting shows the stored value (50 unset), stores 0-100, asks again past it, and resets to 50. */
	private void number(int item, String key, String refusal)
	{
		setting(item);
		assertEquals("50", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		enter("80", DialogInterface.BUTTON_POSITIVE);
		assertEquals(80, save.getInt(key, 0));
		setting(item);
		enter("101", DialogInterface.BUTTON_POSITIVE);
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		assertEquals(80, save.getInt(key, 0));
		enter("", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(50, save.getInt(key, 0));
	}
	
	@Test
	public void speedVolumeAndVoiceAreStored() throws Exception
	{
		open(lines().getBytes("GBK"), 0);
		number(2, "speed", "语速取值在0-100之间");
		number(3, "volume", "音量取值在0-100之间");
		
		// Settings item 1 goes through a confirming dialog and then a voice list; entry 17 stores
		// "vils" as the name.
		setting(1);
		click(DialogInterface.BUTTON_POSITIVE);
		shadowOf(dialog()).clickOnItem(17);
		assertEquals("vils", save.getString("name", null));
	}
	
	@Test
	public void stoppingTheReaderSavesTheResumePoint() throws Exception
	{
		// Opening at offset 300 and then pausing and stopping stores S0, S1 and S2, the slots that
		// the main screen's continue button reads.
		open(lines().getBytes("GBK"), 300);
		controller.pause().stop();
		assertEquals("book.txt", save.getString("S0", null));
		assertEquals(book.getPath(), save.getString("S1", null));
		assertEquals(300, save.getLong("S2", -1));
	}
}
