/*
 * Shows a modal dialog for an incoming help request from a SOSer, with a message chosen by gender,
 * the address, time and phone number, and an avatar loaded later. Callers construct it with a
 * SOSer, then call builder() to inflate and wire the views, then show() to display it and start
 * the avatar request. Three controls share one click handler: one opens the dialer, one sends a
 * help reply to the server and closes, and one just closes. Both server requests read userId and
 * sessionId from the "user" SharedPreferences loaded in the constructor.
 */
package com.vellerix.lookingforwc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.model.SOSer;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;
import com.vellerix.lookingforwc.utils.RoundImageView;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 点击救助功能后弹出的对话框
 */
public class BaseSosDialog implements View.OnClickListener {
    private String TAG = "BaseSosDialog";
    private SOSer myMainSOSer;

    private Context context;
    private Dialog dialog;
    private Display display;

    private ImageView ivCallphone;
    private TextView tvTime, tvAddress, tvContent, tvPhoneNum;
    private RoundImageView ivHeader;
    private Button btGood, btIgnore;
    private LinearLayout lLayout_bg;
    private SharedPreferences spUser;

    /**
     * Leaves myMainSOSer unset, and initViews reads it, so builder() needs the two-argument
     * constructor.
     */
    public BaseSosDialog(Context context) {
        this.context = context;
        spUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    public BaseSosDialog(Context context, SOSer mySOSer) {
        this.context = context;
        spUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        myMainSOSer = mySOSer;
    }

    public BaseSosDialog builder(){
        spUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        // Inflated with no parent, so the root's XML layout params are not applied; that is why
        // explicit params are set on lLayout_bg below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sos_msg, null);

        lLayout_bg = (LinearLayout) view.findViewById(R.id.base_dialog_ll);
        initViews(view);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Outside touches do not close it; the help and ignore buttons dismiss it explicitly.
        dialog.setCanceledOnTouchOutside(false);

        return this;
    }

    private void initViews(View view) {
        tvContent = (TextView) view.findViewById(R.id.tv_sosDialog_content);
        tvAddress = (TextView) view.findViewById(R.id.tv_sosDialog_address);
        tvTime = (TextView) view.findViewById(R.id.tv_sosDialog_sosTime);
        tvPhoneNum = (TextView) view.findViewById(R.id.tv_sosDialog_phoneNum);
        ivHeader = (RoundImageView) view.findViewById(R.id.iv_sosDialog_header);

        // A gender of "1" picks the first wording, and any other value, including an empty string,
        // picks the second; getSoserGoods is spliced into the middle of the sentence.
        if(myMainSOSer.getSoserGender().equals("1")) {
            tvContent.setText(
                    "有帅锅需要"+myMainSOSer.getSoserGoods()
                    +"，求好心厕友们帮助！");
        } else {
            tvContent.setText(
                    "有萌妹子需要"+myMainSOSer.getSoserGoods()
                    +"，求好心厕友们帮助！");
        }

        tvAddress.setText(myMainSOSer.getSoserAddress());
        tvTime.setText(myMainSOSer.getSoserTimeStr());
        tvPhoneNum.setText(myMainSOSer.getSoserPhoneNum());

        btGood = (Button) view.findViewById(R.id.bt_sosDialog_doGoodThings);
        btIgnore = (Button) view.findViewById(R.id.bt_sosDialog_ignore);
        ivCallphone = (ImageView) view.findViewById(R.id.iv_sosDialog_callPhone);

        btGood.setOnClickListener(this);
        btIgnore.setOnClickListener(this);
        ivCallphone.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed here does nothing.
        switch (v.getId()) {
            case R.id.iv_sosDialog_callPhone:   // 点击拨打电话按钮
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. NEW_TASK lets startActivity work even when context is not an activity.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + myMainSOSer.getSoserPhoneNum()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case R.id.bt_sosDialog_doGoodThings:    // 更加帮助按钮
                // The dialog is dismissed right after the request starts, not after the reply; the
                // callback still uses context for its toasts once the dialog is gone.
                doGoodThing();
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.bt_sosDialog_ignore:  // 点击取消按钮
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }


    /**
     * 更加帮助按钮
     */
    private void doGoodThing() {
        // Sends a GET with uid from preferences (-1 when no userId is stored), suid set to the
        // SOSer's id, and the stored sessionId (empty when none is stored). The reply is handled
        // asynchronously by the callback below.
        FinalHttp fh = new FinalHttp();
        LogU.i(TAG, "___uid:"+spUser.getLong("userId", -1));
        LogU.i(TAG, "___suid:"+myMainSOSer.getSoserID());
        LogU.i(TAG, "___全部路径为:http://sos-app.example/Home/"+
                "SosHelp/doGood?uid="+
                spUser.getLong("userId", -1)+
                "&suid="+myMainSOSer.getSoserID());
        fh.get("http://sos-app.example/Home/"+
                "SosHelp/doGood?uid="+
                spUser.getLong("userId", -1)+
                "&suid="+myMainSOSer.getSoserID()+
                "&sessionid="+spUser.getString("sessionId", ""),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        LogU.i(TAG, "doGoodThing()返回的数据:" + t.toString());
                        JSONTokener jsonTokener = new JSONTokener(t.toString());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = (JSONObject) jsonTokener
                                    .nextValue();

                            // Only a status other than "1" produces feedback, the server's info
                            // text as a toast; a successful reply is silent.
                            if (!jsonObject.getString("status").equals("1")) { // 信息返回错误
                                String infoStr = jsonObject.getString("info");
                                FuncUtil.showToast(context, infoStr);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Network or HTTP errors show a fixed toast instead of the server's
                        // message.
                        FuncUtil.showToast(context, "服务器异常，请稍后重试！");
                    }
                });
    }


    public void show() {
        // Does nothing if builder() was not called or the dialog is already visible, so the avatar
        // request is started at most once per visible showing.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
            getHeaderUrl(); // 获取头像路径并显示到页面上
        }
    }

