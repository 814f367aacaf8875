/*
 * Shows a privacy-consent splash screen that decides where the app goes next from a flag kept in a
 * private text file. onCreate reads the flag into code, then checkNetwork picks one of three
 * paths. With no network, a dialog that cannot be dismissed lets the user retry or exit. If
 * consent is already stored, the screen forwards to PermissionActivity. Otherwise it shows the
 * privacy page, where accepting writes "1" and forwards, and declining ends the process.
 */
package org.cocos2d.trunk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Both privacy-page buttons share this activity as their click listener, so onClick tells them
 * apart by view id.
 */
public class SplashActivity extends Activity implements View.OnClickListener {

    private static final String TAGHUAWEI="SplashActivity";
    private static final String APP_TITLE = "HEYTAP广告联盟";
    private static final String APP_DESC = "让天下没有难做的广告";
    private static final int FETCH_TIME_OUT = 3000;
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private Button acceptButton;
    private Button declineButton;
    private boolean mCanJump = false;
    /**
     * Holds the consent flag read from the file; checkNetwork treats "0" and the empty string as
     * no consent yet.
     */
    private String code="0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("TAGHUAWEI","SplashActivity.onCreate()");
        // Must run before checkNetwork, because the branch taken there depends on code.
        code=readData();
        Log.w("TAGHUAWEI","权限获取状态code="+code);
        checkNetwork();
    }

    private void checkNetwork() {
        View rootView=getWindow().getDecorView();
        // Hides the navigation and status bars; sticky immersive mode lets them reappear only
        // briefly after a swipe. The flags are set again on every retry.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        rootView.setSystemUiVisibility(uiOptions);
        String dialogMsg = getResources().getString(R.string.network_check);
        String OkBtn = getResources().getString(R.string.network_setting);
        String NOKBtn = getResources().getString(R.string.game_exit);
        if (!SDKUtil.isNetworkAvailable(SplashActivity.this)) {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(SplashActivity.this);
            confirmDialog.setMessage(dialogMsg);
            confirmDialog.setPositiveButton(OkBtn,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Runs the whole check again; if the device is still offline, a new
                            // dialog appears, so the user loops until the network is back or they
                            // exit.
                            checkNetwork();
                        }
                    });
            confirmDialog.setNegativeButton(NOKBtn,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).setCancelable(false);
            AlertDialog dialog = confirmDialog.create();
            dialog.show();
            // The width is changed after show(). Example: on a display 1080 pixels wide, the width
            // is (int)(1080 * 0.7) = 756 pixels.
            Window dialogWindow = dialog.getWindow();
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (display.getWidth() * 0.7);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }else if(!code.equals("0")&&!"".equals(code)&&!code.equals(null)){
            Log.w("TAGHUAWEI","权限已获取获取状态code="+code);
            Intent intent= new Intent(SplashActivity.this,PermissionActivity.class);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so back from PermissionActivity
            // does not return here.
            finish();
        }else{
            Log.w("TAGHUAWEI","权限未获取状态code="+code);
            // Covers "0" from a missing file and "" from an empty file or a failed read.
            setContentView(R.layout.activity_private);
            initView();
        }
    }
    private void initView() {
        WebView webView = findViewById(R.id.webView01);
        String url = "https://static.example/privacy/privacy.html";
        webView.loadUrl(url);
        acceptButton= findViewById(R.id.without_login_query_miss_order);
        declineButton= findViewById(R.id.fill_real_name);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.without_login_query_miss_order:
                // The flag is written before the next screen starts, so the next launch takes the
                // skip branch in checkNetwork.
                writeData("1");
                Intent intent= new Intent(SplashActivity.this,PermissionActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.fill_real_name:
                // Nothing is written, so the privacy page appears again on the next launch.
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    void loadData(){
        SharedPreferences sp=this.getPreferences(MODE_PRIVATE);
    }
    /**
     * Deletes and recreates the file before writing, so it holds exactly content even though the
     * writer opens in append mode. If an IOException occurs, the stack trace is printed and the
     * file may be missing or empty, which readData reports as "0" or "".
     */
    private void writeData(String content) {
        try {
            //getFilesDir()和getCacheDir()是对应的：getFilesDir()是保存文件的文件夹；getCacheDir()是保存缓存数据的文件夹
            String strFile=getFilesDir().getPath()+"/outLoginRecord.txt";//这里文件的存放路径是项目文件夹的files下，因此不用申请读写sd卡的权限
            File file =new File(strFile);
            if (file.exists()){//文件已存在则先删除
                Log.i("loginCode", "清除本地数据");
                file.delete();
            }
            file.createNewFile();
            file.setWritable(true);//设置文件可写
            FileWriter fileWriter=new FileWriter(file,true);//这里的true是指向该文件流中追加内容
            fileWriter.write(content);
            fileWriter.flush();//写完一定要记得关，或者调用可以刷新缓存区的方法
            fileWriter.close();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if("0".equals(content)){
            Log.i("loginCode", "登出后开始登 ?");
        }
    }
    /**
     * Writes the file the same way as writeData, with the same delete-then-recreate overwrite, but
     * without the closing log.
     */
    private void writeData2(String content) {
        try {
            //getFilesDir()和getCacheDir()是对应的：getFilesDir()是保存文件的文件夹；getCacheDir()是保存缓存数据的文件夹
            String strFile=getFilesDir().getPath()+"/outLoginRecord.txt";//这里文件的存放路径是项目文件夹的files下，因此不用申请读写sd卡的权限
            File file =new File(strFile);
            if (file.exists()){//文件已存在则先删除
                Log.i("loginCode", "清除本地数据");
                file.delete();
            }
            file.createNewFile();
            file.setWritable(true);//设置文件可写
            FileWriter fileWriter=new FileWriter(file,true);//这里的true是指向该文件流中追加内容
            fileWriter.write(content);
            fileWriter.flush();//写完一定要记得关，或者调用可以刷新缓存区的方法
            fileWriter.close();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns "0" when the file is missing; otherwise returns the file's characters, so a file
     * holding "1" yields "1". If an exception occurs, it returns whatever was read so far,
     * possibly "".
     */
    private String readData() {
        String content="";
        try {
            String strFile=getFilesDir().getPath()+"/outLoginRecord.txt";//这里文件的存放路径是项目文件夹的files下，因此不用申请读写sd卡的权限
            File file =new File(strFile);
            if (!file.exists()) {//文件不存在则返回"0"
                Log.i("loginCode", "文件不存 ?");
                return "0";
            }
            FileReader fileReader=new FileReader(file);
            int ch = 0;
            // read() returns -1 at end of file; each other value is cast to a char and appended
            // one character at a time.
            while ((ch=fileReader.read()) !=-1){
                content=content+(char)ch;
            }
            //调用close方法
            fileReader.close();
            return content;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}
