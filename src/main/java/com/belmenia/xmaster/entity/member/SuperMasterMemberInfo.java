package com.belmenia.xmaster.entity.member;

import com.cs.master.entity.member.CSMasterMemberInfo;

/**
 * Member rights of the player, returned by onGetMemberInfo; like its CS twin it carries no fields.
 */
public class SuperMasterMemberInfo extends CSMasterMemberInfo {

	private static final long serialVersionUID = 1L;
}
