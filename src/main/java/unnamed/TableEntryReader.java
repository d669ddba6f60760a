/*
 * Reads one ELF dynamic-table entry as two 4-byte words, a tag and then a value, in the byte order
 * given by the file header.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TableEntryReader extends ElfStructures.DynamicEntry {

    public TableEntryReader(ElfReader dataSource, ElfStructures.FileHeader header, long tableOffset, int index)
            throws IOException {

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Entries are 8 bytes apart: index 3 reads its tag at tableOffset + 24 and its value at
        // tableOffset + 28.
        long offset = tableOffset + 8 * index;
        tag = dataSource.readWord(buffer, offset);
        this.value = dataSource.readWord(buffer, offset + 4L);
    }
}
