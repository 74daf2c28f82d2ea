/*
 * A file browser that starts at the external storage root and shows the current folder's
 * subfolders first, then its .txt files, in one list. path, directory and texts hold the current
 * folder and its contents. changeDir and exitDir update all three and then rebuild the list with
 * listViewShow, so row positions line up with the arrays. Picking a text file starts
 * MyViewActivity with the file's path and the saved font size. The up button and Back go one
 * folder up and close the activity at the storage root.
 */
package synolio.vicp.list;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.com.read.listen.vicp.net.R;
import com.xu.vipc.view.MyViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListActivity extends Activity
{
	String path = null;
	String[] directory = null;
	String[] texts = null;
	ListView listView = null;
	Button exit = null;
	Button up = null;
	SharedPreferences save = null;
	SharedPreferences.Editor editor = null;
	
	/**
	 * 重载onCreate事件函数，该函数在Activity创建的时候被调用，一般用于创建Activity的 用户界面，与此同时，我们会调用setContentView方法来加载指定的界面布局文件。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 全屏设置
		save = getSharedPreferences("save", MODE_PRIVATE);
		// Full screen must be requested before setContentView, because requestWindowFeature fails
		// once content is set.
		if (save.getBoolean("wh", false))
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// 加载指定的界面布局文件。
		setContentView(R.layout.list_mp3);
		// Any failure here shows the toast and leaves the list unfilled. A folder that can't be
		// listed shows as empty.
		try
		{
			// myIni fills path, directory, texts and listView, all of which listViewShow reads.
			myIni();
			listViewShow();
		}
		catch (Exception e)
		{
			Toast.makeText(this, "文件读取错误,请确认手机中有SD卡或SD卡中有文件.",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 初始化及监听器
	 */
	public void myIni()
	{
		MyDir md = new MyDir();
		path = md.getDir();
		directory = md.getDirectory(path);
		texts = md.getTexts(path);
		
		listView = findViewById(R.id.myList);
		// A cache color hint of 0 makes the list's scrolling background transparent.
		listView.setCacheColorHint(0);
		
		exit = findViewById(R.id.next);
		exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		up = findViewById(R.id.up);
		up.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitDir();
			}
		});
	}
	
	/**
	 * 按下退出键执行操作。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back moves up one folder, and closes the list at the storage root.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitDir();
		}
		return false;
	}
	
	/**
	 * 执行显示文本文件的操作。
	 */
	public void listViewShow()
	{
		// ListView列表数据
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < directory.length; i++)
		{
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("Img", R.drawable.folder);
			listItem.put("Txt", directory[i]);
			listItems.add(listItem);
		}
		
		for (int i = 0; i < texts.length; i++)
		{
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("Img", R.drawable.mp3);
			listItem.put("Txt", texts[i]);
			listItems.add(listItem);
		}
		
		// 适配器
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.select, new String[]
				{ "Img", "Txt", "Time" }, new int[]
				{ R.id.header, R.id.name });
		
		// 添加并适配listview
		listView.setAdapter(simpleAdapter);
		
		// 添加点击事件：先列文件夹，后列文本文件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id)
			{
				// Rows follow the same order as listViewShow. With 3 folders, position 5 opens
				// texts[2].
				if (directory.length > position)
				{
					changeDir(position);
				}
				else
				{
					readText(position - directory.length);
				}
			}
		});
	}
	
	/**
	 * 执行朗读文本文件。
	 */
	public void readText(int x)
	{
		// The file name is joined to the current folder, for example the root plus "/" plus
		// "book.txt".
		String str = path + "/" + texts[x];
		
		// 新建Intent对象。
		Intent i = new Intent(MyListActivity.this, MyViewActivity.class);
		Bundle b = new Bundle();
		b.putString("TxtPath", str);
		b.putLong("jumptxt", 0);
		// The font size falls back to 30 when none has been saved.
		b.putInt("FontSize", save.getInt("FontSize", 30));
		i.putExtras(b);
		startActivity(i);
	}
	
	/**
	 * 执行进入下一级文件夹的操作。
	 */
	public void changeDir(int x)
	{
		MyDir md = new MyDir();
		// Entering a folder appends its name, so path grows one level per step; exitDir walks it
		// back with getParent.
		path = path + "/" + directory[x];
		directory = md.getDirectory(path);
		texts = md.getTexts(path);
		listViewShow();
	}
	
	/**
	 * 执行返回上一级文件夹的操作。
	 */
	public void exitDir()
	{
		MyDir md = new MyDir();
		// At the root there is nothing to go up to, so the browser closes.
		if (path.equals(md.getDir()))
		{
			finish();
		}
		else
		{
			path = md.getUpDir(path);
			directory = md.getDirectory(path);
			texts = md.getTexts(path);
			listViewShow();
		}
	}
	
	/**
	 * 返回文件夹与文本文件名的列表。
	 */
	public List<String> groups()
	{
		// Names appear in the same order as the list rows, so index i names row i.
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < directory.length; i++)
		{
			groups.add(directory[i]);
		}
		for (int i = 0; i < texts.length; i++)
		{
			groups.add(texts[i]);
		}
		return groups;
	}
	
}
