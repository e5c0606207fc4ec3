/*
 * Translates UI actions into Command codes and passes them to the command set by setKeysCommand,
 * which must be called before any other method. Wind direction and speed step cyclically through
 * their code ranges and report the new code to the activity, which must be an ACActivity.
 */
package com.obbetia.acremote;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.obbetia.skyairconditioning.eur.ACActivity;

public class KeysFunction{
    private Command keysCommand;
    private Activity activity;
    public void setKeysCommand(Activity activity,Command keysCommand){
        this.keysCommand=keysCommand;
        this.activity=activity;
    }
    public  void mode_auto(View stateView){
        keysCommand.execute(stateView,Command.Command_mode_auto);
    }
    public  void mode_heating(View stateView){
        keysCommand.execute(stateView,Command.Command_mode_heating);
    }
    public  void mode_cooling(View stateView){
        keysCommand.execute(stateView,Command.Command_mode_cooling);
    }
    public  void mode_desiccant(View stateView){
        keysCommand.execute(stateView,Command.Command_mode_desiccant);
    }
    public  void mode_supplyAir(View stateView){
        keysCommand.execute(stateView,Command.Command_mode_supplyAir);
    }
    public  void sleep(View stateView){
        keysCommand.execute(stateView,Command.Command_sleep);
    }
    public  void light(View stateView){

    }
    public void windDirection(View stateView,  int textNum){
        // Steps to the next direction and wraps after allClose: 0x33 (51) + 1 = 52, which becomes
        // 0x30 (48).
        textNum=(textNum+1);
        if((textNum)==52){
            textNum=Command.Command_windDirection_all;
        }
        keysCommand.execute(stateView,textNum);
        ((ACActivity) activity).windDirections(textNum);
        // Logs the offset from 0x30, 0 to 3 for the four directions.
        Log.d("wwj",">>> wind_direction == "+(textNum-Command.Command_windDirection_all));

    }
    public void windspeed(View stateView, int textNum,boolean mode_dehumidity) {
        if (!mode_dehumidity) {
            // Steps the speed and wraps: 0x45 + 1 = 0x46 (no gear) is kept, while 0x46 + 1 = 71
            // becomes 0x40 (auto).
            textNum = (textNum + 1);
            if ((textNum) == 71) {
                textNum = Command.Command_windspeed_auto;
            }
            keysCommand.execute(stateView, textNum);
            ((ACActivity) activity).windSpeed(textNum);

        } else {
            // In dehumidify mode the speed is forced to speed 1 and textNum is ignored.
            keysCommand.execute(stateView, Command.Command_windspeed_1);
            ((ACActivity) activity).windSpeed(Command.Command_windspeed_1);
        }
    }
    public void time() {
        keysCommand.execute(null,Command.Command_time);
    }

    public interface windDirectionListener{
        void windDirections(int windDirection);
    }
    public interface windSpeedListener{
        void windSpeed(int windSpeed);
    }
}
