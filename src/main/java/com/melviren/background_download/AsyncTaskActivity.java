package com.melviren.background_download;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class AsyncTaskActivity {
	
	private static AsyncTaskActivity m_instance = null;
	public static boolean			 isComplite		= false;
	/**
	 * Shared with NcrewAsyncTask, which downloads these names in list order using the three path
	 * fields below, so fill all of them before calling ExecuteAsyncTask.
	 */
	public static List<String>	 FileNameList	= new ArrayList<String>();
	
	public static String			patch_server	= "";
	public static String			patch_dir		= "";
	public static String			local_dir		= "";
	

	public static AsyncTaskActivity Instance()
	{
		if( m_instance == null)
		{
			m_instance = new AsyncTaskActivity();
		}
		
		return m_instance;
	}
	
	public static void AddFilelist( String name )
	{
		if( null != FileNameList )
			FileNameList.add(name);
	}
	
	public static void RemoveFileList( int index )
	{
		if( null == FileNameList )
			return;
		
		if( FileNameList.size() == 0 )
			return;
		
		FileNameList.remove(index);
	}
	
	public void ExecuteAsyncTask()
	{
		// The AsyncTask is created and started on the UI thread, as AsyncTask requires.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()
		{
	        @Override
	        public void run()
	        {
	        	Log.d(">>>> ASYNC <<<<", "ExecuteAsyncTask - start");
	            new NcrewAsyncTask().execute();
	            Log.d(">>>> ASYNC <<<<", "ExecuteAsyncTask - end");
	        }
		});
	}
}
