/*
 * Builds the main menu as seven numbered buttons created at run time inside a LinearLayout, and
 * sends taps and number keys to login, logout, business functions, system info, data transfer and
 * exit. Each button's id and tag are 1001 to 1007, so onClick finds its label by subtracting 1001.
 * A user code passed in the launching intent becomes a minimal logged-in User, and a long press on
 * the screen opens the config screen.
 */
package com.lorrorex.dns.ht.actvity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorrorex.dns.ht.ActivityCollector;
import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.RequestCode;
import com.lorrorex.dns.ht.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 局部主菜单
 *
 */
public class MainscreenActivity extends HtActivity implements View.OnClickListener, View.OnLongClickListener, View.OnKeyListener {

    /**
     * Its layout params are copied as the starting layout for each generated button.
     */
    LinearLayout mButtonMenus; // 设置一个容器承载所有的Button
        /**
         * Menu labels; index i belongs to the button with id 1001 + i.
         */
        final List<String> list  = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mainscreen);

        View dlg=findViewById(R.id.idd_mainscreen);
        dlg.setLongClickable(true);
        dlg.setOnLongClickListener(this);

        // 通过控件ID获取控件对象
        mButtonMenus=(LinearLayout)findViewById(R.id.btn_menus);//获取一个存放所有按钮的容器
        Button btns[]=new Button[list.size()];

        // 设置按钮列表
        list.add("1 用户登录");
        list.add("2 用户注销");
        list.add("3 业务功能");
        list.add("4 键盘检测");
        list.add("5 系统信息");
        list.add("6 数据通讯");
        list.add("7 系统退出");
        // Called after all seven labels are added, so seven buttons are created.
        this.setButtons(list);

        // A non-blank usercode extra installs a User with only userCode set, so the business menu
        // opens without logging in on this screen.
        String usercode=getIntent().getStringExtra("usercode"); //获取传入的用户编码
        if(StringUtils.isNotBlank(usercode)){
            User user=new User();
            user.userCode=usercode;
            mApp.setUser(user);
        }

    }
    /**
     * 根据字符串集合生成多个按钮
     */
    private void setButtons(List<String> list) {
        // Sizes are in dp and are converted per button by dip2px; for example, 200 dp at density
        // 1.5 gives 300 px.
        int width = 200;
        int height = 50;
        if (list.size() > 0) {
            // 设置按钮
            for (int i = 0; i < list.size(); i++) {
                Button btn = new Button(this);
                LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
                        mButtonMenus.getLayoutParams());//创建布局宽和高
                btParams.width = dip2px(this, width);         // 此处设置按钮的宽度
                btParams.height = dip2px(this, height);         // 此处设置按钮的高度
                btn.setLayoutParams(btParams);
                btn.setText(list.get(i));
                // The first label "1 用户登录" gets id and tag 1001, which onClick's first case
                // matches.
                btn.setId(i + 1000 + 1);                //设置组件的id
                btn.setTag(i + 1000 + 1);
                //设置监听
                btn.setOnClickListener(this);
                btn.setOnKeyListener(this);
                mButtonMenus.addView(btn);  // 将按钮加到容器中
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        mApp.getConfig();
    }//end onstart

    @Override
    public void onClick(View view) {
        int viewId =view.getId();
        // The tag is the Integer set in setButtons; for example, tag 1003 minus 1001 gives index
        // 2, "3 业务功能".
        final int tagId = (int)view.getTag();
        String text =list.get(tagId-1000-1);
        Log.d("da","view button id is " + view.getId() );
        Log.d("da","view button tag id is " + tagId);
        Log.d("da","view button text is " + text);
        String toast;

        switch (viewId) {
            case 1001:
                onLoginButtonClicked();
                break;
            // Logout clears the application user; 1004 has no action.
            case 1002:
                mApp.setUser(null);
                break;
            case 1003:
                onBizButtonClicked();
                break;
            case 1004:
                break;
            case 1005:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case 1006:
                onTransButtonClicked();
                break;
            case 1007:
                onExitButtonClicked();
                break;

            default:
            toast = String.format(Locale.CHINESE,
                        "click on unexpected view %d", view.getId());

                Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
                break;
        }
    }//end onClick

    void onLoginButtonClicked() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, RequestCode.LOGIN);
    }

    /**
     * Business functions open only when the application has a logged-in user.
     */
    void onBizButtonClicked() {
        User user=mApp.getLoginUser();
        if(user==null) {
            toast("请登录系统");
        }
        else {
            Intent intent = new Intent(this, BizscreenActivity.class);
            startActivity(intent);
        }
    }//end

    void onTransButtonClicked() {
        Intent intent = new Intent(this, TransferActivity.class);
        startActivity(intent);
    }
    void onExitButtonClicked() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示信息");
        dialog.setMessage("确实要退出手持终端程序吗?");
        dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Exit closes activities through ActivityCollector.finishAll, not just this
                // screen.
                ActivityCollector.finishAll();
            }
        });
        dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }//end

    /**
     * The result from LoginActivity, including LOGIN_OK, is not used here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onLongClick(View view) {
        Intent intent = new Intent(this, ConfigActivity.class);
        startActivity(intent);
        // Returning false reports the long click as not consumed.
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events for 1, 6 and 7 act as shortcuts; other keys do nothing here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_1:
                onLoginButtonClicked(); //用户登录
                break;
            case KeyEvent.KEYCODE_6:
                onTransButtonClicked(); //数据通讯
                break;
            case KeyEvent.KEYCODE_7:
                onExitButtonClicked();  //系统退出
                break;
                default:
                    break;
            }
        }
        return false;  //返回false才会自动触发系统onKeyDown事件
    }//end onKey


    /**
     * For example, 50 dp on a density-2.0 screen gives 100 px; the int cast truncates any
     * fraction.
     */
    public int dip2px(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

}
