/*
 * Command implementation that maps each code to the FunctionIconState method for the same
 * function, so callers such as KeysFunction pass codes instead of calling the icon methods
 * directly. The receiver is fixed at construction and must be non-null before a matched code
 * reaches execute.
 */
package com.obbetia.acremote;

import android.view.View;

public class KeysCommand implements Command {
    /**
     * Receiver for every dispatched code; if null, the first matched code throws a
     * NullPointerException.
     */
    private FunctionIconState fis;
    public  KeysCommand(FunctionIconState fis){
        this.fis=fis;
    }

    @Override
    public void execute(View stateView,int which) {
        // Labels are the interface's compile-time constants; a code with no label, such as
        // Command_windspeed_nogear (0x46) or any out-of-range value, matches nothing and nothing
        // happens.
        switch (which) {
            case Command_mode_auto:
                fis.mode_auto(stateView);
                break;
            case Command_mode_heating:
                fis.mode_heating(stateView);
                break;
            case Command_mode_cooling:
                fis.mode_cooling(stateView);
                break;
            case Command_mode_desiccant:
                fis.mode_desiccant(stateView);
                break;
            case Command_mode_supplyAir:
                fis.mode_supplyAir(stateView);
                break;
            case Command_sleep:
                fis.sleep(stateView);
                break;
            case Command_windDirection_all:
                fis.windDirection_all(stateView);
                break;
            case Command_windDirection_UpDown:
                fis.windDirection_upDown(stateView);
                break;
            case Command_windDirection_RightLeft:
                fis.windDirection_rightLeft(stateView);
                break;
            case Command_windDirection_allClose:
                fis.windDirection_closeAll(stateView);
                break;
            case Command_windspeed_auto:
                fis.windspeed_auto(stateView);
                break;
            case Command_windspeed_1:
                fis.windspeed_1(stateView);
                break;
            case Command_windspeed_2:
                fis.windspeed_2(stateView);
                break;
            case Command_windspeed_3:
                fis.windspeed_3(stateView);
                break;
            case Command_windspeed_4:
                fis.windspeed_4(stateView);
                break;
            case Command_windspeed_5:
                fis.windspeed_5(stateView);
                break;
            // 0x50 is reached from KeysFunction.time with a null view.
            case Command_time:
                fis.time(stateView);
                break;
        }
    }
}
