/*
 * Declares static native socket calls (test, connect, send, receive and close) backed by the
 * invssock library; if loading fails, only a debug log is written.
 */
package com.telvetor;

import android.util.Log;

public class invssock {
	static{
		 try{
		 	System.loadLibrary("invssock");
		 }catch(UnsatisfiedLinkError e){
		 	Log.d("invs","invs sock library not found!");
		 }	
	}
	public static native byte[] test(int status);
	public static native  void closeCmd(int sEdata);
	public static native int connect(String ipv4,int port,int msec);
	public static native int sendSockCmd(int sEdata,int cmd,byte[] buf,int startpos,int bufsize);
	public static native byte[] recvSockCmd(int sEdata,int bufsize,int cmd);
}
