/*
 * Shows a splash layout, then asks the server for the current release information and decides
 * whether to offer an update before moving on to MainActivity. onCreate starts the version
 * request. Its callback compares the server's version string with the installed versionName, and
 * either opens the update dialog or starts MainActivity and finishes. Accepting the dialog
 * downloads the package to external storage, checks that its package name and signatures match
 * this app, and only then hands it to the system installer. Every failure, mismatch or decline
 * ends by opening MainActivity and finishing, and the response fields carry data from the request
 * callback to the dialog and download steps.
 */
package www.ybl365.com.Splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import www.ybl365.com.MainActivity;
import www.ybl365.com.R;
import www.ybl365.com.Utils.Contest;
import www.ybl365.com.Utils.DialogUtil;
import www.ybl365.com.View.CustomProgressDialog;

/**
 * @describe 启动界面
 * @detail 版本更新
 */
public class SplashActivity extends Activity {
    /**
     * Shared by all the navigation callbacks below; each one overwrites it just before starting
     * MainActivity.
     */
    protected Intent intent;
    /**
     * Filled by onSuccess from the response's Data object; updateUrl is read later by downLoadApk
     * and dec becomes the dialog message.
     */
    protected String Verson;
    protected String updateUrl;
    protected String dec;
    /**
     * Created by downLoadApk and dismissed in both download callbacks.
     */
    private CustomProgressDialog updateProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The update check starts at once on every creation, so a recreated splash runs the
        // request again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getCode();
    }

    /**
     * Never returns null: a null or empty versionName, or any exception during lookup, gives an
     * empty string, so onSuccess can call equals on the result directly.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;

    }

    /**
     * @Des 版本更新
     */
    private void getCode() {
        // Asynchronous GET; one of the two callbacks below always decides where the app goes next.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, Contest.URL + "/Update/Link?sign=123",
                new RequestCallBack<String>() {

                    @Override// 请求失败
                    public void onFailure(HttpException arg0, String arg1) {
                        try {
                            // On a network failure the splash waits half a second, blocking the
                            // thread that runs this callback, and then continues as if no update
                            // existed.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override// 请求成功
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject josn;
                            // Expects a Data object holding Version, Link and Des; a missing key
                            // or a body that is not JSON throws JSONException and skips straight
                            // to MainActivity without the delay.
                            josn = new JSONObject(arg0.result).getJSONObject("Data");
                            Verson = josn.getString("Version");
                            updateUrl = josn.getString("Link");
                            dec = josn.getString("Des");
                            String version = getAppVersionName(SplashActivity.this);
                            // The check is an exact string comparison, not an ordering, so any
                            // difference prompts an update; for example installed "1.2" against
                            // server "1.1" still shows the dialog.
                            if (!version.equals(Verson) && Verson != null) {
                                showUpdataDialog();
                            } else {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * 提示版本更新
     */
    protected void showUpdataDialog() {
        // The activity is not finished while the dialog is up; only the two buttons move the flow
        // on.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("更新提示");
        adb.setMessage(dec);
        adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        });
        adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        adb.show();  //需根据提示更新版本

    }

    /**
     * @Des 下载最新版
     */
    protected void downLoadApk() {
        // startProgressDialog receives the current field and returns the dialog to keep; the
        // download callbacks dismiss whatever it returned.
        updateProgressDialog = DialogUtil
                .startProgressDialog(updateProgressDialog, SplashActivity.this, "下载新版本中...");
        HttpUtils httpUtils = new HttpUtils();

        //路径
        String target = Environment.getExternalStorageDirectory().getAbsolutePath() + "/shop.apk";
        // The file is written under the fixed name shop.apk in the external storage root, and
        // responseInfo.result is the file object that is checked and installed.
        httpUtils.download(updateUrl, target, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                updateProgressDialog.dismiss(); //隐藏
                //下载成功
                File apkFile = responseInfo.result;
                // The installer is reached only through this check; a null file or a package whose
                // name or signatures differ is deleted and treated exactly like a failed download.
                if (apkFile == null || !isSignedLikeThisApp(apkFile)) {
                    if (apkFile != null) {
                        apkFile.delete();
                    }
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                // This local intent shadows the field, and this path does not call finish, so the
                // splash stays behind the installer.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Same fallback as a rejected package: hide progress, show a toast, open
                // MainActivity.
                updateProgressDialog.dismiss(); //隐藏
                Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * 校验下载的安装包与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        // Reads the archive's PackageInfo with signatures and rejects it if that cannot be read,
        // if it carries no signatures, or if its package name differs from this app's.
        // Arrays.equals then compares the two signature arrays element by element in order, so the
        // arrays must have the same length and matching entries at each index. Any exception gives
        // false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }


}
