/*
 * Builds a dimmed popup holding a SectorView of mode choices and a dismiss button, all wired in
 * the constructor through init. Pressing a sector sends the matching mode key through the host
 * ACActivity and may show its waiting dialog and start WaitACfeedback_timer; releasing the touch
 * closes the popup. The activity must be an ACActivity, since its dialogs and timers are read and
 * written directly. Constructing the popup already dims the window, show places it relative to the
 * parent view, and dismissing restores full opacity.
 */
package com.obbetia.acremote;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obbetia.data.skyac.ObbetiaAirConditioner;
import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.ACActivity;
import com.obbetia.util.MySharedPreferences;

public class ModePopupWindow implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private PopupWindow popupWindow;
    private SectorView sectorView;

    private Button btn_dismiss;
    private View parentView;
    /**
     * Arc placement passed to SectorView.setArcLocation; show uses a local array of the same name
     * for screen coordinates.
     */
    private int location;
    public ModePopupWindow(Context context,Activity activity, View parentView,int location) {
        this.context = context;
        this.activity = activity;
        this.parentView=parentView;
        this.location=location;
        init();
    }
    /**
     * Shows a fresh waiting dialog unless one is already visible; a visible timeout dialog is
     * closed first and both timers are cancelled before WaitACfeedback_timer restarts.
     */
    private void Showbtndialogbar(){
        // Both branches do the same work; they differ only in whether dialogbarbtn was never
        // created or exists but is hidden.
        if(((ACActivity)activity).dialogbarbtn==null){
            if(((ACActivity)activity).dialogbarbtntimeout!=null && ((ACActivity)activity).dialogbarbtntimeout.isShowing()){
                ((ACActivity)activity).dialogbarbtntimeout.dismiss();
                ((ACActivity)activity).WaitACfeedback_timer.cancel();
                ((ACActivity)activity).Waittipdismiss_timer.cancel();
            }
            ((ACActivity)activity).dialogbarbtn = ACActivity.createLoadingDialog(activity,"waiting......");
            ((ACActivity)activity).dialogbarbtn.show();
            ((ACActivity)activity).WaitACfeedback_timer.start();
        }else if(!((ACActivity)activity).dialogbarbtn.isShowing()){
            if(((ACActivity)activity).dialogbarbtntimeout!=null && ((ACActivity)activity).dialogbarbtntimeout.isShowing()){
                ((ACActivity)activity).dialogbarbtntimeout.dismiss();
                ((ACActivity)activity).WaitACfeedback_timer.cancel();
                ((ACActivity)activity).Waittipdismiss_timer.cancel();
            }
            ((ACActivity)activity).dialogbarbtn = ACActivity.createLoadingDialog(activity,"waiting......");
            ((ACActivity)activity).dialogbarbtn.show();
            ((ACActivity)activity).WaitACfeedback_timer.start();
        }
    }
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mode_popup_layout, null);
        MySharedPreferences.getSharedPreferences(activity,"MoreFunction");
        sectorView = (SectorView) view.findViewById(R.id.sectorView);
        btn_dismiss = (Button) view.findViewById(R.id.button_dismiss);

        sectorView.setArcLocation(location);

        btn_dismiss.setOnClickListener(this);
        sectorView.setonItemClickListener(new SectorView.SectorListener() {
            @Override
            public void onItemClickDownListener(int which) {
                // which is the sector index 0 to 4: auto, cool, dehumidify, air supply, heat;
                // other values send nothing.
                switch (which) {
                    case 0:
                        ((ACActivity)activity).sendKeyValue(ObbetiaAirConditioner.ModeAUTO);
                        // The waiting dialog is shown only when no prompt dialog is on screen.
                        if (((ACActivity)activity).promptdialog== null) {
                            Showbtndialogbar();
                        } else if (!((ACActivity)activity).promptdialog.isShowing()) {
                            Showbtndialogbar();
                        }
                        break;
                    case 1:
                        ((ACActivity)activity).sendKeyValue(ObbetiaAirConditioner.ModeCOOL);
                        if (((ACActivity)activity).promptdialog == null) {
                            Showbtndialogbar();
                        } else if (!((ACActivity)activity).promptdialog.isShowing()) {
                            Showbtndialogbar();
                        }
                        break;
                    case 2:
                        ((ACActivity)activity).sendKeyValue(ObbetiaAirConditioner.ModeDEHUMIDITY);
                        if(((ACActivity) activity).promptdialog == null){
                            Showbtndialogbar();
                        }else if(!((ACActivity) activity).promptdialog.isShowing()){
                            Showbtndialogbar();
                        }
                        break;
                    case 3:
                        ((ACActivity)activity).sendKeyValue(ObbetiaAirConditioner.ModeAIRSUPPLY);
                        if(((ACActivity) activity).promptdialog == null){
                            Showbtndialogbar();
                        }else if(!((ACActivity) activity).promptdialog.isShowing()){
                            Showbtndialogbar();
                        }
                        break;
                    case 4:
                        ((ACActivity)activity).sendKeyValue(ObbetiaAirConditioner.ModeHEAT);
                        // Heat handles the dialog itself: it ignores promptdialog and any timeout
                        // dialog, makes only a newly created dialog non-cancelable, and reshows an
                        // existing hidden one instead of replacing it.
                        if (((ACActivity) activity).dialogbarbtn == null) {
                            ((ACActivity) activity).dialogbarbtn = ACActivity.createLoadingDialog(activity,"waiting......");
                            ((ACActivity) activity).dialogbarbtn.setCancelable(false);
                            ((ACActivity) activity).dialogbarbtn.show();
                            ((ACActivity) activity).WaitACfeedback_timer.start();
                        } else if (!((ACActivity) activity).dialogbarbtn.isShowing()) {
                            ((ACActivity) activity).dialogbarbtn.show();
                            ((ACActivity) activity).WaitACfeedback_timer.start();
                        }
                        break;
                }
            }

            @Override
            public void onItemClickUpListener() {


                // The popup closes when the pressed sector is released.
                dismiss();
            }
        });

        // Each side is its dimension resource plus ACRemote_ModePopup_Offset, already in pixels
        // from getDimension and truncated to int.
        popupWindow = new PopupWindow(view,
                (int)(context.getResources().getDimension(R.dimen.AC_mode_popup_width)+context.getResources().getDimension(R.dimen.ACRemote_ModePopup_Offset)),
                (int)(context.getResources().getDimension(R.dimen.AC_mode_popup_height)+context.getResources().getDimension(R.dimen.ACRemote_ModePopup_Offset)),
                false);
        // Focusable plus outside-touchable with a background drawable lets a tap outside or the
        // back key close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置popwindow出现和消失动画
        popupWindow.setAnimationStyle(R.style.mode_anim);

        // 获取背景，设置其透明度隐藏
        backgroundAlpha(0.5f);
        // The window is dimmed during construction rather than in show, and this listener undoes
        // that on every dismissal, so it stays dimmed from creation until the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    public void show() {
        int[] location = new int[2];
        // Screen coordinates of the parent's top-left corner.
        parentView.getLocationOnScreen(location);
        // Left edge at the parent's horizontal centre, popup vertically centred on it: a 200x80
        // parent at (100,400) with a 300px-high popup gives x = 100 + 100 = 200 and y = 400 - 150
        // + 40 = 290.
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, (location[0]+parentView.getWidth()/2), (location[1]-popupWindow.getHeight()/2+parentView.getHeight()/2));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_dismiss:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置背景图片透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window and sets FLAG_DIM_BEHIND; 0.5f halves it
        // and 1f restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
