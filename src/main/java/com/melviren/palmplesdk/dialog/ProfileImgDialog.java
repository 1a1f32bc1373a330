/*
 * Shows a dimmed, full-width popup for a profile image with album, photo and cancel buttons. Its
 * layout and view ids are looked up by name in the host package. The constructor stores the
 * context and a ProfileFragment listener, onCreate inflates the layout, and setLayout wires all
 * three buttons to one click handler. Album and photo report a code to the listener before
 * closing, and cancel just closes. Every button closes through dismiss, which recycles the buttons
 * after the window is gone.
 */
package com.melviren.palmplesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melviren.palmplesdk.fragment.ProfileFragment;
import com.melviren.palmplesdk.util.PUtils;

public class ProfileImgDialog extends Dialog {
	private static final String TAG = "ProfileImgDialog";

	private Context mContext = null;
	private Button btnAlbum = null, btnPhoto = null, btnClose = null;
	private ProfileFragment.onProfileImgDismissListener dismissListener = null;

	public ProfileImgDialog(Context context, ProfileFragment.onProfileImgDismissListener listener) {
		super(context);
		mContext = context;
		dismissListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, since Android refuses
		// window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mContext.getResources().getIdentifier("dialog_profileimg","layout",mContext.getPackageName()));
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.6f;
		lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
		lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lpWindow);
		// A transparent window background leaves only the inflated layout visible. With
		// setCancelable(false), neither the back key nor an outside touch closes the popup.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		setLayout();

	}

	private void setLayout() {
		btnAlbum = (Button) findViewById(mContext.getResources().getIdentifier("profile_img_album", "id", mContext.getPackageName()));
		btnPhoto = (Button) findViewById(mContext.getResources().getIdentifier("profile_img_photo", "id", mContext.getPackageName()));
		btnClose = (Button) findViewById(mContext.getResources().getIdentifier("profile_img_cancel", "id", mContext.getPackageName()));

		btnPhoto.setOnClickListener(onClickListener);
		btnAlbum.setOnClickListener(onClickListener);
		btnClose.setOnClickListener(onClickListener);
	}

	/**
	 * This listener is created along with the instance, so it already exists when setLayout
	 * attaches it during onCreate.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == btnClose){
				dismiss();
			}
			else if(view == btnAlbum){
				// The album choice reports 12 and the photo choice reports 13. In both cases the
				// listener is called before dismiss.
				dismissListener.onDismiss(12);
				dismiss();
			}
			else if(view == btnPhoto){
				dismissListener.onDismiss(13);
				dismiss();
			}
		}
	};


	@Override
	public void dismiss() {
		super.dismiss();
		PUtils.recursiveRecycle(btnPhoto);
		PUtils.recursiveRecycle(btnClose);
		PUtils.recursiveRecycle(btnAlbum);
	}
}
