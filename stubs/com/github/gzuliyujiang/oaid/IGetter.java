/*
 * Stand-in for the Android_CN_OAID library's result callback (com.github.gzuliyujiang.oaid, not
 * served by the registries this build uses); only the members the project calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
