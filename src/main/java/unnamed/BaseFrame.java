package unnamed;

import org.java_websocket.enums.Opcode;
import org.java_websocket.exceptions.InvalidDataException;

public abstract class BaseFrame extends FrameDataBase {
    public BaseFrame(Opcode opcode) {
        super(opcode);
    }

    /**
     * Performs no checks, so every frame of this type passes validation.
     */
    @Override
    public void validate() throws InvalidDataException {
    }
}
