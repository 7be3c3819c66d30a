package com.cs.master.entity.pay;

import java.io.Serializable;

/**
 * 支付信息基类. CSMasterCpPayInfo extends it; no member of its own is read.
 */
public class CSMasterBasePayInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
