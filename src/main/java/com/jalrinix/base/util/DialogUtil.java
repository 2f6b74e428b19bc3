/*
 * Builds two kinds of dialog. The first is a plain Dialog with an animated loading image and a
 * message, returned unshown for the caller to show and dismiss. The second is an activity dialog
 * that receives its text through Intent extras and its click handlers through DialogActivity's
 * static fields before it is started.
 */
package com.jalrinix.base.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrinix.base.ui.DialogActivity;
import com.jalrinix.secret.msg.R;

public class DialogUtil {

	public static Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.pub_loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.loading_dialog);
		ImageView img = (ImageView) v.findViewById(R.id.loading_img);
		TextView text = (TextView) v.findViewById(R.id.loading_text);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		img.startAnimation(animation);
		text.setText(msg);
		// The dialog uses the MyDialog style and takes the inner layout, stretched to fill it, as
		// its content.
		Dialog loadingDialog = new Dialog(context, R.style.MyDialog);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	public static void showActivityDialog(Context context, String title, String info, DIALOG_ICON icon, View.OnClickListener confirmOnclickFunction, View.OnClickListener cancelOnclickFunction,
			String btnLeftText, String btnRightText) {
		int dialogIconId = R.drawable.dialog_icon_info;
		if (DIALOG_ICON.WRONG == icon) {

		} else if (DIALOG_ICON.RIGHT == icon) {

		}
		Intent intent = new Intent(context, DialogActivity.class);
		// These keys must match the names DialogActivity.init reads.
		intent.putExtra("dialogIconId", dialogIconId);
		intent.putExtra("title", title);
		intent.putExtra("info", info);
		intent.putExtra("btnLeftText", btnLeftText);
		intent.putExtra("btnRightText", btnRightText);
		// Listeners cannot travel in an Intent, so they are stored statically. Both are
		// overwritten on every call, so passing null hides that button instead of keeping an
		// earlier handler.
		DialogActivity.confirmOnclickFunction = confirmOnclickFunction;
		DialogActivity.cancelOnclickFunction = cancelOnclickFunction;
		context.startActivity(intent);
	}

	public static enum DIALOG_ICON {
		RIGHT, WRONG, INFO
	}
}
