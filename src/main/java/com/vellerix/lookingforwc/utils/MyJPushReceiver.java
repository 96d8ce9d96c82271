/*
 * Receives JPush broadcasts, logs each one with its extras, and turns SOS-type notifications into
 * in-app broadcasts that carry a SOSer object. onReceive branches on the intent action. The
 * notification-received and notification-opened branches both parse the JSON in the
 * cn.jpush.android.EXTRA string and build a SOSer stamped with FuncUtil.formatDate() and the alert
 * text. Each branch then picks one of two action strings, depending on
 * FuncUtil.isApplicationBroughtToBackground. Each relayed broadcast carries the SOSer under the
 * SOSerInfo key.
 */
package com.vellerix.lookingforwc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.vellerix.lookingforwc.Manifest;
import com.vellerix.lookingforwc.activity.MainActivity;
import com.vellerix.lookingforwc.model.SOSer;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs before the action is checked, so every incoming intent has its extras
		// dumped to the log, whatever branch follows.
		LogU.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogU.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogU.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogU.i(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogU.i(TAG, "[MyReceiver] __1接收到推送下来的通知的ID: " + notifactionId);
			LogU.i(TAG, "[MyReceiver] __2接收到推送下来的通知, intent.getAction():" + intent.getAction());
			LogU.i(TAG, "[MyReceiver] __3接收到推送下来的通知, intent.getExtras().getString():" + intent.getExtras().getString("cn.jpush.android.EXTRA"));
			String pushStr=intent.getExtras().getString("cn.jpush.android.EXTRA");
			//获取 alert的string
			final String pushAlertStr=intent.getExtras().getString("cn.jpush.android.ALERT");
			// The extra must be a JSON object with a type field. A non-object value fails the
			// cast, and a missing type makes getString throw; both are caught below, so nothing is
			// broadcast.
			JSONTokener jsonTokener = new JSONTokener(pushStr);
			 try {
				JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
				 String typeStr=jsonObject.getString("type");
				 LogU.i(TAG,"[MyReceiver] ____用户接收了通知"+typeStr);
				 // Only type sosHelpMsg is relayed here; any other type is logged and dropped.
				 // Phone, address and the other fields stay unset in this branch.
				 if(typeStr.equals("sosHelpMsg")){
					SOSer soSer = new SOSer();
					soSer.setSoserTimeStr(FuncUtil.formatDate());
					soSer.setSoserAlert(pushAlertStr);
					// A true result selects the action containing main, a false one the action
					// without it; the payload is identical either way.
					if(FuncUtil.isApplicationBroughtToBackground(context)){
						LogU.i(TAG,"true 后台  if_________________");
						LogU.i(TAG,"[MyReceiver] ____else if中:"+typeStr);
						Intent i = new Intent("com.enjoy.main.looking.sos.help.action");
						Bundle bundleSOS=new Bundle();
						bundleSOS.putSerializable("SOSerInfo", soSer);
						i.putExtras(bundleSOS);
						// The permission argument limits delivery to receivers that hold
						// Manifest.permission.JPUSH_MESSAGE.
						context.sendBroadcast(i, Manifest.permission.JPUSH_MESSAGE);
					}
					else{
						LogU.i(TAG,"false 前台  else _________________");
						LogU.i(TAG,"[MyReceiver] ____else if中:"+typeStr);
						Intent i = new Intent("com.enjoy.looking.sos.help.action");
						Bundle bundleSOS=new Bundle();
						bundleSOS.putSerializable("SOSerInfo", soSer);
						i.putExtras(bundleSOS);
						context.sendBroadcast(i, Manifest.permission.JPUSH_MESSAGE);
					}
					
				 }
			 }catch(Exception e){
				 e.printStackTrace();
					}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogU.i(TAG, "[MyReceiver] 1用户点击打开了通知");
			LogU.i(TAG, "[MyReceiver] 2用户点击打开了通知, intent.getAction():" + intent.getAction());
			LogU.i(TAG, "[MyReceiver] 3用户点击打开了通知, intent.getExtras().getString():" + intent.getExtras().getString("cn.jpush.android.EXTRA"));
			LogU.i(TAG, "[MyReceiver] 4用户点击打开了通知, intent.getAlert().getString():" + intent.getExtras().getString("cn.jpush.android.ALERT"));
			String pushStr=intent.getExtras().getString("cn.jpush.android.EXTRA");
			//获取 alert的string
			final String pushAlertStr=intent.getExtras().getString("cn.jpush.android.ALERT");
			JSONTokener jsonTokener = new JSONTokener(pushStr);
			// Declared outside the try so the code after it still runs when parsing fails. Then
			// typeStr stays null and no sosMsg broadcast is sent, but MainActivity is still
			// started in the true branch.
			String typeStr = null;
			SOSer soSer = null;
			try {
				JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
				 typeStr=jsonObject.getString("type");
				 String txtStr = jsonObject.getString("txt");
				 LogU.i(TAG,"[MyReceiver] ____用户点击打开了通知"+typeStr);
				 LogU.i(TAG,"[MyReceiver] ____用户点击打开了通知txt为:"+txtStr);
				if(FuncUtil.isNotNullNoTrim(txtStr)){
					//通过"#"号分割一串字符串
					String[] tokens = txtStr.split("#");
					for (int i = 0; i < tokens.length; i++) {
						LogU.i(TAG,"*******数组中第"+i+"个的值为:"+tokens[i]);
					}
				soSer = new SOSer();
				soSer.setSoserTimeStr(FuncUtil.formatDate());
				soSer.setSoserAlert(pushAlertStr);
				soSer.setSoserPhoneNum(tokens[0]);
				soSer.setSoserAddress(tokens[1]);
				soSer.setSoserGoods(tokens[2]);
				soSer.setSoserGender(tokens[3]);
				soSer.setSoserID(tokens[4]);
		        } else {
		        	// An empty txt yields a SOSer that holds only the time and the alert.
		        	soSer = new SOSer();
		        	soSer.setSoserTimeStr(FuncUtil.formatDate());
		        	soSer.setSoserAlert(pushAlertStr);
				        }
			 }catch(Exception e){
				 e.printStackTrace();
					}
			//判断app进程是否存活
			if(FuncUtil.isApplicationBroughtToBackground(context)){
				LogU.i(TAG,"true 后台  if_________________");
				Intent i1 = new Intent(context, MainActivity.class);
				// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
				// brings an existing MainActivity forward and finishes the activities above it.
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				//跳转到MainActivity
				context.startActivity(i1);
				// The activity opens for any tapped notification, but the broadcast follows only
				// for type sosMsg.
				if("sosMsg".equals(typeStr)){
					LogU.i(TAG,"[MyReceiver] ____if中:"+typeStr);
					Intent i = new Intent("com.enjoy.main.looking.sos.action");
					Bundle bundleSOS=new Bundle();
					bundleSOS.putSerializable("SOSerInfo", soSer);
					i.putExtras(bundleSOS);
					context.sendBroadcast(i, Manifest.permission.JPUSH_MESSAGE);
				}
			}else{
				LogU.i(TAG,"false 前台  else _________________");
				if("sosMsg".equals(typeStr)){
					LogU.i(TAG,"[MyReceiver] ____if中:"+typeStr);
					Intent i = new Intent("com.enjoy.looking.sos.action");
					Bundle bundleSOS=new Bundle();
					bundleSOS.putSerializable("SOSerInfo", soSer);
					i.putExtras(bundleSOS);
					context.sendBroadcast(i, Manifest.permission.JPUSH_MESSAGE);
				}
				
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			
			LogU.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogU.i(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			LogU.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		LogU.i(TAG,"//////打印所有的 intent extra 数据");
		StringBuilder sb = new StringBuilder();
		// Each value is read with the getter for its known type: the notification ID as int, the
		// connection flag as boolean, everything else as String. Bundle returns null for a value
		// stored under another type, so such values log as null.
		for (String key : bundle.keySet()) {
			LogU.i(TAG,"//////for循环中");
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				LogU.i(TAG,"//////if中");
				sb.append("\nkey11:" + key + ", value11:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				LogU.i(TAG,"//////else if中");
				sb.append("\nkey22:" + key + ", value22:" + bundle.getBoolean(key));
			}else {
				LogU.i(TAG,"//////else中");
				sb.append("\nkey33:" + key + ", value33:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void processCustomMessage(Context context, Bundle bundle) {
	}
}
