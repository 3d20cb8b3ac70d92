/*
 * Stand-in for the whiteboard painter of the native library "t", which can't be had here:
 * WhiteboardPainter.create hands it out when that library isn't loaded. It keeps the elements
 * and their metadata as HJPainter hands them on, and draws nothing.
 */
package stub.whiteboard;

import com.quavivik.ralnotor.whiteboard.model.Ratio;
import com.quavivik.ralnotor.whiteboard.platform.GraphicContext;
import com.quavivik.ralnotor.whiteboard.platform.WhiteboardPainter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WhiteboardPainterStandIn extends WhiteboardPainter {
    private final GraphicContext context;
    private final Map<Integer, String> elements = new LinkedHashMap<>();
    private final Map<Integer, HashMap<String, String>> metas = new HashMap<>();
    private Ratio ratio;

    public WhiteboardPainterStandIn(GraphicContext context, Ratio ratio) {
        this.context = context;
        this.ratio = ratio;
    }

    /** The elements kept, by id. */
    public synchronized Map<Integer, String> elements() {
        return new LinkedHashMap<>(elements);
    }

    public Ratio ratio() {
        return ratio;
    }

    @Override
    public void changeRatio(Ratio ratio) {
        this.ratio = ratio;
    }

    @Override
    public synchronized void addElement(int id, String data) {
        elements.put(id, data);
    }

    @Override
    public synchronized void addElements(HashMap<Integer, String> elements) {
        this.elements.putAll(elements);
    }

    @Override
    public synchronized void removeElement(int id) {
        elements.remove(id);
        metas.remove(id);
    }

    /** Nothing is drawn: the board only ends its (empty) batch. */
    @Override
    public void refreshElements() {
        context.commitDraw();
    }

    @Override
    public synchronized void clearAllElements() {
        elements.clear();
        metas.clear();
    }

    @Override
    public synchronized void addElementMeta(int id, HashMap<String, String> meta) {
        metas.put(id, meta);
    }

    @Override
    public synchronized void addElementsMeta(HashMap<Integer, HashMap<String, String>> metas) {
        this.metas.putAll(metas);
    }
}
