/*
 * Holds one optional boolean, initiatedByController, as field 1 of a nano protobuf message, with
 * null meaning absent. mergeFrom reads tag 8 (field 1, varint) into it, stores any other tag as
 * unknown and stops at tag 0. computeSerializedSize and writeTo emit the field only when it is
 * set, followed by any unknown fields.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import java.io.IOException;

public final class Vr$VREvent$VrCore$CaptureEvent extends ExtendableMessageNano implements Cloneable {
    public Boolean initiatedByController;

    public Vr$VREvent$VrCore$CaptureEvent() {
        clear();
    }

    public final Vr$VREvent$VrCore$CaptureEvent clear() {
        this.initiatedByController = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    /**
     * The only field holds an immutable Boolean, so the shallow super.clone() needs no per-field
     * copying.
     */
    public final Vr$VREvent$VrCore$CaptureEvent clone() {
        try {
            return (Vr$VREvent$VrCore$CaptureEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    protected final int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        // A set flag adds 2 bytes, one for the tag and one for the bool, whether it is true or
        // false.
        return this.initiatedByController != null ? computeSerializedSize + CodedOutputByteBufferNano.computeBoolSize(1, this.initiatedByController.booleanValue()) : computeSerializedSize;
    }

    public final Vr$VREvent$VrCore$CaptureEvent mergeFrom(CodedInputByteBufferNano codedInputByteBufferNano) throws IOException {
        while (true) {
            int readTag = codedInputByteBufferNano.readTag();
            switch (readTag) {
                case 0:
                    return this;
                case 8:
                    this.initiatedByController = Boolean.valueOf(codedInputByteBufferNano.readBool());
                    break;
                default:
                    if (super.storeUnknownField(codedInputByteBufferNano, readTag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    public final void writeTo(CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        if (this.initiatedByController != null) {
            codedOutputByteBufferNano.writeBool(1, this.initiatedByController.booleanValue());
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
