/*
 * Shows a translucent dialog near the bottom of the screen with the SOSer's alert text, as
 * feedback on a help request. Callers construct it with a SOSer, call builder(), then show().
 * Tapping the panel opens UserMsgActivity and dismisses the dialog. Tapping outside the panel
 * cancels it.
 */
package com.vellerix.lookingforwc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.activity.UserMsgActivity;
import com.vellerix.lookingforwc.model.SOSer;

/**
 * 求助反馈弹窗
 */
public class BaseSosHelpDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout lLayout_bg;
    private SOSer myMainSOSer;

    private TextView tvContent;

    /**
     * Leaves myMainSOSer unset, while builder() reads its alert text, so builder() needs the
     * two-argument constructor.
     */
    public BaseSosHelpDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public BaseSosHelpDialog(Context context, SOSer mySOSer) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        myMainSOSer = mySOSer;
    }

    public BaseSosHelpDialog builder(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sos_help_msg, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.base_dialog_sosHelp_ll);

        tvContent = (TextView) view.findViewById(R.id.tv_dialog_sosHelp_content);
        tvContent.setText(myMainSOSer.getSoserAlert());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.sosHelpDialog);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, lp.y is an offset upward from the bottom edge, so 280 px lifts the
        // dialog above the screen bottom.
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

        lp.y = 280;// 设置Y轴坐标

        // Alpha applies to the whole dialog window, making it 70% opaque; setAttributes is what
        // pushes the edited params back to the window.
        lp.alpha = 0.7f; // 设置透明度
        dialogWindow.setAttributes(lp);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike the help-request dialog, a touch outside the panel cancels this one.
        dialog.setCanceledOnTouchOutside(true);

        // 点击弹窗后的事件
        lLayout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 跳转到求助信息页面
                Intent intent = new Intent(context, UserMsgActivity.class);
                // NEW_TASK allows launching from a non-activity context. CLEAR_TOP closes any
                // activities above an existing UserMsgActivity in its task and brings that one
                // forward instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        return this;
    }

    public void show() {
        // Does nothing if builder() was not called or the dialog is already visible.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
