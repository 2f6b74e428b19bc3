/*
 * Shows a short, centered toast built from a custom layout that holds an icon and a message. The
 * overload taking a resource id resolves the string and then delegates.
 */
package com.jalrinix.base.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrinix.secret.msg.R;

public class InfoTip {
	public static void show(Activity context, int msgId, INFO_ICON icon) {
		InfoTip.show(context, context.getString(msgId), icon);
	}

	public static void show(Activity context, String msgStr, INFO_ICON icon) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.pub_info_tip, (ViewGroup) context.findViewById(R.layout.pub_info_tip));
		ImageView img = (ImageView) layout.findViewById(R.id.icon);

		// RIGHT and WRONG each pick their own icon; INFO, and also a null icon, fall through to
		// the info drawable.
		if (INFO_ICON.RIGHT == icon)
			img.setImageResource(R.drawable.pub_tip_icon_r);
		else if (INFO_ICON.WRONG == icon)
			img.setImageResource(R.drawable.pub_tip_icon_w);
		else
			img.setImageResource(R.drawable.pub_tip_icon_i);

		TextView txtMsg = (TextView) layout.findViewById(R.id.txt_msg);
		txtMsg.setText(msgStr);
		toast.setView(layout);
		toast.show();
	}

	public static enum INFO_ICON {
		RIGHT, WRONG, INFO
	}
}
