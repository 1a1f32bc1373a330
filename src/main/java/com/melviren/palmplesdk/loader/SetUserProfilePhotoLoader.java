/*
 * Runs the profile-photo request as a LoadTask. The constructor keeps the context, photo path and
 * isFile flag, and onTask passes them unchanged to MelvirenSdkInternal.setUserProfilePhotoResult.
 * On success it returns that result; on an HTTP or I/O exception it reports a network error and
 * returns null.
 */
package com.melviren.palmplesdk.loader;

import android.content.Context;

import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.model.BaseResult;
import com.melviren.palmplesdk.model.auth.UserProfilePhotoResult;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class SetUserProfilePhotoLoader extends LoadTask<UserProfilePhotoResult> {

	private Context mContext = null;
	private String photoPath = null;
	/**
	 * Passed through as the third argument of setUserProfilePhotoResult; what true or false
	 * selects is decided there.
	 */
	private boolean isFile = true;
	
	public SetUserProfilePhotoLoader(Context c, String photoPath, boolean isFile,
			OnLoadListener<UserProfilePhotoResult> loadListener, boolean isProgressbar) {
		super(c, loadListener, isProgressbar);
		this.mContext = c;
		this.photoPath = photoPath;
		this.isFile = isFile;
		
	}

	@Override
	public UserProfilePhotoResult onTask() {
		try {
			return MelvirenSdkInternal.setUserProfilePhotoResult(mContext, photoPath, isFile);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			loadFail(BaseResult.RETURN_CODE_NETWORK_ERROR, e.toString());
		}
		// Reached only after a caught exception; any other exception type propagates out of
		// onTask.
		return null;
	}
}
