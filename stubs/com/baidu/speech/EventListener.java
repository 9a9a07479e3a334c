// Stand-in for the Baidu speech SDK's event callback (bdasr / wake-up SDK, not served by any registry here).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
