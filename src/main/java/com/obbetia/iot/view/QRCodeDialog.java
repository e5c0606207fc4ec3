/*
 * Shows the QR code for a given uid in a dialog that is built on first use and then kept. A repeat
 * request for the same uid shows the dialog again without generating the image again.
 */
package com.obbetia.iot.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obbetia.utils.QRCodeUtils;
import com.obbetia.utils.Utils;

public class QRCodeDialog {

    private Context mContext;
    private AlertDialog mScanialog;
    private ImageView mScanCodeView;
    private String mScanCode;

    public QRCodeDialog(Context context){
        mContext = context;
    }

    public void showQcode(String uid){
        //显示二维码
        if (Utils.equals(uid, mScanCode)) {
            // The uid matches the last one shown, so the view already holds its bitmap.
            mScanialog.show();
            return;
        }

        mScanCode = uid;
        Bitmap bt = QRCodeUtils.getLoginQRCodeBitmap(mScanCode, 600, 600);

        // The dialog and its image view are created only once; later uids just replace the bitmap
        // on the same view.
        if (mScanialog == null) {
            AlertDialog.Builder buider = new AlertDialog.Builder(mContext);

            mScanCodeView = new ImageView(mContext);

            buider.setView(mScanCodeView);

            mScanialog = buider.create();
        }
        mScanCodeView.setImageBitmap(bt);
        mScanialog.show();
    }
}
