/*
 * Stand-in for the speech SDK's SpeechSynthesizer (the SDK itself can't be had here). It hands the
 * speaking on to Android's own TextToSpeech: "speed" and "pitch" (0-100, 50 = normal) become its
 * rate and pitch, and the other parameters are only kept.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer implements ISpeechModule
{
	private final TextToSpeech tts;
	
	private final Map<String, String> parameters = new HashMap<String, String>();
	
	private SynthesizerListener listener;
	
	public SpeechSynthesizer(Context context, final InitListener initListener)
	{
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int status)
			{
				// TextToSpeech.SUCCESS is 0, as the SDK's code for ready.
				initListener.onInit(SpeechSynthesizer.this, status);
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
		{
			@Override
			public void onStart(String utteranceId)
			{
				try
				{
					listener.onSpeakBegin();
				}
				catch (RemoteException e)
				{
				}
			}
			
			@Override
			public void onDone(String utteranceId)
			{
				completed(0);
			}
			
			@Override
			public void onError(String utteranceId)
			{
				completed(TextToSpeech.ERROR);
			}
		});
	}
	
	private void completed(int code)
	{
		try
		{
			listener.onCompleted(code);
		}
		catch (RemoteException e)
		{
		}
	}
	
	public void setParameter(String key, String value)
	{
		parameters.put(key, value);
	}
	
	public void startSpeaking(String text, SynthesizerListener listener)
	{
		this.listener = listener;
		tts.setSpeechRate(scale("speed"));
		tts.setPitch(scale("pitch"));
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak");
	}
	
	/** 0-100 with 50 as normal, to TextToSpeech's factor with 1 as normal. */
	private float scale(String key)
	{
		String value = parameters.get(key);
		return value == null ? 1f : Integer.parseInt(value) / 50f;
	}
	
	public void stopSpeaking(SynthesizerListener listener)
	{
		tts.stop();
	}
	
	public void destory()
	{
		tts.shutdown();
	}
}
