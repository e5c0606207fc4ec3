/*
 * Function codes grouped by high nibble: 0x0_ modes, 0x20 sleep, 0x3_ wind direction, 0x4_ wind
 * speed, 0x50 time; execute applies one code to a view.
 */
package com.obbetia.acremote;

import android.view.View;

public interface Command {
    int Command_time=0x50;

    int Command_mode_auto = 0x00;
    int Command_mode_cooling = 0x01;
    int Command_mode_desiccant = 0x02;
    int Command_mode_supplyAir = 0x03;
    int Command_mode_heating = 0x04;

    int Command_sleep = 0x20;

    int Command_windDirection_all = 0x30;
    int Command_windDirection_UpDown = 0x31;
    int Command_windDirection_RightLeft = 0x32;
    int Command_windDirection_allClose = 0x33;

    int Command_windspeed_auto = 0x40;
    int Command_windspeed_1 = 0x41;
    int Command_windspeed_2 = 0x42;
    int Command_windspeed_3 = 0x43;
    int Command_windspeed_4 = 0x44;
    int Command_windspeed_5 = 0x45;
    int Command_windspeed_nogear = 0x46;

    /**
     * Implementations get one of these codes as the int; KeysCommand ignores any other value.
     */
    void execute(View stateView,int textNum);
}
