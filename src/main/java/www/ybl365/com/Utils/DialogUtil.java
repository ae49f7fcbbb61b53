/*
 * Lets a caller keep one CustomProgressDialog in a field: pass it in, store the returned dialog
 * back, and pass the same field to dismissDialog later.
 */
package www.ybl365.com.Utils;

import android.content.Context;

import www.ybl365.com.View.CustomProgressDialog;

public class DialogUtil {
    //显示进度对话框，没有时新建一个
    public static CustomProgressDialog startProgressDialog(CustomProgressDialog dialog, Context context, String message) {
        // Only a null argument makes a new dialog, so a caller that drops the return value creates
        // a new one each time.
        if (dialog == null) {
            dialog = new CustomProgressDialog(context);
        }
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    //关闭进度对话框
    public static void dismissDialog(CustomProgressDialog dialog) {
        // The checks make calling it on null or an already hidden dialog do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
