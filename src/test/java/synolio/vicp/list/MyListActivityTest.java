/*
 * Tests the file browser on a tree made in external storage. Folders are listed first, then .txt
 * files, each in name order, and other files are left out. Tapping a folder lists it, while back
 * and the up button return to the parent. Back at the root finishes the browser, and tapping a
 * text file starts the reader at offset 0.
 */
package synolio.vicp.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.example.com.read.listen.vicp.net.R;
import com.xu.vipc.view.MyViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest
{
	MyListActivity browser;
	
	/**
	 * Flattens the rows into name and icon pairs, so the list of four rows below has 8 entries.
	 */
	private List<Object> rows()
	{
		ListView list = (ListView) browser.findViewById(R.id.myList);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			rows.add(row.get("Txt"));
			rows.add(row.get("Img"));
		}
		return rows;
	}
	
	private void tap(int position)
	{
		shadowOf((ListView) browser.findViewById(R.id.myList)).performItemClick(position);
	}
	
	private void back()
	{
		// Both key-down and key-up are sent, as a real back press does.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
	
	@Test
	public void browsesFoldersAndOpensATextFile() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		new File(root, "b").mkdir();
		new File(root, "A/inner").mkdirs();
		new File(root, "A/in.txt").createNewFile();
		new File(root, "z.txt").createNewFile();
		new File(root, "a.txt").createNewFile();
		new File(root, "note.doc").createNewFile();
		browser = Robolectric.buildActivity(MyListActivity.class).setup().get();
		
		// Folders show the folder drawable and text files the mp3 drawable.
		Object folder = R.drawable.folder, text = R.drawable.mp3;
		assertEquals(java.util.Arrays.asList("A", folder, "b", folder, "a.txt", text, "z.txt", text), rows());
		
		// Row 0 is the folder A, which lists its subfolder inner before in.txt.
		tap(0);
		assertEquals(java.util.Arrays.asList("inner", folder, "in.txt", text), rows());
		// Back from A goes up to the root without finishing.
		back();
		assertFalse(browser.isFinishing());
		assertEquals("A", rows().get(0));
		// The up button also returns to the root, giving 4 rows × 2 entries = 8.
		tap(0);
		browser.findViewById(R.id.up).performClick();
		assertEquals(8, rows().size());
		back();
		assertTrue(browser.isFinishing());
		
		// Row 3 at the root is z.txt, after A, b and a.txt, and tapping it starts the reader with
		// that path.
		tap(3);
		Intent intent = shadowOf(browser).getNextStartedActivity();
		assertEquals(MyViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(new File(root, "z.txt").getPath(), intent.getStringExtra("TxtPath"));
		assertEquals(0, intent.getLongExtra("jumptxt", -1));
	}
	
	@Test
	public void aFolderThatCanNotBeListedOpensEmpty()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File gone = new File(Environment.getExternalStorageDirectory(), "gone");
		gone.mkdir();
		browser = Robolectric.buildActivity(MyListActivity.class).setup().get();
		// The folder is deleted after it was listed, so tapping it shows an empty list and raises
		// no error.
		gone.delete(); // removed while it is listed
		tap(0);
		assertTrue(rows().isEmpty());
	}
	
	@Test
	public void nextLeavesTheBrowser()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		browser = Robolectric.buildActivity(MyListActivity.class).setup().get();
		// The next button finishes the browser.
		browser.findViewById(R.id.next).performClick();
		assertTrue(browser.isFinishing());
	}
}
