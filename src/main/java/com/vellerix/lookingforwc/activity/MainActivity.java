/*
 * The app's main screen: a three-page fragment pager with a sliding indicator bar, a user menu
 * popup, an SOS button, and JPush alias registration. onCreate registers a receiver for two SOS
 * broadcasts, attaches the TTS controller to navigation, builds the pager, binds the views and
 * loads the "user" preferences. Only then does it register the alias, because registJpush reads
 * those preferences. Login state is judged everywhere by whether "sessionId" is stored; menu
 * entries that need it open RegisterActivity when it is absent. Alias setting goes through a
 * Handler so that a timed-out attempt can be re-sent 60 seconds later.
 */
package com.vellerix.lookingforwc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.navi.AMapNavi;
import com.vellerix.lookingforwc.Manifest;
import com.vellerix.lookingforwc.R;
import com.vellerix.lookingforwc.adapter.MyFragmentPagerAdapter;
import com.vellerix.lookingforwc.base.BaseActivity;
import com.vellerix.lookingforwc.dialog.BaseSosDialog;
import com.vellerix.lookingforwc.dialog.BaseSosHelpDialog;
import com.vellerix.lookingforwc.fragment.FunFragment;
import com.vellerix.lookingforwc.fragment.NewsFragment;
import com.vellerix.lookingforwc.fragment.WcFragment;
import com.vellerix.lookingforwc.model.SOSer;
import com.vellerix.lookingforwc.utils.CommonUtil;
import com.vellerix.lookingforwc.utils.ExampleUtil;
import com.vellerix.lookingforwc.utils.FuncUtil;
import com.vellerix.lookingforwc.utils.LogU;
import com.vellerix.lookingforwc.utils.RoundImageView;
import com.vellerix.lookingforwc.utils.TTSController;
import com.vellerix.lookingforwc.viewpager.MyViewPager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Set;

