package o;

import com.quavivik.ralnotor.personal.vo.SendVO;

/**
 * The screen that picks chats to send to (SendFragment's host): how many are picked, picking and
 * unpicking one, and sending to one at once.
 */
public interface OnSelectListener {
    int getSelectCount();

    void addSend(String id, SendVO vo);

    void removeSend(String id);

    void sendDirectly(SendVO vo);
}
