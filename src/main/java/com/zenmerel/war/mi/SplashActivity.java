/*
 * Shows a full-screen splash image and holds back the game until runtime permissions are granted.
 * On Android 6.0 (M) and above, checkAndRequestPermission asks only for those of the phone-state,
 * storage and fine-location permissions not yet granted. startMain then waits 2 seconds, opens
 * MainActivity and finishes. If the user refuses any of them, a dialog that cannot be cancelled
 * offers the app's system settings page or quits, and either button ends the process, so the game
 * does not start with one missing. Below M the splash goes straight to startMain.
 */
package com.zenmerel.war.mi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        Resources res = getResources();
        ImageView imageView = new ImageView(this);
        // The drawable is looked up by name at run time; getIdentifier returns 0 if app_splash is
        // absent, which leaves no background.
        imageView.setBackgroundResource(res.getIdentifier("app_splash", "drawable", getPackageName()));
        setContentView(imageView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            startMain();
        }
    }
    private void startMain() {

        // The 2000 ms delay keeps the splash visible for 2 seconds; finish removes it from the
        // back stack so Back from the game does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        },2000);
    }

    /**
     * 检查并请求权限
     *
     * 这里主要请求 读写内存卡，读取设备信息，定位 权限
     */
    private void checkAndRequestPermission() {

        //所有需要申请的权限
        String[] perms = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        //被拒绝了的权限
        List<String> deniedList = new ArrayList<String>();

        //筛选出被拒绝的权限
        for (String perm : perms) {
            // Permissions already granted are skipped; e.g. if storage was granted earlier, only
            // phone-state and location are requested.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(perm);
            }
        }

        // The request code 1 used here must match the check in onRequestPermissionsResult.
        if (!deniedList.isEmpty()) {
            //请求权限
            ActivityCompat.requestPermissions(this, deniedList.toArray(new String[deniedList.size()]), 1);
        } else {
            //启动游戏
            startMain();
        }
    }

    /**
     * 用户选择确认授权或者拒绝授权后触发
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, matches neither branch, so
        // the splash stays up with nothing scheduled.
        if (requestCode == 1 && grantResults.length > 0) {//权限请求

            List<String> allowList = new ArrayList<String>();//允许的权限集合

            List<String> refusedList = new ArrayList<String>();//拒绝的权限集合


            //筛选出拒绝了的权限和允许了的权限
            for (int i = 0; i < grantResults.length; i++) {
                //用户点击拒绝
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refusedList.add(permissions[i]);
                } else {
                    allowList.add(permissions[i]);
                }
            }

            // One refused permission is enough to block startMain.
            if (refusedList.isEmpty()) {
                //用户允许了所有权限
                startMain();
            } else {
                //用户拒绝了权限 弹框告诉用户为啥需要权限

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getIdentifier("app_name", "string", getPackageName()))
                        .setMessage(getResources().getIdentifier("lyn_dialog_message", "string", getPackageName()))
                        .setPositiveButton(getResources().getIdentifier("lyn_dialog_set_btn", "string", getPackageName()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                                // The package: URI makes the settings intent open this app's own
                                // details page.
                                Uri uri = Uri.parse("package:" + getPackageName()); // 拼装自己的包名
                                intent.setData(uri);
                                startActivity(intent);//跳转设置界面
                                finish();
                                // The process exits right after settings opens, so the permission
                                // check runs again from the start on the next launch.
                                System.exit(0);
                            }
                        })
                        .setNegativeButton(getResources().getIdentifier("lyn_dialog_cancel_btn", "string", getPackageName()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                System.exit(0);
                            }
                        }).create();
                // Without this, Back could dismiss the dialog and leave the splash with no way
                // forward.
                dialog.setCancelable(false);//不允许取消对话框
                dialog.show();
            }
        }
    }

}
