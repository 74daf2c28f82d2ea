/*
 * Stand-in for the speech SDK's ISpeechModule (the SDK itself can't be had here): the module that
 * an InitListener is told about.
 */
package com.iflytek.speech;

public interface ISpeechModule
{
}
