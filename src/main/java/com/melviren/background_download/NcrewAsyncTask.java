package com.melviren.background_download;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads every name in AsyncTaskActivity.FileNameList from patch_server/patch_dir into
 * local_dir, reporting progress to Unity.
 */
public class NcrewAsyncTask extends AsyncTask
<
	Void, 		// 첫번째 인자 데이터 자료형 (excute)
	Integer,	// 두번째 인자 데이터 자료형 (doInBackgound, onProgressUpdate)
	Integer		// 세번째 인자 데이터 자료형 (onPostExecute)
>
{
	private static final int	MAX_TRY		= 5;	// 한 파일을 받아 보는 최대 횟수
	private static final long	RETRY_DELAY	= 1000;	// 다시 받기 전에 쉬는 시간 (ms)

	@Override
	protected void onPreExecute()
	{
		Log.d(">>>> ASYNC <<<<", "onPreExecute - start");
		super.onPreExecute();
		Log.d(">>>> ASYNC <<<<", "onPreExecute - end");
	}

	/* ==============================================================
	 * doInBackground : 백그라운드 작업으로
	 * 비동기 테스크가 실행 되면 백그라운드(별도의 작업스레드)로
	 * 실행만하면서 UI(메인 스레드)를 차단하지 않기 위한 역활이므로
	 * UI 변경, 즉 TextView.setText() 하시면 난감하신 상황에 처하십니다
	 * ==============================================================*/
	@Override
	protected Integer doInBackground(Void... params)
	{
		Log.d(">>>> ASYNC <<<<", "doInBackground - start");
		// The size is read once, so names added after the task starts are not downloaded.
		int file_max = AsyncTaskActivity.FileNameList.size();

		String patch_server = AsyncTaskActivity.patch_server;
		String patch_dir	= AsyncTaskActivity.patch_dir;
		String local_dir	= AsyncTaskActivity.local_dir;
		
		int res = 0;
		int cnt = 0;
		int tries = 0;
		
		// 실패한 파일은 잠시 쉬었다가 다시 받되, MAX_TRY 번 실패하면 isComplite 없이 끝낸다
		while( cnt < file_max )
		{
			publishProgress(0, cnt, file_max);
			Log.d(">>>> ASYNC <<<<", "download - start");
			res = download(patch_server, patch_dir, local_dir, AsyncTaskActivity.FileNameList.get(cnt));
			// tries resets on success, so MAX_TRY counts failures in a row of one file, not
			// failures across the whole list.
			if( res == 1 )
			{
				cnt++;
				tries = 0;
				Log.d(">>>> ASYNC <<<<", "download - ok");
			}
			else if( ++tries >= MAX_TRY )
			{
				Log.d(">>>> ASYNC <<<<", "download - give up");
				return 1;
			}
			else
				SystemClock.sleep( RETRY_DELAY );
			Log.d(">>>> ASYNC <<<<", "download - end");
		}
		
		// Set only when every file succeeded; an empty list sets it at once.
		AsyncTaskActivity.isComplite = true;
		Log.d(">>>> ASYNC <<<<", "doInBackground - end");
		return 0;
	}
	
	/* ===========================================================================
	 * onProgressUpdate : 테스크의 진행 사황을 표시하기 위해서 publishProgress(1234);
	 * 호출을 하면 해당함수가 반응하여 안드로이드의 핸들러 없이도 UI를 변경할수 있다
	 * ===========================================================================*/
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		// values[0] picks the target: 0 carries [file index, file count], 1 carries [bytes so far,
		// total bytes] of the current file.
		if( values[0] == 0 )
			UnityPlayer.UnitySendMessage("Manager", "UpdatePatchStatus", "[" + values[1] + "," + values[2] + "]" );
		else
			UnityPlayer.UnitySendMessage("Manager", "SetPatch2_SlideValue", "[" + values[1] + "," + values[2] + "]" );
	}
	
	/* =======================================================================
	 * onPostExecute : doInBackground 처리가 완료되면 호출되는 함수로
	 * 테스크 처리 이후에 대한 행동을 기술, 즉 작업이 완료 되었습니다 요런식
	 * =======================================================================*/	
	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		Log.d(">>>> ASYNC <<<<", "result = "+result);
	}
	
	/* ================================================================
	 * onCancelled : 간혹 작업자체를 중간에 취소할때가 있는데... 이때 호출된다
	 * 그럴때는 이 함수에 작업을 취소하는 부분에 대한 액션을 기술하면됨
	 * ================================================================*/
    @Override
    protected void onCancelled()
    {
    	Log.d(">>>> ASYNC <<<<", "onCancelled/");
        super.onCancelled(); 
    }
    
    //String파일이름에서 체크하여 디렉토리명과 파일명 구조체에 넣어주는 함수
    private void makefilepath( String base_path, String[] result )
    {
    	// The path built in download always contains a slash, so "a/b/c.bin" splits into "a/b" and
    	// "c.bin" and index is never -1.
    	int index = base_path.lastIndexOf('/');

    	int length = base_path.length();

    	result[0] = base_path.substring( 0, index );
    	result[1] = base_path.substring( index+1, length );
    }  

    //파일 경로가 기준 디렉토리 안에 있는지 확인하는 함수
    private static boolean isInsideDir( File base, File target ) throws IOException
    {
    	// Canonical paths resolve "..", so a filename like "../x" ends up outside base; the added
    	// separator stops a sibling such as "/data/patch2" from matching "/data/patch".
    	String basePath = base.getCanonicalPath();
    	if( !basePath.endsWith( File.separator ) )
    		basePath += File.separator;
    	return target.getCanonicalPath().startsWith( basePath );
    }
    
	private int download( String patch_server, String patch_dir, String local_dir, String filename )
	{
		publishProgress(1, 0, 1);

		HttpURLConnection urlcon = null;
		FileOutputStream fos = null;
		try
		{
			 File targetFile = new File( local_dir + "/" + filename );
			 // A name outside local_dir is skipped but returns 1, so the loop moves on instead of
			 // retrying it.
			 if( !isInsideDir( new File( local_dir + "/" ), targetFile ) )
			 {
				 Log.d(">>>> ASYNC <<<<", "download - skip file outside local dir : " + filename);
				 return 1;
			 }

			 String strURL = patch_server + "/" + patch_dir + "/" + filename;
			 
			 URL url = new URL( strURL );
			
			 urlcon = (HttpURLConnection) url.openConnection();
			 urlcon.setRequestMethod("GET");
			 urlcon.setDoOutput(false); // for GET 

			 urlcon.connect();
			         
		    if ( urlcon.getResponseCode() == HttpURLConnection.HTTP_OK )
		    {
		    	InputStream is = urlcon.getInputStream();
		        
		        String strFilePath =  local_dir + "/" + filename;
		        
		        String[] readfile = { "", "" };
		        
		        makefilepath( strFilePath, readfile );
		         
		        File rfile = new File( readfile[0] );//path
			    rfile.mkdirs();
		        
		        Log.d(">>>> ASYNC <<<<", "download - strFilePath : "+readfile[0] +" : "+readfile[1]);
		         
		        fos = new FileOutputStream( new File( rfile, readfile[1]) );
	
		        // This is -1 when the server sends no length, and that -1 is then sent to Unity as
		        // the total.
		        long totallen = urlcon.getContentLength();
		        long downloaded = 0;
		         
		        byte[] buf = new byte[1024];
		        int size = 0;
		        
		        while( (size = is.read(buf)) > 0 )
		        {
		        	try
		        	{
		        		fos.write( buf, 0, size );
		        		downloaded += size;
		        		publishProgress(1, (int)downloaded, (int)totallen);
		        		
		        	}catch ( IOException e ) {
		        		// Returning 0 makes the caller retry, and the retry reopens the file and
		        		// overwrites it from byte zero.
		        		Log.d(">>>> ASYNC <<<<", "IOException !!!"); 
		        		e.printStackTrace();
		        		return 0;
		        	}
		        }
		         
		        fos.close();
		         
		        return 1;
		     }
		     else
		     {
		    	 // Any status other than 200 falls through to return 0, so the file is retried.
		    	 Log.d(">>>> ASYNC <<<<", "download - HttpResponseCode : " + urlcon.getResponseCode());
		     }     
		} catch (Exception e) {
			Log.d(">>>> ASYNC <<<<", "localException !!!"); 
			e.printStackTrace();
		} finally {
			// Runs on every path, early returns included, so the stream and connection are
			// released before any retry.
			try { if( fos != null ) fos.close(); } catch ( IOException e ) {}
			if( urlcon != null ) urlcon.disconnect();
		}
		     
		return 0;
	}
}
