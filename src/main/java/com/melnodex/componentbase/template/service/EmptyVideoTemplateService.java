package com.melnodex.componentbase.template.service;

import android.app.Activity;

/**
 * No-op service used while the template module is absent: the entry is hidden and nothing opens or
 * downloads.
 */
public class EmptyVideoTemplateService implements IVideoTemplateService {
    @Override
    public boolean showAETemp() {
        return false;
    }

    @Override
    public void startAETempActivity(Activity activity) {

    }

    @Override
    public void tryDownloadSo() {

    }
}
