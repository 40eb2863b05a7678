/*
 * Drives a Bluetooth label-printing screen for one item. onCreate reads the item fields from the
 * launching Intent, derives the price to print, and lists the bonded Bluetooth devices so the user
 * can tap one. A tap stores its address in SelectedBDAddress. The print button reads the layout,
 * price and paper radio choices, checks that the chosen price exists, and loads print.txt from the
 * Downloads folder into mIni. A background task then opens the printer through ZpSDK, draws the
 * page from the INI section picked by the three choices, prints, and closes the connection.
 * checkPrintConf must succeed before Draw_ContentFromConf runs, because the drawing step reads the
 * mIni it loads.
 */
package com.lorrorex.dns.ht.actvity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrorex.dns.ht.HtActivity;
import com.lorrorex.dns.ht.MessageBox;
import com.lorrorex.dns.ht.R;
import com.lorrorex.dns.ht.StatusBox;
import com.lorrorex.dns.ht.ZpSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.ini4j.Ini;
import org.ini4j.Profile;

public class ZkPrintActivity extends HtActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Address of the row the user last tapped in the device list. It stays null until a row is
     * tapped, and OpenPrinter turns away a null or empty address before any connection is tried.
     */
    public String SelectedBDAddress;
    /**
     * Label layout choice. Print turns these into a type number from 1 to 3, and the checks run in
     * order, so the highest checked button wins.
     */
    RadioButton mViewType1;
    RadioButton mViewType2;
    RadioButton mViewType3;

    /**
     * Price choice. 1 prints the effective price, 2 does too but first requires a non-zero
     * promotion price, and 3 adds the VIP price.
     */
    RadioButton mViewPriceType1;
    RadioButton mViewPriceType2;
    RadioButton mViewPriceType3;

    /**
     * Paper choice, 1 or 2. It changes the page size only for layout type 1.
     */
    RadioButton mViewPaperType1;
    RadioButton mViewPaperType2;
    StatusBox statusBox;
    MessageBox megBox;
    /**
     * Replaced on every checkPrintConf call, even when print.txt is missing, so it only holds a
     * loaded file after that call returns true.
     */
    Ini mIni;
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which gives null for any extra
     * that is absent.
     */
    String mItemCode = "";
    String mItemName = "";
    String mShortName = "";
    String mCapacity = "";
    String mPackSize = "";
    String mOrderUnit = "";
    String mStockUnit = "";
    String mOrigin = "";
    String mGrade = "";
    /**
     * Prices are kept as decimal strings so they can be dropped into label text. mPrice holds the
     * effective price chosen in onCreate.
     */
    String mRPrice = "0.0";
    String mPromPrice = "0.0";
    String mVIPPrice = "0.0";
    String mPrice = "0.0";
    /**
     * Static field, so it is shared by every instance. Both ListBluetoothDevice and OpenPrinter
     * refresh it from the default adapter.
     */
    public static BluetoothAdapter myBluetoothAdapter;

    Button mBtnBack;
    Button mBtnPrint;

    /**
     * Builds the device list before reading the extras. Even when that list is empty and finish()
     * is called, the rest of the method still runs. The effective price is worked out here. For
     * example, RPrice "12.5" with PromPrice "9.9" gives "9.9". PromPrice "0.0" or "15" gives
     * "12.5".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zkprint);

        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnPrint = (Button) findViewById(R.id.btn_print);
        mViewType1 = (RadioButton) findViewById(R.id.idc_type1);
        mViewType2 = (RadioButton) findViewById(R.id.idc_type2);
        mViewType3 = (RadioButton) findViewById(R.id.idc_type3);
        mViewPriceType1 = (RadioButton) findViewById(R.id.idc_pricetype1);
        mViewPriceType2 = (RadioButton) findViewById(R.id.idc_pricetype2);
        mViewPriceType3 = (RadioButton) findViewById(R.id.idc_pricetype3);
        mViewPaperType1 = (RadioButton) findViewById(R.id.idc_papertype1);
        mViewPaperType2 = (RadioButton) findViewById(R.id.idc_papertype2);

        statusBox = new StatusBox(this, mBtnPrint);
        megBox = new MessageBox(this);
        // Returns false when there is no adapter or no bonded device. Returns true while the
        // enable-Bluetooth request is still waiting for an answer.
        if (!ListBluetoothDevice()) {
            this.finish();
        }

        mBtnBack.setOnClickListener(this);
        mBtnPrint.setOnClickListener(this);

        Intent intent = getIntent();
        mItemCode = intent.getStringExtra("ItemCode");
        mItemName = intent.getStringExtra("ItemName");
        mShortName = intent.getStringExtra("ShortName");
        mOrderUnit = intent.getStringExtra("OrderUnit");
        mStockUnit = intent.getStringExtra("StockUnit");
        mCapacity = intent.getStringExtra("Capacity");
        mOrigin = intent.getStringExtra("Origin");
        mGrade = intent.getStringExtra("Grade");
        mRPrice = intent.getStringExtra("RPrice");
        mPromPrice = intent.getStringExtra("PromPrice");
        mVIPPrice = intent.getStringExtra("VIPPrice");
        // keep at most the first two characters of the origin
        if (StringUtils.isNotBlank(mOrigin))
            mOrigin = mOrigin.substring(0, Math.min(2, mOrigin.length()));
        // a promotion price applies only when it is set and lower than the regular price
        if (Double.valueOf(mRPrice) > Double.valueOf(mPromPrice) && Double.valueOf(mPromPrice) > 0)
            mPrice = mPromPrice;
        else
            mPrice = mRPrice;

    }

    /**
     * Puts every choice back to its first option each time the activity starts. Selections are
     * therefore lost if the activity is stopped and later shown again.
     */
    public void onStart() {
        super.onStart();
        mViewType1.setChecked(true);
        mViewType2.setChecked(false);
        mViewType3.setChecked(false);

        mViewPriceType1.setChecked(true);
        mViewPriceType2.setChecked(false);
        mViewPriceType3.setChecked(false);

        mViewPaperType1.setChecked(true);
        mViewPaperType2.setChecked(false);
    }

    /**
     * Returning false lets the system carry out its default editor action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * The print branch passes whatever address is stored, possibly null. OpenPrinter rejects that
     * case on the background thread.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                attemptBack();
                break;
            case R.id.btn_print:
                Print(SelectedBDAddress);
                break;
            default:
                String msg = String.format(Locale.CHINESE, "click on unexpected view %d", id);
                toast(msg);
                break;
        }
    }

    public void attemptBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks the choices on the UI thread, then does all printer I/O in an AsyncTask. The status
     * box stays up from Show until onPostExecute, on every path through doInBackground.
     */
    public void Print(final String BDAddress) {
        int type = 1;
        int priceType = 1;
        int paperType = 1;
        boolean mType1 = mViewType1.isChecked();
        boolean mType2 = mViewType2.isChecked();
        boolean mType3 = mViewType3.isChecked();

        boolean mPriceType1 = mViewPriceType1.isChecked();
        boolean mPriceType2 = mViewPriceType2.isChecked();
        boolean mPriceType3 = mViewPriceType3.isChecked();

        boolean mPaperType1 = mViewPaperType1.isChecked();
        boolean mPaperType2 = mViewPaperType2.isChecked();

        // Each later check overwrites the earlier one. If several buttons were somehow checked,
        // the highest number is used. With none checked, the default of 1 stays.
        if (mType1) {
            type = 1;
        }
        if (mType2) {
            type = 2;
        }
        if (mType3) {
            type = 3;
        }

        if (mPriceType1) {
            priceType = 1;
        }
        if (mPriceType2) {
            priceType = 2;
        }
        if (mPriceType3) {
            priceType = 3;
        }

        if (mPaperType1) {
            paperType = 1;
        }
        if (mPaperType2) {
            paperType = 2;
        }

        // This check runs before any connection is opened. For example, priceType 2 with PromPrice
        // "0.0" shows a toast and returns. Price types 1 and 2 print the same mPrice and share one
        // config section, so this check is the only difference between them.
        if (priceType == 2 && Double.valueOf(mPromPrice) == 0) {
            toast(mShortName + "\n无促销价信息");
            return;
        } else if (priceType == 3 && Double.valueOf(mVIPPrice) == 0) {
            toast(mShortName + "\n无会员价信息");
            return;
        }


        // Loads mIni, which Draw_ContentFromConf reads later. On failure nothing is opened and the
        // status box is never shown.
        if (!checkPrintConf()) {
            toast("打印格式配置文件不存");
            return;
        }
        statusBox.Show("正在打印...");
        // Copies the choices into final locals so the anonymous AsyncTask can capture them.
        final int fType = type, fPriceType = priceType, fPaperType = paperType;
        // Connecting, sending and the status wait run off the UI thread, so the status box shows
        // and the screen stays responsive; the box closes when the print is done.
        new AsyncTask<Void, Integer, Object>() {
            // Returns null on every path. The result is ignored and only triggers onPostExecute.
            @Override
            protected Object doInBackground(Void... unused) {
                // OpenPrinter shows its own toast on failure; onPostExecute closes the status box.
                if (!OpenPrinter(BDAddress)) {

                    return null;
                }
                byte[] ESC_Command = new byte[]{0x1B, 0x40}; // ESC @ ：实现打印初始化，恢复打印机默认值并清除缓存区数据
                ZpSDK.SPPWrite(ESC_Command, 2);

                try {
                    // Order matters. The page is drawn first, then printed, then the status calls
                    // run, and a second ESC @ resets the printer before the finally block closes
                    // the link.
                    Draw_ContentFromConf(fType, fPriceType, fPaperType);
                    ZpSDK.zp_page_print(false);
                    ZpSDK.zp_printer_status_detect();
                    ZpSDK.zp_goto_mark_label(10); // Location mark
                    ZpSDK.zp_printer_status_get(8000);

                    ESC_Command = new byte[]{0x1B, 0x40}; // ESC @ ：实现打印初始化，恢复打印机默认值并清除缓存区数据
                    ZpSDK.SPPWrite(ESC_Command, 2);
                } catch (Exception e) {
                    Log.d("err", e.toString());
                    toast("打印失败:" + errorMessage(e));
                } finally {
                    ZpSDK.zp_close(); //关闭连接
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                statusBox.Close();
            }
        }.execute();
    }

    /**
     * Looks for print.txt in the Downloads folder. It uses the fixed /sdcard/Download path when
     * external storage is mounted, and otherwise the public downloads directory. Returns true only
     * when the file exists and loads without an exception. Any exception is logged and gives
     * false.
     */
    Boolean checkPrintConf() {
        Boolean ret = false;
        String dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = "/sdcard/Download";
        } else {
            File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir = sdDir.getAbsolutePath();
        }

        try {
            // A fresh Ini is created each time, so sections from an earlier load never carry over.
            mIni = new Ini();
            File ncfile = new File(dir + "/print.txt");
            if(ncfile.exists()){
                mIni.setFile(ncfile);
                mIni.load();
                ret = true;
            }
        } catch (Exception e) {
            Log.d("err", e.toString());
        }

        return ret;
    }


    /**
     * Maps the three choices onto one of six INI section names. Examples: (1,2,1) gives "111", so
     * price types 1 and 2 share a section. (1,3,2) gives "132". (2,1,2) gives "211", so layout
     * types 2 and 3 ignore paper type. (3,3,1) gives "331". Every value Print can produce maps to
     * one of these six. Only values outside those ranges keep the plain concatenated string.
     */
    public void Draw_ContentFromConf(int type, int PriceType, int PaperType) {

        String sel = String.valueOf(type) + String.valueOf(PriceType) + String.valueOf(PaperType);
        if (type == 1) {
            if (PriceType == 1 || PriceType == 2) {
                if (PaperType == 1)
                    sel = "111";
                if (PaperType == 2)
                    sel = "112";
            }
            if (PriceType == 3) {
                if (PaperType == 1)
                    sel = "131";
                if (PaperType == 2)
                    sel = "132";
            }
        }
        if (type == 2) {
            if ((PriceType == 1 || PriceType == 2) && (PaperType == 1 || PaperType == 2)) {
                sel = "211";
            }
            if (PriceType == 3 && (PaperType == 1 || PaperType == 2)) {
                sel = "231";
            }
        }
        if (type == 3) {
            if ((PriceType == 1 || PriceType == 2) && (PaperType == 1 || PaperType == 2)) {
                sel = "311";
            }
            if (PriceType == 3 && (PaperType == 1 || PaperType == 2)) {
                sel = "331";
            }
        }

        Profile.Section conf = mIni.get(sel);
        // The page key holds "width,height" as decimals. For example, "80,36" creates an 80 by 36
        // page, in the same units as the fixed sizes in Draw_Content.
        String page = conf.get("page");
        String[] pp = page.split(",");
        double pagewidth = Double.parseDouble(pp[0]);
        double pageheight = Double.parseDouble(pp[1]);

        // Clears any earlier page content before the new page is created.
        ZpSDK.zp_page_clear();
        if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
            Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
            statusBox.Close();
            return;
        }
        // each label line: x,y,text,fontname,fontheight
        for (int i = 1; i <= 15; i++) {
            // Reads lab1 to lab15 in order and stops at the first key that is blank or missing
            // (isBlank treats null as blank). For example, if lab1 to lab4 exist and lab5 is
            // missing, four lines are drawn even if lab6 exists.
            String lab = conf.get("lab" + i);
            if (StringUtils.isBlank(lab)) {
                return;
            }
            // Splitting on commas means the text field itself cannot contain a comma. For example,
            // "5,10,{Price},FontA,3.8" gives x 5, y 10, text "{Price}", font FontA and height 3.8.
            // Fields after the fifth are ignored.
            String[] ss = lab.split(",");
            double x = Double.parseDouble(ss[0]);
            double y = Double.parseDouble(ss[1]);
            String text = ss[2];
            String fontname = ss[3];
            double fontheight = Double.parseDouble(ss[4]);
            // Placeholders are replaced as literal text. "{Price}" does not match inside
            // "{VIPPrice}" because of the opening brace, so the order of these two replacements
            // does not matter. If a field is null, replace throws, and Print's catch block reports
            // the error.
            text = text.replace("{ItemCode}", mItemCode);
            text = text.replace("{ItemName}", mItemName);
            text = text.replace("{ShortName}", mShortName);
            text = text.replace("{OrderUnit}", mOrderUnit);
            text = text.replace("{StockUnit}", mStockUnit);
            text = text.replace("{Capacity}", mCapacity);
            text = text.replace("{Origin}", mOrigin);
            text = text.replace("{Grade}", mGrade);
            text = text.replace("{Price}", mPrice);
            text = text.replace("{VIPPrice}", mVIPPrice);
            ZpSDK.zp_draw_text_ex(x, y, text, fontname, fontheight, 0, false, false, false);
        }
    }

    /**
     * Draws fixed layouts chosen by the same three values, with sizes set in the code instead of
     * print.txt. Layout type 1 uses 80 by 36 or 60 by 36 depending on paper type. Type 2 uses 80
     * by 47 and type 3 uses 60 by 35. Each branch creates its own page after the clear. A
     * combination that matches no branch leaves no page created.
     */
    public void Draw_Content(int type, int PriceType, int PaperType) {
        double pagewidth;
        double pageheight;
        ZpSDK.zp_page_clear();
        if (type == 1) {
            if (PriceType == 1 || PriceType == 2) {
                if (PaperType == 1) {
                    pagewidth = 80;
                    pageheight = 36;

                    if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
                        Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                        statusBox.Close();
                        return;
                    }
                    // Coordinates use the same units as the page size. The price line uses a
                    // larger font height (5) than the other lines (3.8).
                    ZpSDK.zp_draw_text_ex(5, 5, "计价单位：" + mStockUnit, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(50, 5, "售价：", "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 10, "规格：" + mCapacity, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(50, 10, "￥" + mPrice, "黑体", 5, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 15, "产地：" + mOrigin, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 20, "等级：" + mGrade, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 25, "物价员：", "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 30, "郑州市物价检查所监制", "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 35, "价格举报电话：12358", "黑体", 3.8, 0, false, false, false);
                }
                if (PaperType == 2) {
                    pagewidth = 60;
                    pageheight = 36;

                    if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
                        Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                        statusBox.Close();
                        return;
                    }
                    // The narrower paper uses smaller fonts (2.8, and 4 for the price) and moves
                    // the right column in from x 50 to x 40.
                    ZpSDK.zp_draw_text_ex(5, 5, "计价单位：" + mStockUnit, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(40, 5, "售价：", "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 10, "规格：" + mCapacity, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(40, 10, "￥" + mPrice, "黑体", 4.0, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 15, "产地：" + mOrigin, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 20, "等级：" + mGrade, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 25, "物价员：", "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 30, "郑州市物价检查所监制", "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 35, "价格举报电话：12358", "黑体", 2.8, 0, false, false, false);
                }
            }
            // The VIP variant prints the effective price as a small line and the VIP price in the
            // larger font below its caption.
            if (PriceType == 3) {
                if (PaperType == 1) {
                    pagewidth = 80;
                    pageheight = 36;
                    if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
                        Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                        statusBox.Close();
                        return;
                    }
                    ZpSDK.zp_draw_text_ex(5, 5, "计价单位：" + mStockUnit, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(40, 5, "售价：" + mPrice, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 10, "规格：" + mCapacity, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(40, 10, "会员价：", "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 15, "产地：" + mOrigin, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(40, 15, "￥" + mVIPPrice, "黑体", 5, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 20, "等级：" + mGrade, "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 25, "物价员：", "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 30, "郑州市物价检查所监制", "黑体", 3.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 35, "价格举报电话：12358", "黑体", 3.8, 0, false, false, false);

                }
                if (PaperType == 2) {
                    pagewidth = 60;
                    pageheight = 36;
                    if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
                        Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                        statusBox.Close();
                        return;
                    }
                    ZpSDK.zp_draw_text_ex(5, 5, "计价单位：" + mStockUnit, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(35, 5, "售价：" + mPrice, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 10, "规格：" + mCapacity, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(35, 10, "会员价：", "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 15, "产地：" + mOrigin, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(35, 15, "￥" + mVIPPrice, "黑体", 4, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 20, "等级：" + mGrade, "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 25, "物价员：", "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 30, "郑州市物价检查所监制", "黑体", 2.8, 0, false, false, false);
                    ZpSDK.zp_draw_text_ex(5, 35, "价格举报电话：12358", "黑体", 2.8, 0, false, false, false);
                }
            }


        }
        // Layout type 2 uses one tall page for both paper types and adds the short name and item
        // code.
        if (type == 2) {
            if ((PriceType == 1 || PriceType == 2) && (PaperType == 1 || PaperType == 2)) {
                pagewidth = 80;
                pageheight = 47;
                if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
                    Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                    statusBox.Close();
                    return;
                }
                ZpSDK.zp_draw_text_ex(5, 5, "品名：", "黑体", 5, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(20, 5, mShortName, "黑体", 3.2, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(15, 10, "￥" + mPrice, "黑体", 5, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 15, "规格：" + mCapacity, "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 20, "单位：" + mStockUnit, "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 25, "产地：" + mOrigin, "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 30, "编码：" + mItemCode, "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 35, "物价员：", "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 40, "郑州市物价检查所监制", "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 45, "价格举报电话    12358", "黑体", 3.8, 0, false, false, false);

            }
            if (PriceType == 3 && (PaperType == 1 || PaperType == 2)) {
                pagewidth = 80;
                pageheight = 47;
                if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
                    Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                    statusBox.Close();
                    return;
                }
                ZpSDK.zp_draw_text_ex(5, 5, "品名：", "黑体", 5, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(20, 5, mShortName, "黑体", 3.2, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 15, "规格：" + mCapacity, "黑体", 3.8, 0, false, false, false);
                // Here the VIP price takes the large font, and the effective price moves to a
                // smaller line further down.
                ZpSDK.zp_draw_text_ex(40, 15, "会员￥" + mVIPPrice, "黑体", 5, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 20, "单位：" + mStockUnit, "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 25, "产地：" + mOrigin, "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(40, 25, "非会员价：" + mPrice, "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 30, "编码：" + mItemCode, "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 35, "物价员：", "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 40, "郑州市物价检查所监制", "黑体", 3.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 45, "价格举报电话    12358", "黑体", 3.8, 0, false, false, false);

            }
        }
        // Layout type 3 is a compact two-column page. The small footer lines use font height 2.3
        // at y 24 and 27 so they fit inside the 35-high page.
        if (type == 3) {
            if ((PriceType == 1 || PriceType == 2) && (PaperType == 1 || PaperType == 2)) {
                pagewidth = 60;
                pageheight = 35;
                if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
                    Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                    statusBox.Close();
                    return;
                }
                ZpSDK.zp_draw_text_ex(5, 5, "品名：", "黑体", 4, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(20, 5, mShortName, "黑体", 3.2, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(15, 10, "￥" + mPrice, "黑体", 5, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 15, "计价单位：" + mStockUnit, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(24, 15, "等级：" + mGrade, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 20, "规格：" + mCapacity, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(24, 20, "产地：" + mOrigin, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(39, 20, "物价员：", "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 25, "编码：" + mItemCode, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(35, 24, "郑州市物价检查所监制", "黑体", 2.3, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(35, 27, "价格举报电话：12358", "黑体", 2.3, 0, false, false, false);

            }
            if (PriceType == 3 && (PaperType == 1 || PaperType == 2)) {
                pagewidth = 60;
                pageheight = 35;
                if (!ZpSDK.zp_page_create(pagewidth, pageheight)) {
                    Toast.makeText(this, "创建打印页面失败", Toast.LENGTH_LONG).show();
                    statusBox.Close();
                    return;
                }
                ZpSDK.zp_draw_text_ex(5, 5, "品名：", "黑体", 4, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(20, 5, mShortName, "黑体", 3.2, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(15, 10, "会员￥" + mVIPPrice, "黑体", 5, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 15, "计价单位：" + mStockUnit, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(24, 15, "等级：" + mGrade, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 20, "规格：" + mCapacity, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(24, 20, "产地：" + mOrigin, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(39, 20, "物价员：", "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(5, 25, "编码：" + mItemCode, "黑体", 2.8, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(35, 24, "郑州市物价检查所监制", "黑体", 2.3, 0, false, false, false);
                ZpSDK.zp_draw_text_ex(35, 27, "价格举报电话：12358", "黑体", 2.3, 0, false, false, false);
            }
        }

    }

    /**
     * Fills the device list from the bonded devices and wires up row selection. Returns true when
     * at least one bonded device exists, or while Bluetooth is being enabled.
     */
    public boolean ListBluetoothDevice() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        ListView listView = (ListView) findViewById(R.id.listViewDev);
        // The DeviceName and BDAddress map keys fill the two text rows of each list item, name
        // above address.
        SimpleAdapter m_adapter = new SimpleAdapter(this, list,
                android.R.layout.simple_list_item_2,
                new String[]{"DeviceName", "BDAddress"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(m_adapter);

        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter == null) {
            Toast.makeText(this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
            return false;
        }
        // The enable request is asynchronous. The list is filled again from onActivityResult once
        // the user has answered.
        if (!myBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 2 is matched in onActivityResult. The list is left empty for now and
            // true is returned so the caller does not finish.
            startActivityForResult(enableBtIntent, 2);
            return true;
        }
        Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
        // With no bonded devices, the method returns false and the caller closes the activity.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceName", device.getName());
                map.put("BDAddress", device.getAddress());
                list.add(map);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes the same list the rows were built from, so the
                    // address matches the tapped row.
                    SelectedBDAddress = list.get(position).get("BDAddress");

                    // highlight the selected row and clear the previous one
                    if (((ListView) parent).getTag() != null)
                        ((View) ((ListView) parent).getTag()).setBackgroundDrawable(null);
                    ((ListView) parent).setTag(view);
                    view.setBackgroundColor(Color.BLUE);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Runs on the AsyncTask's background thread from Print. Each step that fails shows a toast and
     * returns false, so the caller skips the print. On success the ZpSDK connection is open, and
     * the caller must close it with zp_close.
     */
    public boolean OpenPrinter(String BDAddress) {
        if (BDAddress == "" || BDAddress == null) {
            toast("没有选择蓝牙打印机");
            return false;
        }
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (myBluetoothAdapter == null) {
            toast("读取蓝牙设备错误");
            return false;
        }
        // The address comes from the bonded-device list, so it already has the format
        // getRemoteDevice expects.
        BluetoothDevice myDevice = myBluetoothAdapter.getRemoteDevice(BDAddress);
        if (myDevice == null) {
            toast("读取蓝牙设备错误");
            return false;
        }
        if (!ZpSDK.zp_open(myBluetoothAdapter, myDevice)) {
            // The text shown comes from ZpSDK.ErrorMessage.
            toast(ZpSDK.ErrorMessage);
            return false;
        }

        return true;
    }


    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the answer to the enable request. The activity closes if the user declined or if,
     * after enabling, there is still no bonded device. For example, if the user allows it and one
     * printer is bonded, the list is filled and the screen stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && (resultCode != RESULT_OK || !ListBluetoothDevice())) {
            this.finish();
        }
    }

}
