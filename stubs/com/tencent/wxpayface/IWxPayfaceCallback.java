/*
 * Stand-in for the face-pay terminal SDK's callback (the SDK drives a device and is not rebuilt
 * here): each SDK call answers once through response, with return_code and return_msg.
 */
package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

public abstract class IWxPayfaceCallback {

    public abstract void response(Map info) throws RemoteException;
}
