/*
 * Requests camera, storage, location and phone-state permissions, then runs a one-second loading
 * animation before handing off to selectActivity. The names go into the shared
 * Constant.PermissionUtils.permissions collection, and each result removes its own name. The
 * result that empties the collection sets the background, starts the animation and starts the
 * countdown timer. The timer's onFinish stops the animation, hides the loading views and calls
 * selectActivity. onDestroy cancels the timer so that step cannot run after the activity is gone.
 */
package com.obbetia.skyairconditioning.eur;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.Constant;
import com.obbetia.util.MyApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class LoadingActivity extends BaseActivity {

    private Animation anim;
    private ImageView imgv_loading;
    private TextView txtv_loading;
    LinearLayout ll;
    /**
     * Reports only whether WRITE_EXTERNAL_STORAGE is already granted; it requests nothing.
     */
    public static boolean checkApPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        StringBuffer permissionNeeded = new StringBuffer();
        //申请权限
        RxPermissions rxPermission = new RxPermissions(this);
        MyApplication myApp = (MyApplication) getApplication();
        myApp.setTypeface(this.getWindow().getDecorView());

        {
            Constant.PermissionUtils.permissions.add(Manifest.permission.CAMERA);
            Constant.PermissionUtils.permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Constant.PermissionUtils.permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            Constant.PermissionUtils.permissions.add(Manifest.permission.READ_PHONE_STATE);
            String[] permissionArray = new String[Constant.PermissionUtils.permissions.size()];
            // Sized after the four adds, so the array holds every name in the collection at this
            // point.
            String[] ps = Constant.PermissionUtils.permissions.toArray(new String[Constant.PermissionUtils.permissions.size()]);
            // requestEach emits one Permission result per requested name, so the consumer below
            // runs once for each name.
            rxPermission.requestEach(ps)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            // A name is removed whether or not it was granted. The result that
                            // empties the collection starts the UI, granted or not.
                            Constant.PermissionUtils.permissions.remove(permission.name);
                            if (permission.granted || Constant.PermissionUtils.permissions.size() == 0) {
                                // Example: with four names, the first three results leave sizes 3,
                                // 2 and 1 and do nothing even when granted; the fourth leaves 0
                                // and starts the UI.
                                if (Constant.PermissionUtils.permissions.size() == 0) {
                                    ll = (LinearLayout)findViewById(R.id.loading_ui);
                                    ll.setBackgroundResource(MyApplication.g_ResID);
                                    txtv_loading = (TextView) findViewById(R.id.textView_loading);
                                    imgv_loading = (ImageView) findViewById(R.id.imageView_loading);
                                    int color = txtv_loading.getResources().getColor(R.color.AC_color_blue);
                                    txtv_loading.setTextColor(color);
                                    anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.connect_net_loading);
                                    imgv_loading.startAnimation(anim);
                                    // The timer starts only after anim, imgv_loading and
                                    // txtv_loading are assigned, and onFinish depends on all
                                    // three.
                                    cdtimer.start();
                                    ((MyApplication) getApplicationContext()).setBindListener(new MyApplication.BindListener() {
                                        @Override
                                        public void bindSucceed() {

                                        }
                                    });
                                }
                            } else {
                                if (permission.shouldShowRequestPermissionRationale) {

                                } else {

                                }
                            }
                        }
                    });
        }
    }
    private final int bindtime = 1000;
    private final int interval_time = 100;
    /**
     * Counts down bindtime (1000 ms) in interval_time (100 ms) steps; onTick is empty, so only
     * onFinish has an effect.
     */
    CountDownTimer cdtimer = new CountDownTimer(bindtime, interval_time) {//等待1s进入其他Activity
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Cancel the animation and hide the loading views
            anim.cancel();
            imgv_loading.clearAnimation();
            imgv_loading.setVisibility(View.INVISIBLE);
            txtv_loading.setVisibility(View.INVISIBLE);

            // Hands off to selectActivity once the loading views are hidden.
            selectActivity(LoadingActivity.this);

        }

    };
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from touching views or navigating after the activity is
        // destroyed.
        cdtimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
