/*
 * Receiver of KeysCommand's dispatch, with one method per Command code taking the view to update.
 * mode_auto sets that view's background to the mode_auto_s drawable; every other method has an
 * empty body and leaves the view unchanged.
 */
package com.obbetia.acremote;

import android.view.View;

import com.obbetia.skyairconditioning.cvmore.R;

public class FunctionIconState {
    String TAG="wwj";
    public void mode_auto(View stateView) {
               stateView.setBackgroundResource(R.drawable.mode_auto_s);
    }

    public void mode_heating(View stateView) {
    }

    public void mode_cooling(View stateView) {
    }

    public void mode_desiccant(View stateView) {
    }
    public void mode_supplyAir(View stateView) {
    }

    public void sleep(View stateView) {
    }

    public void windDirection_all(View stateView) {
    }
    public void windDirection_upDown(View stateView) {
    }
    public void windDirection_rightLeft(View stateView) {
    }
    public void windDirection_closeAll(View stateView) {
    }

    public void windspeed_auto(View stateView) {
    }

    public void windspeed_1(View stateView) {

    }
    public void windspeed_2(View stateView) {
    }
    public void windspeed_3(View stateView) {
    }
    public void windspeed_4(View stateView) {
    }
    public void windspeed_5(View stateView) {
    }

    /**
     * KeysFunction.time passes a null view here, so this body cannot use stateView.
     */
    public void time(View stateView) {

    }

}
