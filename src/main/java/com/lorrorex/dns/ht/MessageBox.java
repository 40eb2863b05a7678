package com.lorrorex.dns.ht;

import android.content.Context;

/**
 * 消息框。代码中只创建它（ZkPrintActivity），从不显示，所以只保存上下文。
 */
public class MessageBox {
    Context mContext;

    public MessageBox(Context context) {
        mContext = context;
    }
}
