/*
 * Stand-in for the speech SDK's SynthesizerListener (the SDK itself can't be had here): the
 * callbacks of one synthesis, and Stub, the class that an app subclasses.
 */
package com.iflytek.speech;

import android.os.RemoteException;

public interface SynthesizerListener
{
	void onBufferProgress(int progress) throws RemoteException;
	
	/** code is 0 when the text was spoken to its end, and non-zero on an error. */
	void onCompleted(int code) throws RemoteException;
	
	void onSpeakBegin() throws RemoteException;
	
	void onSpeakPaused() throws RemoteException;
	
	void onSpeakProgress(int progress) throws RemoteException;
	
	void onSpeakResumed() throws RemoteException;
	
	abstract class Stub implements SynthesizerListener
	{
	}
}
