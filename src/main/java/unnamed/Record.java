/*
 * Plain holder of a kind byte, a data array and a length.
 */
package unnamed;

final class Record {
    public byte kind;
    public byte[] data;
    public int length;

    private Record() {
    }

    Record(byte marker) {
        this();
    }
}
