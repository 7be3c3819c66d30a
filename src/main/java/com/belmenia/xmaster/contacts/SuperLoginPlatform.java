/*
 * Fixed set of seven login platform identifiers, declared without fields or methods.
 */
package com.belmenia.xmaster.contacts;

public enum SuperLoginPlatform {
	QQ, WX, CS, YD, MW, CY, YX;
}
