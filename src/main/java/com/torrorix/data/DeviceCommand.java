/*
 * Keeps a message key and one string parameter, and exec posts them to the given Handler as a new
 * Message's what and obj.
 */
package com.torrorix.data;

import android.os.Handler;
import android.os.Message;

public class DeviceCommand {
    public String param1;
    public Integer key;
    private Handler handler;

    public DeviceCommand(Handler handler, Integer key) {
        this.handler = handler;
        this.key = key;
    }

    public void exec() {
        Message m = new Message();
        m.what = key;
        m.obj = param1;
        handler.sendMessage(m);
    }
}
