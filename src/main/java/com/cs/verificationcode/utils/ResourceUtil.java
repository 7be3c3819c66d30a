package com.cs.verificationcode.utils;

/**
 * Resource ids of the captcha dialogs by name: the SDK's own ResourceUtil under the name this
 * package uses.
 */
public class ResourceUtil extends com.cs.csgamesdk.util.ResourceUtil {
}
