/*
 * Holds optional width and height as int32 protobuf fields 1 and 2; width is field 1 although
 * height is declared first. clear, clone, size computation and parsing follow the same
 * null-means-unset pattern, and writeTo emits width, then height, then unknown data. Parsing
 * overwrites a field each time its tag appears.
 */
package com.google.common.logging.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import java.io.IOException;

public final class Vr$VREvent$Vr180Creator$Resolution extends ExtendableMessageNano implements Cloneable {
    public Integer height;
    public Integer width;

    public Vr$VREvent$Vr180Creator$Resolution() {
        clear();
    }

    public Vr$VREvent$Vr180Creator$Resolution clear() {
        this.width = null;
        this.height = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
        return this;
    }

    @Override
    public Vr$VREvent$Vr180Creator$Resolution clone() {
        try {
            return (Vr$VREvent$Vr180Creator$Resolution) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; Integer fields make the
            // shallow copy enough.
            throw new AssertionError(e);
        }
    }

    @Override
    protected int computeSerializedSize() {
        int computeSerializedSize = super.computeSerializedSize();
        Integer num = this.width;
        if (num != null) {
            // A width of 1920 needs a two-byte varint, so it adds 3 bytes with the tag; 1080 for
            // height adds 3 as well.
            computeSerializedSize += CodedOutputByteBufferNano.computeInt32Size(1, num.intValue());
        }
        Integer num2 = this.height;
        return num2 != null ? computeSerializedSize + CodedOutputByteBufferNano.computeInt32Size(2, num2.intValue()) : computeSerializedSize;
    }

    @Override
    public Vr$VREvent$Vr180Creator$Resolution mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 8 is width (field 1) and tag 16 is height (field 2), both varints.
            if (tag != 8) {
                if (tag != 16) {
                    // A false result ends parsing with the fields read so far.
                    if (!super.storeUnknownField(input, tag)) {
                        return this;
                    }
                } else {
                    this.height = Integer.valueOf(input.readInt32());
                }
            } else {
                this.width = Integer.valueOf(input.readInt32());
            }
        }
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        Integer num = this.width;
        if (num != null) {
            output.writeInt32(1, num.intValue());
        }
        Integer num2 = this.height;
        if (num2 != null) {
            output.writeInt32(2, num2.intValue());
        }
        super.writeTo(output);
    }
}
