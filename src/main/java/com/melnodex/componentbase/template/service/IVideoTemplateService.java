package com.melnodex.componentbase.template.service;

import android.app.Activity;

/**
 * VideoTemplateComponent.service() never returns null; it falls back to EmptyVideoTemplateService.
 */
public interface IVideoTemplateService {
    /**
     * Whether the upload popup offers the template entry.
     */
    boolean showAETemp();

    void startAETempActivity(Activity activity);

    /**
     * Fetches the template engine's native libraries if they are not there yet.
     */
    void tryDownloadSo();
}
