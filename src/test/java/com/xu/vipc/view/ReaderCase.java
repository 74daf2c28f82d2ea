/*
 * Gives the reader tests a common setup. open writes book.txt, creates MyService and registers its
 * binder so that bindService returns it, launches MyViewActivity with TxtPath and jumptxt as the
 * browser does, and draws once. The tests then turn pages with tap, wait with settle, and answer
 * dialogs with dialog and click.
 */
package com.xu.vipc.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Opens the reader on a file as the browser does, playing Android's part in binding the service. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderCase
{
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences save = app.getSharedPreferences("save", 0);
	/**
	 * Every open overwrites this one file, and tests compare stored paths against it.
	 */
	File book = new File(Environment.getExternalStorageDirectory(), "book.txt");
	ServiceController<MyService> service;
	ActivityController<MyViewActivity> controller;
	MyViewActivity reader;
	
	void open(byte[] text, long at) throws Exception
	{
		FileOutputStream out = new FileOutputStream(book);
		out.write(text);
		out.close();
		// The service is only created, not started; a test starts it later with the intent the
		// reader sent.
		service = Robolectric.buildService(MyService.class).create();
		// Robolectric's bindService returns this binder for MyService, so the reader and the tests
		// see the same service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MyService.class), service.get().onBind(null));
		Intent intent = new Intent(app, MyViewActivity.class)
				.putExtra("TxtPath", book.getPath()).putExtra("jumptxt", at);
		controller = Robolectric.buildActivity(MyViewActivity.class, intent).setup();
		reader = controller.get();
		draw();
	}
	
	/** MyView lays out its pages on its first draw. */
	void draw()
	{
		// Bitmap.createBitmap rejects a zero width or height, so the view must already be laid out
		// by setup.
		reader.myView.draw(new Canvas(Bitmap.createBitmap(reader.myView.getWidth(), reader.myView.getHeight(), Bitmap.Config.ARGB_8888)));
	}
	
	void tap(float fraction)
	{
		// Down and up come at the same time and point, x = 10 and y at the given fraction of the
		// height, so the view sees a tap rather than a drag.
		float y = reader.myView.getHeight() * fraction;
		long now = SystemClock.uptimeMillis();
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
	}
	
	/** Waits for a page turn's thread to end its slide. */
	void settle() throws InterruptedException
	{
		MyView v = reader.myView;
		// Polls every 10 ms, up to 300 times (about three seconds), until upb is set and one x
		// position is 0 while the other equals x, in either order. It fails if upb is still clear
		// at the end.
		for (int i = 0; i < 300 && !(v.upb && (v.x1 == 0 && v.x2 == v.x || v.x2 == 0 && v.x1 == v.x)); i++)
			Thread.sleep(10);
		assertTrue(v.upb);
	}
	
	AlertDialog dialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
	
	/** Clicks a button of the latest dialog: its listener runs from the main looper. */
	void click(int button)
	{
		dialog().getButton(button).performClick();
		// Dialog listeners run from the main looper, so pending tasks are run before the test goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
