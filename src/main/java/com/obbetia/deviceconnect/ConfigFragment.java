/*
 * Shows the start page of configuration, and its title-bar back button goes to HelloFragment.
 * Pressing next records the phone's current Wi-Fi SSID in MyApplication.mobiledefualtWIFI, which
 * ACAPFeedbackFragment later adds to its SSID list. The flow moves on to
 * SearchAirconditionAPFragment only when an SSID was found; otherwise a toast reports that no
 * network is connected.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ConfigActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.MyApplication;
import com.obbetia.util.Utility;

public class ConfigFragment extends CBaseFragment implements View.OnClickListener {
    private Button btn_next;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cfragment_config, container, false);
        MyApplication myApp = (MyApplication) getActivity().getApplication();
        myApp.setTypeface(view);
        btn_next = (Button) view.findViewById(R.id.button_next);
        btn_next.setOnClickListener(this);
        ((ConfigActivity) getActivity()).showTitleBar(true);
        ((ConfigActivity) getActivity()).setTitleText(getString(R.string.cfConnectConfig_title));
        ((ConfigActivity) getActivity()).showLeftWidget(true);
        ((ConfigActivity) getActivity()).setOnClick(new TitleBarListener() {

            @Override
            public void onClickRightButton() {

            }

            @Override
            public void onClickLeftButton() {

                replaceFragment(R.id.Layout_fragment, new HelloFragment());
            }
        });
        return view;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
                // Assigned even when the result is null, which replaces any SSID stored by an
                // earlier visit.
                MyApplication.mobiledefualtWIFI = Utility.getConnectWifiSsid(getActivity());
                if (MyApplication.mobiledefualtWIFI != null) {
                    replaceFragment(R.id.Layout_fragment, new SearchAirconditionAPFragment());
                } else {
                    // getString needs the fragment to be attached to an activity, so the toast is
                    // skipped once the fragment has been detached.
                    if (isAdded()) {
                        Toast.makeText(getActivity(), getString(R.string.network_no_connect_info), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
}
