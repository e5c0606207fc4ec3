/*
 * Shows the connection-failed page. It reads the SSID and password that ACAPFeedbackFragment
 * placed under wifi_ssid and wifi_password. The reconnect button starts the flow again at
 * HelloFragment, and the title-bar back button goes to ConnetNetFragment.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;

public class ConnectFailFragment extends CBaseFragment implements View.OnClickListener {
    private Button btn_reconnect;
    private String wifi_ssid;
    private String wifi_password;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cfragment_connect_fail, container, false);
        MyApplication myApp = (MyApplication) getActivity().getApplication();
        myApp.setTypeface(view);

        btn_reconnect = (Button) view.findViewById(R.id.button_reconnect);
        btn_reconnect.setOnClickListener(this);
        Bundle bundle = getArguments();
        // Without arguments, both fields stay null; if the bundle lacks a key, that field gets the
        // default null.
        if (bundle != null) {
            wifi_ssid = bundle.getString("wifi_ssid", null);
            wifi_password = bundle.getString("wifi_password", null);
        }
        ((ConfigActivity) getActivity()).showTitleBar(true);
        ((ConfigActivity) getActivity()).setTitleText(getString(R.string.cfConnectFail_title));
        ((ConfigActivity) getActivity()).showLeftWidget(true);
        ((ConfigActivity) getActivity()).setOnClick(new TitleBarListener() {

            @Override
            public void onClickRightButton() {

            }

            @Override
            public void onClickLeftButton() {

                // The log text is a fixed message and includes no runtime value.
                replaceFragment(R.id.Layout_fragment, new ConnetNetFragment());
                Log.i("dbg006", "点击返回上一个页面2131230723");
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_reconnect:

                // Reconnecting starts the flow again from a new HelloFragment that is given no
                // arguments.
                replaceFragment(R.id.Layout_fragment, new HelloFragment());
                Log.i("dbg007", "点击重新连接");
                break;
            default:
                break;
        }

    }
}