public class MainActivity extends BaseActivity {
    private String TAG = "MainActivity";
    private TextView barText;
    private LinearLayout llvpParent;
    private MyViewPager mPager;//页卡内容
    private ArrayList<Fragment> fragmentList;//Tab页面列表
    private ImageView view1,img_user, view2, view3, img_sos;
    /**
     * Index of the last selected page, written in onPageSelected; onPageScrolled compares it with
     * the scroll position to place the indicator.
     */
    private int currIndex;//当前页卡编号
    /**
     * The current user menu; it is set to null after a menu handler or touch dismisses it, so a
     * fresh one is built on the next open.
     */
    private PopupWindow popupWindow;
    private RoundImageView img_head;
    /**
     * The "user" preferences, assigned in InitTextView; they are still null before that call,
     * which is why registJpush runs after it.
     */
    private SharedPreferences sp;
    private SharedPreferences mySharedPreferences;
    /**
     * Filled from the "sos_info" preferences only when the SOS button is tapped while a request is
     * recorded.
     */
    private String haveSOS, paperSP, girlPaperSP, genderSP;
    private MainSosRceiver receiver;
    /**
     * Overlay view shown while the user menu is open; the popup's dismiss listener hides it again.
     */
    private View yinying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogU.i(TAG, "___" + "MainActivity的onCreate()方法中");
        //注册广播接受者
        receiver = new MainSosRceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.enjoy.main.looking.sos.action");
        filter.addAction("com.enjoy.main.looking.sos.help.action");
        // The permission argument means only broadcasters holding the app's JPUSH_MESSAGE
        // permission can deliver these two actions; the receiver is unregistered in onDestroy.
        registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
        //语音导航
        TTSController ttsManager = TTSController.getInstance(this);
        // The controller is installed as the navigation listener before init so spoken guidance is
        // wired before navigation starts.
        AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
        ttsManager.init();
        InitViewPager();
        InitTextView();
        // Must follow InitTextView, since it reads sp, which is assigned there.
        registJpush();//注册jpush
    }

    private void registJpush() {
        // No stored sessionId means nobody is logged in, so no alias is registered.
        if (sp.getString("sessionId", null) == null) {
            LogU.i(TAG, "sessionId为null");
        } else {
            // A missing userId yields the string "-1", which is not empty and so passes the first
            // check in setAlias.
            String userId = String.valueOf(sp.getLong("userId", -1));
            LogU.i(TAG, "偏好中取出来的userId:" + userId);
            setAlias(userId);
        }
    }

    public void InitTextView() {
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        view1 = (ImageView) findViewById(R.id.tv_guid1);
        view2 = (ImageView) findViewById(R.id.tv_guid2);
        view3 = (ImageView) findViewById(R.id.tv_guid3);
        img_user = (ImageView) findViewById(R.id.img_user);
        img_sos = (ImageView) findViewById(R.id.img_sos);
        yinying = findViewById(R.id.yinying);
        // Indices 0, 1 and 2 match the order in which InitViewPager adds the wc, fun and news
        // fragments.
        view1.setOnClickListener(new txListener(0));
        view2.setOnClickListener(new txListener(1));
        view3.setOnClickListener(new txListener(2));

        img_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the popup and is hidden again by the popup's
                // onDismiss listener.
                yinying.setVisibility(View.VISIBLE);
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
            }
        });

        img_sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mySharedPreferences = getSharedPreferences("sos_info", Activity.MODE_PRIVATE);
                haveSOS = mySharedPreferences.getString("haveSOS", null);
                LogU.i(TAG, "__取出来的haveSOS:" + haveSOS);
                // With no record or "noSOS", a new request is started; any other value means one
                // is pending, so the waiting screen opens instead.
                if (haveSOS == null || haveSOS.equals("noSOS")) {
                    startActivity(new Intent(MainActivity.this, SosActivity.class));
                } else {
                    genderSP = mySharedPreferences.getString("genderSP", null);
                    paperSP = mySharedPreferences.getString("paperSP", null);
                    girlPaperSP = mySharedPreferences.getString("girlPaperSP", null);
                    LogU.i(TAG, "__取出来的genderStr:" + genderSP);
                    LogU.i(TAG, "__取出来的paperSP:" + paperSP);
                    LogU.i(TAG, "__取出来的girlPaperSP:" + girlPaperSP);
                    startActivity(new Intent(MainActivity.this, SosWaittingActivity.class));
                }
            }
        });
    }

    /**
     * 初始化ViewPager
     */
    public void InitViewPager() {
        // This TextView serves as the tab indicator line: onWindowFocusChanged sets its width and
        // onPageScrolled sets its left margin.
        barText = (TextView) super.findViewById(R.id.cursor);
        llvpParent = (LinearLayout) findViewById(R.id.ll_main_pagerParent);
        // Views are not yet measured during onCreate, so the logged width is not the real one;
        // sizing is done in onWindowFocusChanged.
        LogU.i(TAG, "____" + "初始化得到的ll宽度为:" + llvpParent.getWidth());
        mPager = (MyViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every fragment alive when switching tabs.
        mPager.setOffscreenPageLimit(3);
        fragmentList = new ArrayList<Fragment>();
        Fragment wcFragment = new WcFragment();
        Fragment funFragment = new FunFragment();
        Fragment newsFragment = new NewsFragment();
        fragmentList.add(wcFragment);
        fragmentList.add(funFragment);
        fragmentList.add(newsFragment);
        mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogU.i(TAG, "____" + "onWindowFocusChanged()得到的ll宽度为:" + llvpParent.getWidth());
        // The indicator is one third of the parent's width; a 1080-pixel-wide parent gives a
        // 360-pixel line.
        int tabLineLength = llvpParent.getWidth() / 3;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) barText.getLayoutParams();
        lp.width = tabLineLength;
        barText.setLayoutParams(lp);
    }

    private void getPopupWindow() {
        // Any open menu is dismissed before a new one is built, so each tap creates a fresh
        // PopupWindow with current user data.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        showPop();
    }

    protected void showPop() {
        Display display = this.getWindowManager().getDefaultDisplay();
        // Display width is read to size the popup at three quarters of the screen.
        int width = display.getWidth();
        View popupWindow_view = getLayoutInflater().inflate(R.layout.activity_popupwindow_right,
                null, false);
        TextView tv_name = (TextView) popupWindow_view.findViewById(R.id.pop_user_name_tv);
        img_head = (RoundImageView) popupWindow_view.findViewById(R.id.pop_user_head_img);
        // The stored avatar path is appended to the image host; an empty path still loads, with
        // the placeholder shown until it resolves.
        Picasso.with(this).load("http://img.restroom-finder.example/" + sp.getString("avatar", ""))
                .placeholder(R.drawable.user_head_normal).into(img_head);
        // No session shows "登录"; a session with an empty or missing realName shows "游客"; otherwise
        // the real name is shown.
        if (sp.getString("sessionId", null) == null) {
            tv_name.setText("登录");
        } else {
            if (sp.getString("realName", null) == null
                    || sp.getString("realName", null).length() == 0) {
                tv_name.setText("游客");
            } else {
                tv_name.setText(sp.getString("realName", null));
            }
        }
        popClick(popupWindow_view);
        // Width is divided before multiplying, so 1080 gives 270*3 = 810 and 1083 also gives 810;
        // height matches the pager, and true makes the popup focusable.
        popupWindow = new PopupWindow(popupWindow_view, width / 4 * 3, mPager.getHeight(), true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // 点击其他地方消失
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            // A touch on the menu view dismisses it and clears the field; returning false leaves
            // the event unconsumed.
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // Every way of dismissing the popup passes through here, so the overlay is always hidden
        // with it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                yinying.setVisibility(View.GONE);
            }
        });
    }

    private void popClick(View view) {

        // Login or user settings; this entry, like the settings entry, also closes the menu, while
        // the others leave it open.
        RelativeLayout rl_user_title = (RelativeLayout) view.findViewById(R.id.pop_user_rl_title);
        rl_user_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp.getString("sessionId", null) == null) {
                    Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, UserSetActivity.class);
                    startActivity(intent);
                }
                // Nulling after dismiss lets getPopupWindow skip the dismiss call next time.
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        RelativeLayout rl_user_msg = (RelativeLayout) view.findViewById(R.id.pop_user_rl_msg);
        rl_user_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp.getString("sessionId", null) == null) {
                    Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, UserMsgActivity.class);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout rl_user_add = (RelativeLayout) view.findViewById(R.id.pop_user_rl_add);
        rl_user_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp.getString("sessionId", null) == null) {
                    Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, UserWcListActivity.class);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout rl_user_qiandao = (RelativeLayout) view.findViewById(R.id.pop_user_rl_qiandao);
        rl_user_qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp.getString("sessionId", null) == null) {
                    Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, QianDaoListActvity.class);
                    startActivity(intent);
                }
            }
        });

        RelativeLayout rl_user_fankui = (RelativeLayout) view.findViewById(R.id.pop_user_rl_fankui);
        rl_user_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sp.getString("sessionId", null) == null) {
                    Intent intent = new Intent(MainActivity.this, RegisterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, UserAdviceActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Sharing needs no login, so it bypasses the sessionId check.
        RelativeLayout rl_user_share = (RelativeLayout) view.findViewById(R.id.pop_user_rl_share);
        rl_user_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        RelativeLayout rl_user_pinglun = (RelativeLayout) view
                .findViewById(R.id.pop_user_rl_pinglun);
        rl_user_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://app.qq.com/#id=detail&appid=YOUR_APP_ID");
                intent.putExtra("title", "评论页面");
                startActivity(intent);
            }
        });

        RelativeLayout rl_user_set = (RelativeLayout) view.findViewById(R.id.pop_user_rl_set);
        rl_user_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * 分享代码
     */
    private void share() {
        // ShareSDK is initialised on each share before the one-key share dialog is configured and
        // shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.share));
        oks.setTitleUrl("http://download.restroom-finder.example/app/");
        oks.setText("点击下载公厕指南");
        oks.setUrl("http://download.restroom-finder.example/app/");
        oks.setComment("点击下载公厕指南");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://download.restroom-finder.example/app/");
        oks.setImageUrl("http://img.restroom-finder.example/Public/Images/icon.png");
        oks.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * 处理home和back键的按键事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True marks the Home and Back keys as consumed; other keys return whatever the superclass
        // reports.
        boolean flag = true;
        PackageManager pm = getPackageManager();
        // Resolves the device's default home activity, whose package and class name the Back
        // branch uses to launch it.
        ResolveInfo homeInfo = pm.resolveActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME), 0);
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Home only moves this task to the background and leaves the activity alive.
            moveTaskToBack(true);// 将该activity所在任务移到后台
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 描述动作为ACTION_MAIN的一个activity,启动桌面的代码
            ActivityInfo ai = homeInfo.activityInfo;
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
            startActivitySafely(startIntent);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void startActivitySafely(Intent intent) {
        // NEW_TASK lets the launcher start in its own task; any exception from starting it is
        // caught and ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {// 安全打开其他activity
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // The indicator's left margin follows the finger: when position equals currIndex the
            // user is dragging toward the next page, for example currIndex 0, offset 0.5, width
            // 360 gives 0 + 180 = 180.
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText.getLayoutParams();
            // 此代码处理指示线条的位置
            if (currIndex == arg0) {
                ll.leftMargin = (int) (currIndex * barText.getWidth() + barText.getWidth() * arg1);
            } else if (currIndex > arg0) {
                ll.leftMargin = (int) (currIndex * barText.getWidth() - (1 - arg1)
                        * barText.getWidth());
            }
            barText.setLayoutParams(ll);
        }

        @Override
        public void onPageSelected(int index) {
            // Updated on selection, so later scroll callbacks compare against the newly selected
            // page.
            currIndex = index;
        }
    }

    public class txListener implements View.OnClickListener {
        /**
         * Page index this tab switches to, fixed at construction.
         */
        private int index = 0;

        public txListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    };

    /**
     * 实现内部类的广播接受者
     */

    public class MainSosRceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions carry the same "SOSerInfo" extra; a help request opens BaseSosDialog,
            // and feedback on a request opens BaseSosHelpDialog.
            if (intent.getAction().equals("com.enjoy.main.looking.sos.action")) {
                LogU.i(TAG, "___求助信息广播");
                SOSer mySOSer = (SOSer) intent.getSerializableExtra("SOSerInfo");
                new BaseSosDialog(MainActivity.this, mySOSer).builder().show();
            } else if (intent.getAction().equals("com.enjoy.main.looking.sos.help.action")) {
                LogU.i(TAG, "___求助反馈信息广播");
                SOSer mySOSer = (SOSer) intent.getSerializableExtra("SOSerInfo");
                new BaseSosHelpDialog(MainActivity.this, mySOSer).builder().show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
        LogU.i(TAG, "___" + "MainActivity的onDestroay()方法中");
    }

    // -----------JPush-----------
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Created with the activity on the main thread, so alias requests and their delayed retries
     * run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    LogU.i(TAG, "Set alias in handler.");
                    // 调用 Handler 来异步设置别名
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null,
                            mAliasCallback);
                    break;
                default:
                    LogU.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private void setAlias(String alias) {
        // An empty alias or one failing the format check is rejected with a toast naming the
        // failed check, and nothing is sent.
        if (TextUtils.isEmpty(alias)) {
            FuncUtil.showToast(this, "TextUtils.isEmpty(alias)");
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            FuncUtil.showToast(this, "!ExampleUtil.isValidTagAndAlias(alias)");
            return;
        }
        // 调用 Handler 来异步设置别名
        LogU.i("alias", alias);
        // The alias travels as msg.obj and is cast back to String in handleMessage.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                // Code 0 is success; 6002 is a timeout, which is re-queued after 60 000 ms but
                // only while a network is connected; other codes are logged as errors.
                case 0:
                    logs = "Set tag and alias success";
                    LogU.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogU.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    if (CommonUtil.isNetWorkConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        LogU.i(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    LogU.e(TAG, logs);
            }
            LogU.e(TAG, logs);
        }
    };
    // -----------JPush-----------
}
