/*
 * Shows a message screen whose title, text, button labels and icon arrive as Intent extras, while
 * its click handlers arrive through static fields set before launch. The most recently created
 * instance is kept statically so close can finish it from anywhere.
 */
package com.jalrinix.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrinix.secret.msg.R;

public class DialogActivity extends BaseActivity {
	public static DialogActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the base class can find the title and back
		// views in it.
		setContentView(R.layout.dialog_activity);
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	private static Button btnLeft;
	private static Button btnRight;

	public static View.OnClickListener confirmOnclickFunction;
	public static View.OnClickListener cancelOnclickFunction;

	private String title;
	private String btnLeftText;
	private String btnRightText;

	private ImageView infoIcon;
	private TextView infoText;
	private int dialogIconId;
	private String infoMsg;

	@Override
	public void init() {
		infoIcon = (ImageView) findViewById(R.id.dialog_info_icon);
		btnLeft = (Button) findViewById(R.id.btn_dialog_left);
		btnRight = (Button) findViewById(R.id.btn_dialog_right);

		// A null listener hides its button. The right button's final visibility is decided by the
		// cancel check that follows, so the VISIBLE set in the confirm branch only lasts until
		// then.
		if (confirmOnclickFunction == null) {
			btnLeft.setVisibility(View.GONE);
		} else {
			btnLeft.setOnClickListener(confirmOnclickFunction);
			btnRight.setVisibility(View.VISIBLE);
		}
		if (cancelOnclickFunction == null) {
			btnRight.setVisibility(View.GONE);
		} else {
			btnRight.setOnClickListener(cancelOnclickFunction);
			btnRight.setVisibility(View.VISIBLE);
		}
		infoText = (TextView) findViewById(R.id.dialog_info_text);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		btnLeftText = intent.getStringExtra("btnLeftText");
		btnRightText = intent.getStringExtra("btnRightText");

		btnLeft.setText(btnLeftText);
		btnRight.setText(btnRightText);

		if (title != null) {
			this.setTitleText(title);
		}
		infoMsg = intent.getStringExtra("info");
		// When no icon id is sent, the default info drawable is shown.
		dialogIconId = intent.getIntExtra("dialogIconId", R.drawable.dialog_icon_info);
		if (infoMsg != null) {
			infoText.setText(infoMsg);
		}
		infoIcon.setBackgroundDrawable(getResources().getDrawable(dialogIconId));

	}

	public static void close() {
		mContext.finish();
	}
}
