/*
 * Template base for SDK fragments: onCreateView reads extra parameters, lets the subclass pick a
 * layout through setContentView, inflates it, then runs findViewById, processLogic and
 * setListener. Subclasses register themselves as click listeners through the implemented
 * OnClickListener.
 */
package com.cs.csgamesdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cs.csgamesdk.util.ResourceUtil;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	public View mContentView;
	public LayoutInflater mInflater;
	/**
	 * Zero means no layout was chosen; onCreateView then defers to Fragment and skips all the view
	 * hooks.
	 */
	private int resId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// 获得参数(必须在loadViewLayout()前面)
		getExtraParams();
		loadViewLayout();
		if (0 != resId) {
			mContentView = inflater.inflate(resId, container, false);
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		findViewById();
		processLogic();
		setListener();
		return mContentView;
	}

	/**
	 * 设置布局文件
	 */
	protected abstract void loadViewLayout();

	/**
	 * 获得传递的参数
	 */
	protected abstract void getExtraParams();

	public void setContentView(final int layoutResID) {
		resId = layoutResID;
	}

	public void setContentView(final String resId) {
		this.resId = ResourceUtil.getLayoutId(getActivity(), resId);
	}

	/**
	 * Requires mContentView, which exists only after inflation in onCreateView; calling earlier
	 * throws NullPointerException.
	 */
	public View findViewById(final String resId) {
		return mContentView.findViewById(ResourceUtil.getId(getActivity(), resId));
	}

	public View findViewById(final int resId) {
		return mContentView.findViewById(resId);
	}

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

}
