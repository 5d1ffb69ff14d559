/*
 * Holds timings and a status for one wigglegram generation as a protobuf nano message whose three
 * fields are null when absent. mergeFrom maps field 1 to a status enum object, accepting only raw
 * numbers 0, 1 and 2 and keeping any other number as unknown field bytes. writeTo and
 * computeSerializedSize emit the present fields in the same order, then call the superclass to
 * include the unknown data.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;

import java.io.IOException;

public final class Vr$VREvent$Eva$WigglegramGeneration extends ExtendableMessageNano implements Cloneable {
    public Long correspondenceMs;
    /**
     * Stored as an enum object; its getNumber value is what goes on the wire.
     */
    public Vr$VREvent$Eva$WigglegramGeneration$Status generationStatus;
    public Long renderAndEncodeMs;

    public Vr$VREvent$Eva$WigglegramGeneration() {
        clear();
    }

    public final Vr$VREvent$Eva$WigglegramGeneration clear() {
        this.generationStatus = null;
        this.correspondenceMs = null;
        this.renderAndEncodeMs = null;
        this.unknownFieldData = null;
        // -1 invalidates the cached size so it is recomputed after a reset.
        this.cachedSize = -1;
        return this;
    }

    public final Vr$VREvent$Eva$WigglegramGeneration clone() {
        try {
            return (Vr$VREvent$Eva$WigglegramGeneration) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The status is encoded as an int32 of getNumber; for example, number 2 under tag 8 costs two
     * bytes. The two millisecond fields are int64 varints.
     */
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (!(this.generationStatus == null || this.generationStatus == null)) {
            size += CodedOutputByteBufferNano.computeInt32Size(1, this.generationStatus.getNumber());
        }
        if (this.correspondenceMs != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, this.correspondenceMs.longValue());
        }
        return this.renderAndEncodeMs != null ? size + CodedOutputByteBufferNano.computeInt64Size(3, this.renderAndEncodeMs.longValue()) : size;
    }

    public final Vr$VREvent$Eva$WigglegramGeneration mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            int position;
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // Saved so that a rejected raw value can be re-read by storeUnknownField.
                    position = input.getPosition();
                    int rawValue = input.readInt32();
                    // Only raw numbers 0 to 2 reach forNumber; any other number, such as 7, leaves
                    // generationStatus as it was.
                    switch (rawValue) {
                        case 0:
                        case 1:
                        case 2:
                            this.generationStatus = Vr$VREvent$Eva$WigglegramGeneration$Status.forNumber(rawValue);
                            break;
                        default:
                            // Unrecognized enum values are kept as unknown fields.
                            input.rewindToPosition(position);
                            storeUnknownField(input, tag);
                            break;
                    }
                    break;
                case 16:
                    this.correspondenceMs = Long.valueOf(input.readInt64());
                    break;
                case 24:
                    this.renderAndEncodeMs = Long.valueOf(input.readInt64());
                    break;
                default:
                    // Unknown tags are kept; when the superclass declines one, parsing stops and
                    // returns the message as filled so far.
                    if (super.storeUnknownField(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    /**
     * Must stay in step with computeSerializedSize, which counts the same fields under the same
     * null checks.
     */
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!(this.generationStatus == null || this.generationStatus == null)) {
            output.writeInt32(1, this.generationStatus.getNumber());
        }
        if (this.correspondenceMs != null) {
            output.writeInt64(2, this.correspondenceMs.longValue());
        }
        if (this.renderAndEncodeMs != null) {
            output.writeInt64(3, this.renderAndEncodeMs.longValue());
        }
        super.writeTo(output);
    }
}
