/*
 * Stand-in for the speech SDK's InitListener (the SDK itself can't be had here).
 */
package com.iflytek.speech;

public interface InitListener
{
	/** code is 0 when the engine is ready. */
	void onInit(ISpeechModule module, int code);
}
