/*
 * Shows a non-cancelable real-name form, replacing any dialog this object showed before. Confirm
 * trims both fields and submits them through AntiModel. A JSON answer passes its code and msg to
 * realNameListener, and an unparseable one is reported as HttpLoader.CODE_IO_ERROR with the
 * exception's message. A request error passes its own code and message. Nothing here closes the
 * form after a result; that is left to dismiss.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.http.loader.HttpLoader;
import com.m3839.sdk.common.util.ResourcesUtils;

import org.json.JSONObject;

/**
 * The real-name dialog: name and id number, submitted through AntiModel. Whatever the server
 * answers (or the error, when it cannot be reached) goes to onRealNameResult; close to onClose.
 */
public class RealNameDialog {

    public interface RealNameListener {
        void onClose();

        void onRealNameResult(int resultCode, String msg);
    }

    /**
     * Must be set before either button is tapped, since every path here calls it without a null
     * check.
     */
    public RealNameListener realNameListener;
    private Dialog dialog;

    public void show(Activity activity) {
        // Dismisses the previous dialog, so calling show twice does not stack two forms.
        dismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(ResourcesUtils.getLayoutId(activity, "hykb_anti_dialog_real_name"));
        final EditText nameInput = dialog.findViewById(ResourcesUtils.getId(activity, "edit_name"));
        final EditText idInput = dialog.findViewById(ResourcesUtils.getId(activity, "edit_input"));
        dialog.findViewById(ResourcesUtils.getId(activity, "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realNameListener.onClose();
            }
        });
        dialog.findViewById(ResourcesUtils.getId(activity, "confirm_txt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed first, so an entry of only spaces is sent as an empty
                // string.
                new AntiModel().submitRealName(nameInput.getText().toString().trim(),
                        idInput.getText().toString().trim(), new SimpleHttpRequestListener() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    realNameListener.onRealNameResult(json.getInt("code"), json.optString("msg"));
                                } catch (Exception e) {
                                    // Also covers an answer whose code field is missing or not an
                                    // integer, because getInt throws.
                                    onError(HttpLoader.CODE_IO_ERROR, e.getMessage());
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                realNameListener.onRealNameResult(code, message);
                            }
                        });
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
