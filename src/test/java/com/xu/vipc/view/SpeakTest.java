/*
 * Tests reading aloud. speak() can register a text-to-speech engine, then opens the reader and
 * picks the speak menu item. Without an engine the reader offers the bundled installer. With one,
 * start() answers the synthesis dialog, delivers the recorded service start and has the engine
 * report ready. Main-looper tasks are run by hand to deliver completions and dialogs, while page
 * turns on the view's own thread are awaited by polling.
 */
package com.xu.vipc.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class SpeakTest extends ReaderCase
{
	String text = MyViewActivityTest.lines();
	
	private void speak(boolean engine) throws Exception
	{
		if (engine)
		{
			// The package manager then resolves one service for the TTS engine intent, so the
			// engine query finds one engine.
			ResolveInfo info = new ResolveInfo();
			info.serviceInfo = new ServiceInfo();
			info.serviceInfo.packageName = "tts.engine";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
		}
		open(text.getBytes("GBK"), 0);
		reader.onOptionsItemSelected(new RoboMenuItem(MyViewActivity.MENU_SPEAK));
	}
	
	@Test
	public void withoutAnEngineOffersTheBundledInstaller() throws Exception
	{
		speak(false);
		// With no engine, the speak item shows the install prompt.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("现再开始安装吗"));
		click(DialogInterface.BUTTON_POSITIVE);
		// The installer is copied into the external storage root, the folder of book.txt, and
		// handed to the package installer by a VIEW intent.
		File apk = new File(book.getParent(), "SpeechService.apk");
		assertTrue(apk.length() > 0);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}
	
	@Test
	public void aFailedCopyShowsTheFailureDialog() throws Exception
	{
		// A directory already in the APK's place makes the file write fail, so the failure dialog
		// shows and no install intent starts.
		new File(book.getParent(), "SpeechService.apk").mkdirs();
		speak(false);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("对不起，本地安装失败"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
	
	/** Picks a synthesis, runs the service as Android would, and has the engine report ready. */
	private TextToSpeech start(int synthesis) throws Exception
	{
		// Speed is stored before speaking so the test can check that it reaches the service.
		save.edit().putInt("speed", 70).commit();
		speak(true);
		click(synthesis);
		Intent started;
		// Starting and binding both record intents; the loop skips ahead to the intent that
		// carries the "control" extra.
		do // binding is recorded beside the start
			started = shadowOf(app).getNextStartedService();
		while (!started.hasExtra("control"));
		// The positive button sends ispk true and the neutral button sends false.
		assertEquals(synthesis == DialogInterface.BUTTON_POSITIVE, started.getBooleanExtra("ispk", false));
		// The start command builds the speech engine, whose init listener is then called with
		// success so that speaking begins.
		service.withIntent(started).startCommand(0, 1);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}
	
	@Test
	public void speaksAPageThenTheNextAndTurns() throws Exception
	{
		TextToSpeech tts = start(DialogInterface.BUTTON_NEUTRAL);
		// The same page formula as in MyViewActivityTest applies; the spoken text is the first
		// page with its CRs removed.
		int page = 6 + (reader.myView.h - 1) * 7;
		assertEquals(text.substring(0, page).replace("\r", ""), shadowOf(tts).getLastSpokenText());
		assertEquals(70, service.get().speed);
		assertTrue(reader.waitPopup.isShowing());
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Running tasks one at a time until the wait popup hides delivers the first page's
		// completion, and at that point still only one text has been spoken.
		for (int i = 0; i < 20 && reader.waitPopup.isShowing(); i++)
			looper.runOneTask();
		assertEquals(1, shadowOf(tts).getSpokenTextList().size());
		// More tasks bring the next page's text, the characters from page to page * 2 + 1, just as
		// the second page turn shows.
		for (int i = 0; i < 20 && shadowOf(tts).getSpokenTextList().size() < 2; i++)
			looper.runOneTask();
		assertEquals(text.substring(page, page * 2 + 1).replace("\r", ""), shadowOf(tts).getLastSpokenText());
		// The view turns its page on its own thread, so the test polls for up to about three
		// seconds.
		for (int i = 0; i < 300 && reader.myView.pageOffset == 0; i++)
			Thread.sleep(10); // the view turns on a thread of its own
		assertEquals(page, reader.myView.pageOffset);
	}
	
	@Test
	public void readingAloudPastTheEndOfFileGivesBlankPages() throws Exception
	{
		// 4096 'a' characters followed by "bb": once a page has contained a 'b', no later page may
		// contain an 'a' again.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4096; i++)
			sb.append('a');
		open((sb + "bb").getBytes("GBK"), 0);
		boolean end = false;
		for (int i = 0; i < 40; i++)
		{
			String page = reader.myView.nextSpeakText();
			if (end)
				assertEquals(page, -1, page.indexOf('a'));
			end |= page.contains("b");
		}
		assertTrue(end);
	}
	
	/** A second start releases the first engine; a completion that comes after the stop goes nowhere. */
	@Test
	public void aRestartOrAStopLeavesNoEngineSpeaking() throws Exception
	{
		TextToSpeech first = start(DialogInterface.BUTTON_NEUTRAL);
		// A second start command returns START_NOT_STICKY and shuts down the first engine.
		Intent again = new Intent(app, MyService.class).putExtra("control", "二");
		assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(again, 0, 2));
		assertTrue(shadowOf(first).isShutdown());
		// The service is destroyed before the first page's completion is run, so that completion
		// must not bring up the wait popup.
		service.destroy();
		for (int i = 0; i < 20; i++)
			shadowOf(Looper.getMainLooper()).runOneTask(); // the first page's completion
		assertFalse(reader.waitPopup.isShowing()); // no wait for a next page
	}
	
	@Test
	public void anEngineErrorShowsTheErrorDialog() throws Exception
	{
		TextToSpeech tts = start(DialogInterface.BUTTON_POSITIVE);
		// An engine error reaches the reader through the main looper and shows the error dialog.
		shadowOf(tts).getUtteranceProgressListener().onError("speak");
		for (int i = 0; i < 20 && !dialog().isShowing(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("语音出错，请确认已连接网络或重试", shadowOf(dialog()).getMessage());
	}
	
	/** Starts speaking, the engine not ready yet, then back opens the exit dialog. */
	private void exit() throws Exception
	{
		// The engine is registered but never reports ready, so speech stays pending. A forward tap
		// is refused with a toast and upb stays set, and the menu key is consumed.
		speak(true);
		click(DialogInterface.BUTTON_POSITIVE);
		tap(0.75f);
		assertEquals("必须要先停止语音", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.myView.upb);
		assertTrue(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		// Back opens the exit dialog instead of finishing the reader.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(reader.isFinishing());
	}
	
	private boolean stopped()
	{
		// Takes the next recorded stop and checks that it names MyService.
		Intent stopped = shadowOf(app).getNextStoppedService();
		return stopped != null && stopped.getComponent().getClassName().equals(MyService.class.getName());
	}
	
	@Test
	public void exitStopsTheServiceAndCloses() throws Exception
	{
		exit();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(stopped());
		assertTrue(reader.isFinishing());
	}
	
	@Test
	public void minimizeKeepsSpeakingInTheForeground() throws Exception
	{
		exit();
		// The neutral button moves the task to the back and keeps the service in the foreground
		// with a notification, without stopping it.
		click(DialogInterface.BUTTON_NEUTRAL);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		assertTrue(shadowOf(reader).isTaskMovedToBack());
		assertFalse(stopped());
	}
	
	@Test
	public void stopSpeechGivesTapsBack() throws Exception
	{
		exit();
		// The negative button stops the service and hides the popup, after which taps turn pages
		// again.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(stopped());
		assertFalse(reader.waitPopup.isShowing());
		tap(0.75f);
		settle();
		assertTrue(reader.myView.pageOffset > 0);
	}
}
