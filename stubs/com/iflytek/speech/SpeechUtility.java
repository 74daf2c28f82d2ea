/*
 * Stand-in for the speech SDK's SpeechUtility (the SDK itself can't be had here). The engines it
 * reports are the text-to-speech engines installed on the device.
 */
package com.iflytek.speech;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;

import java.util.List;

public class SpeechUtility
{
	private final Context context;
	
	private SpeechUtility(Context context)
	{
		this.context = context;
	}
	
	public static SpeechUtility getUtility(Context context)
	{
		return new SpeechUtility(context.getApplicationContext());
	}
	
	/** Android's own engines need no app id, so it is not kept. */
	public void setAppid(String appid)
	{
	}
	
	/** The packages of the installed speech engines; empty when there is none. */
	public String[] queryAvailableEngines()
	{
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
				new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0);
		String[] engines = new String[services.size()];
		for (int i = 0; i < engines.length; i++)
		{
			engines[i] = services.get(i).serviceInfo.packageName;
		}
		return engines;
	}
	
	/** Where a speech engine can be downloaded. */
	public String getComponentUrl()
	{
		return "market://search?q=tts";
	}
}
