/*
 * Holds an optional Resolution and an optional Status as nested protobuf messages, fields 1 and 2.
 * Parsing builds each nested message on first sight and merges later copies into it. clone
 * replaces the shallow copies of the nested messages with their own clones. Size computation and
 * writing skip null fields and visit field 1, field 2 and then unknown data in the same order, so
 * the computed size matches the output.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$PhotoSplit extends ExtendableMessageNano implements Cloneable {
    public Vr$VREvent$Vr180Creator$Resolution resolution;
    public Vr$VREvent$Vr180Creator$Status status;

    public Vr$VREvent$Vr180Creator$PhotoSplit() {
        clear();
    }

    public Vr$VREvent$Vr180Creator$PhotoSplit clear() {
        this.resolution = null;
        this.status = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Vr$VREvent$Vr180Creator$PhotoSplit clone() {
        try {
            // super.clone only copies references, so the nested messages are cloned separately
            // below.
            Vr$VREvent$Vr180Creator$PhotoSplit cloned = (Vr$VREvent$Vr180Creator$PhotoSplit) super.clone();
            Vr$VREvent$Vr180Creator$Resolution resolution = this.resolution;
            if (resolution != null) {
                cloned.resolution = resolution.clone();
            }
            Vr$VREvent$Vr180Creator$Status status = this.status;
            if (status != null) {
                cloned.status = status.clone();
            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        Vr$VREvent$Vr180Creator$Resolution resolution = this.resolution;
        if (resolution != null) {
            // Adds a tag byte, a length varint and the nested bytes, so a Resolution of width 640
            // alone takes 3 bytes and field 1 adds 5.
            size += CodedOutputByteBufferNano.computeMessageSize(1, resolution);
        }
        Vr$VREvent$Vr180Creator$Status status = this.status;
        return status != null ? size + CodedOutputByteBufferNano.computeMessageSize(2, status) : size;
    }

    @Override
    public Vr$VREvent$Vr180Creator$PhotoSplit mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 10 is field 1 and tag 18 is field 2, both length-delimited ((n<<3) | 2).
            if (tag == 10) {
                if (this.resolution == null) {
                    this.resolution = new Vr$VREvent$Vr180Creator$Resolution();
                }
                input.readMessage(this.resolution);
            } else if (tag != 18) {
                // Parsing stops, keeping the fields read so far, when storeUnknownField reports
                // false.
                if (!super.storeUnknownField(input, tag)) {
                    return this;
                }
            } else {
                // A repeated field 2 merges into the Status already present instead of discarding
                // it.
                if (this.status == null) {
                    this.status = new Vr$VREvent$Vr180Creator$Status();
                }
                input.readMessage(this.status);
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        Vr$VREvent$Vr180Creator$Resolution resolution = this.resolution;
        if (resolution != null) {
            output.writeMessage(1, resolution);
        }
        Vr$VREvent$Vr180Creator$Status status = this.status;
        if (status != null) {
            output.writeMessage(2, status);
        }
        // Unknown fields and extensions are written after both nested messages.
        super.writeTo(output);
    }
}
