/*
 * Dialog that only passes its context on to Dialog and adds nothing.
 */
package com.goodgame.mark.gameactivity;

import android.app.Dialog;
import android.content.Context;

public class GameLoginDialog extends Dialog
{
    public GameLoginDialog(Context context)
    {
        super(context);
    }
}
