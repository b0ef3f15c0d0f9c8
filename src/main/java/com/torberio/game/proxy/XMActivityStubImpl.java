/*
 * Forwards the activity resume and pause callbacks unchanged to XMStatActivityStub and adds no
 * behaviour of its own.
 */
package com.torberio.game.proxy;

import android.app.Activity;

public class XMActivityStubImpl extends XMStatActivityStub {

    @Override
    public void onResume(Activity context){
        super.onResume(context);
    }

    @Override
    public void onPause(Activity context){
        super.onPause(context);
    }
}
