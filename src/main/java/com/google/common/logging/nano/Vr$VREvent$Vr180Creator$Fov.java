/*
 * Holds two optional int32 values, fovX and fovY, and encodes them as protobuf fields 1 and 2. The
 * constructor runs clear so both fields start null and the cached size starts at -1. mergeFrom
 * fills fields by tag, while computeSerializedSize and writeTo both skip null fields and handle
 * field 1 before field 2 so the size they agree on matches the output.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$Fov extends ExtendableMessageNano implements Cloneable {
    public Integer fovX;
    public Integer fovY;

    public Vr$VREvent$Vr180Creator$Fov() {
        clear();
    }

    public Vr$VREvent$Vr180Creator$Fov clear() {
        this.fovX = null;
        this.fovY = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Vr$VREvent$Vr180Creator$Fov clone() {
        try {
            return (Vr$VREvent$Vr180Creator$Fov) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; a shallow copy is enough since
            // Integer is immutable.
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        Integer num = this.fovX;
        if (num != null) {
            // A fovX of 90 adds 2 bytes: one tag byte and one varint byte, since 90 is under 128.
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, num.intValue());
        }
        Integer num2 = this.fovY;
        return num2 != null ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(2, num2.intValue()) : computeSerializedSize;
    }

    @Override
    public Vr$VREvent$Vr180Creator$Fov mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 8 is field 1 and tag 16 is field 2, both varints (n<<3 | 0); a later occurrence
            // of the same tag overwrites the earlier value.
            if (tag != 8) {
                if (tag != 16) {
                    // A false result ends parsing and returns the fields read so far.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.fovY = Integer.valueOf(input.readInt32());
                }
            } else {
                this.fovX = Integer.valueOf(input.readInt32());
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        Integer num = this.fovX;
        if (num != null) {
            output.writeInt32(1, num.intValue());
        }
        Integer num2 = this.fovY;
        if (num2 != null) {
            output.writeInt32(2, num2.intValue());
        }
        // Unknown fields and extensions follow the known ones.
        super.writeTo(output);
    }
}
