package com.cs.master.entity.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay request of the official-pay switch (CSMasterUtil): the same parameters as
 * CSMasterPayChannel, built from the game's order; a null map stands for no channel data.
 */
public class CSMasterPayWay extends CSMasterPayChannel {

	private static final long serialVersionUID = 1L;

	public CSMasterPayWay(Context context, String platformOrCp, CSMasterCpPayInfo masterPayInfo, Map<String, Object> map) {
		super(context, platformOrCp, masterPayInfo, map == null ? new HashMap<String, Object>() : map);
	}
}
