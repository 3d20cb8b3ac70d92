package o;

import com.quavivik.ralnotor.bridge.service.group.group.data.BoardChangeAction;

/**
 * Something put on a group's board (replacing another, if the board was full) or taken off it.
 */
public class BoardChangeEvent {
    private final BoardChangeAction action;
    private final BoardChangeInfo boardInfo;
    private final BoardChangeInfo replacedBoardInfo;

    public BoardChangeEvent(BoardChangeAction action, BoardChangeInfo boardInfo, BoardChangeInfo replacedBoardInfo) {
        this.action = action;
        this.boardInfo = boardInfo;
        this.replacedBoardInfo = replacedBoardInfo;
    }

    public BoardChangeAction getAction() {
        return action;
    }

    public BoardChangeInfo getBoardInfo() {
        return boardInfo;
    }

    public BoardChangeInfo getChangeInfo() {
        return boardInfo;
    }

    public BoardChangeInfo getReplacedBoardInfo() {
        return replacedBoardInfo;
    }
}
