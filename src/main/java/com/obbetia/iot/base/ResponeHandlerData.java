/*
 * Turns a JSON HTTP reply into a typed envelope and reports the result to a ResponeTListener. The
 * loopj base class first calls parseResponse on the raw body, then passes its result to onSuccess,
 * or to onFailure when the request itself failed. onSuccess unwraps the payload with getData only
 * when the envelope's code is 0. A body that Gson cannot parse arrives as null and is reported as
 * ErrorCode.DATA_ERROR. A transport-level failure is reported as ErrorCode.REQUEST_FAIL.
 */
package com.obbetia.iot.base;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.core.ErrorCode;
import com.obbetia.iot.updator.UpdatorManager;
import com.obbetia.utils.Logger;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

public class ResponeHandlerData<T> extends BaseJsonHttpResponseHandler<HttpResponeT<T>> {

    ResponeTListener mListener;
    /**
     * Passed to Gson as a Type rather than a Class, so a parameterized HttpResponeT type can be
     * given here.
     */
    Type mClass;

    public ResponeHandlerData(ResponeTListener listener, Type clazz){
        mListener = listener;
        mClass = clazz;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HttpResponeT<T> respone) {
        Logger.i(this.getClass().getSimpleName() + " onSuccess");

        if (respone == null){
            mListener.onFail(ErrorCode.DATA_ERROR, "respone == null");
        } else {
            int code = respone.getCode();

            if(code == 0){
                Logger.i(this.getClass().getSimpleName() + " ok");
                mListener.onData(respone.getData());
            } else {
                String message = "code: " + respone.getCode() + " " + respone.getMsg();
                Logger.e("onSuccess fail " + message);

                // These three codes also call UpdatorManager.invalid(null) before the listener
                // hears of the failure; any other non-zero code only reaches onFail.
                if(code == 20008 || code == 20009 || code == 403001) {
                    UpdatorManager.invalid(null);
                }

                mListener.onFail(respone.getCode(), this.getClass().getSimpleName() + " " + message);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HttpResponeT<T> tHttpRespone) {
        String error = this.getClass().getSimpleName() + " onFailure " + throwable.getMessage();
        throwable.printStackTrace();
        mListener.onFail(ErrorCode.REQUEST_FAIL, error);
    }

    @Override
    protected HttpResponeT<T> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Logger.i(this.getClass().getSimpleName() + " parseResponse");
        HttpResponeT<T> respone = null;
        try {
            Gson gson = new Gson();
            respone = gson.fromJson(rawJsonData, mClass);
        } catch (Exception e) {
            Logger.i(rawJsonData);
            e.printStackTrace();
            Logger.e(this.getClass().getSimpleName() + " parseResponse error");
        }
        return respone;
    }
}
