/*
 * Calls SendEmail.sendEmail1 in the background with params[0] as event and params[1], if given, as
 * content; exceptions are printed and the result is always empty.
 */
package com.lanvirel.android.task;

import android.os.AsyncTask;

import com.lanvirel.android.utils.SendEmail;

public class EmailTask extends AsyncTask<String,Void,String> {
    @Override
    protected String doInBackground(String... params) {
        String res="";
        try{
            String content="";
            if(params.length>1){
                content=params[1];
            }
            SendEmail.sendEmail1(params[0],content);
        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }
}
