/*
 * SOS request screen: the user picks a gender and one or both supply items, then sends them to the
 * server with the stored session, user id and last saved location. Item taps toggle a yes/no flag
 * and an entry in goodsStrList together. The confirm button sends only after a gender and at least
 * one item are chosen. A successful reply runs moveView, which saves the choice to the "sos_info"
 * preferences, slides the four icons into a top row and starts an endless spin of the center view.
 * Minimize stores the same keys before closing, cancel clears them, and onDestroy stops the spin.
 */
package com.vellerix.lookingforwc.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SosActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvIam;
	private TextView tvINeed;
	private TextView tvWaitting;
	private Button btSure;
	private Button btCancel;
	private Button btMinimize;
	private ImageView ivBoy;
	private ImageView ivGirl;
	private ImageView ivPaper;
	private ImageView ivGirlPaper;
	private ImageView ivBack;
	private TextView tvSOS;
	private TextView tvLog;
	private LinearLayout llButtons;
	/**
	 * These flags mirror each icon's selected state. The gender pair is mutually exclusive, while
	 * the two item flags toggle independently.
	 */
	private boolean isBoySelected;
	private boolean isGirlSelected;
	private boolean isPaperSelected;
	private boolean isGirlPaperSelected;
	private SharedPreferences spUser;
	private SharedPreferences spLoc;
	/**
	 * Holds item names in tap order without duplicates; sendSosMsg joins at most two of them into
	 * the goods parameter.
	 */
	private ArrayList<String> goodsStrList;
	private Context instance;
	/**
	 * Stays null until a gender icon is tapped; it becomes "1" for the boy icon and "0" for the
	 * girl icon.
	 */
	private String genderStr = null;
	/**
	 * Plain "yes"/"no" strings, written unchanged into "sos_info" and checked by the confirm
	 * button.
	 */
	private String isNeedPaper = "no";
	private String isNeedGirlPaper = "no";
	/**
	 * Created only after a successful send, so it can still be null when onDestroy runs.
	 */
	private ObjectAnimator sosRotation;

	private String TAG = "SosActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sos);
		initView();
	}

	private void initView() {
		instance = this;
		spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
		spLoc = getSharedPreferences("uLoc", Context.MODE_PRIVATE);
		goodsStrList = new ArrayList<String>();

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Each icon gets a quarter of the width minus 20px so all four fit in one row; on a 1080px
		// screen each is 250px square.
		int viewSize = screenWidth / 4 - 20;

		llButtons = (LinearLayout) findViewById(R.id.ll_sos_buttons);
		tvIam = (TextView) findViewById(R.id.tv_sos_iam);
		tvINeed = (TextView) findViewById(R.id.tv_sos_iNeed);
		tvSOS = (TextView) findViewById(R.id.tv_sos_centerPic);
		ViewGroup.LayoutParams lpSos = tvSOS.getLayoutParams();
		// The center view is a square 150px narrower than the screen, for example 930px on a
		// 1080px display.
		lpSos.width = screenWidth - 150;
		lpSos.height = screenWidth - 150;
		tvSOS.setLayoutParams(lpSos);
		tvWaitting = (TextView) findViewById(R.id.tv_sos_words);
		ivBoy = (ImageView) findViewById(R.id.iv_sos_boy);
		ViewGroup.LayoutParams lpBoy = ivBoy.getLayoutParams();
		lpBoy.width = viewSize;
		lpBoy.height = viewSize;
		ivBoy.setLayoutParams(lpBoy);

		ivGirl = (ImageView) findViewById(R.id.iv_sos_girl);
		ViewGroup.LayoutParams lpGirl = ivGirl.getLayoutParams();
		lpGirl.width = viewSize;
		lpGirl.height = viewSize;
		ivGirl.setLayoutParams(lpGirl);

		ivPaper = (ImageView) findViewById(R.id.iv_sos_paper);
		ViewGroup.LayoutParams lpPaper = ivPaper.getLayoutParams();
		lpPaper.width = viewSize;
		lpPaper.height = viewSize;
		ivPaper.setLayoutParams(lpPaper);

		ivBack = (ImageView) findViewById(R.id.iv_sos_back);

		ivGirlPaper = (ImageView) findViewById(R.id.iv_sos_girl_paper);
		ViewGroup.LayoutParams lpGirlPaper = ivGirlPaper.getLayoutParams();
		lpGirlPaper.width = viewSize;
		lpGirlPaper.height = viewSize;
		ivGirlPaper.setLayoutParams(lpGirlPaper);
		btSure = (Button) findViewById(R.id.bt_sos_sure);
		btCancel = (Button) findViewById(R.id.bt_sos_cancel);
		btMinimize = (Button) findViewById(R.id.bt_sos_minimize);

		ivBoy.setOnClickListener(this);
		ivGirl.setOnClickListener(this);
		ivPaper.setOnClickListener(this);
		ivGirlPaper.setOnClickListener(this);
		btSure.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		btMinimize.setOnClickListener(this);
		ivBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sos_back:
			finish();
			break;
		case R.id.iv_sos_boy:

			isBoySelected = true;
			isGirlSelected = false;
			ivBoy.setSelected(isBoySelected);
			ivGirl.setSelected(isGirlSelected);
			genderStr = "1";
			break;
		case R.id.iv_sos_girl:

			isBoySelected = false;
			isGirlSelected = true;
			ivBoy.setSelected(isBoySelected);
			ivGirl.setSelected(isGirlSelected);
			genderStr = "0";
			break;
		case R.id.iv_sos_paper:
			// The view takes the new state before the flag is flipped at the end of the case, so
			// the branch below reads the old value: unselected means this tap adds the item.
			ivPaper.setSelected(!isPaperSelected);

			if (!isPaperSelected) {
				isNeedPaper = "yes";
				// The contains checks keep the list free of duplicates even if the flag and the
				// list fall out of step.
				if (!goodsStrList.contains("厕纸")) {
					goodsStrList.add("厕纸");
				}
			} else {
				isNeedPaper = "no";
				if (goodsStrList.contains("厕纸")) {
					goodsStrList.remove("厕纸");
				}
			}
			isPaperSelected = isPaperSelected ? false : true;
			break;
		case R.id.iv_sos_girl_paper:

			// Uses the same toggle as the toilet paper case, applied to the second item.
			ivGirlPaper.setSelected(!isGirlPaperSelected);

			if (!isGirlPaperSelected) {
				isNeedGirlPaper = "yes";
				if (!goodsStrList.contains("姨妈巾")) {
					goodsStrList.add("姨妈巾");
				}
			} else {
				isNeedGirlPaper = "no";
				if (goodsStrList.contains("姨妈巾")) {
					goodsStrList.remove("姨妈巾");
				}
			}
			isGirlPaperSelected = isGirlPaperSelected ? false : true;
			break;
		case R.id.bt_sos_sure:
			// Gender is checked first, then the item flags; the request is sent only when both
			// checks pass.
			if (genderStr != null) {
				if (isNeedGirlPaper == "no" && isNeedPaper == "no") {
					FuncUtil.showToast(instance, "亲~请选择您需求的装备");
				} else {
					sendSosMsg();
				}

			} else {
				FuncUtil.showToast(instance, "亲~请选择您的性别");

			}
			break;
		case R.id.bt_sos_cancel:
			cancelHelp();
			break;
		case R.id.bt_sos_minimize:
			minimize();
			break;
		default:
			break;
		}

	}

	private void minimize() {
		SharedPreferences sp = instance.getSharedPreferences("sos_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Writes the same four keys as saveSharedPreferences. If no gender was chosen, genderStr
		// is null, and putString with null removes the genderSP key instead of storing a value.
		editor.putString("haveSOS", "haveSOS");
		editor.putString("genderSP", genderStr);
		editor.putString("paperSP", isNeedPaper);
		editor.putString("girlPaperSP", isNeedGirlPaper);

		LogU.i(TAG, "最小化haveSOS:" + "haveSOS");
		LogU.i(TAG, "最小化genderStr:" + genderStr);
		LogU.i(TAG, "最小化paperSP:" + isNeedPaper);
		LogU.i(TAG, "最小化girlPaperSP:" + isNeedGirlPaper);
		editor.commit();
		finish();
	}

	private void cancelHelp() {
		SharedPreferences sp = instance.getSharedPreferences("sos_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Passing null to putString removes each key, so all four entries are cleared.
		editor.putString("haveSOS", null);
		editor.putString("genderSP", null);
		editor.putString("paperSP", null);
		editor.putString("girlPaperSP", null);
		editor.commit();
		finish();
	}

	private void moveView() {

		// The choice is saved before the animation starts, so it persists even if the screen
		// closes mid-slide.
		saveSharedPreferences();

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Splits the width into four columns and takes each column's center: on 1080px the centers
		// are 135, 405, 675 and 945.
		int screenPart = screenWidth / 4;
		int boyPointX = screenPart / 2;
		int girlPointX = boyPointX + screenPart;
		int paperPointX = girlPointX + screenPart;
		int girlPaperPointX = paperPointX + screenPart;

		// The X offset moves the left edge to the column center minus half the width, and the Y
		// offset moves the top edge to 20px. Example: left 300, width 250, center 135 gives -(300
		// - 10) = -290, ending at left 10.
		ObjectAnimator boyAnimX = ObjectAnimator.ofFloat(ivBoy,
				"translationX", 0, -(ivBoy.getLeft() - (boyPointX - ivBoy
						.getWidth() / 2)));
		ObjectAnimator boyAnimY = ObjectAnimator.ofFloat(ivBoy,
				"translationY", 0, -(ivBoy.getTop() - 20));
		ObjectAnimator girlAnimX = ObjectAnimator.ofFloat(ivGirl,
				"translationX", 0, -(ivGirl.getLeft() - (girlPointX - ivGirl
						.getWidth() / 2)));
		ObjectAnimator girlAnimY = ObjectAnimator.ofFloat(ivGirl,
				"translationY", 0, -(ivGirl.getTop() - 20));
		ObjectAnimator paperAnimX = ObjectAnimator.ofFloat(ivPaper,
				"translationX", 0, -(ivPaper.getLeft() - (paperPointX - ivPaper
						.getWidth() / 2)));
		ObjectAnimator paperAnimY = ObjectAnimator.ofFloat(ivPaper,
				"translationY", 0, -(ivPaper.getTop() - 20));
		ObjectAnimator girlPaperAnimX = ObjectAnimator.ofFloat(ivGirlPaper,
				"translationX",
				0,
				-(ivGirlPaper.getLeft() - (girlPaperPointX - ivGirlPaper
						.getWidth() / 2)));
		ObjectAnimator girlPaperAnimY = ObjectAnimator.ofFloat(ivGirlPaper,
				"translationY", 0, -(ivGirlPaper.getTop() - 20));

		AnimatorSet myAnimSet = new AnimatorSet();
		// with() chains all eight animators onto the first, so they start together and share the
		// 1000ms duration.
		myAnimSet
				.play(boyAnimX).with(boyAnimY).with(girlAnimX).with(girlAnimY)
				.with(paperAnimX).with(paperAnimY).with(girlPaperAnimX)
				.with(girlPaperAnimY);
		myAnimSet.setDuration(1000);
		myAnimSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The center view and the waiting text are hidden during the slide and shown again
				// when it ends.
				tvSOS.setVisibility(View.INVISIBLE);
				tvWaitting.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				tvSOS.setVisibility(View.VISIBLE);
				tvWaitting.setVisibility(View.VISIBLE);

				sosRotation = ObjectAnimator.ofFloat(tvSOS, "rotation", 0,
						-360);
				// The INFINITE repeat keeps the center view turning until onDestroy ends it; the
				// linear interpolator keeps each 2000ms turn at constant speed.
				sosRotation.setRepeatCount(ValueAnimator.INFINITE);
				sosRotation.setDuration(2000);
				sosRotation.setInterpolator(new LinearInterpolator());
				sosRotation.start();
				// The icons stop responding once moved, so the choice shown on screen can no
				// longer change.
				ivBoy.setClickable(false);
				ivGirl.setClickable(false);
				ivPaper.setClickable(false);
				ivGirlPaper.setClickable(false);

			}
		});
		myAnimSet.start();

		// These lines run right after start(), not at the end of the animation, so the button and
		// labels change at once.
		btSure.setVisibility(View.GONE);
		tvIam.setVisibility(View.INVISIBLE);
		tvINeed.setVisibility(View.INVISIBLE);

		llButtons.setVisibility(View.VISIBLE);
	}

	private void sendSosMsg() {

		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("sex", genderStr);
		params.put("sessionid", spUser.getString("sessionId", ""));
		// The confirm check requires at least one item, so the list holds one or two entries here;
		// the else branch reads both.
		if (goodsStrList.size() == 1) {
			params.put("goods", goodsStrList.get(0));

		} else {
			params.put("goods", goodsStrList.get(0) + "," + goodsStrList.get(1));
		}
		// -1 is sent when no user id is stored, and the location values from "uLoc" may be null.
		params.put("uid", spUser.getLong("userId", -1) + "");
		params.put("lng", spLoc.getString("lng", null));
		params.put("lat", spLoc.getString("lat", null));
		params.put("address", spLoc.getString("address", null));

		LogU.i(TAG, "___sex\t:" + genderStr);
		// the session id itself is kept out of the log
		LogU.i(TAG, "___sessionid\t:"
				+ (spUser.getString("sessionId", "").length() > 0 ? "***" : ""));
		if (goodsStrList.size() == 1) {
			LogU.i(TAG, "___goods\t:" + goodsStrList.get(0));

		} else {
			LogU.i(TAG, "___goods\t:" + goodsStrList.get(0) + ","
					+ goodsStrList.get(1));
		}
		LogU.i(TAG, "___uid\t:" + spUser.getLong("userId", -1));
		LogU.i(TAG, "___lng\t:" + spLoc.getString("lng", null));
		LogU.i(TAG, "___lat\t:" + spLoc.getString("lat", null));
		LogU.i(TAG, "___address\t:" + spLoc.getString("address", null));

		fh.post("http://wc.app.example/Home/SosHelp/addSos", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						// Views are locked while the request runs so a second tap cannot send a
						// duplicate.
						btSure.setText("请求发送中，请稍等...");
						btSure.setTextColor(Color.LTGRAY);
						ivBoy.setClickable(false);
						ivGirl.setClickable(false);
						ivPaper.setClickable(false);
						ivGirlPaper.setClickable(false);
						btSure.setClickable(false);
						btSure.setSelected(false);
					}

					@Override
					public void onSuccess(Object t) {
						// Only the button is unlocked again; the icons stay unclickable whatever
						// the outcome.
						btSure.setClickable(true);
						btSure.setSelected(true);

						LogU.i(TAG, "sos返回的数据:" + t.toString());
						JSONTokener jsonTokener = new JSONTokener(t.toString());
						try {
							JSONObject jsonObject = (JSONObject) jsonTokener
									.nextValue();
							// Status is compared as the string "1". Any other value shows the
							// server's info text without animating, and a missing key throws into
							// the catch below.
							if (jsonObject.getString("status").equals("1")) {

								moveView();
								String infoStr = jsonObject.getString("info");
								FuncUtil.showToast(instance, infoStr);
							} else {
								String infoStr = jsonObject.getString("info");
								FuncUtil.showToast(instance, infoStr);
							}
						} catch (Exception e) {
							// Parse errors are only printed, and the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On failure the button is unlocked for another try, and a generic
						// server-error toast is shown.
						btSure.setClickable(true);
						btSure.setSelected(true);
						FuncUtil.showToast(instance, "服务器异常，请稍后重试！");
					}
				});
	}

	/**
	 * Shows the given text in a centered, cancellable dialog with no title, sized to its content;
	 * tvLog keeps the dialog's text view.
	 */
	protected void showLogDialog(String logStr) {

		Dialog dialog = new Dialog(instance);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.log_dialog);
		dialog.setCancelable(true);
		tvLog = (TextView) dialog.findViewById(R.id.tv_logDialog_content);
		tvLog.setText(logStr);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	private void saveSharedPreferences() {

		SharedPreferences sp = instance.getSharedPreferences("sos_info",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("haveSOS", "haveSOS");
		editor.putString("genderSP", genderStr);
		editor.putString("paperSP", isNeedPaper);
		editor.putString("girlPaperSP", isNeedGirlPaper);

		LogU.i(TAG, "genderStr:" + genderStr);
		LogU.i(TAG, "paperSP:" + isNeedPaper);
		LogU.i(TAG, "girlPaperSP:" + isNeedGirlPaper);
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sosRotation != null) {
			// end() stops the endlessly repeating rotation so it does not keep running after the
			// screen is gone.
			sosRotation.end();
		}
	}

}
