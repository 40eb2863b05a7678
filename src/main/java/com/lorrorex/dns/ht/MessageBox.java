/*
 * Keeps no state: its only constructor accepts a Context and ignores it.
 */
package com.lorrorex.dns.ht;

import android.content.Context;

/**
 * 消息框。代码中只创建它（ZkPrintActivity），从不显示。
 */
public class MessageBox {
    public MessageBox(Context context) {
    }
}
