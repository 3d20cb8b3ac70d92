package com.quavivik.ralnotor.groupfile.remote.model;

import com.quavivik.ralnotor.groupfile.remote.model.vo.GroupFileItemVO;
import com.quavivik.ralnotor.http.model.BaseResponseData;

import java.util.List;

/**
 * A page of a group's files: the files, the group's total, whether a next page follows and the
 * timeline to ask it with.
 */
public class GroupFileResult extends BaseResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<GroupFileItemVO> items;
        private int total;
        private boolean nextPage;
        private long timeline;

        public List<GroupFileItemVO> getItems() {
            return items;
        }

        public void setItems(List<GroupFileItemVO> items) {
            this.items = items;
        }

        public int getTotal() {
            return total;
        }

        public boolean isNextPage() {
            return nextPage;
        }

        public long getTimeline() {
            return timeline;
        }
    }
}
