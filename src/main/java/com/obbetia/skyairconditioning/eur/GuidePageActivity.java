/*
 * Shows a three-page swipeable guide of full-screen images with a dot indicator, or goes straight
 * to LoadingActivity when the stored guidePage_skip flag is "skip" and the From extra is not
 * "set". onCreate builds one ImageView per page and hands them to a GuidePageAdapter.
 * onPageSelected swaps the dot image and, on the last page, reveals a button taken from a
 * ViewStub. That button saves the skip flag and opens LoadingActivity, or SetActivity when the
 * guide was opened from settings. The from field, read once in onCreate, also sets the button text
 * and what the back key does.
 */
package com.obbetia.skyairconditioning.eur;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetia.guidepage.GuidePageAdapter;
import com.obbetia.myview.PromptDialog;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.util.MyApplication;
import com.obbetia.util.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * Only the length of pics is read here: it fixes the page count and the index of the last
     * page, while the images themselves come from pic_en_s.
     */
    private static final int[] pics = { R.drawable.cvmore_bg, R.drawable.page_1, R.drawable.page_2 };
    private static final int[] pic_en_s = {MyApplication.g_ResID,
            R.drawable.page_en_1,  // 新手指导英文图片
            R.drawable.page_en_2
    };

    /**
     * One indicator image per page, indexed by the selected position, so it needs at least
     * pics.length entries.
     */
    private static final int[] dots = { R.drawable.dot_1, R.drawable.dot_2, R.drawable.dot_3 };
    private GuidePageAdapter gpAdapter;
    private ViewPager vp;
    private List<View> views;
    private ViewStub viewStub;
    private ImageView imgv_dot;
    private Button btn_skip;
    private PromptDialog dialog;
    /**
     * Holds the From extra; "set" means the guide was opened from the settings screen.
     */
    private String from = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //竖屏
        if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        {
            // Called before the static getStringValue read below, which takes only a key and a
            // default.
            MySharedPreferences.getSharedPreferences(getApplicationContext(),"guidePage");
            String str_Skip = MySharedPreferences.getStringValue("guidePage_skip",null);

            Intent intent = new Intent();
            from = getIntent().getStringExtra("From");
            //如果已跳过新手指导 且 不是从设置页进入 跳转到加载页面
            if((from == null || !from.equals("set")) && str_Skip!=null &&str_Skip.equals("skip")) {
                intent.setClass(this,LoadingActivity.class);
                startActivity(intent);
                finish();
            }
        }

        setContentView(R.layout.activity_guidepage);
        MyApplication myApp = (MyApplication) getApplication();
        myApp.setTypeface(this.getWindow().getDecorView());

        imgv_dot = (ImageView) findViewById(R.id.imageView_dot);
        viewStub = (ViewStub) findViewById(R.id.viewStub_guidePages);
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                // ViewStub.inflate can run only once, so this flag records that it has;
                // onPageSelected reads it to choose between inflating and toggling visibility.
                isInflate = true;
            }
        });

        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        ImageView iv;
        // pic_en_s must have at least pics.length entries.
        for (int i = 0; i < pics.length; i++) {
            iv = new ImageView(GuidePageActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(pic_en_s[i]);
            views.add(iv);
        }

        vp = (ViewPager) findViewById(R.id.guidePages);
        gpAdapter = new GuidePageAdapter(views);
        vp.setAdapter(gpAdapter);
        vp.setOnPageChangeListener(this);
    }

    private boolean isInflate;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // A dialog that is still showing is dismissed so it is not left attached to the finishing
        // activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: swiping to position 2 shows dot_3.
        imgv_dot.setImageResource(dots[position]);
        // With three entries in pics, the last page is position 2, the only page that shows the
        // button.
        if (position == pics.length - 1 ) {
            if(!isInflate){
                // The first visit inflates the stub, and the listener set in onCreate flips
                // isInflate, so later visits take the else branch.
                btn_skip = (Button) viewStub.inflate().findViewById(R.id.button_skip);
                if (from!= null && from.equals("set"))
                {
                    btn_skip.setText("Back");
                }

                btn_skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Saving this flag is what lets a later onCreate skip the guide.
                        MySharedPreferences.saveStringValue("guidePage_skip","skip");
                        Intent intent = new Intent(getApplicationContext(),LoadingActivity.class);
                        if (from != null && from.equals("set"))
                        {
                            intent = new Intent(getApplicationContext(),SetActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }
            else{
                // Once the stub is inflated, setting its visibility applies to the inflated
                // layout, so this shows the button again.
                viewStub.setVisibility(View.VISIBLE);
            }
        } else {
            if(isInflate){
                // Hides the button on every page but the last; before the first inflation there is
                // nothing to hide.
                viewStub.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键：从设置页进入时回到设置页
        // Only the first event of a press is handled, so a held key starts SetActivity once;
        // outside the settings case the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            System.out.println("back---");
            if (from !=null && from.equals("set"))
            {
                Intent intent = new Intent(getApplicationContext(),SetActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
