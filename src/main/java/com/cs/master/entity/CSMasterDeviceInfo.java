package com.cs.master.entity;

import java.io.Serializable;

/**
 * Device facts of the CS layer. CSMasterBaseSDK only keeps a static field of this type, which nothing
 * fills, so it carries no fields.
 */
public class CSMasterDeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
