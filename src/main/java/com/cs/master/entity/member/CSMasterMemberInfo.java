package com.cs.master.entity.member;

import java.io.Serializable;

/**
 * Member rights of the player, returned by onGetMemberInfo. This channel has none, so it returns null
 * and the type carries no fields.
 */
public class CSMasterMemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
