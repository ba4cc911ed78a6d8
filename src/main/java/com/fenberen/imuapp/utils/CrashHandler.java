/*
 * Acts as the handler for uncaught exceptions. It writes the stack trace of each throwable and of
 * its cause chain to a timestamped ".cr" file under external storage. It then shows a short toast
 * on a thread of its own and passes the exception to the handler that was the default when this
 * object was built. The constructor reads that default, so an instance must be created before it
 * is installed as the new default.
 */
package com.fenberen.imuapp.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Time;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	public static final String TAG = "CrashHandler";
	
	/**
	 * Used only as the context of the toast.
	 */
	Context mContext;
	
	/**
	 * Worked out once, when the class loads, from the external storage root.
	 */
	public static final String FILE_PAHT = Environment.getExternalStorageDirectory().getAbsolutePath()+"/iMusicFiles/crash/"; 
	
	private static final String CRASH_REPORTER_EXTENSION =  ".cr";
	
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    
    /**
     * Runs before installation, so the captured handler is the earlier default rather than this
     * one.
     */
    public CrashHandler(Context context) {
        this.mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    
    /**
     * Always returns true, and the caller ignores the result; a null throwable skips both the file
     * and the toast.
     */
    private boolean handleException(Throwable ex) {
        if (ex ==null) {
            return true;
        }
        final String msg = ex.getLocalizedMessage();
        saveCrashInfoToFile(ex);
        // A toast needs a Looper, and the crashing thread may have none, so a new thread prepares
        // one and loops; loop() does not return, which keeps that thread alive while the toast
        // shows.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(mContext, "程序出错啦：" + msg, Toast.LENGTH_SHORT).show();
                Looper.loop();
            }

        }.start();

        return true;
    }
    
    
    
    /**
     * Returns the report file name, for example "crash-20210303-90507.cr", or null if writing
     * failed.
     */
    private String saveCrashInfoToFile(Throwable ex) {  
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        LogUtil.e(getClass().getName(), "", ex);
        Throwable cause = ex.getCause();
        // printStackTrace already prints the "Caused by" chain, so each cause is printed again
        // here as a full trace of its own.
        while(cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        
        // 创建报告文件
        String crashReport = null;
        try {  
        	Time time = new Time("GMT+8");
        	time.setToNow();
        	// Time.month is zero-based, hence the +1: 3 March 2021 gives 20210303. The time is not
        	// zero-padded, so 9:05:07 gives 90507.
        	int date = time.year*10000 + (time.month+1)*100 + time.monthDay;
        	int timeOfDay = time.hour*10000 + time.minute*100 + time.second;
        	String fileName = "crash-" + date + "-" + timeOfDay;
        	
        	crashReport = fileName + CRASH_REPORTER_EXTENSION;
        	
        	//判断目录是否存在
        	File fileDir = new File(FILE_PAHT);
        	if (!fileDir.exists()) {
				fileDir.mkdirs();//创建目录
			}
        	
        	File crashFile = new File(FILE_PAHT, crashReport);
        	// Opens without append, so a second crash in the same second replaces the earlier
        	// report of that name.
        	FileOutputStream trace = new FileOutputStream(crashFile);  
        	// getBytes() encodes with the platform default charset.
        	trace.write(info.toString().getBytes());
        	trace.flush();
        	trace.close();  
        	
        } catch (Exception e) {  
        	LogUtil.e(TAG, "an error occured while writing report file...", e);  
        	crashReport = null;
        }  
        return crashReport;
    } 
    

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The toast thread has been started and the file written before the previous default
        // handler runs.
        handleException(ex);
        // 再交给系统默认的异常处理器来处理
        mDefaultHandler.uncaughtException(thread, ex);
    }  

    
}
