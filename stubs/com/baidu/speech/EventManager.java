// Stand-in for the Baidu speech SDK's event manager (bdasr / wake-up SDK, not served by any registry here).
// Made by EventManagerFactory.create.
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
