/*
 * Event carrying an integer flag and an optional device MAC string, posted through EventBus.
 */
package com.selvonix.compex.model;

public class MessageEvent {
    public int flag;
    public String mac;

    public MessageEvent() {
    }

    public MessageEvent(int flag) {
        this.flag = flag;
    }

    public MessageEvent(int flag, String mac) {
        this.flag = flag;
        this.mac = mac;
    }
}
