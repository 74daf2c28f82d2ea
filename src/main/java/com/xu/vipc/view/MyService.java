/*
 * Reads a page of text aloud with the iFlytek speech synthesizer and reports its progress to
 * MyViewActivity. onStartCommand takes the text and a cloud-or-local flag from the intent and
 * loads the voice name, speed and volume from the "save" preferences. It then creates a
 * synthesizer whose init listener starts speaking with those settings. Synthesis callbacks post
 * empty messages to static handlers on MyViewActivity: the wait indicator is hidden when speech
 * begins, and a finished page asks for the next one. Through the binder, the activity reaches this
 * same instance to call play() or setTaskbarIcon().
 */
package com.xu.vipc.view;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.example.com.read.listen.vicp.net.R;
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizerListener;

public class MyService extends Service
{
	/** 讯飞语音 */
	private SpeechSynthesizer mTts;
	
	private final IBinder binder = new MyBinder();
	
	/** 存储参数 */
    SharedPreferences save = null;
    SharedPreferences.Editor editor = null;
	
	/** 收到的文本 */
	public String text = null;
	
	/** 发音人 */
	String name = null;
	
	/** 播放速度 */
	int speed = 50;
	
	/** 播放音调 */
	int volume = 50;
	
	/** 开始网络朗读 */
	boolean isNet = true;
	
	/** 判断是否朗读 */
	boolean isRun = true;

	public class MyBinder extends Binder
	{
		/**
		 * Bound callers get the running instance itself, so they share its text, settings and
		 * synthesizer.
		 */
		MyService getService()
		{
			return MyService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	@Override
	public void onDestroy()
	{
		// isRun is cleared before stopping, so a completion callback that arrives during shutdown
		// fails the check in onCompleted and posts no next-page messages.
		if (mTts != null) 
		{
			isRun = false;
			// 停止朗读
			mTts.stopSpeaking(mTtsListener);
			// 退出时释放连接
			mTts.destory();
			System.out.println("不为空");
		}
		else
			System.out.println("为空");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A missing "ispk" extra reads as false, which selects the local engine in onInit.
		text = intent.getStringExtra("control");
		isNet = intent.getBooleanExtra("ispk", false);
		
		// Settings are reread on every start, so a change saved elsewhere takes effect on the next
		// page; speed and volume fall back to 50.
		save = getSharedPreferences("save", MODE_PRIVATE);
		editor = save.edit();
		name = save.getString("name", "");
		speed = save.getInt("speed", 50);
		volume = save.getInt("volume", 50);
		
		// 设置应用ID
		SpeechUtility.getUtility(this).setAppid("YOUR_APP_ID");
		
		// onInit reads isNet, name, speed and volume, so these must be set before the synthesizer
		// is created. A synthesizer from an earlier start is released first.
		if (mTts != null)
			mTts.destory();
		mTts = new SpeechSynthesizer(MyService.this, mTtsInitListener);
		// Not restarted after a kill: there would be no intent and no text to read.
		return START_NOT_STICKY;
	}
	
	/**
	 * 重新播放
	 */
	public void play()
	{
		// Speaks the current text again with the parameters already set by netPlay or localPlay,
		// so it needs an earlier onStartCommand to have created mTts.
		mTts.startSpeaking(text, mTtsListener);
	}
	
	/**
	 * 初始化监听器。
	 */
	private InitListener mTtsInitListener = new InitListener()
	{
		@Override
		public void onInit(ISpeechModule module, int code)
		{
			// Any non-zero code leaves the synthesizer idle: nothing is spoken and no handler is
			// told.
			if (code == 0)
			{
				if (isNet)
					netPlay();
				else
					localPlay();
			}
		}
	};
	
	public void netPlay()
	{
		mTts.setParameter("engine_type", "cloud");
		mTts.setParameter("voice_name", name);
		mTts.setParameter("speed", speed + "");
		// The cloud engine always gets pitch 100; the saved volume value is used only by
		// localPlay, where it is passed as the pitch.
		mTts.setParameter("pitch", "100");
		mTts.setParameter("params",
				"tts_audio_path=" + "/sdcard/tts.pcm");
		mTts.startSpeaking(text, mTtsListener);
	}
	
	public void localPlay()
	{
		mTts.setParameter("engine_type", "local");
		mTts.setParameter("voice_name", name);
		mTts.setParameter("speed", speed + "");
		mTts.setParameter("pitch", volume + "");
		mTts.setParameter("params",
				"tts_audio_path=" + "/sdcard/tts.pcm");
		mTts.startSpeaking(text, mTtsListener);
	}
	
	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener.Stub()
	{
		@Override
		public void onBufferProgress(int progress) throws RemoteException
		{
		}
		
		@Override
		public void onCompleted(int code) throws RemoteException
		{
			// On success, showWaitHandler is posted and then nextPageHandler through
			// requestNextPage(). On failure, errorHandler is posted and then hideWaitHandler.
			if (code == 0)
			{
				// Without the isRun check, a page finishing after onDestroy would still trigger a
				// page turn in the activity.
				if (mTts != null && isRun)
				{
					Message msg = new Message();
					MyViewActivity.showWaitHandler.sendMessage(msg);
					requestNextPage();
				}
			}
			else
			{
				Message msg = new Message();
				MyViewActivity.errorHandler.sendMessage(msg);
				Message msgs = new Message();
				MyViewActivity.hideWaitHandler.sendMessage(msgs);
			}
		}
		
		@Override
		public void onSpeakBegin() throws RemoteException
		{
			// The wait indicator stays up from the previous page's completion until audio actually
			// starts.
			Message msg = new Message();
			MyViewActivity.hideWaitHandler.sendMessage(msg);
		}
		
		@Override
		public void onSpeakPaused() throws RemoteException
		{
		}
		
		@Override
		public void onSpeakProgress(int progress) throws RemoteException
		{
		}
		
		@Override
		public void onSpeakResumed() throws RemoteException
		{
		}
	};
	
	/**
	 * 播放完成后发送消息
	 */
	public void requestNextPage()
	{
		// The message carries no what or data; the handler acts on its arrival alone.
		Message msg = new Message();
		MyViewActivity.nextPageHandler.sendMessage(msg);
	}
	
	/**
	 * 设置任务栏图标。
	 */
	public void setTaskbarIcon()
	{
		final int NOTIFICATION_ID = 1;
		Intent intent = new Intent(this, MyViewActivity.class);
		// Brings back the running reader instead of a new one without its file.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping the notification opens MyViewActivity through this PendingIntent.
		PendingIntent pi = PendingIntent.getActivity(this, 1, intent, 0);
		Notification notification = new Notification(R.drawable.icon,
				"文本有声朗读器", System.currentTimeMillis());
		notification.setLatestEventInfo(this, "文本有声朗读器", "文本有声朗读器", pi);
		// An ongoing event can't be cleared by the user, and startForeground keeps the service in
		// the foreground while reading.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		this.startForeground(NOTIFICATION_ID, notification);
	}
}
