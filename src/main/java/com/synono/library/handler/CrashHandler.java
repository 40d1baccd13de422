package com.synono.library.handler;

import android.annotation.SuppressLint;

import java.io.PrintWriter;
import java.io.StringWriter;

@SuppressLint({ "ShowToast", "SdCardPath" })
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
	// Single eager instance; getInstance always returns the same object.
	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private UncaughtException exception;
	
	public interface UncaughtException {
		public void uncaughtException();
		public void handleException(String errorMsg);
	}
    
   private CrashHandler() {
   }
   
   public static CrashHandler getInstance() {
       return INSTANCE;
   }
   
   private boolean handleException(Throwable ex) {
       if (ex == null) {
           return false;
       }
       
       // Collects the trace of ex and then of each cause in turn into one string for the callback.
       StringBuffer sb = new StringBuffer();
       StringWriter stringWriter = new StringWriter();
   	   PrintWriter printstream = new PrintWriter(stringWriter);
   	   ex.printStackTrace(printstream);
   	   Throwable th = ex.getCause();
   	   while (th != null) {
   		   th.printStackTrace(printstream);
   		   th = th.getCause();
   	   }
   	   printstream.close();
       sb.append(stringWriter.toString());
       if (exception != null) exception.handleException(sb.toString());
       return true;
   }
   
   // Keeps the previous default handler so that it still runs after the callback; calling init
   // again replaces the callback.
   public void init(UncaughtException exception) {
	   this.exception = exception;
	   if (Thread.getDefaultUncaughtExceptionHandler() != this) mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	   Thread.setDefaultUncaughtExceptionHandler(this);
   }
   
   @Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The uncaughtException() callback fires only for a null ex, because handleException
		// returns true otherwise.
		if (!handleException(ex) && exception != null) {
			exception.uncaughtException();
		}
		// Passing the throwable on to the earlier handler keeps the platform's normal crash
		// behaviour.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
