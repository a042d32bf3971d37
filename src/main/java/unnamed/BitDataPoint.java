/*
 * Base for readings packed as a run of bits in a hex-encoded frame. A subclass calls configure
 * with a first byte (counted from 1), a first bit and a bit count before any frame is parsed.
 * parseRaw then copies those bits, lowest bit first, into the bits array, and reset clears them.
 */
package unnamed;

public abstract class BitDataPoint extends DataPoint {


    private int startBit;

    private int endByte;

    private int maxByte = 12;


    public BitDataPoint() {

        super();

        type = TYPE_INT;
    }


    /**
     * Must run before parseRaw, which depends on bits, startBit and endByte. A count too large is
     * cut to maxBits, the bits from bitIndex to the end of byte maxByte. A bit index outside 0 to
     * 7 or an empty range throws.
     */
    protected final void configure(int byteIndex, int bitIndex, int bitCount) {

        int maxBits = (maxByte + 1 - position) * 8 - bitIndex;

        if (bitCount > maxBits) {
            bitCount = maxBits;
        }

        if ((maxBits <= 0) || (bitCount <= 0) || (bitIndex < 0) || (bitIndex >= 8)) {
            throw new ArrayIndexOutOfBoundsException();
        }

        this.position = byteIndex;
        // Counted from 1 like position: the byte that holds the bits past the last whole byte, so
        // 12 bits from bit 0 end in the byte after the first.
        this.endByte = (bitIndex + bitCount) / 8 + byteIndex;
        this.startBit = bitIndex;
        this.bits = new boolean[bitCount];
    }


    protected boolean[] bits;


    @Override
    protected void parseRaw(String rawData) {

        int index;
        int offset;
        int value;
        int bit;

        // Each byte is two hex characters after the first six, so byte position 1 sits at offset 6
        // and position 9 at offset 22.
        final int byteIndex = getPosition() - 1;

        index = byteIndex;
        offset = 6 + (index * 2);
        value = (byte) Integer.parseInt(rawData.substring(offset, offset + 2), 16);

        for (bit = startBit; bit < Math.min(8, startBit + bits.length); ++bit) {
            bits[bit - startBit] = (((value >> bit) & 0x01) == 0x01);
        }

        // Whole middle bytes. For FaultsData (byte 1, bit 0, 96 bits, endByte 13) this fills bits
        // 8 to 95 from indexes 1 to 11 and leaves index at 12, so the tail step below is skipped.
        for (index = byteIndex + 1; index < endByte - 1; ++index) {

            offset = 6 + (index * 2);
            value = (byte) Integer.parseInt(rawData.substring(offset, offset + 2), 16);

            int newBit = (index - byteIndex) * 8 - startBit;

            for (bit = 0; bit < 8; ++bit) {
                bits[newBit + bit] = (((value >> bit) & 0x01) == 0x01);
            }
        }

        if (index < maxByte) {

            offset = 6 + (index * 2);
            value = (byte) Integer.parseInt(rawData.substring(offset, offset + 2), 16);

            int newBit = (index - byteIndex) * 8 - startBit;

            for (bit = 0; bit < Math.max(startBit + bits.length, 8) % 8; ++bit) {
                bits[newBit + bit] = (((value >> bit) & 0x01) == 0x01);
            }
        }

        hasValue = true;
    }


    @Override
    public final void reset() {

        for (int i = 0; i < bits.length; ++i) {
            bits[i] = false;
        }

        super.reset();
    }
}