    /**
     * 获取头像路径并显示到页面上
     */
    private void getHeaderUrl() {
        LogU.i(TAG, "___/获取图片路径的全url为:http://sos-app.example/Home/UserOperation/userAvatar?"+
                "tuid="+myMainSOSer.getSoserID());
        FinalHttp fh = new FinalHttp();
        // Asks the server for the avatar path of the SOSer (tuid), authenticated by the stored
        // sessionId.
        fh.get("http://sos-app.example/Home/UserOperation/userAvatar?"+
                "sessionid="+spUser.getString("sessionId", "")+
                "&tuid="+myMainSOSer.getSoserID(),
                new AjaxCallBack<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        LogU.i(TAG, "获取银行列表返回成功信息t:" + t.toString());
                        JSONTokener jsonTokener = new JSONTokener(t.toString());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = (JSONObject) jsonTokener
                                    .nextValue();
                            String res = jsonObject.getString("status");
                            // A null or empty status counts as an error, just like any status
                            // other than "1".
                            if (FuncUtil.isNullOrEmpty(res) || !res.equals("1")) { // 信息返回错误
                                String infoStr = jsonObject.getString("info");
                                FuncUtil.showToast(context, infoStr);
                            } else {    // 信息返回正确
                                // data is a path relative to the server root. Picasso loads the
                                // image asynchronously into ivHeader, and an empty path leaves
                                // ivHeader as inflated.
                                String dataStr = jsonObject.getString("data");
                                if(FuncUtil.isNotNullNoTrim(dataStr)) {
                                    LogU.i(TAG, ">>头像的路径为:\thttp://sos-app.example/" + dataStr);
                                    Picasso.with(context).load("http://sos-app.example/" + dataStr).into(ivHeader);
                                } else{
                                    LogU.i(TAG, ">>头像的路径为空哟~~");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        FuncUtil.showToast(context, "服务器异常，信息获取失败！");
                        LogU.i(TAG, "返回失败信息t:" + t.toString());
                    }
                });
    }
}
