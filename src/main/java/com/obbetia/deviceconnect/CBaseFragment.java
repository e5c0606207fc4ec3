/*
 * Base class for the configuration-flow fragments; it adds only containerViewId, which equals the
 * R.id.Layout_fragment container that the subclasses pass when navigating.
 */
package com.obbetia.deviceconnect;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.BaseFragment;

@SuppressLint("NewApi")
public class CBaseFragment extends BaseFragment {

    public static final int containerViewId = R.id.Layout_fragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
