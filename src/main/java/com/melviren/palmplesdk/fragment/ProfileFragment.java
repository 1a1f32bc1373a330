/*
 * Shows the user's profile screen, with the status message, the profile photo and community links,
 * and lets the user change the message or the photo. A photo change is a chain of activity
 * results. A picker dialog starts the gallery (12) or the camera (13), that result goes to a crop
 * activity (14 or 15), and the cropped file is checked for width and size before an upload loader
 * sends it. A successful upload or status edit calls getUserInfo, which fetches details off the UI
 * thread, updates static fields on ProfilePageActivity and the SDK, then reopens
 * ProfilePageActivity. mPhotoCaptureUri carries the working image path across these steps, and
 * each new pick overwrites it.
 */
package com.melviren.palmplesdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.palmplesdk.activity.ProfilePageActivity;
import com.melviren.palmplesdk.activity.TodayTalkActivity;
import com.melviren.palmplesdk.api.MelvirenSdkInternal;
import com.melviren.palmplesdk.dialog.ProfileImgDialog;
import com.melviren.palmplesdk.loader.LoadManager;
import com.melviren.palmplesdk.loader.OnLoadListener;
import com.melviren.palmplesdk.loader.SetUserProfilePhotoLoader;
import com.melviren.palmplesdk.model.auth.GetUserDetailInfoResult;
import com.melviren.palmplesdk.model.auth.UserProfilePhotoResult;
import com.melviren.palmplesdk.util.Logger;
import com.melviren.palmplesdk.util.PAlert;
import com.melviren.palmplesdk.util.PProgress;
import com.melviren.palmplesdk.util.PUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ProfileFragment extends BaseFragment {

	/**
	 * Single shared instance handed out by getInstance; it lives in a static field, so it outlasts
	 * any one host activity.
	 */
	private static ProfileFragment profileFragment;
	private static String TAG = ProfileFragment.class.getSimpleName();
	/**
	 * Set from the host activity in onCreateView; every resource id in this class is resolved by
	 * name through its package name, so it must be set before any lookup.
	 */
	private Context mContext;
	private ImageView ivMenu;
	private Button btBack;
	private TextView tvTopBarTitle;
	private ImageView ivProfileImg;
	private ImageView ivProfileFrame;
	private TextView tvTodayTalk;
	private TextView tvTodayTalkInput;

	private RelativeLayout btNaver;
	private RelativeLayout btFacebook;
	private RelativeLayout btUtube;
	private RelativeLayout btMelviren;
	private RelativeLayout btTwitter;

	/**
	 * Copy of the gallery image made in request 12; request 14 reads its length, and because it is
	 * built from the same path as mPhotoCaptureUri it is the same file the crop writes to.
	 */
	private File copyFile;
	/**
	 * Working image location: the camera output target, or the gallery copy, which the crop then
	 * overwrites; it is read by the crop requests, the size checks, the upload and deleteTempFile.
	 */
	private Uri mPhotoCaptureUri;
	
	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static ProfileFragment getInstance() {
		
		if (profileFragment == null) {
			profileFragment = new ProfileFragment();
		}
		
		return profileFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i(TAG, "onCreateView()");

		mContext = getActivity();
		// Layout is found by name at run time rather than through a compiled id, and it is
		// inflated without a parent.
		View v = inflater.inflate(getResources().getIdentifier("fragment_profile", "layout", mContext.getPackageName()), null);
		layoutInit(v);

		return v;
	}
	
	@Override
	public void onResume() {
		Logger.i(TAG, "onResume()");
		super.onResume();
	
		// Refreshing here means values that getUserInfo stored in the static fields show up
		// whenever the screen comes back.
		setUserInfo();
	}
	
	/** 사용자 상세 정보 설정 */
	private void setUserInfo() {
		Logger.d(TAG, "setUserInfo()");
		// If detail info has not been loaded yet, nothing is set and the views keep their layout
		// defaults.
		if (ProfilePageActivity.myDetailInfo != null) {

			// A null or empty status message falls back to a default string formatted with the
			// nickname and the game name as its two arguments.
			if (ProfilePageActivity.myDetailInfo.getStatusMessage() != null && ProfilePageActivity.myDetailInfo.getStatusMessage().length() > 0) {
				tvTodayTalk.setText(ProfilePageActivity.myDetailInfo.getStatusMessage());

			} else {
				tvTodayTalk.setText(String.format
						(
								getString(
										getResources().getIdentifier("todays_talk_default", "string", mContext.getPackageName())
								),
								
								ProfilePageActivity.myDetailInfo.getNickName(), MelvirenSdkInternal.getGameName(mContext)
								)
				);

			}

			// Any exception from setting the bitmap is printed and ignored, so the text above
			// still shows.
			try {
				ivProfileImg.setImageBitmap(ProfilePageActivity.mProfileImg);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/** layout init */
	private void layoutInit(View v) {
		ivProfileImg = (ImageView) v.findViewById(getResources().getIdentifier("iv_profile_img", "id", mContext.getPackageName()));
		ivProfileFrame = (ImageView) v.findViewById(getResources().getIdentifier("iv_profile_img_frame", "id", mContext.getPackageName()));

		// 프로필 사진 변경
		ivProfileImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picPhoto();
			}

		});

		ivMenu = (ImageView) v.findViewById(getResources().getIdentifier("iv_member_topbar_menu", "id", mContext.getPackageName()));

		// 메뉴
		ivMenu.setOnClickListener(onMenuClickListener);

		btBack = (Button) v.findViewById(getResources().getIdentifier("bt_member_topbar_back", "id", mContext.getPackageName()));

		// Back closes the host activity with the slide-down animation, the reverse of the slide-up
		// used when the profile page opens.
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				getActivity().overridePendingTransition
				(
						getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()),
						getResources().getIdentifier("slide_down", "anim", mContext.getPackageName()) 
				);
			}

		});

		tvTopBarTitle = (TextView) v.findViewById(getResources().getIdentifier("tv_member_tobbar_title", "id", mContext.getPackageName()));
		tvTopBarTitle.setText(mContext.getString(getResources().getIdentifier("profile", "string", mContext.getPackageName())));
		tvTodayTalk = (TextView) v.findViewById(getResources().getIdentifier("tv_profile_todaytalk", "id", mContext.getPackageName()));
		tvTodayTalkInput = (TextView) v.findViewById(getResources().getIdentifier("tv_profile_todaytalk_input", "id", mContext.getPackageName()));

		// 오늘의 한마디 변경
		tvTodayTalkInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TodayTalkActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Request code 16 comes back in onActivityResult, which refetches the user info
				// after a successful edit.
				startActivityForResult(intent, 16);

			}

		});

		btNaver = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_profile_naver", "id", mContext.getPackageName()));
		btFacebook = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_profile_facebook", "id", mContext.getPackageName()));
		btUtube = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_profile_utube", "id", mContext.getPackageName()));
		btMelviren = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_profile_melviren", "id", mContext.getPackageName()));
		btTwitter = (RelativeLayout) v.findViewById(getResources().getIdentifier("rl_profile_twitter", "id", mContext.getPackageName()));
		// All five rows share one listener, which branches on the clicked view's id.
		btNaver.setOnClickListener(onCommunityClick);
		btFacebook.setOnClickListener(onCommunityClick);
		btUtube.setOnClickListener(onCommunityClick);
		btMelviren.setOnClickListener(onCommunityClick);
		btTwitter.setOnClickListener(onCommunityClick);

	}
	
	private View.OnClickListener onCommunityClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked id is compared with ids looked up by name on each click, and each row
			// maps to one fixed community page opened with ACTION_VIEW.
			int id = v.getId();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = null;
			if (id == getResources().getIdentifier("rl_profile_naver", "id", mContext.getPackageName())) {
				uri = Uri.parse("http://cafe.naver.com/examplecafe");

			} else if (id == getResources().getIdentifier("rl_profile_facebook", "id", mContext.getPackageName())) {
				uri = Uri.parse("https://www.facebook.com/ExamplePage");

			} else if (id == getResources().getIdentifier("rl_profile_utube", "id", mContext.getPackageName())) {
				uri = Uri.parse("http://www.youtube.com/user/ExampleChannel");

			} else if (id == getResources().getIdentifier("rl_profile_melviren", "id", mContext.getPackageName())) {
				uri = Uri.parse("http://community.example/game/");

			} else if (id == getResources().getIdentifier("rl_profile_twitter", "id", mContext.getPackageName())) {
				uri = Uri.parse("https://twitter.com/example_account");

			}

			intent.setData(uri);
			startActivity(intent);

		}

	};
	
	/** set user profile photo */
	private OnLoadListener<UserProfilePhotoResult> onSetUserProfilePhotoLoadListener = new OnLoadListener<UserProfilePhotoResult>() {

		@Override
		public void onLoadSuccess(UserProfilePhotoResult userProfilePhotoResult) {

			if (userProfilePhotoResult != null) {
				// A return code of 0 means success; any other code, a null result or a load
				// failure shows the generic network error toast.
				if (userProfilePhotoResult.getReturnCode() == 0) {

					// The local image is removed only after a successful upload; on failure it
					// stays on disk.
					deleteTempFile();

					// Refetching loads the new image URL and bitmap into the static fields before
					// the profile page is brought back to the front.
					getUserInfo(new Runnable() {
						public void run() {
							Intent intent = new Intent(getActivity(), ProfilePageActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("EXTRA:profile_display", "EXTRA:profile_display_profile");
							startActivity(intent);
							getActivity().overridePendingTransition
										(
												getResources().getIdentifier("slide_up", "anim", mContext.getPackageName()),
												getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName())	
										);
						}
					});

				} else {
					PAlert.showToast(
							mContext, 
							getResources().getIdentifier("network_error", "string", mContext.getPackageName())
					);
				}

			} else {
				PAlert.showToast(
						mContext, 
						getResources().getIdentifier("network_error", "string", mContext.getPackageName())
				);
			}

		}

		@Override
		public void onLoadFail(int errorCode, String strError) {
			PAlert.showToast
			(
					mContext, 
					getResources().getIdentifier("network_error", "string", mContext.getPackageName())
			);
		}

	};

	private void picPhoto() {

		// The dialog reports the chosen type: 12 opens the gallery picker, and any other value
		// starts the camera.
		new ProfileImgDialog
		(
				mContext, 
				
				new onProfileImgDismissListener() {
					
					@Override
					public void onDismiss(int type) {
						
						// 12: 앨범에서 선택, 그 외: 카메라 촬영
						if (type == 12) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
							startActivityForResult(intent, 12);
						} else {
							/** 카메라로 이동 */
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Timestamped name, such as tmp_ followed by the current milliseconds
							// and .jpg, in the external storage root. The camera writes the full
							// image there through EXTRA_OUTPUT, and the Uri is kept in the field
							// for the later crop step.
							String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
							mPhotoCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));

							intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoCaptureUri);
							startActivityForResult(intent, 13);
						}
					}
					
				}
				
		).show();

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK is ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {

			// 오늘의 한마디 입력 완료
			case 16:
				getUserInfo(new Runnable() {
					public void run() {
						Intent intent = new Intent(getActivity(), ProfilePageActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("EXTRA:profile_display", "EXTRA:profile_display_profile");
						startActivity(intent);
						getActivity().overridePendingTransition
						(
								getResources().getIdentifier("slide_up", "anim", mContext.getPackageName()),
								getResources().getIdentifier("slide_hold", "anim", mContext.getPackageName()) 
						);
					}
				});
				break;

			case 12: {
				// 앨범에서 가져오기
				mPhotoCaptureUri = data.getData();
				
				Logger.d(TAG, "pickPhotoUri.Path() = " + mPhotoCaptureUri.getPath());

				File originalFile = null;
				originalFile = PUtils.getImageFile(mContext, mPhotoCaptureUri);
				Logger.d(TAG, "originalFile.getAbsolutePath() = " + originalFile.getAbsolutePath());
				
				mPhotoCaptureUri = Uri.fromFile(PUtils.createSaveCropFile());
				copyFile = new File(mPhotoCaptureUri.getPath());
				Logger.d(TAG, "copyFile.getAbsolutePath() = " + copyFile.getAbsolutePath());
				
				boolean iscopyfile = PUtils.copyFile(originalFile, copyFile);
				Logger.d(TAG, "PUtils.copyFile() = " + iscopyfile);
				
				// crop
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mPhotoCaptureUri, "image/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("output", mPhotoCaptureUri);
				startActivityForResult(intent, 14);
			}
				break;

			case 13: {
				// crop
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mPhotoCaptureUri, "image/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("output", mPhotoCaptureUri);
				startActivityForResult(intent, 15);
			}
				break;

			case 14: {

				Logger.d(TAG, "REQUEST_CROP_PHOTO() mPhotoCaptureUri = " + mPhotoCaptureUri.getPath());

				// Width check on the cropped file: a width of 199 is rejected, the file deleted
				// and the minimum-size dialog shown, while 200 passes.
				int widthSize = PUtils.getBitmapOfWidth(mPhotoCaptureUri.getPath());
				Logger.d(TAG, "widthSize = " + widthSize);
				if (widthSize < 200) {
					deleteTempFile();

					showDialog(getString(getResources().getIdentifier("profile_minimum", "string", mContext.getPackageName())));
					break;
				}

				// 업로드 시 크기는 5M
				long fileSize = copyFile.length();
				Logger.d(TAG, "copyFile.length() = " + fileSize);
				if (fileSize > 5000000) {
					showDialog(getString(getResources().getIdentifier("profile_maximum", "string", mContext.getPackageName())));

					break;
				}

				// 이미지 업로드
				LoadManager.startLoad(new SetUserProfilePhotoLoader(mContext, mPhotoCaptureUri.getPath(), true, onSetUserProfilePhotoLoadListener, true));

			}
				break;

			case 15: {

				int widthSize = PUtils.getBitmapOfWidth(mPhotoCaptureUri.getPath());
				
				Logger.d(TAG, "widthSize = " + widthSize);
				
				if (widthSize < 200) {
					deleteTempFile();
					showDialog(getString(getResources().getIdentifier("profile_minimum", "string", mContext.getPackageName())));
					break;
				}

				// 업로드 시 크기는 5M
				File f = new File(mPhotoCaptureUri.getPath());
				long fileSize = f.length();
				Logger.d(TAG, "mPhotoCaptureUri Size = " + fileSize);
				if (fileSize > 5000000) {
					showDialog(getString(getResources().getIdentifier("profile_maximum", "string", mContext.getPackageName())));
					break;
				}

				// 이미지 업로드
				 LoadManager.startLoad(new SetUserProfilePhotoLoader(mContext, mPhotoCaptureUri.getPath(), true, onSetUserProfilePhotoLoadListener, true));

			}
				break;

			}

		}
	}
	
	/** 사용자 상세 정보 가져오기: 네트워크는 UI 스레드 밖에서, 받아오면 onUserInfo 실행 */
	private void getUserInfo(final Runnable onUserInfo) {
		Logger.d(TAG, "getUserInfo()");

		// The progress bar shown here is removed in onPostExecute on every outcome, including a
		// null result.
		PProgress.createProgressBar(mContext);

		new AsyncTask<Void, Void, GetUserDetailInfoResult>() {
			@Override
			protected GetUserDetailInfoResult doInBackground(Void... params) {
				try {
					// The network call runs on the background thread. On success it also stores
					// the detail info and loads the profile image there, so the bitmap is ready
					// before onResume reads it. Protocol and IO errors are printed and lead to a
					// null result, which shows the generic error toast.
					GetUserDetailInfoResult getUserDetailInfoResult = MelvirenSdkInternal.getUserDetailInfoResult(mContext);
					if (getUserDetailInfoResult != null && getUserDetailInfoResult.getReturnCode() == 0
							&& getUserDetailInfoResult.getMyDetailInfo() != null) {
						ProfilePageActivity.myDetailInfo = getUserDetailInfoResult.getMyDetailInfo();
						ProfilePageActivity.loadProfileImg(mContext);
					}
					return getUserDetailInfoResult;

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(GetUserDetailInfoResult getUserDetailInfoResult) {
				boolean isGetUserInfo = false;
				if (getUserDetailInfoResult != null) {
					int returnCode = getUserDetailInfoResult.getReturnCode();

					// A non-zero code shows a toast whose string is formatted with that code.
					if (returnCode == 0 && getUserDetailInfoResult.getMyDetailInfo() != null) {
						isGetUserInfo = true;

						// 닉네임 및 프로필 이미지 저장
						MelvirenSdkInternal.mNickName = ProfilePageActivity.myDetailInfo.getNickName();
						MelvirenSdkInternal.mProfileImgUrl = ProfilePageActivity.myDetailInfo.getProfileImgUrl();

						// The old account list is emptied before the reference is replaced with
						// the list from the new detail info.
						if (ProfilePageActivity.accountInfoList != null && ProfilePageActivity.accountInfoList.size() > 0) {
							ProfilePageActivity.accountInfoList.clear();
						}

						ProfilePageActivity.accountInfoList = ProfilePageActivity.myDetailInfo.getAccountInfo();

					} else {
						PAlert.showToast
						(
								mContext, 
								mContext.getString(
										mContext.getResources().getIdentifier("network_error_", "string", mContext.getPackageName()), 
										returnCode
								)
						);
					}

				} else {
					PAlert.showToast
					(
							mContext, 
							mContext.getResources().getIdentifier("network_error", "string", mContext.getPackageName())
					);
				}

				PProgress.destroyProgressBar();

				// The callback runs only on success and only while the fragment is still attached,
				// since it uses getActivity and the fragment's resources.
				if (isGetUserInfo && isAdded()) {
					onUserInfo.run();
				}
			}
		}.execute();
	}
	
	/** 파일 삭제 */
	private void deleteTempFile() {

		try {
			// Deletes whatever file mPhotoCaptureUri points at now; any exception, such as a null
			// Uri, is printed and swallowed.
			File file = new File(mPhotoCaptureUri.getPath());
			if (file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Not cancelable, so only the confirm button closes it.
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(getResources().getIdentifier("confirm", "string", mContext.getPackageName()), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Views are passed to PUtils.recursiveRecycle once the fragment is destroyed.
		PUtils.recursiveRecycle(tvTopBarTitle);
		PUtils.recursiveRecycle(tvTodayTalk);
		PUtils.recursiveRecycle(tvTodayTalkInput);
		PUtils.recursiveRecycle(ivMenu);
		PUtils.recursiveRecycle(btBack);
		PUtils.recursiveRecycle(ivProfileImg);
		PUtils.recursiveRecycle(ivProfileFrame);
		PUtils.recursiveRecycle(btNaver);
		PUtils.recursiveRecycle(btFacebook);
		PUtils.recursiveRecycle(btUtube);
		PUtils.recursiveRecycle(btMelviren);
		
	}

	/**
	 * Callback from ProfileImgDialog with the chosen type; picPhoto treats 12 as the gallery and
	 * anything else as the camera.
	 */
	public interface onProfileImgDismissListener {
		
		public void onDismiss(int type);
		
	}

}
