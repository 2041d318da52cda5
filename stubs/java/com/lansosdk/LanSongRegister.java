/* Stand-in for the LanSong video editor SDK: the hook through which the app names the SDK's working folder. The stand-in SDK never loads, so it asks for no folder. */
package com.lansosdk;

public class LanSongRegister {

    public interface LanSongService {
        String getLanSongHomePath();
    }
}
