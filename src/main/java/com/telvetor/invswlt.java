package com.telvetor;

import android.util.Log;

/**
 * The reader vendor's native decoder for the card photo (WLT to a 102x126 24-bit BMP of 38862
 * bytes), loaded like invssock.
 */
public class invswlt {
	static{
		 try{
		 	// If loading fails, only a debug line is logged; Wlt2Bmp then throws UnsatisfiedLinkError.
		 	System.loadLibrary("invswlt");
		 }catch(UnsatisfiedLinkError e){
		 	Log.d("invs","invs wlt library not found!");
		 }
	}
	public static native byte[] Wlt2Bmp(byte[] wlt);
}
