/*
 * Shows the privacy-consent dialog. It puts the caller's title and content view into the
 * protocol_dialog layout, which has agree and disagree buttons. Agree and disagree each dismiss
 * the dialog and then call the ProtocalDialogCallback: okCallback(true) for agree, cancelCallback
 * for disagree. Cancelling, as with back, reaches only the ICloseDlgListener. Both listeners are
 * optional, and each is read only at the moment of the click or cancel.
 */
package com.zenbevio.www.protocol;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbevio.www.Constants;
import com.zenbevio.www.R;

//隐私协议弹框: 标题、内容与 同意 / 不同意
public class ProtocolDialog extends Dialog {

    public interface ProtocalDialogCallback {
        void okCallback(boolean isAgreed);

        void cancelCallback();
    }

    private final String title;
    private final View contentView;
    private ProtocalDialogCallback callback;
    private ICloseDlgListener closeDlgListener;

    public ProtocolDialog(Context context, String title, View contentView) {
        super(context);
        this.title = title;
        this.contentView = contentView;
    }

    public void setCallback(ProtocalDialogCallback callback) {
        this.callback = callback;
    }

    public void setICloseDlgListener(ICloseDlgListener listener) {
        this.closeDlgListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protocol_dialog);
        ((TextView) findViewById(R.id.protocol_dialog_title)).setText(title);
        ((FrameLayout) findViewById(R.id.protocol_dialog_content)).addView(contentView);
        // contentView must contain a view with id protocol_privacy_link, or findViewById returns
        // null and onCreate throws.
        contentView.findViewById(R.id.protocol_privacy_link).setOnClickListener(v -> getContext().startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.yinsiurl))));
        findViewById(R.id.protocol_dialog_agree).setOnClickListener(v -> {
            // dismiss does not trigger the cancel listener, so agree and disagree never reach
            // closeDlgListener.
            dismiss();
            if (callback != null) callback.okCallback(true);
        });
        findViewById(R.id.protocol_dialog_disagree).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.cancelCallback();
        });
        setOnCancelListener(d -> {
            if (closeDlgListener != null) closeDlgListener.onCloseDlg();
        });
    }
}
