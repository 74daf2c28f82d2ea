/*
 * Shows the help screen: onCreate puts the raw help resource, read by readHelp, into the text
 * view, and a click on ButtonUp finishes the activity.
 */
package com.example.com.read.listen.vicp.net;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Help screen: shows the raw help text, and ButtonUp closes it.
 */
public class Help extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		TextView tv = findViewById(R.id.tv);
		tv.setText(readHelp());
		
		findViewById(R.id.ButtonUp).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	private String readHelp()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try
		{
			// The whole resource is copied into memory before it is decoded as UTF-8, so a
			// multi-byte character split across two 1024-byte reads still decodes whole. Any
			// IOException gives an empty string, which leaves the view blank.
			InputStream in = getResources().openRawResource(R.raw.help);
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			return "";
		}
	}
}
