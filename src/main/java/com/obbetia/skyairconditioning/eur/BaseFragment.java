/*
 * Abstract fragment that implements FragmentInterface with transactions on the host activity's
 * FragmentManager. It replaces fragments, pushes replacements onto the back stack, and switches
 * between fragments by hiding one and adding or showing another, choosing the step from
 * getFragmentState.
 */
package com.obbetia.skyairconditioning.eur;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.obbetia.util.FragmentInterface;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment implements FragmentInterface  {

	/*切换Fragment所使用的参数*/
	public final static int HIDE = 256;	//隐藏
	public final static int SHOW = 257;	//显示
	public final static int ADD = 258;	//添加
	
	@Override
	public void replaceFragment(int containerViewId, Fragment fragment) {
		// Detached fragments have no activity, so the call does nothing then.
		if(getActivity() != null) {
			FragmentManager fm = getActivity().getFragmentManager();
			fm.beginTransaction()
					.replace(containerViewId, fragment)
					.commit();
		}
	}
	
	@Override
	public void switchFragment(int contentViewId, Fragment fragmentAlreadyShow, Fragment fragmentWantToShow) {
		int flag;
		flag = getFragmentState(fragmentWantToShow);
		if(getActivity() != null) {
			FragmentManager fm = getActivity().getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// ADD when the target was never added, SHOW when it is added but hidden; HIDE, meaning
			// already visible, commits nothing.
			switch (flag) {
			case ADD:
				ft.hide(fragmentAlreadyShow)
						.add(contentViewId, fragmentWantToShow)
						.commit();
				break;
			case SHOW:
				ft.hide(fragmentAlreadyShow)
						.show(fragmentWantToShow)
						.commit();
			default:
				;
			}
		}
	}
	
	@Override
	public void fragmentAddToBackStack(int containerViewId, Fragment fragment) {
		if(getActivity() != null) {
			FragmentManager fm = getActivity().getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(containerViewId, fragment);
			// Recorded on the back stack so Back undoes the replacement and restores the previous
			// fragment.
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	@Override
	public void fragmentAddToBackStack(int containerViewId, Fragment fragment,
			String tag) {
		// Expects the fragment to be attached, since the activity is used directly.
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(containerViewId, fragment);
		ft.addToBackStack(tag);
		ft.commit();
	}
	
	/*获取Fragment状态*/
	public int getFragmentState(Fragment fragment){
		// Not added maps to ADD, added but hidden to SHOW, added and visible to HIDE.
		if(!fragment.isAdded())
			return ADD;
		else if(fragment.isHidden())
			return SHOW;
		else 
			return HIDE;
	}
}
