/* Stand-in for the LanSong video editor SDK: the hook through which the app registers the service that names the SDK's working folder. The stand-in SDK never loads, so it keeps the service and asks it for nothing. */
package com.lansosdk;

public class LanSongRegister {
    private static LanSongService sService;

    public static void register(LanSongService service) {
        sService = service;
    }

    public interface LanSongService {
        String getLanSongHomePath();
    }
}
