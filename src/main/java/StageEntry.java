/**
 * Holds a text array of the given length plus stage and subList numbers.
 */
public final class StageEntry {
    public int[] text;
    public int stage;
    public int subList;

    public StageEntry(int length) {
        text = new int[length];
    }
}
