/*
 * Prepares the app's storage folders and passes their paths to native code. It then answers device
 * queries (network, SIM, free and total memory) and provides thread helpers, bitmap decoding, and
 * deleting or moving files and folders. init(Activity) has to run first, because it stores the
 * Application that hasNet, simValid and getFreeMem use to reach system services. The inited flag
 * limits folder setup and the native call to the first init, while mApp is refreshed on every
 * call. deleteDirectory recurses through deleteFile, and copyFolder recurses on itself and then
 * removes the source with those two.
 */
package com.belsanex.android.framework.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class AndroidHelper {
    /**
     * Reassigned on every init call; the system-service helpers dereference it, so they need init
     * to have run.
     */
    private static Application mApp;
    private static boolean inited = false;
    
    /**
     * Character codes of the private folder name given to getDir in init; new String(BASE_DIR)
     * decodes them with the default charset.
     */
    public static final byte[] BASE_DIR={
    	83, 
    	111, 
    	110, 
    	110,
    	101, 
    	110, 
    	98, 
    	108, 
    	117, 
    	109, 
   		101
    	};
    
    /**
     * Receives the context, the asset manager and four folder paths; root is null when external
     * storage is not mounted, and each non-null path ends with a slash.
     */
    private static native void init(Context c, AssetManager am, String root, String datafolder, String docs_dir, String sys_base);
    
    /**
     * Stored as given by setFps, with no range check, so zero or negative values are kept.
     */
    public static int mGameFps = 30;
    
    static public void setFps(int fps) {
    	mGameFps = fps;
    }
    
    private static Paint sPaintCopy = new Paint();
    static {
    	// SRC mode makes drawBitmap overwrite destination pixels, alpha included, instead of
    	// blending, so loadBitmap copies the decoded pixels exactly.
    	sPaintCopy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));    	
    }
    
    public static void init(Activity act) {
    	mApp = act.getApplication();
    
    	// Only the first call builds folders and calls native init; later calls just refresh mApp.
    	if (!inited) {
    		
    		String local_path = mApp.getFilesDir().getAbsolutePath() + "/";
    		
    		// getDir creates the private folder when needed; the trailing slash lets native code
    		// append file names directly.
    		String sys_base = mApp.getDir(new String(BASE_DIR), Context.MODE_PRIVATE).getAbsolutePath() + "/";
    		File f = new File(sys_base);
    		if (!f.exists()) {
    			f.mkdirs();
    		}
    		
    		String sys_docs = null;
    		String root = null;
    		
    		String pkg_name = mApp.getPackageName();
    		// With external storage mounted, docs go in a per-package folder under the external
    		// root; otherwise the same relative path is built under the system data directory and
    		// root stays null.
    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    			root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    			sys_docs = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Sonnenblume/docs/" + pkg_name + "/";
    		} else {
    			sys_docs = Environment.getDataDirectory().getAbsolutePath() + "/" + "Sonnenblume/docs/" + pkg_name + "/";
    		}
    		
    		f = new File(sys_docs);
    		if (!f.exists()) {
    			f.mkdirs();
    		}
    		
    		// inited is set only after the native call returns, so an exception there leaves it
    		// false and the next init retries.
    		init(mApp, mApp.getAssets(), root, local_path, sys_docs, sys_base);
    		inited = true;
    	}
    }
    
    public static boolean hasNet() {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        // An absent active network gives null info and false; an existing one must also report
        // available.
        if (ni != null && ni.isAvailable()) {
            return true;
        }

        return false;
    }
    
    public static boolean simValid()
    {
        TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE); 
        // Only SIM_STATE_READY yields true; the listed states and any other value end in false.
        switch (tm.getSimState()) 
        { 
        case TelephonyManager.SIM_STATE_READY: 
        	return true;
        case TelephonyManager.SIM_STATE_UNKNOWN: 
        case TelephonyManager.SIM_STATE_ABSENT: 
        case TelephonyManager.SIM_STATE_PIN_REQUIRED: 
        case TelephonyManager.SIM_STATE_PUK_REQUIRED: 
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
        	return false;
        }   
        
        return false;
    }
    
    public static void sleep(long time)
    {
    	// An interrupt is printed and swallowed, so the sleep can end early, and the thread's
    	// interrupt flag is left cleared.
    	try
		{
			Thread.sleep(time);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
    }
    
    public static long getCurThreadID()
    {
    	return Thread.currentThread().getId();
    }
    
    public static Bitmap loadBitmap(byte[] buffer, int off, int len) {
    	// Redrawing into a new ARGB_8888 bitmap gives the result that config whatever the decoder
    	// produced; the decoded source is recycled and only the copy is returned.
    	Bitmap src = BitmapFactory.decodeByteArray(buffer, off, len);
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, 0, 0, sPaintCopy);
        src.recycle();
        
        return dst;
    }
    
	public static boolean deleteFile(String sPath) 
	{
		// Returns false for a missing path or a directory, and true only when a regular file was
		// removed.
		File file = new File(sPath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile() && file.exists())
		{
			return file.delete();
		}
		return false;
	}
	
    public static boolean deleteDirectory(String sPath)
    {//如果sPath不以文件分隔符结尾，自动添加文件分隔符
    	// Deletes depth-first, emptying a folder before removing it; the first failing child stops
    	// the walk and returns false, leaving the remaining entries in place.
    	if (!sPath.endsWith(File.separator))
    	{
    		sPath = sPath + File.separator;
    	}
    	File dirFile = new File(sPath);
    	//如果dir对应的文件不存在，或者不是一个目录，则退出
    	if (!dirFile.exists() || !dirFile.isDirectory())
    	{
    		return false;
    	}
    	boolean flag = true;
    	//删除文件夹下的所有文件(包括子目录)
    	File[] files = dirFile.listFiles();
    	for (int i = 0; i < files.length; i++)
    	{
    		//删除子文件
    		if (files[i].isFile())
    		{
    			flag = deleteFile(files[i].getAbsolutePath());
    		if (!flag) break;
    		}
    		//删除子目录
    		else
    		{
    			flag = deleteDirectory(files[i].getAbsolutePath());
    		if (!flag) break;
    		}
    		}
    		if (!flag) return false;
    		//删除当前目录
    		if (dirFile.delete())
    		{
    			return true;
    		} else 
    		{
    			return false;
    		}
    	}
    
    /**
     * After copying, the source is deleted, so this acts as a move. A failed copy keeps the source.
     */
    public static void copyFolder(String oldPath, String newPath) { 

		try { 
		(new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
		String[] file=new File(oldPath).list(); 
		File temp=null; 
		for (int i = 0; i < file.length; i++) { 
			if(oldPath.endsWith(File.separator)){
				temp=new File(oldPath+file[i]); 
			}else{ 
				temp=new File(oldPath+File.separator+file[i]); 
			}
				// An entry that vanished after listing ends the method early, and the source is
				// not deleted.
				if(!temp.exists()){ 
					return; 
				}
			if(temp.isFile()){ 
				try (FileInputStream input = new FileInputStream(temp); 
				FileOutputStream output = new FileOutputStream(newPath + "/" + temp.getName())) { 
				byte[] b = new byte[1024 * 5]; 
				int len; 
				while ( (len = input.read(b)) != -1) { 
					output.write(b, 0, len); 
				}
				output.flush();
				}
			}
			if(temp.isDirectory()){//如果是子文件夹 
				// The recursive call moves the subfolder, so on success that subfolder is already
				// gone before the parent is deleted below.
				copyFolder(oldPath+"/"+file[i],newPath+"/"+file[i]);
				// A sub folder that failed to move is still there: keep the source.
				if(temp.exists()){
					return;
				}
			}
		}
		}catch (Exception e) {
			System.out.println("");
			e.printStackTrace(); 
			// Nothing is deleted after a failed copy.
			return;
		}
		// Example: moving a/ with x.txt and sub/y.txt copies x.txt, moves sub by recursion
		// (deleting a/sub), then deletes a/ and x.txt here.
		File dir = new File(oldPath);
		if( dir.exists())
		{
			if(dir.isFile()) // 判断是否为文件
			{
				AndroidHelper.deleteFile(oldPath); // 删除文件
			}
			else
			{
				AndroidHelper.deleteDirectory(oldPath); // 删除文件夹
			}
		}
    }
    
    public static long getFreeMem()
    {
    	// Reports system-wide available memory in bytes, not this process's heap.
    	ActivityManager am = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE); 
    	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    	am.getMemoryInfo(mi);
    	
    	return mi.availMem;
    }
    
    public static long getTotalMem()
    {
        // The value returned is in kilobytes, while getFreeMem returns bytes, so scale one before
        // comparing them.
        String path = "/proc/meminfo";
        String firstLine = null;
        BufferedReader reader = null;
        try 
        {
        	//此文件为内存信息，只读
        	reader = new BufferedReader(new FileReader(path), 8);
            firstLine = reader.readLine();
          }
        catch (FileNotFoundException e) 
        {
        	e.printStackTrace();
        }catch (IOException e) 
        { 
        	// 如果在读一个用流打开的文件时发生I/O错误，将抛出IOException
        	e.printStackTrace();
        }
        finally
        {
        	if(reader != null) 
        	{
        		try {
        			// 当流中所有的数据检索之后，调用此方法关闭流
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        //第一行形如 "MemTotal:   2096056 kB"，取冒号与k之间的数字
        return Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k')).trim());
    }
}
