/*
 * Hands out increasing request codes: 0x100 (256) first, then 257, and so on.
 */
package com.zalrevex.lib.permission.bean;

/**
 * 权限请求码：每次调用给出一个新的码（低 16 位内，FragmentActivity 要求如此）。
 */
public class PermConstant {

    private static int requestCode = 0x100;

    public static synchronized int getReqeustCode() {
        return requestCode++;
    }
}
