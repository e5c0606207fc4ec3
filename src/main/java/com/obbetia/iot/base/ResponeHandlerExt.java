/*
 * Follows the same flow as ResponeHandlerData, but Gson parses the body straight into the caller's
 * HttpRespone subclass. onData then receives that whole object rather than an unwrapped payload. A
 * null parse result reports ErrorCode.DATA_ERROR. A non-zero code reports that code with its
 * message, and a request failure reports ErrorCode.REQUEST_FAIL with the throwable's message.
 */
package com.obbetia.iot.base;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.obbetia.core.ErrorCode;
import com.obbetia.iot.updator.UpdatorManager;
import com.obbetia.utils.Logger;

import cz.msebera.android.httpclient.Header;

public class ResponeHandlerExt<T extends HttpRespone> extends BaseJsonHttpResponseHandler<T> {

    ResponeTListener mListener;
    Class<T> mClass;

    /**
     * The raw Class is stored unchecked as Class<T>; Gson builds instances of exactly this class
     * in parseResponse.
     */
    public ResponeHandlerExt(ResponeTListener listener, Class clazz){
        mListener = listener;
        mClass = clazz;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T respone) {
        Logger.i(this.getClass().getSimpleName() + " onSuccess");

        if (respone == null){
            mListener.onFail(ErrorCode.DATA_ERROR, "respone == null");
        } else {
            int code = respone.getCode();

            if(code == 0){
                Logger.i(this.getClass().getSimpleName() + " ok");
                mListener.onData(respone);
            } else {
                String message = "code: " + respone.getCode() + " " + respone.getMsg();
                Logger.e("onSuccess fail " + message);

                // As in ResponeHandlerData, codes 20008, 20009 and 403001 additionally trigger
                // UpdatorManager.invalid(null); the listener still gets onFail afterwards.
                if(code == 20008 || code == 20009 || code == 403001) {
                    UpdatorManager.invalid(null);
                }

                mListener.onFail(respone.getCode(), this.getClass().getSimpleName() + " " + message);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T response) {
        String error = this.getClass().getSimpleName() + " onFailure " + throwable.getMessage();
        throwable.printStackTrace();
        mListener.onFail(ErrorCode.REQUEST_FAIL, error);
    }

    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        Logger.i(this.getClass().getSimpleName() + " parseResponse");
        T respone = null;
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
