// Stand-in for the NetEase IM UI kit's SessionCustomization (the IM service can't be had here): what an
// app adds to a chat screen: buttons in its title bar, each with a click handler.
package com.netease.nim.uikit.session;

import android.content.Context;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {

    /** A title-bar button of the chat screen. */
    public abstract static class OptionsButton implements Serializable {
        /** drawable shown on the button; 0: the button shows title as text */
        public int iconId;
        /** text of a button without icon (stand-in addition for a plain screen) */
        public String title;

        /** Called with the chat screen and the session id when the button is clicked. */
        public abstract void onClick(Context context, View view, String sessionId);
    }

    /** the buttons, in order; null: none */
    public ArrayList<OptionsButton> buttons;
}
