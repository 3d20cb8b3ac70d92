package com.quavivik.ralnotor.comment.remote.model;

import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.http.model.BaseItems;

/**
 * A page of a group's programs (lessons) an assignment may relate to.
 */
public class GroupProgramListResult extends com.quavivik.ralnotor.http.model.BaseResponseData {
    private BaseItems<GroupProgramVO> data;

    public BaseItems<GroupProgramVO> getData() {
        return data;
    }
}
