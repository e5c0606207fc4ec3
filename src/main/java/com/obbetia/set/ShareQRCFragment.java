/*
 * Shows one QR code per known device as pages of a vertical ViewFlipper, with up and down arrow
 * hints. onCreateView builds a QR drawable for each entry of MyApplication.list_devices, adds each
 * as a page, and hands its GestureDetector to SetActivity so touches reach this fragment. onFling
 * then flips pages on vertical swipes. QRC_number is the state shared between the two: it tracks
 * the current position and decides which arrows show and whether a flip may happen at all.
 */
package com.obbetia.set;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obbetia.skyairconditioning.cvmore.R;
import com.obbetia.skyairconditioning.eur.SetActivity;
import com.obbetia.skyairconditioning.eur.TitleBarListener;
import com.obbetia.util.Apis;
import com.obbetia.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享二维码
 */
@SuppressLint("NewApi")
public class ShareQRCFragment extends SBaseFragment implements
		OnGestureListener {
	private ImageView imgv_up;
	private ImageView imgv_down;
	private ViewStub vs_up;
	private ViewStub vs_down;
	private ViewFlipper vf;

	private GestureDetector gestureDetector = null;

	/**
	 * One map per device, holding a single entry from device name to QR drawable, in the order of
	 * MyApplication.list_devices; that order is also the page order in the flipper.
	 */
	private List<Map<String, Drawable>> listItem;
	/**
	 * Number of pages from the shown one to the last, inclusive: N on the first page and 1 on the
	 * last. With 3 devices it goes 3, 2, 1 on upward swipes and back on downward ones.
	 */
	private int QRC_number;

	public interface MyGestureListener {
		void getGestureDetector(GestureDetector gestureDetector);
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sfragment_share_qrc, container,
				false);
		((SetActivity) getActivity()).setTitleText(getString(R.string.sfSet_item_6));
		((SetActivity) getActivity()).showLeftWidget(true);
		((SetActivity) getActivity()).setOnClick(new TitleBarListener() {

			@Override
			public void onClickRightButton() {

			}

			@Override
			public void onClickLeftButton() {
				// Back in the title bar returns to the settings list by replacing this fragment.
				replaceFragment(R.id.Layout_fragment, new SetFragment());
			}
		});

		vs_up = (ViewStub) view.findViewById(R.id.viewstub_up);
		vs_down = (ViewStub) view.findViewById(R.id.viewstub_down);

		listItem = new ArrayList<Map<String, Drawable>>();

		// Each QR is sized from the QR_width and QR_height dimensions and encodes the device's
		// name, UID and type.
		for (int i = 0; i < MyApplication.list_devices.size(); i++) {
			Map<String, Drawable> map = new HashMap<String, Drawable>();
			QRCodeData qrc = new QRCodeData();
			qrc.setDeviceName(MyApplication.list_devices.get(i).getDeviceName());
			qrc.setDeviceUID(MyApplication.list_devices.get(i).getDeviceUID());
			qrc.setDeviceType(MyApplication.list_devices.get(i).getDeviceType());
			map.put(MyApplication.list_devices.get(i).getDeviceName(),
					Apis.createQRCImage(qrc,
							(int) getResources().getDimension(R.dimen.QR_width),
							(int) getResources()
									.getDimension(R.dimen.QR_height)));
			listItem.add(map);
		}

		vf = (ViewFlipper) view.findViewById(R.id.viewFlipper_qrc);

		// 创建手势处理器
		gestureDetector = new GestureDetector(this);
		// 在Activity中传递该手势处理器，这样就能比较全面的捕获用户的手势了
		((SetActivity) getActivity()).getGestureDetector(gestureDetector);

		// Inflater for the page views, which are built outside the fragment's own layout.
		LayoutInflater linf = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < listItem.size(); i++) {
			// Inflated with no parent because the flipper adopts each page; the first page added
			// is the one shown first.
			View childView = linf.inflate(R.layout.share_qrc_item, null);
			ImageView imgv = (ImageView) childView
					.findViewById(R.id.imageView_QRC);
			TextView tv_title = (TextView) childView
					.findViewById(R.id.textView_title);

			imgv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The QR goes in as a background, which is always stretched to the view's bounds; the
			// title is the map key, the device name.
			imgv.setBackgroundDrawable(Apis.getMapValue(listItem.get(i)));
			tv_title.setText(Apis.getMapKey(listItem.get(i)));
			vf.addView(childView);
		}

		// Starts at the page count because the first page is shown.
		QRC_number = listItem.size();

		// With one device or none, the arrow stubs are never inflated, and both branches of
		// onFling stay closed because neither QRC_number > 1 nor QRC_number < N can hold.
		if (QRC_number > 1) {
			View view_up = vs_up.inflate();
			// The first page has nothing above it, so the up arrow starts hidden; once a stub is
			// inflated, setVisibility on it acts on the inflated view.
			vs_up.setVisibility(View.GONE);
			imgv_up = (ImageView) view_up.findViewById(R.id.imageView);
			imgv_up.setBackgroundResource(R.drawable.qrc_up);

			imgv_down = (ImageView) vs_down.inflate().findViewById(
					R.id.imageView);
			imgv_down.setBackgroundResource(R.drawable.qrc_down);
		}

		return view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Only the vertical distance counts; velocity and horizontal movement are ignored. The event
	 * is always reported as consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Finger moved up more than 120 px, e.g. from y=600 to y=450 (-150): advance to the next
		// page if one is left below.
		if ((e2.getY() - e1.getY()) < -120) {
			if (QRC_number > 1) {
				vs_up.setVisibility(View.VISIBLE);
				vs_down.setVisibility(View.VISIBLE);
				Animation anim_up_in = AnimationUtils.loadAnimation(
						getActivity(), R.anim.push_up_in);
				Animation anim_up_out = AnimationUtils.loadAnimation(
						getActivity(), R.anim.push_up_out);
				vf.setInAnimation(anim_up_in);
				vf.setOutAnimation(anim_up_out);
				vf.showNext(); // 切换到下一个view
				QRC_number--;
				// Reached the last page, so there is no more to scroll down to.
				if (QRC_number == 1)
					vs_down.setVisibility(View.GONE);
			}
		} else if ((e2.getY() - e1.getY()) > 120) {
			// Finger moved down more than 120 px: go back one page unless already on the first.
			if (QRC_number < listItem.size()) {
				vs_up.setVisibility(View.VISIBLE);
				vs_down.setVisibility(View.VISIBLE);
				Animation anim_down_in = AnimationUtils.loadAnimation(
						getActivity(), R.anim.push_down_in);
				Animation anim_down_out = AnimationUtils.loadAnimation(
						getActivity(), R.anim.push_down_out);
				vf.setInAnimation(anim_down_in);
				vf.setOutAnimation(anim_down_out);
				vf.showPrevious(); // 切换到上一个view
				QRC_number++;
				// Back on the first page, so the up arrow goes away again.
				if (QRC_number == listItem.size())
					vs_up.setVisibility(View.GONE);
			}
		}
		return true;
	}
}
