package o;

/**
 * The live's list of who speaks (is on the mic): set up once the media entered its channel,
 * destroyed with the media.
 */
public class SpeakListComponent {
    private final long groupId;
    private int setUpGroupId;

    public SpeakListComponent(long groupId) {
        this.groupId = groupId;
    }

    public void setup(int groupId) {
        setUpGroupId = groupId;
    }

    public boolean isSetUp() {
        return setUpGroupId != 0 && setUpGroupId == (int) groupId;
    }

    public void destroy() {
        setUpGroupId = 0;
    }
}
