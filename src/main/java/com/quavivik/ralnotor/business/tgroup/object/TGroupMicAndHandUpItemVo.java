package com.quavivik.ralnotor.business.tgroup.object;

import android.view.View;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo.Type;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * A row of the mic and hand-up list.
 */
public class TGroupMicAndHandUpItemVo {
    private TGroupUserVo userVo;
    private Type contentInfoType;
    private View externalView;

    public TGroupUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(TGroupUserVo userVo) {
        this.userVo = userVo;
    }

    public Type getContentInfoType() {
        return contentInfoType;
    }

    public void setContentInfoType(Type contentInfoType) {
        this.contentInfoType = contentInfoType;
    }

    /** The content's own view when the row shows it (a small window). */
    public View getExternalView() {
        return externalView;
    }

    public void setExternalView(View externalView) {
        this.externalView = externalView;
    }
}
