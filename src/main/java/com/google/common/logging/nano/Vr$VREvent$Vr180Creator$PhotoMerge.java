/*
 * Pairs an optional Resolution with an optional Status, written as nested messages in protobuf
 * fields 1 and 2. mergeFrom reads length-prefixed nested messages, building each only on first
 * sight so later occurrences merge into it. clone gives the copy its own nested objects, and
 * computeSerializedSize and writeTo both handle field 1, then field 2, then unknown data, so the
 * computed size matches the output.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$PhotoMerge extends ExtendableMessageNano implements Cloneable {
    public Vr$VREvent$Vr180Creator$Resolution resolution;
    public Vr$VREvent$Vr180Creator$Status status;

    public Vr$VREvent$Vr180Creator$PhotoMerge() {
        clear();
    }

    public Vr$VREvent$Vr180Creator$PhotoMerge clear() {
        this.resolution = null;
        this.status = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Vr$VREvent$Vr180Creator$PhotoMerge clone() {
        try {
            // The copy from super.clone is shallow; the nested messages are cloned next so edits
            // to one copy stay out of the other.
            Vr$VREvent$Vr180Creator$PhotoMerge cloned = (Vr$VREvent$Vr180Creator$PhotoMerge) super.clone();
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
            // A nested message costs a tag byte, a length varint and its bytes; a Status holding
            // code 1 takes 2 bytes, so field 2 would add 4.
            size += CodedOutputByteBufferNano.computeMessageSize(1, resolution);
        }
        Vr$VREvent$Vr180Creator$Status status = this.status;
        return status != null ? size + CodedOutputByteBufferNano.computeMessageSize(2, status) : size;
    }

    @Override
    public Vr$VREvent$Vr180Creator$PhotoMerge mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 10 carries field 1 and tag 18 carries field 2, both length-delimited (wire type
            // 2).
            if (tag == 10) {
                // Created only when absent, so a second field 1 merges its fields into the
                // existing Resolution.
                if (this.resolution == null) {
                    this.resolution = new Vr$VREvent$Vr180Creator$Resolution();
                }
                input.readMessage(this.resolution);
            } else if (tag != 18) {
                // When this reports false, parsing ends and the message holds the fields read so
                // far.
                if (!super.storeUnknownField(input, tag)) {
                    return this;
                }
            } else {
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
        super.writeTo(output);
    }
}
