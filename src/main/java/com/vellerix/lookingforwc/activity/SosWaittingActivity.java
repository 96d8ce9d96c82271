/*
 * Shows the waiting screen for a pending emergency request. It reads the gender and paper flags
 * saved in the "sos_info" preferences, sizes and highlights the matching icons, and spins the
 * centre picture without end. The animator started from initView is cancelled in onDestroy. Cancel
 * clears the stored request keys before closing, while minimize and back only close the screen and
 * leave the saved request in place.
 */
package com.vellerix.lookingforwc.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.utils.LogU;

public class SosWaittingActivity extends BaseActivity implements View.OnClickListener {
	private Button btCancel;
	private Button btMinimize;
	/**
	 * Holds the activity itself as a Context; onClick uses it to reopen the same preferences file.
	 */
	private Context instance;
	private ImageView ivBack;
	private ImageView ivCenterPic;
	private ImageView ivBoy, ivGirl, ivPaper, ivGirlPaper;
	private SharedPreferences mySharedPreferences;
	private String genderSP, paperSP, girlPaperSP;
	private String TAG = "SosWaittingActivity";
	/**
	 * Created by animSosPic during onCreate and cancelled in onDestroy, so it is set before the
	 * activity can be destroyed.
	 */
	private ObjectAnimator anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soswaitting);
		// 绑定控件
		initView();
	}

	private void initView() {
		instance = this;

		// Same file and keys that the cancel branch of onClick later clears; the three values
		// decide which icons are highlighted below.
		mySharedPreferences = getSharedPreferences("sos_info", Activity.MODE_PRIVATE);
		genderSP = mySharedPreferences.getString("genderSP", null);
		paperSP = mySharedPreferences.getString("paperSP", null);
		girlPaperSP = mySharedPreferences.getString("girlPaperSP", null);

		LogU.i(TAG, "_*_取出来的genderStr:" + genderSP);
		LogU.i(TAG, "_*_取出来的paperSP:" + paperSP);
		LogU.i(TAG, "_*_取出来的girlPaperSP:" + girlPaperSP);

		// 自适应宽高
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Fits four icons across the screen with 20 px taken off each: on a 1080 px wide screen,
		// 1080 / 4 - 20 = 250 px square.
		int viewSize = screenWidth / 4 - 20;

		btCancel = (Button) this.findViewById(R.id.bt_sosW_cancel);
		btMinimize = (Button) this.findViewById(R.id.bt_sosW_minimize);

		ivBack = (ImageView) this.findViewById(R.id.tv_sosW_back);
		// 中间转动的图片
		ivCenterPic = (ImageView) this.findViewById(R.id.iv_sosW_centerPic);
		ViewGroup.LayoutParams lpSos = ivCenterPic.getLayoutParams();
		// The centre image is square and 150 px narrower than the screen, e.g. 930 × 930 on a 1080
		// px screen.
		lpSos.width = screenWidth - 150;
		lpSos.height = screenWidth - 150;
		ivCenterPic.setLayoutParams(lpSos);

		ivBoy = (ImageView) this.findViewById(R.id.iv_sosW_boy);
		ViewGroup.LayoutParams lpBoy = ivBoy.getLayoutParams();
		lpBoy.width = viewSize;
		lpBoy.height = viewSize;
		ivBoy.setLayoutParams(lpBoy);

		ivGirl = (ImageView) this.findViewById(R.id.iv_sosW_girl);
		ViewGroup.LayoutParams lpGirl = ivGirl.getLayoutParams();
		lpGirl.width = viewSize;
		lpGirl.height = viewSize;
		ivGirl.setLayoutParams(lpGirl);

		ivPaper = (ImageView) this.findViewById(R.id.iv_sosW_paper);
		ViewGroup.LayoutParams lpPaper = ivPaper.getLayoutParams();
		lpPaper.width = viewSize;
		lpPaper.height = viewSize;
		ivPaper.setLayoutParams(lpPaper);

		ivGirlPaper = (ImageView) this.findViewById(R.id.iv_sosW_girlPaper);
		ViewGroup.LayoutParams lpGirlPaper = ivGirlPaper.getLayoutParams();
		lpGirlPaper.width = viewSize;
		lpGirlPaper.height = viewSize;
		ivGirlPaper.setLayoutParams(lpGirlPaper);

		// A stored "1" selects the boy icon, and any other value selects the girl icon, so only
		// one of the two is highlighted.
		if (genderSP.equals("1")) {
			ivBoy.setSelected(true);
		} else {
			ivGirl.setSelected(true);
		}

		// Each paper icon is turned on only for the literal "yes"; any other value leaves it
		// unselected.
		if (paperSP.equals("yes")) {
			ivPaper.setSelected(true);
		}
		if (girlPaperSP.equals("yes")) {
			ivGirlPaper.setSelected(true);
		}

		btCancel.setOnClickListener(this);
		btMinimize.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		animSosPic();
	}

	/** 紧急求厕中的图片旋转动画 */
	private void animSosPic() {
		// Rotates from 0 to -360 degrees (counter-clockwise), one full turn every 2000 ms at
		// constant speed, repeating until cancelled.
		anim = ObjectAnimator.ofFloat(ivCenterPic, "rotation", 0f, -360f);
		anim.setRepeatCount(ObjectAnimator.INFINITE);
		anim.setDuration(2000);
		anim.setInterpolator(new LinearInterpolator());
		anim.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the endless rotation so the animator no longer drives a view of the finished
		// activity.
		anim.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sosW_back:
			finish();
			break;
		case R.id.bt_sosW_cancel:
			// 点击后取消紧急求救
			SharedPreferences sp = instance.getSharedPreferences("sos_info", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Putting null for a key through the editor removes it, so later reads return their
			// null default and the request no longer counts as stored.
			editor.putString("haveSOS", null);
			editor.putString("genderSP", null);
			editor.putString("paperSP", null);
			editor.putString("girlPaperSP", null);
			editor.commit();
			finish();
			break;
		// Minimize closes the screen without touching the preferences, so the stored request
		// survives.
		case R.id.bt_sosW_minimize:
			finish();
			break;
		default:
			break;
		}

	}
}
