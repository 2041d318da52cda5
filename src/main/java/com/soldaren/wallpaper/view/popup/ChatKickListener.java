/*
 * Forwards chat kick events to the user popup by calling its userInfoPopListener, if one is set,
 * with the window's viewedTimId rather than the memberId argument.
 */
package com.soldaren.wallpaper.view.popup;

import com.melnodex.componentbase.chat.service.IKickMemberListener;

class ChatKickListener implements IKickMemberListener {
    final ChatUserPopupWindow window;
    ChatKickListener(ChatUserPopupWindow w) {
        window = w;
    }

    @Override
    public void kickMember(String memberId) {
        if(window.userInfoPopListener != null){
            window.userInfoPopListener.kickMember(window.viewedTimId);
        }
    }
}
