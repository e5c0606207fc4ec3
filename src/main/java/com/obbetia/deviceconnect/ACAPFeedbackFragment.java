/*
 * Lets the user pick a Wi-Fi SSID and type its password, then passes both to ConnectingFragment as
 * the arguments wifi_ssid and wifi_password. Passwords are remembered per SSID in a local SQLite
 * table, so choosing or receiving an SSID fills in its last saved password. The SSID list comes
 * from MyApplication when the view is created, with the phone's current network appended. A
 * broadcast receiver, registered in onStart and removed in onStop, updates the password field when
 * a password broadcast names an SSID.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbetia.myspinner.mySpinner;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;
import com.obbetia.util.SQLiteHelper;
import com.obbetia.util.Utility;

import java.util.List;

/**
 * wifi信息输入反馈页面
 *
 */
@SuppressLint("NewApi")
public class ACAPFeedbackFragment extends CBaseFragment implements View.OnClickListener {

    private SQLiteHelper dbHelper;
    /**
     * getPWD and saveSSIDAndPWD read cursor column 1 as the SSID and column 2 as the password,
     * which matches the column order _id, ssid, password defined here.
     */
    private static String CREATE_TBL = "create table wifi(_id integer primary key autoincrement, ssid text, password text)";
    private mySpinner et_SSID;
    private EditText et_password;
    private Button btn_connect;
    private List<String> wifiArray;
    private String[] array;
    private SSIDReceiver receiveBroadCast;
    private String user;
    private String password;
    private ViewStub vstub;
    /**
     * Starts false, so the first tap on the eye switches the field to masked text.
     */
    private boolean isHidden = false;
    /**
     * Set by the inflate listener; a ViewStub can be inflated only once.
     */
    private boolean isinflate;
    private ImageView imgv_eye;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cfragment_input_netinfo, container, false);
        MyApplication myApp = (MyApplication) getActivity().getApplication();
        myApp.setTypeface(view);
        // Must run before the views are filled, because it loads wifiArray and the first SSID used
        // below.
        initdata();
        ((ConfigActivity) getActivity()).showTitleBar(true);
        ((ConfigActivity) getActivity()).setTitleText(getString(R.string.cfConnectNet_title));
        ((ConfigActivity) getActivity()).showLeftWidget(true);
        ((ConfigActivity) getActivity()).setOnClick(new TitleBarListener() {
            @Override
            public void onClickRightButton() {

            }

            @Override
            public void onClickLeftButton() {

                replaceFragment(R.id.Layout_fragment, new ConfigFragment());
            }
        });

        // Created before the getPWD call below, which queries this helper.
        dbHelper = new SQLiteHelper(getActivity(), CREATE_TBL, "wifi.db", "wifi", 1);
        et_SSID = (mySpinner) view.findViewById(R.id.spinner_ssid);
        et_SSID.setText("SSID");

        et_password = (EditText) view.findViewById(R.id.editText_password);
        imgv_eye = (ImageView) view.findViewById(R.id.imageButton_eye);
        imgv_eye.setOnClickListener(this);
        // Preselects the first SSID and restores its saved password; a password saved as null
        // shows as an empty field.
        if (wifiArray != null && wifiArray.size() > 0) {
            et_SSID.setData(wifiArray);
            et_SSID.setText(wifiArray.get(0));
            String pwdstr = getPWD(wifiArray.get(0));
            if (pwdstr != null) {
                et_password.setText("" + pwdstr);
            } else {
                et_password.setText("");
            }

        }


        et_password.setFocusable(true);
        et_password.setEnabled(true);

        vstub = (ViewStub) view.findViewById(R.id.viewstub);
        btn_connect = (Button) view.findViewById(R.id.button_connect);
        btn_connect.setOnClickListener(this);

        // Shows the stub's extra view only when Utility.isOpenNetwork reports false.
        if (!Utility.isOpenNetwork(getActivity())) {
            if (!isinflate) {
                vstub.inflate();
            }

            vstub.setOnInflateListener(new ViewStub.OnInflateListener() {

                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    isinflate = true;
                }
            });
        }

        return view;
    }

    /**
     * Scans the stored rows and returns the password of the first row whose SSID equals the
     * argument. It returns null when no row matches or the stored password is null. The cursor is
     * closed in both cases.
     */
    private String getPWD(String ssid) {
        Cursor cursor = dbHelper.query();
        String matchstr = null;
        while (cursor.moveToNext()) {
            String _ssid = cursor.getString(1);
            if (ssid.equals(_ssid)) {
                matchstr = cursor.getString(2);
                break;

            }
        }

        cursor.close();
        return matchstr;
    }

    //保存ssid和pwd,如果SSID表中存在该ssid则更新该SSID对应的pwd,否则插入新的ssid和pwd
    private void saveSSIDAndPWD(String ssid, String pwd) {
        // A null pwd, which is what open networks send, is stored as SQL NULL, so getPWD later
        // returns null for that SSID.
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("password", pwd);

        boolean ret = false;
        Cursor cursor = dbHelper.query();

        while (cursor.moveToNext()) {
            String _ssid = cursor.getString(1);
            if (ssid.equals(_ssid)) {
                // The update applies to every row with this SSID, so any duplicate rows all
                // receive the new password.
                dbHelper.update(values, "ssid=?", new String[]{ssid});
                ret = true;
                break;
            }
        }
        if (!ret)
            dbHelper.insert(values);
        cursor.close();

    }

    public void onStop() {
        super.onStop();
        // Pairs with registerBroadCast in onStart; each start creates a new receiver and each stop
        // removes it.
        getActivity().unregisterReceiver(receiveBroadCast);
    }


    private void registerBroadCast() {
        receiveBroadCast = new SSIDReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obbetia.password");
        // From API 33, a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiveBroadCast, filter);
        }
    }

    private void initdata() {
        wifiArray = MyApplication.getAPlist();
        Log.i("dbg003", wifiArray.toString());

        // Appends the phone's current SSID, which ConfigFragment stored, unless it is already
        // listed or contains SkySAC. For example, list [A, B] with current network C becomes [A,
        // B, C], while current network A leaves [A, B].
        if ((wifiArray.lastIndexOf(MyApplication.mobiledefualtWIFI) == -1) && (!MyApplication.mobiledefualtWIFI.contains("SkySAC"))) {
            wifiArray.add(MyApplication.mobiledefualtWIFI);
        }
        if (wifiArray != null && wifiArray.size() > 0) {
            array = wifiArray.toArray(new String[wifiArray.size()]);
            // This default is replaced by the spinner's text when connect is pressed.
            user = array[0];
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroadCast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database helper created in onCreateView.
        dbHelper.close();
    }

    class SSIDReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obbetia.password")) {
                String recssid = intent.getStringExtra("ssid");
                // A broadcast without an ssid extra leaves the field unchanged, and an SSID with
                // no saved password clears it.
                if (recssid != null) {
                    String pwdString = getPWD(recssid);
                    if (pwdString != null) {
                        et_password.setText("" + pwdString);
                    } else {
                        et_password.setText("");
                    }
                }
            }

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_connect:
                // Clicks on connect do nothing until MyApplication reports that the service is
                // bound.
                if (MyApplication.isbindService()) {
                    user = et_SSID.getSpinnerText();
                    String tmp_password = et_password.getText().toString();
                    // A cipher type of 0 discards whatever was typed; for example, SSID Home with
                    // abc entered is saved and sent with a null password.
                    if (Utility.getCipherType(getActivity(), user) == 0) {
                        tmp_password = null;
                    }

                    System.out.println("user:" + user);

                    password = tmp_password;
                    // Saving before leaving the page means the next visit restores this password
                    // for the same SSID.
                    saveSSIDAndPWD(user, password);

                    ConnectingFragment cf = new ConnectingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("wifi_ssid", user);
                    bundle.putString("wifi_password", password);
                    cf.setArguments(bundle);

                    replaceFragment(R.id.Layout_fragment, cf);

                }
                break;
            case R.id.imageButton_eye:
                // isHidden records which state is now shown, and each tap switches between visible
                // and masked text.
                if (isHidden) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isHidden = false;
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isHidden = true;
                }
                break;
            default:
                break;
        }

    }
}
